package com.zalnero.game.war.ruin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

/*
 * Holds an empty nested permission class; it declares no permission constants.
 */
package com.zalnero.game.war.ruin;

public final class Manifest {
  public static final class permission {
  }
}

/*
 * Empty subclass that gives the app its own activity class on top of CopraActivity.
 */
package com.zalnero.game.war.ruin;

import com.zalnero.copra.CopraActivity;

public class RuinActivity extends CopraActivity {
}

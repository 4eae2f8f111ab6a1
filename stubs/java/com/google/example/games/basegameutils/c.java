// Stand-in for the Play Games sample's GameHelper listener.
package com.google.example.games.basegameutils;

public interface c {
    /** Sign-in failed. */
    void m();

    /** Sign-in succeeded. */
    void n();
}

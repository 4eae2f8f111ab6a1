// Stand-in for Play Games' LoadAchievementsResult.
package com.google.android.gms.games.achievement;

public final class d {
    private final a_2 buffer;

    public d(a_2 buffer) {
        this.buffer = buffer;
    }

    public a_2 c() { return buffer; }
}

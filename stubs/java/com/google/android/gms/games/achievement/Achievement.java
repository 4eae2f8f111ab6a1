// Stand-in for Play Games' Achievement: one player's achievement, changed by the Play Games stand-in.
package com.google.android.gms.games.achievement;

public final class Achievement {
    public static final int STANDARD = 0, INCREMENTAL = 1;
    public static final int UNLOCKED = 0, REVEALED = 1, HIDDEN = 2;

    public final String id;
    public int type = STANDARD;
    public int state = HIDDEN;
    public int totalSteps;
    public int currentSteps;
    public long lastUpdated = System.currentTimeMillis();

    public Achievement(String id) {
        this.id = id;
    }

    public String b() { return id; }
    public int c() { return type; }
    public String d() { return id; }
    public String e() { return "Achievement " + id; }
    public int j() { return totalSteps; }
    public int m() { return state; }
    public int n() { return currentSteps; }
    public long p() { return lastUpdated; }
}

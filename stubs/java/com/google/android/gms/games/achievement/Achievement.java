// Stand-in for Play Games' Achievement: one player's achievement, changed by the Play Games stand-in.
package com.google.android.gms.games.achievement;

public final class Achievement {
    public static final int TYPE_STANDARD = 0, TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0, STATE_REVEALED = 1, STATE_HIDDEN = 2;

    public final String id;
    public int type = TYPE_STANDARD;
    public int state = STATE_HIDDEN;
    public int totalSteps;
    public int currentSteps;
    public long lastUpdated = System.currentTimeMillis();

    public Achievement(String id) {
        this.id = id;
    }

    public String getAchievementId() { return id; }
    public int getType() { return type; }
    /**
     * Name and description are built from the id here rather than taken from the game's configured
     * text.
     */
    public String getName() { return id; }
    public String getDescription() { return "Achievement " + id; }
    public int getTotalSteps() { return totalSteps; }
    public int getState() { return state; }
    public int getCurrentSteps() { return currentSteps; }
    public long getLastUpdatedTimestamp() { return lastUpdated; }
}

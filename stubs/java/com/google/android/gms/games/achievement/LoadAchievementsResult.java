// Stand-in for Play Games' LoadAchievementsResult.
package com.google.android.gms.games.achievement;

/**
 * Unlike the real result, this one carries no status, so a load cannot report failure.
 */
public final class LoadAchievementsResult {
    private final AchievementBuffer buffer;

    public LoadAchievementsResult(AchievementBuffer buffer) {
        this.buffer = buffer;
    }

    public AchievementBuffer getAchievements() { return buffer; }
}

// Stand-in for Play Games' Games class: the current player and the achievements API, kept per
// player in memory.
package com.google.android.gms.games;

import android.accounts.Account;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.LoadAchievementsResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Games {
    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();

    public static String getCurrentAccountName(GamesClient client) {
        return client.signedIn().name;
    }

    static String playerId(Account account) {
        // Player ids here come from the account name's hash code, read as an unsigned number,
        // rather than being assigned by the games service.
        return "g" + (account.name.hashCode() & 0xffffffffL);
    }

    public static final class Players {
        /** Null when signed out. */
        public Player getCurrentPlayer(GamesClient client) {
            if (client.account == null) {
                return null;
            }
            String name = client.account.name;
            int at = name.indexOf('@');
            return new Player(playerId(client.account), at < 0 ? name : name.substring(0, at),
                    System.currentTimeMillis(), client.signedInAt);
        }
    }

    /** A load's pending result. */
    public static final class PendingResult<R> {
        private final R result;

        PendingResult(R result) {
            this.result = result;
        }

        public R await() { return result; }
    }

    public static final class Achievements {
        /** Total steps of an incremental achievement. */
        public static final int TOTAL_STEPS = 100;
        /**
         * Achievements live only in this map in memory, one map per player, and are lost with the
         * process; Play Games keeps them on its servers, and its load gives every achievement
         * defined for the game, not only the ids touched here.
         */
        private final Map<String, Map<String, Achievement>> byPlayer = new HashMap<>();

        /** Names the player. */
        public Intent getAchievementsIntent(GamesClient client) {
            String player = playerId(client.signedIn());
            Log.i("PlayGames", "show achievements " + player);
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS").putExtra("playerId", player);
        }

        private Achievement get(GamesClient client, String id) {
            Achievement ach = byPlayer.computeIfAbsent(playerId(client.signedIn()), k -> new LinkedHashMap<>())
                    .computeIfAbsent(id, Achievement::new);
            ach.lastUpdated = System.currentTimeMillis();
            return ach;
        }

        public synchronized void reveal(GamesClient client, String id) {
            Log.i("PlayGames", "reveal " + id);
            Achievement ach = get(client, id);
            if (ach.state == Achievement.STATE_HIDDEN) {
                ach.state = Achievement.STATE_REVEALED;
            }
        }

        public synchronized void unlock(GamesClient client, String id) {
            Log.i("PlayGames", "unlock " + id);
            Achievement ach = get(client, id);
            ach.state = Achievement.STATE_UNLOCKED;
            ach.currentSteps = ach.totalSteps;
        }

        public synchronized void increment(GamesClient client, String id, int steps) {
            Log.i("PlayGames", "increment " + id + " " + steps);
            Achievement ach = get(client, id);
            applySteps(ach, ach.type == Achievement.TYPE_INCREMENTAL ? ach.currentSteps + steps : steps);
        }

        /** Never below the current steps. */
        public synchronized void setSteps(GamesClient client, String id, int steps) {
            Log.i("PlayGames", "set steps " + id + " " + steps);
            Achievement ach = get(client, id);
            applySteps(ach, Math.max(steps, ach.type == Achievement.TYPE_INCREMENTAL ? ach.currentSteps : 0));
        }

        private static void applySteps(Achievement ach, int steps) {
            // Any achievement given steps becomes incremental with 100 total steps in this stub,
            // while the real service fixes each achievement's type and total in the game's
            // configuration.
            ach.type = Achievement.TYPE_INCREMENTAL;
            ach.totalSteps = TOTAL_STEPS;
            ach.currentSteps = Math.max(0, Math.min(steps, TOTAL_STEPS));
            if (ach.currentSteps == TOTAL_STEPS) {
                ach.state = Achievement.STATE_UNLOCKED;
            }
        }

        /** The player's achievements. */
        public synchronized PendingResult<LoadAchievementsResult> load(GamesClient client, boolean force) {
            Map<String, Achievement> mine = byPlayer.get(playerId(client.signedIn()));
            Log.i("PlayGames", "load achievements force=" + force + " count=" + (mine == null ? 0 : mine.size()));
            ArrayList<Achievement> list = mine == null ? new ArrayList<>() : new ArrayList<>(mine.values());
            return new PendingResult<>(new LoadAchievementsResult(new AchievementBuffer(list)));
        }
    }
}

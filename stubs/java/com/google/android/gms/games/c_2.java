// Stand-in for Play Games' Games class: the current player and the achievements API, kept per
// player in memory.
package com.google.android.gms.games;

import android.accounts.Account;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.achievement.Achievement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class c_2 {
    public static final Players o = new Players();
    public static final Achievements g = new Achievements();

    /** The signed-in account's name. */
    public static String b(GamesClient client) {
        return client.signedIn().name;
    }

    static String playerId(Account account) {
        return "g" + (account.name.hashCode() & 0xffffffffL);
    }

    public static final class Players {
        /** The current player, null when signed out. */
        public Player a(GamesClient client) {
            if (client.account == null) {
                return null;
            }
            String name = client.account.name;
            int at = name.indexOf('@');
            return new Player(playerId(client.account), at < 0 ? name : name.substring(0, at),
                    System.currentTimeMillis(), client.signedInAt);
        }
    }

    /** A load's pending result: a() gives the achievement.d. */
    public static final class Pending {
        private final Object result;

        Pending(Object result) {
            this.result = result;
        }

        public Object a() { return result; }
    }

    public static final class Achievements {
        /** Total steps of an incremental achievement. */
        public static final int TOTAL_STEPS = 100;
        private final Map<String, Map<String, Achievement>> byPlayer = new HashMap<>();

        /** The achievements screen's Intent, naming the player. */
        public Intent a(GamesClient client) {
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

        /** Reveal. */
        public synchronized void a(GamesClient client, String id) {
            Log.i("PlayGames", "reveal " + id);
            Achievement ach = get(client, id);
            if (ach.state == Achievement.HIDDEN) {
                ach.state = Achievement.REVEALED;
            }
        }

        /** Unlock. */
        public synchronized void b(GamesClient client, String id) {
            Log.i("PlayGames", "unlock " + id);
            Achievement ach = get(client, id);
            ach.state = Achievement.UNLOCKED;
            ach.currentSteps = ach.totalSteps;
        }

        /** Increment by steps. */
        public synchronized void a(GamesClient client, String id, int steps) {
            Log.i("PlayGames", "increment " + id + " " + steps);
            Achievement ach = get(client, id);
            setSteps(ach, ach.type == Achievement.INCREMENTAL ? ach.currentSteps + steps : steps);
        }

        /** Set steps (never below the current ones). */
        public synchronized void b(GamesClient client, String id, int steps) {
            Log.i("PlayGames", "set steps " + id + " " + steps);
            Achievement ach = get(client, id);
            setSteps(ach, Math.max(steps, ach.type == Achievement.INCREMENTAL ? ach.currentSteps : 0));
        }

        private static void setSteps(Achievement ach, int steps) {
            ach.type = Achievement.INCREMENTAL;
            ach.totalSteps = TOTAL_STEPS;
            ach.currentSteps = Math.max(0, Math.min(steps, TOTAL_STEPS));
            if (ach.currentSteps == TOTAL_STEPS) {
                ach.state = Achievement.UNLOCKED;
            }
        }

        /** Load the player's achievements. */
        public synchronized Pending a(GamesClient client, boolean force) {
            Map<String, Achievement> mine = byPlayer.get(playerId(client.signedIn()));
            Log.i("PlayGames", "load achievements force=" + force + " count=" + (mine == null ? 0 : mine.size()));
            ArrayList<Achievement> list = mine == null ? new ArrayList<>() : new ArrayList<>(mine.values());
            return new Pending(new com.google.android.gms.games.achievement.d(
                    new com.google.android.gms.games.achievement.a_2(list)));
        }
    }
}

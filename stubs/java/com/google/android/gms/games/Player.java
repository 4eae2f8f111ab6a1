// Stand-in for Play Games' Player: the signed-in player as the Play Games stand-in builds it.
package com.google.android.gms.games;

public final class Player {
    private final String id;
    private final String name;
    private final long retrieved;
    private final long lastPlayed;

    Player(String id, String name, long retrieved, long lastPlayed) {
        this.id = id;
        this.name = name;
        this.retrieved = retrieved;
        this.lastPlayed = lastPlayed;
    }

    public String getPlayerId() { return id; }
    public String getDisplayName() { return name; }
    /**
     * Image URIs are built here from the player id rather than returned by the games service.
     */
    public String getIconImageUrl() { return "content://com.google.android.gms.games/players/" + id + "/icon"; }
    public String getHiResImageUrl() { return "content://com.google.android.gms.games/players/" + id + "/hires"; }
    public long getRetrievedTimestamp() { return retrieved; }
    public long getLastPlayedWithTimestamp() { return lastPlayed; }
}

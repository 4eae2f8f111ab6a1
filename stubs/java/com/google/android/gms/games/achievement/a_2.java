// Stand-in for Play Games' AchievementBuffer: the achievements a load returned.
package com.google.android.gms.games.achievement;

import java.util.List;

public final class a_2 {
    private final List<Achievement> items;

    public a_2(List<Achievement> items) {
        this.items = items;
    }

    public int b() { return items.size(); }
    public Achievement b(int index) { return items.get(index); }
}

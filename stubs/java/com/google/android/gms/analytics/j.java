// Stand-in for Google Analytics' HitBuilders.ScreenViewBuilder.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class j {
    private final HashMap<String, String> hit = new HashMap<String, String>();

    public j() {
        hit.put("&t", "screenview");
    }

    /** Starts a new session with this hit. */
    public j b() {
        hit.put("&sc", "start");
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}

// Stand-in for Google Analytics' HitBuilders.TimingBuilder.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class m {
    private final HashMap<String, String> hit = new HashMap<String, String>();

    public m() {
        hit.put("&t", "timing");
    }

    public m b(String category) {
        hit.put("&utc", category);
        return this;
    }

    public m a(long value) {
        hit.put("&utt", String.valueOf(value));
        return this;
    }

    public m a(String name) {
        hit.put("&utv", name);
        return this;
    }

    public m c(String label) {
        hit.put("&utl", label);
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}

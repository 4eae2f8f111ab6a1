// Stand-in for the Helpshift SDK's support provider: the one instance that Core.init (d_2.a) takes.
package com.helpshift;

public final class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 a() {
        return instance;
    }
}

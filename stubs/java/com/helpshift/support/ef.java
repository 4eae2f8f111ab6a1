// Stand-in for the Helpshift SDK's Support delegate interface (session, notification count,
// conversation, survey and attachment events).
package com.helpshift.support;

import java.io.File;

public interface ef {
    void l();
    void m();
    void a(int count);
    void c(String text);
    void d(String text);
    void a(int rating, String feedback);
    void a(File file);
}

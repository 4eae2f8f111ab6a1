// Stand-in for the Helpshift SDK's rate-alert listener: 0 rate, 1 feedback, 2 close, 3 fail.
package com.helpshift.support;

public interface AlertToRateAppListener {
    void onAction(int result);
}

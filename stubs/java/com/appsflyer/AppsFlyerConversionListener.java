// Stand-in for the AppsFlyer SDK's conversion listener: install data, its failure, open attribution.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> installData);
    void onInstallConversionFailure(String error);
    void onAppOpenAttribution(Map<String, String> openAttribution);
}

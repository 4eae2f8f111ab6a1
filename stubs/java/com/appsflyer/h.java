// Stand-in for the AppsFlyer SDK's conversion listener: install data, its failure, open attribution.
package com.appsflyer;

import java.util.Map;

public interface h {
    void a(Map<String, String> installData);
    void a(String error);
    void b(Map<String, String> openAttribution);
}

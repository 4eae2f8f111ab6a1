// Stand-in for the Helpshift SDK's metadata callback: asked for the metadata when a screen opens.
package com.helpshift.support;

import java.util.HashMap;

public interface MetadataCallable {
    HashMap<String, Object> call();
}

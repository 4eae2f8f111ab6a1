/*
 * Metadata callback handed to Helpshift by HelpShift_SetMetadata. Each call converts the stored
 * request's metadata object with HelpShiftFeature.toMap.
 */
package com.zalnero.copra.platform;

import com.helpshift.support.MetadataCallable;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class MetadataProvider implements MetadataCallable {
	final HelpShiftFeature feature;
	final JSONObject metadataJson;

	MetadataProvider(HelpShiftFeature feature, JSONObject metadataJson) {
		this.feature = feature;
		this.metadataJson = metadataJson;
	}

	@Override
	public HashMap<String, Object> call() {
		try {
			return feature.toMap(metadataJson.getJSONObject("metadata"));
		} catch (JSONException e) {
			e.printStackTrace();
			return new HashMap<String, Object>();
		}
	}
}

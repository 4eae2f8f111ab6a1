package com.zalnero.copra.platform;

import com.helpshift.support.b_2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies metadata from the request JSON captured when HelpShift_SetMetadata was called.
 */
class MetadataProvider implements b_2 {
	final HelpShiftFeature feature;
	final JSONObject metadataJson;

	MetadataProvider(HelpShiftFeature feature, JSONObject metadataJson) {
		this.feature = feature;
		this.metadataJson = metadataJson;
	}

	@Override
	public HashMap<String, Object> a() {
		// A missing or non-object "metadata" yields an empty map instead of an exception.
		try {
			return feature.toMap(metadataJson.getJSONObject("metadata"));
		} catch (JSONException e) {
			e.printStackTrace();
			return new HashMap<String, Object>();
		}
	}
}

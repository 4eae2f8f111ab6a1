// Stand-in for Google Play services' GoogleCloudMessaging: hands out a registration id made here
// for the sender (no GCM server), and tells the type of a received message.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        Log.i("GCM", "register " + String.join(",", senderIds));
        if (senderIds.length == 0) {
            throw new IOException("INVALID_SENDER");
        }
        for (String id : senderIds) {
            if (id == null || id.isEmpty()) {
                throw new IOException("INVALID_SENDER");
            }
        }
        String regId = String.join(",", senderIds) + ":" + context.getPackageName() + ":" + UUID.randomUUID();
        Log.i("GCM", "registration id " + regId);
        return regId;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? "gcm" : type;
    }
}

// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (GCM client).
// There is no GCM connection on the host: register() hands out a registration id that stays the
// same for this install, and pushes arrive as intents whose type getMessageType() reads.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String PREFS = "com.google.android.gms.gcm";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String EXTRA_MESSAGE_TYPE = "message_type";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    /** The state lives in shared preferences, so a new client per call is as good as one. */
    public static GoogleCloudMessaging getInstance(Context context) {
        Context app = context.getApplicationContext();
        return new GoogleCloudMessaging(app != null ? app : context);
    }

    /**
     * Returns this install's registration id, made on the first call and kept in shared
     * preferences, so every later call (for any sender) returns the same id.
     */
    public String register(String... senderIds) throws IOException {
        synchronized (GoogleCloudMessaging.class) {
            return registrationId(senderIds);
        }
    }

    private String registrationId(String[] senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = "stub-" + UUID.randomUUID().toString().replace("-", "");
            if (!prefs.edit().putString(KEY_REGISTRATION_ID, id).commit()) {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        }
        return id;
    }

    /** The intent's "message_type" extra; a push without one is a plain message. */
    public String getMessageType(Intent intent) {
        if (intent == null) {
            return null;
        }
        String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}

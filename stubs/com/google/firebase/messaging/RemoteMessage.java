package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Stand-in for Firebase Cloud Messaging (firebase-messaging), which no registry here serves.
 * A push message held in a Bundle, read the way the real class reads it: getData() gives every
 * string entry except the "google."/"gcm." keys, "from", "message_type" and "collapse_key";
 * getNotification() is present when "gcm.n.e" is "1", with its body in "gcm.n.body".
 * A test builds a data message with new RemoteMessage.Builder(to).addData(key, value).build(),
 * and a notification message with new RemoteMessage(bundle) holding those "gcm.n." keys.
 */
public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new LinkedHashMap<>();
        for (String key : bundle.keySet()) {
            String value = bundle.getString(key);
            if (value != null && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        if ("1".equals(bundle.getString("gcm.n.e"))) {
            return new Notification(bundle.getString("gcm.n.body"));
        }
        return null;
    }

    public static class Notification {
        private final String body;

        /**
         * This keeps only the body; the SDK's Notification also gives a title and other fields.
         */
        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();

        public Builder(String to) {
            bundle.putString("google.to", to);
        }

        public Builder addData(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new Bundle(bundle));
        }
    }
}

// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging): reads the
// message's notification from the extras Bundle the platform delivers.
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {

    private final Bundle bundle;
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Null unless the message is a notification message: "gcm.n.e" (or the older
     * "gcm.notification.e") is "1", or it names an icon.
     */
    public Notification getNotification() {
        if (notification == null && ("1".equals(get(bundle, "e")) || get(bundle, "icon") != null)) {
            notification = new Notification(bundle);
        }
        return notification;
    }

    /** A notification key under the "gcm.n." prefix, else under the older "gcm.notification.". */
    private static String get(Bundle bundle, String key) {
        String value = bundle.getString("gcm.n." + key);
        return value != null ? value : bundle.getString("gcm.notification." + key);
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(Bundle bundle) {
            this.title = get(bundle, "title");
            this.body = get(bundle, "body");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}

// Stand-in for the OneSignal 3.x push service (its firebase-messaging dependency is not served here):
// no push arrives. init() gives this install an id, kept across starts in its own preferences, and
// getUserId() returns it.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OneSignal {
    private static Context appContext;
    private static String userId;

    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        appContext = context.getApplicationContext();
        return new Builder();
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState();
    }

    public static class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            SharedPreferences preferences = appContext.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
            userId = preferences.getString("userId", null);
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                preferences.edit().putString("userId", userId).apply();
            }
        }
    }

    public static class OSPermissionSubscriptionState {
        public OSSubscriptionState getSubscriptionStatus() {
            return new OSSubscriptionState();
        }
    }

    public static class OSSubscriptionState {
        public String getUserId() {
            return userId;
        }
    }
}

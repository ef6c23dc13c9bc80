// Stand-in for the OneSignal push SDK (com.onesignal:OneSignal 3.x), which needs Google Play services
// and OneSignal's push servers. init() only keeps the opened-notification handler; delivering a push
// is the host's part (a test or the start command).
package com.onesignal;

import android.content.Context;

public class OneSignal {

    /**
     * Called when the user opens a notification.
     */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /**
     * Returned by startInit; init() makes its handler the current one.
     */
    public static class Builder {
        private NotificationOpenedHandler openedHandler;

        Builder() {
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            notificationOpenedHandler = openedHandler;
        }
    }

    private static volatile NotificationOpenedHandler notificationOpenedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Stand-in's host hook (not in the real SDK): the handler the last init() kept, or null, so the
     * host can hand it an OSNotificationOpenResult as an opened push.
     */
    public static NotificationOpenedHandler getNotificationOpenedHandler() {
        return notificationOpenedHandler;
    }
}

// Stand-in for the OneSignal SDK's OSNotificationOpenResult: what the opened-notification handler is
// given. Only the field the app reads.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}

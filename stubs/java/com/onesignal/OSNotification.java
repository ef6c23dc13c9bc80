// Stand-in for the OneSignal SDK's OSNotification: a received notification. Only the fields the app
// reads.
package com.onesignal;

public class OSNotification {
    public boolean isAppInFocus;
    public OSNotificationPayload payload;
}

// Stand-in for the OneSignal SDK's OSNotificationPayload: the content of a notification. Only the
// fields the app reads.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String body;
    public JSONObject additionalData;
}

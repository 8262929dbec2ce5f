// Stand-in for the Getui push SDK's GTNotificationMessage (the SDK is not served by any registry):
// a notification shown or clicked; the app reads nothing from it.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}

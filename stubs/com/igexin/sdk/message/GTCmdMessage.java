// Stand-in for the Getui push SDK's GTCmdMessage (the SDK is not served by any registry): the
// result of a command; the app reads nothing from it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}

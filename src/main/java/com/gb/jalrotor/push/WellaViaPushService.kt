/*
 * Has no overrides, so the SDK's PushService runs unchanged under this app's own class name.
 */
package com.gb.jalrotor.push

import com.igexin.sdk.PushService

class WellaViaPushService : PushService() {
}

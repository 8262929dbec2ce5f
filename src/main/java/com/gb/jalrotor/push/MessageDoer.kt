/*
 * Contract for the handler that PushMessage.dispatch hands each incoming message to.
 */
package com.gb.jalrotor.push

/*
 *推送消息处理，定制
 */
interface MessageDoer {
    fun doIt(message: PushMessage)
}

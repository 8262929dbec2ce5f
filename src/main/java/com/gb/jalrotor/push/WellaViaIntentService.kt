/*
 * Receives callbacks from the push SDK and acts only on transmitted payloads. Each payload is
 * parsed as PushMessage JSON, tagged with the SDK's ids and dispatched. The other callbacks only
 * log or do nothing.
 */
package com.gb.jalrotor.push

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import common.CommonUtils

class WellaViaIntentService : GTIntentService() {
    companion object{
        private val tag = "WellaViaIntentService"
    }
    override fun onReceiveServicePid(context: Context?, pid: Int) {}

    override fun onReceiveClientId(context: Context?, clientid: String) {
        Log.i(tag, "CLIENTID=$clientid")
    }

    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?) {
        // A null message or payload skips parsing and logs a receive error.
        msg?.payload?.let {
            // Kotlin's String(ByteArray) decodes the payload as UTF-8.
            val msgStr = String(it)
            val pushMessage = try {
                Gson().fromJson(msgStr, PushMessage::class.java).apply {
                    // These ids come from the SDK message, not from the JSON payload.
                    messageId = msg.messageId
                    taskId = msg.taskId
                }
            } catch (e: Exception) {
                // Malformed JSON is logged and gives null, so the error branch below runs instead
                // of dispatch.
                CommonUtils.logError("推送消息异常：", e, tag)
                null
            }
            if (pushMessage != null) pushMessage.dispatch(context)
            else Log.e(tag, "推送消息异常-1")
        } ?: Log.e(tag, "推送消息接收异常")

    }

    override fun onReceiveOnlineState(context: Context?, online: Boolean) {
        Log.i(tag, "o=$online")
    }

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {}

    override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage?) {}

    override fun onNotificationMessageClicked(context: Context?, msg: GTNotificationMessage?) {}
}

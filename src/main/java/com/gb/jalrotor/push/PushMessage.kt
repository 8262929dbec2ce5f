/*
 * Model of one push message that Gson fills from JSON; it hands itself to a handler found by
 * reflection.
 */
package com.gb.jalrotor.push

import android.content.Context
import android.util.Log

class PushMessage {
    val TAG = "PushMessage"

    var messageId: String? = null
    var taskId: String? = null

    /**
     * msgType and detail have private setters, so only Gson's field reflection can fill them.
     */
    var msgType: Int? = null
        private set

    /*
     * 详细信息，与msgType对应的实体JSON字符串
     */
    var detail: String? = null
        private set

    /*
     * 分发 推送的消息
     */
    fun dispatch(context: Context?) {
        if (context == null) return
        val packageName = context.packageName

        try {

            // The handler class name is built from the app's package, for example
            // com.gb.jalrotor.push.PushMessageDoer; if no such class exists, the outer catch logs
            // it.
            val doerName = "${packageName}.push.PushMessageDoer"
            Class.forName(doerName).kotlin

                .let { doerClass ->
                try {
                    //获取object单例并分发消息
                    val doer = doerClass.objectInstance
                    if (doer is MessageDoer) doer.doIt(this)
                    else Log.e("MessageDoer", "doer is not MessageDoer")
                } catch (e: Throwable) {
                    Log.e("MessageDoer", e.message ?: e.localizedMessage ?: e.toString())
                }
            }
        } catch (e: Throwable) {
            Log.e("MessageDoer", e.message ?: e.localizedMessage ?: e.toString())
        }
    }

    override fun toString() = "PushMessage=[${msgType}, ${detail}]"
}

/*
 * Parses each JSON event string sent from the WebView's JavaScript and routes its "action" to the
 * activity. Two actions send data back into the WebView, "clickModel" stores a value and notifies
 * the activity, and "modelRendered" sets a flag.
 */
package com.gb.jalrotor

import android.util.Log
import android.webkit.JavascriptInterface
import org.json.JSONObject

// Receives events sent from the WebView's JavaScript
class JsBridge(val activity: MainActivity) {
    @JavascriptInterface
    fun onToAppEvent(eventData: String?) {
        // 接收从 JavaScript 发送过来的事件数据
        // 这里 eventData 是从 JavaScript 传过来的数据字符串
        if(!eventData.isNullOrEmpty()){
            // Malformed JSON and a null webView raise exceptions that the catch below only logs.
            // Unknown actions match no branch and do nothing.
            try {
                val jsonEventData = JSONObject(eventData)
                if (jsonEventData.has("action")) {
                    when (jsonEventData.getString("action") ?: return) {
                        "getUserInfo" -> activity.apply {
                            MainActivity.sendUserInfo(this, activity.webView!!)
                        }
                        "getModelInitImg" -> activity.apply {
                            MainActivity.sendModelInitImg(this, activity.webView!!)
                        }
                        //获取点选模型的新值
                        "clickModel" -> activity.apply {
                            // A missing "value" key stores an empty string. The field is set
                            // before onModelClicked runs, so that callback sees the new value.
                            clickedModel = jsonEventData.optString("value","")
                            activity.onModelClicked()
                        }
                        "modelRendered" -> activity.apply {
                            isModelRendered = true
                        }
                    }
                }
            }catch (e : Exception){
                Log.i("gmap","onToAppEvent error:"+e.message)
            }
        }
    }
}

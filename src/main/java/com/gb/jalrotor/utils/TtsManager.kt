/*
 * Speaks one text at a time after a one-second delay, skipping a repeat of the last spoken text
 * and replacing any text still waiting. Until TtsInitListener sets ttsReady, only the latest text
 * is kept in pendingText, and UtteranceListener keeps isSpeaking current.
 */
package com.gb.jalrotor.utils

import android.content.Context
import android.os.Handler
import android.speech.tts.TextToSpeech

class TtsManager(context: Context) {
    internal val tts = TextToSpeech(context, TtsInitListener(this))
    internal var ttsReady = false
    internal var isSpeaking = false
    /**
     * Handler() binds to the Looper of the thread that builds the manager, so that thread must
     * have one.
     */
    internal val handler = Handler()
    internal var pendingText = ""
    internal var currentInfo = ""
    internal var lastSpokenText = ""


    init {
        tts.setOnUtteranceProgressListener(UtteranceListener(this))
    }


    fun speak(fangWeiInfo: String, text: String?) {

        if (text.isNullOrEmpty()) return
        currentInfo = fangWeiInfo

        if (lastSpokenText == text) return
        //若其在说话 停止说话
        if (isSpeaking) tts.stop()

        //移除之前的等待播放内容 防止卡顿正在播放其他内容
        handler.removeCallbacksAndMessages(null)

        // 确保TTS初始化完成
        if (!ttsReady) {
            pendingText = text
            return
        }

        //更新正在说话内容
        lastSpokenText = text

        // 使用Handler延迟执行播放
        handler.postDelayed({
            // For example, two calls made 300 ms apart cancel the first post, so only the second
            // text is spoken.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, text)
        }, 1000)
    }

}

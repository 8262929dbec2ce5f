/*
 * Finishes TtsManager's setup when the speech engine reports in: on success it picks the Chinese
 * locale, marks the manager ready and passes any text queued before then to the manager's normal
 * speak path.
 */
package com.gb.jalrotor.utils

import android.speech.tts.TextToSpeech
import android.util.Log
import java.util.Locale

class TtsInitListener(
    private val manager: TtsManager
) : TextToSpeech.OnInitListener {

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            val result = manager.tts.setLanguage(Locale.CHINA)
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTSManager", "Language not supported")
            } else {
                manager.ttsReady = true
                // 播放初始化完成前保存的文本
                if (manager.pendingText.isNotEmpty()) {
                    manager.speak(manager.currentInfo, manager.pendingText)
                    manager.pendingText = ""
                }
            }
        } else {
            // ttsReady stays false here, so speak keeps storing text in pendingText.
            Log.e("TTSManager", "TTS initialization failed")
        }
    }
}

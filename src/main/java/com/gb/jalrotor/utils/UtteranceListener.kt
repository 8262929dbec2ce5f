/*
 * Copies the engine's utterance progress into TtsManager.isSpeaking: set on start, cleared on done
 * or error, so speak only calls stop while something is playing.
 */
package com.gb.jalrotor.utils

import android.speech.tts.UtteranceProgressListener
import android.util.Log

class UtteranceListener(
    private val manager: TtsManager
) : UtteranceProgressListener() {

    override fun onStart(utteranceId: String) {
        manager.isSpeaking = true
    }

    override fun onDone(utteranceId: String) {
        manager.isSpeaking = false
    }

    override fun onError(utteranceId: String) {
        manager.isSpeaking = false
        Log.e("TTSManager", "TTS error occurred")
    }
}

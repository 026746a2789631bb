/*
 * Each start request hands over one text; until the text-to-speech engine reports initialization
 * in onInit, texts wait in pending, and after that they are spoken at once, one after another.
 */
package com.selretro.lepai.service.voice

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.speech.tts.TextToSpeech
import java.util.Locale

/**
 * Speaks the "speak" extra aloud, e.g. a payment received, through the system's text-to-speech.
 */
class TtsService : Service(), TextToSpeech.OnInitListener {
    private var tts: TextToSpeech? = null
    private var ready = false
    private val pending = mutableListOf<String>()

    override fun onCreate() {
        super.onCreate()
        tts = TextToSpeech(this, this)
    }

    /**
     * On success the queued texts are spoken in arrival order; on failure they are discarded
     * unspoken.
     */
    override fun onInit(status: Int) {
        ready = status == TextToSpeech.SUCCESS
        if (ready) {
            tts?.language = Locale.CHINA
            pending.forEach { speak(it) }
        }
        pending.clear()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val text = intent?.getStringExtra("speak")
        if (!text.isNullOrEmpty()) if (ready) speak(text) else pending.add(text)
        return START_NOT_STICKY
    }

    private fun speak(text: String) {
        // QUEUE_ADD lets a new text wait for the current one instead of cutting it off; the text
        // also serves as its utterance id.
        tts?.speak(text, TextToSpeech.QUEUE_ADD, null, text)
    }

    override fun onDestroy() {
        tts?.shutdown()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}

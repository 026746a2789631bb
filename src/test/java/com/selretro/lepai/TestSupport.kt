package com.selretro.lepai

import android.os.Looper
import backend.StandInBackend
import com.selretro.lepai.safe.EasyCore
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** One backend stand-in for the whole run: the app's API client is built once, for the first base URL it sees. */
object TestBackend {
    val backend: StandInBackend by lazy {
        StandInBackend().start().also { System.setProperty("lepai.api", it.url) }
    }
}

/** The backend stand-in, with the app's preferences ready, as the Application would have them. */
fun appWithBackend(): StandInBackend {
    EasyCore.init(RuntimeEnvironment.getApplication())
    return TestBackend.backend
}

/** Runs the main looper until the condition holds: network replies arrive from other threads. */
fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(10)
    }
}

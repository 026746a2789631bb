package com.selretro.lepai

import android.os.Looper
import backend.StandInBackend
import backend.User
import androidx.core.content.FileProvider
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.safe.EasyCore
import java.util.concurrent.atomic.AtomicLong
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** One backend stand-in for the whole run: the app's API client is built once, for the first base URL it sees. */
object TestBackend {
    val backend: StandInBackend by lazy {
        StandInBackend().start().also { System.setProperty("lepai.api", it.url) }
    }
}

/**
 * The backend stand-in, with the app's preferences ready, as the Application would have them. Each test runs a new
 * Application while EasyCore keeps the first it was given: it is handed this test's, so no preference outlives a test.
 */
fun appWithBackend(): StandInBackend {
    EasyCore::class.java.getDeclaredField("context").apply { isAccessible = true }.set(null, null)
    // FileProvider keeps the file roots of the first Application it served: forget them, for this test's own dirs.
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    EasyCore.init(RuntimeEnvironment.getApplication())
    return TestBackend.backend
}

private val phones = AtomicLong(13700000000)

/** A new user of the backend stand-in, signed in on this device as the login and main screens leave it. */
fun signedIn(): User {
    val user = appWithBackend().accounts.add(phones.incrementAndGet().toString(), "secret")
    SPUtils.putString("TOKEN", user.token!!)
    SPUtils.putString("account", user.tel)
    SPUtils.putString("userId", user.id.toString())
    return user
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

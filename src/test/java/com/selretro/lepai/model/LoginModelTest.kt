/*
 * Runs LoginModel against the backend object that appWithBackend returns. Each test registers a
 * phone number in three steps: it requests a code, reads that code straight from the backend's
 * accounts, and registers with it. It then signs in with the password. Every model call reports
 * through an Outcome callback, and await waits in idleUntil until either branch has fired, so the
 * assertions see a finished call. The two tests use different phone numbers.
 */
package com.selretro.lepai.model

import com.selretro.lepai.appWithBackend
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.GetCodeEntity
import com.selretro.lepai.bean.LoginEntity
import com.selretro.lepai.idleUntil
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.manager.SPUtils
import androidx.collection.ArrayMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginModelTest {
    private val backend = appWithBackend()
    private val model = LoginModel()

    /** Success or the error message of one call. */
    private class Outcome<T> : BaseCallback<T> {
        var result: T? = null
        var error: String? = null
        override fun onSuccess(result: T) { this.result = result }
        override fun onError(message: String) { error = message }
        // Returns the same instance, so a call site can build the callback, pass it to the model
        // and await it in one expression.
        fun await(): Outcome<T> = apply { idleUntil { result != null || error != null } }
    }

    private fun register(phone: String, password: String) {
        // The code request is awaited before codeOf is read, so the backend already holds a code
        // for this phone; the !! fails the test if it does not.
        Outcome<GetCodeEntity>().also { model.getCodeByPhone(1, phone, it) }.await()
        val code = backend.accounts.codeOf(phone)!!
        val registered = Outcome<GetCodeEntity>()
        // The password and its confirmation are the same value, so registration can only fail for
        // some other reason, and any error fails the test.
        model.userRegister(code, phone, password, password, "", registered)
        assertEquals(null, registered.await().error)
    }

    private fun login(phone: String, password: String) = Outcome<LoginEntity>().also {
        // Sign-in parameters travel in one map. The code entry is left empty because only the
        // password decides the outcome here.
        model.userLogin(ArrayMap<String, Any>().apply {
            put("type", 2); put("account", phone); put("password", password); put("code", "")
        }, it)
        it.await()
    }

    @Test
    fun registersThenSignsInWithThatPasswordAndRefusesAWrongOne() {
        register("13800000001", "secret1")

        assertTrue(login("13800000001", "secret1").result!!.data!!.token!!.isNotEmpty())
        assertEquals("账号或密码错误", login("13800000001", "wrong").error)
    }

    @Test
    fun tokenCheckAcceptsTheTokenOfTheSignInAndRefusesAnother() {
        register("13800000002", "secret2")
        val token = login("13800000002", "secret2").result!!.data!!.token!!

        // checkUserToken takes no token argument, so the test writes one into SPUtils under TOKEN
        // for the model's check to read. With a different stored value, the check must end in the
        // expired-login message instead of success.
        SPUtils.putString("TOKEN", token)
        assertTrue(Outcome<CommonEntity>().also { model.checkUserToken(it) }.await().result!!.isSuccess)
        SPUtils.putString("TOKEN", "another")
        assertEquals("登录已失效", Outcome<CommonEntity>().also { model.checkUserToken(it) }.await().error)
    }
}

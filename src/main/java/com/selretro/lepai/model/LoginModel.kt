/*
 * Wraps the login-related endpoints of the shared API. Each method packs its arguments into a
 * string-keyed map, turns the map into a request body with Client.INSTANCE.responseBodyFnc, passes
 * the API's observable through the inherited observe call, and subscribes with an anonymous
 * Observer. Each observer sends a result the server marks as successful to the caller's
 * BaseCallback.onSuccess, and sends both server-reported failures and thrown errors to onError.
 * The callback therefore has one success path and one error path. The only state kept between
 * calls is the api reference.
 */
package com.selretro.lepai.model

import androidx.collection.ArrayMap

import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.GetCodeEntity
import com.selretro.lepai.bean.LoginEntity
import com.selretro.lepai.client.Client
import com.selretro.lepai.client.ClientLoader
import com.selretro.lepai.imp.API
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.manager.SPUtils

import io.reactivex.Observer
import io.reactivex.annotations.NonNull
import io.reactivex.disposables.Disposable

class LoginModel : ClientLoader() {
    /**
     * Read once from Config.Http.dataApi when the model is created; all five requests go through
     * it.
     */
    private val api: API = Config.Http.dataApi
    //用户注册
    fun userRegister(code: String,tel: String,password: String,rePassword: String,pInviteCode: String,listener: BaseCallback<GetCodeEntity>) {
        // Keys are the request field names. Values are typed Any so that getCodeByPhone can put an
        // Int into the same kind of map.
        val map = ArrayMap<String, Any>()
        map["tel"] = tel
        map["password"] = password
        map["re_password"] = rePassword
        map["p_invite_code"] = pInviteCode
        map["code"] = code
        observe(api
            .userRegister(Client.INSTANCE.responseBodyFnc(map)))
            .subscribe(object : Observer<GetCodeEntity> {
                // The Disposable is not stored, so a request cannot be cancelled from this class
                // once it is subscribed.
                override fun onSubscribe(@NonNull d: Disposable) {

                }

                override fun onNext(@NonNull result: GetCodeEntity) {
                    // A response that arrives but reports failure goes to onError with the
                    // server's message, not to onSuccess.
                    if (result.isSuccess()) {
                        listener.onSuccess(result)
                    } else {
                        listener.onError(result.getMsg())
                    }
                }


                override fun onError(@NonNull e: Throwable) {
                    // e.message is nullable, and toString() turns a missing message into the text
                    // "null" instead of throwing.
                    listener.onError(e.message.toString())
                }

                override fun onComplete() {}
            })
    }

    //用户登录接口
    fun userLogin(params: ArrayMap<String, Any>,listener: BaseCallback<LoginEntity>) {
        // The caller builds params, so this method sends whatever keys it is given without adding
        // or checking any.
        observe(api
            .userLogin(Client.INSTANCE.responseBodyFnc(params)))
            .subscribe(object : Observer<LoginEntity> {
                override fun onSubscribe(@NonNull d: Disposable) {

                }

                override fun onNext(@NonNull result: LoginEntity) {
                    if (result.isSuccess()) {
                        listener.onSuccess(result)
                    } else {
                        listener.onError(result.getMsg())
                    }
                }

                override fun onError(@NonNull e: Throwable) {
                    listener.onError(e.message.toString())
                }

                override fun onComplete() {

                }
            })
    }

    //获取短信验证码
    fun getCodeByPhone(type: Int,phone: String,listener: BaseCallback<GetCodeEntity>) {
        val map = ArrayMap<String, Any>()
        map["phone"] = phone
        // type is stored as an Int; this method sets no limits on which values are allowed.
        map["type"] = type
        observe(api
            .getCodeByPhone(Client.INSTANCE.responseBodyFnc(map)))
            .subscribe(object : Observer<GetCodeEntity> {
                override fun onSubscribe(@NonNull d: Disposable) {

                }

                override fun onNext(@NonNull result: GetCodeEntity) {
                    if (result.isSuccess()) {
                        listener.onSuccess(result)
                    } else {
                        listener.onError(result.getMsg())
                    }
                }

                override fun onError(@NonNull e: Throwable) {
                    listener.onError(e.message.toString())
                }

                override fun onComplete() {}
            })
    }


    //检测用户token
    fun checkUserToken(listener: BaseCallback<CommonEntity>) {
        val map = ArrayMap<String, Any>()
        // The token comes from the stored "TOKEN" preference. If none is saved, an empty string is
        // sent and the server's reply decides the outcome.
        map["token"] = SPUtils.loadString("TOKEN","")
        observe(api
            .checkUserToken(Client.INSTANCE.responseBodyFnc(map)))
            .subscribe(object : Observer<CommonEntity> {
                override fun onSubscribe(@NonNull d: Disposable) {

                }

                override fun onNext(@NonNull result: CommonEntity) {
                    if (result.isSuccess()) {
                        listener.onSuccess(result)
                    } else {
                        listener.onError(result.getMsg())
                    }
                }

                override fun onError(@NonNull e: Throwable) {
                    // Any thrown error, whether from the network or from parsing, is reported as
                    // the same fixed message, and the exception text is dropped.
                    listener.onError("登录超时")
                }

                override fun onComplete() {}
            })
    }

    //忘记密码
    fun forgetPassword(phone: String,password: String,rePassword: String,code: String,listener: BaseCallback<CommonEntity>) {
        // The two password fields are sent as given; this method does not check that they match.
        val map = ArrayMap<String, Any>()
        map["password"] = password
        map["re_password"] = rePassword
        map["phone"] = phone
        map["code"] = code
        observe(api.forgetPassword(Client.INSTANCE.responseBodyFnc(map)))
            .subscribe(object : Observer<CommonEntity> {
                override fun onSubscribe(@NonNull d: Disposable) {

                }

                override fun onNext(@NonNull result: CommonEntity) {
                    if (result.isSuccess()) {
                        listener.onSuccess(result)
                    } else {
                        listener.onError(result.getMsg())
                    }
                }

                override fun onError(@NonNull e: Throwable) {
                    // As in the other methods, a missing exception message reaches the listener as
                    // the text "null".
                    listener.onError(e.message.toString())
                }

                override fun onComplete() {

                }
            })
    }
}

/*
 * Hosts the app's four-tab main screen and connects it to instant-messaging login, location, a
 * version check and a timed red-packet rain. Each resume fetches user info and caches its fields
 * through SPUtils on a pooled thread. The first successful fetch logs into JMessageClient, and
 * registers the account first when login returns 801003. JMessageClient's event receiver and
 * EventBus are both registered in bindEvent and unregistered in onDestroy; EventBean codes switch
 * tabs, open a payment page or schedule a rain. A stored red_time becomes a TimeClockManager task
 * whose execution starts the rain, and the collected packets are posted to the server when the
 * rain ends.
 */
package com.selretro.lepai.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.base.AppManager
import android.majiaqi.lib.common.event.BusProvider
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.imp.ISimpleCallback
import android.majiaqi.lib.log.XLog
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.tools.other.GsonUtils
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.CommandNotificationEvent
import cn.jpush.im.android.api.event.LoginStateChangeEvent
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo
import cn.jpush.im.api.BasicCallback
import com.bolex.timetask.lib.timed.TimeHandler
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.selretro.lepai.R
import com.selretro.lepai.adapter.MainPagerAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.LocationResult
import com.selretro.lepai.bean.PersonalEntity
import com.selretro.lepai.bean.RefreshBus
import com.selretro.lepai.bean.TabEntity
import com.selretro.lepai.bean.VoiceEntity
import com.selretro.lepai.fragment.HomeFragment
import com.selretro.lepai.fragment.PersonalFragment
import com.selretro.lepai.fragment.SortFragment
import com.selretro.lepai.fuli.FuLiMainFragment
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.jpush.JEvent
import com.selretro.lepai.live.view.rain.BoxPrizeBean
import com.selretro.lepai.live.view.rain.RedPacketViewHelper
import com.selretro.lepai.live.view.rain.TimeClockManager
import com.selretro.lepai.manager.AppManager as LepaiAppManager
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.model.HomeModel
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.Arith
import com.selretro.lepai.tools.GDMapHelper
import com.selretro.lepai.utils.DoubleExitUtil
import com.selretro.lepai.version.ApkVersionManager
import com.selretro.lepai.view.NoSlideViewPager
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * CommonActivity drives the lifecycle hooks overridden here: contentViewId supplies the layout,
 * and initView, bindEvent and initData set up the screen.
 */
class MainActivity : CommonActivity() {

    /**
     * Used for getSystem on every resume; initData builds a separate HomeModel just for
     * saveDeviceToken.
     */
    private val homeModel: HomeModel = HomeModel()

    private val manager by lazy { ApkVersionManager() }

    /**
     * True until the first successful user-info fetch starts the IM login. It is cleared inside
     * the pooled runnable, so later resumes refresh the cache without logging in again.
     */
    var init = true
    /**
     * Guards startRadRain against starting a second rain; the rain listener sets it to true in
     * startRain and back to false in endRain.
     */
    var isRaining = false
    /**
     * Replaced with a fresh set when each rain starts. Because it is a set, packets that are equal
     * under BoxPrizeBean's equals are kept once.
     */
    var redPackets = mutableSetOf<BoxPrizeBean>()
    /**
     * Assigned only in startRadRain, so reading it before the first rain throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRedPacketViewHelper: RedPacketViewHelper
    override fun contentViewId(): Int = R.layout.activity_main

    /**
     * Runs on every return to the foreground, so the system settings and cached user fields are
     * refreshed each time, not only at launch.
     */
    override fun onResume() {
        super.onResume()
        homeModel.getSystem()
        loadUserInfo()
    }

    private val personalModel: PersonalModel = PersonalModel()

    /**
     * Called through registerEventReceiver in bindEvent. Only user_logout is acted on: it logs out
     * of IM, finishes an activity through AppManager and opens LoginActivity. Every other reason
     * is ignored.
     */
    fun onEventMainThread(event: LoginStateChangeEvent) {
        val reason = event.reason
        when (reason) {
            LoginStateChangeEvent.Reason.user_logout -> {
                toast("该账号在其他设备登录，请重新登录")
                //清除账号
                JMessageClient.logout()
                AppManager.finishActivity()
                startActivity(Intent(context, LoginActivity::class.java))
            }
            else -> {
            }
        }
    }

    fun onEventMainThread(event: CommandNotificationEvent) {
        // The command message is parsed as a JSON map. Only the groupVerificationSuccess type is
        // forwarded, as a RefreshBus carrying the map's orderId, and any other type is dropped.
        val map = GsonUtils.toMap(event.msg)
        if (map["type"] == JEvent.groupVerificationSuccess) {
            BusProvider.getBus().post(RefreshBus(RefreshBus.groupVerificationSuccess, map["orderId"]))
        }
    }

    /**
     * Created on first use: by initData or event 90014 when red_time lies in the future, or
     * otherwise by the destroy call in onDestroy.
     */
    private val mTimeClockManager: TimeClockManager by lazy {
        TimeClockManager().init(
            context,
            timeHandler
        )
    }
    /**
     * Declared after mTimeClockManager, but the lazy block reads it only on first access, after
     * construction, so it is already set by then.
     */
    private val timeHandler = object : TimeHandler<TimeClockManager.MyTask> {
        override fun exeTask(mTask: TimeClockManager.MyTask) {
            Log.d("Task", "马上要执行${mTask.name}")
            // startRadRain builds views and posts to the window, so it is sent to the UI thread.
            runOnUiThread {
                startRadRain()
            }
        }

        // Tasks whose time has passed are only logged; no rain starts for them.
        override fun overdueTask(mTask: TimeClockManager.MyTask) {
            Log.d("Task", "已过期${mTask.name}")
            //过期就不执行了
        }

        override fun futureTask(mTask: TimeClockManager.MyTask) {
            Log.d("Task", "未来会执行${mTask.name}")
        }
    }
    private val mGDMapHelper by lazy { GDMapHelper() }
    @SuppressLint("CheckResult")
    override fun initView(savedInstanceState: Bundle?) {

        // Starts the version check with its flag set to false before the permission request.
        manager.check(false, this)
        val rxPermissions = getRxPermissions()

        rxPermissions
            .request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .subscribe {
                // Location starts only when both location permissions are granted, and a refusal
                // does nothing. Each location result is logged and announced as RefreshBus(2).
                if (it) {
                    mGDMapHelper.start(object : ISimpleCallback<LocationResult> {
                        override fun result(data: LocationResult) {
                            XLog.e("定位", data.toString() + "")
                            BusProvider.getBus().post(RefreshBus(2))
                        }
                    })
                }
            }


    }

    override fun bindEvent() {
        JMessageClient.registerEventReceiver(this)
        // Both receivers must stay registered for the whole activity lifetime; onDestroy removes
        // them again.
        EventBus.getDefault().register(this)
        //登录成功后，清理注册登录界面
        AppManager.finishActivity(LoginActivity::class.java)
        // The fragment order must match tabArrayList, because a tab index is used directly as the
        // pager index. Index 1 is the page that event 90007 opens, and index 0 is the page for
        // 90013.
        val fragmentList = mutableListOf<Fragment>()
        fragmentList.add(HomeFragment())
        fragmentList.add(SortFragment())
        fragmentList.add(FuLiMainFragment())
        fragmentList.add(PersonalFragment())
        val tabArrayList = arrayListOf<CustomTabEntity>(
            TabEntity("首页", R.drawable.home_fill, R.drawable.home),
            TabEntity("示例商城", R.drawable.shoping_fill, R.drawable.shoping),
            TabEntity("福利专区", R.drawable.fuli_fill, R.drawable.fuli),
            TabEntity("我的", R.drawable.my_fill, R.drawable.my)
        )
        viewPagerMain.adapter = MainPagerAdapter(supportFragmentManager, fragmentList)
        // A limit equal to the page count, four here, keeps every fragment alive while the user
        // switches tabs.
        viewPagerMain.offscreenPageLimit = fragmentList.size
        mainBottom.setTabData(tabArrayList)
        mainBottom.setUnderlineGravity(Gravity.TOP)
        // Selecting a tab moves the pager. Reselecting the current tab does nothing.
        mainBottom.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPagerMain.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
        setCurrentPage(0)

    }

    override fun initData() {
        HomeModel().saveDeviceToken()
        // red_time is stored in seconds and scaled to milliseconds, so a stored 120 becomes
        // 120000. With the default of 0 the value is never in the future, and nothing is
        // scheduled.
        val redTime = SPUtils.loadLong("red_time", 0) * 1000
        if (redTime >= System.currentTimeMillis()) {
            // The task has a 5000 ms window from its start, and its execution triggers
            // startRadRain through timeHandler.
            mTimeClockManager.addTask(TimeClockManager.MyTask().apply {
                starTime = redTime
                endTime = redTime + 5000
                name = "red_packet"
            })
        }
    }

    /**
     * Updates the pager with a smooth scroll and the tab bar together, so the two stay in step
     * when the page is changed from code.
     */
    fun setCurrentPage(position: Int) {
        viewPagerMain.setCurrentItem(position, true)
        mainBottom.currentTab = position
    }

    /**
     * A count of zero or less hides the badge on that tab. A positive count shows it with
     * tightened padding and an offset margin.
     */
    private fun showMessage(position: Int, count: Int) {
        runOnUiThread {
            if (count <= 0) {
                mainBottom.hideMsg(position)
            } else {
                mainBottom.showMsg(position, count)
                mainBottom.getMsgView(position).setPadding(3, 0, 3, 0)
                mainBottom.setMsgMargin(position, -15F, 5F)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first back-key event, with no repeats, goes to DoubleExitUtil. When it reports
        // that the exit condition is met, every activity is finished. Both branches return true,
        // so such a press never reaches super; other keys and repeats fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) return if (mDoubleExitUtil.onKeyDown(
                keyCode
            )
        ) { //满足exit条件exit,否则提示用户
            //退出App
            AppManager.finishAllActivity()
            true
        } else {
            true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun loadUserInfo() {
        // On success the cache writes run on a cached thread pool, not on the callback thread. A
        // failure only shows the error message.
        personalModel.getUserInfo(object : BaseCallback<PersonalEntity> {
            override fun onSuccess(result: PersonalEntity) {
                LepaiAppManager.instances.applyCachedThreadPool(Runnable {
                    // With toString on a nullable field, a missing value is stored as the text
                    // "null". Only expenditure, userType and areaId fall back to "0.0" or an empty
                    // string.
                    SPUtils.putString("userId", result.data?.id.toString())
                    SPUtils.putString("bank", result.data?.bank.toString())
                    SPUtils.putString("expenditure", result.data?.expenditure ?: "0.0")
                    SPUtils.putString("userType", result.data?.user_type ?: "")
                    SPUtils.putString("areaId", result.data?.area_id ?: "")
                    SPUtils.putString("bankId", result.data?.bank_id.toString())
                    SPUtils.putString("bankTel", result.data?.bank_tel.toString())
                    SPUtils.putString("bankName", result.data?.bank_name.toString())
                    SPUtils.putString("money", result.data?.money.toString())
                    SPUtils.putString("nickName", result.data?.nickname.toString())
                    SPUtils.putString("userTel", result.data?.tel.toString())
                    SPUtils.putString("gold", result.data?.gold.toString())
                    SPUtils.putString("headimgurl", result.data?.headimgurl.toString())

                    if (init == true) {
                        // A missing id becomes an empty string, which sends loginIM down its path
                        // back to LoginActivity. This call runs on the pooled thread, which is why
                        // loginIM hops to the UI thread itself.
                        loginIM(result.data?.id?.toString() ?: "")
                        init = false
                    }

                })
            }

            override fun onError(message: String) {
                toast(message)
            }
        })
    }

    /**
     * An empty account returns to LoginActivity and closes this screen. Any other account is
     * mapped through Config.SP.getImAccount before login, and every login result is handled on the
     * UI thread.
     */
    fun loginIM(account: String) {
        if (TextUtils.isEmpty(account)) {
            runOnUiThread {
                startActivity(Intent(context, LoginActivity::class.java))
                finish()
            }
        } else {
            val jAccount = Config.SP.getImAccount(account)
            JMessageClient.login(jAccount, "111111", object : BasicCallback() {
                override fun gotResult(responseCode: Int, registerDesc: String?) {
                    runOnUiThread {
                        when (responseCode) {
                            801003 -> {
                                /**
                                 * 出现登录信息错误，尝试注册之后再次登录
                                 */
                                registerAndLoginIM(jAccount, object : BasicCallback() {
                                    override fun gotResult(responseCode: Int, registerDesc: String?) {
                                        if (responseCode == 0) {
                                        } else {
                                            toast("IM 注册登录失败 ${registerDesc ?: ""}")
                                        }
                                    }

                                })
                            }
                            0 -> {
                                Log.e(javaClass.simpleName, "IM  login success account = $jAccount")
                                /**
                                 * 登录成功
                                 */
                            }
                            else -> {
                                // Any response code other than 0 or 801003 only shows a toast, and
                                // no retry is made.
                                toast("IM 登录失败 ${registerDesc ?: ""}")
                            }
                        }
                    }
                }

            })
        }
    }

    /**
     * Registers with the nickname cached in Config.SP. Only after a successful registration does
     * it log in with the caller's callback, so the caller hears nothing if registration fails.
     */
    fun registerAndLoginIM(jAccount: String, callback: BasicCallback) {
        val info = RegisterOptionalUserInfo()
        info.nickname = Config.SP.nickName
        JMessageClient.register(jAccount, "111111", info, object : BasicCallback() {
            override fun gotResult(responseCode: Int, registerDesc: String?) {
                if (responseCode == 0) {
                    JMessageClient.login(jAccount, "111111", callback)
                } else {
                    toast("IM 注册失败 ${registerDesc ?: ""}")
                }
            }
        })
    }

    /**
     * greenrobot EventBus subscriber with the default thread mode, so it runs on whatever thread
     * posted the event. Unknown eventType values are ignored.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            90007 -> {
                setCurrentPage(1)
            }
            90009 -> {
                try {
                    // bean.position carries the payment details as JSON. Any exception, including
                    // one from a null or malformed payload, is caught and logged, so the payment
                    // page simply does not open.
                    val voiceBean = Gson().fromJson<VoiceEntity>(
                        bean.position,
                        VoiceEntity::class.java
                    )
                    startActivity(Intent(context, PaySuccessActivity::class.java).apply {
                        putExtra("name", voiceBean.title)
                        putExtra("price", voiceBean.content)
                        // The image URL is built by prefixing the media host to shop_title_img.
                        putExtra("url", "http://media.example/" + voiceBean.shop_title_img)
                    })
                    overridePendingTransition(
                        R.anim.move_right_in_activity,
                        R.anim.move_left_out_activity
                    )
                } catch (e: Exception) {
                    Log.e(javaClass.simpleName, "open pay success page failed", e)
                }
            }
            90013 -> {
                setCurrentPage(0)
            }
            90014 -> {

                // Repeats the scheduling in initData, so a red_time saved after launch still gets
                // a rain task.
                val redTime = SPUtils.loadLong("red_time", 0) * 1000
                if (redTime >= System.currentTimeMillis()) {
                    mTimeClockManager.addTask(TimeClockManager.MyTask().apply {
                        starTime = redTime
                        endTime = redTime + 5000
                        name = "red_packet"
                    })
                }
            }
        }
    }

    /**
     * Stops location updates, tears down the timer, and unregisters both receivers that bindEvent
     * registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        mGDMapHelper.destroyLocation()
        mTimeClockManager.destroy()
        JMessageClient.unRegisterEventReceiver(this);
        EventBus.getDefault().unregister(this)
    }

    private val mDoubleExitUtil by lazy { DoubleExitUtil(this) }
    /**
     * A new helper is bound to AppManager.currentActivity(), which is whichever activity is in
     * front and not necessarily this one. endGiftRain runs before launch, and the rocket starts
     * 500 ms later.
     */
    fun startRadRain() {
        if (!isRaining) {
            mRedPacketViewHelper = RedPacketViewHelper(AppManager.currentActivity())
            mRedPacketViewHelper.endGiftRain()
            window.decorView.postDelayed(Runnable {
                mRedPacketViewHelper.launchGiftRainRocket(object :
                    RedPacketViewHelper.GiftRainListener {
                    override fun startRain() {
                        isRaining = true
                        redPackets = mutableSetOf()
                    }

                    override fun openGift(boxPrizeBean: BoxPrizeBean) {
                        redPackets.add(boxPrizeBean)
                    }

                    override fun startLaunch() {

                    }

                    // An empty set skips the request. Otherwise the packets and the cached userId
                    // go into a base request, and the call runs through RxUtils schedulers.
                    override fun endRain() {
                        isRaining = false
                        if (!redPackets.isEmpty()) {
                            val param = Config.Http.getBaseRequest()
                            param.put("redPackets", redPackets)
                            param.put("userId", SPUtils.loadString("userId", ""))
                            Config.Http.getDataApi()
                                .setPacket(param)
                                .compose(RxUtils.applySchedulers())
                                .subscribe(object : XSubscriber<BaseResult>() {
                                    override fun onSuccess(data: BaseResult) {
                                        if (data.isSuccess) {
                                            // Amounts are summed with Arith.add. Because
                                            // mutableSetOf keeps insertion order, the name shown
                                            // is the prizeName of the last packet opened.
                                            var totalMoney = 0.0
                                            var name = ""
                                            for (packet in redPackets) {
                                                totalMoney = Arith.add(totalMoney, packet.amount)
                                                name = packet.prizeName
                                            }
                                            toast("本次共获得" + name + "：" + totalMoney)
                                        }
                                    }

                                    // A network failure only shows the error message, and the
                                    // collected packets are not sent again.
                                    override fun onFail(error: NetError) {
                                        toast(error.message)
                                    }
                                })
                        }
                    }

                })
            }, 500)
        }
    }
}

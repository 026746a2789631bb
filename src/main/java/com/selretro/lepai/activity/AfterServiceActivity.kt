/*
 * Lists after-sale service records in three tabs and lets the user open a record's details,
 * withdraw or delete it, or submit a document number for it. Selecting a tab stores its type code
 * in iType and fetches that list through PersonalModel into the adapter. Every successful
 * withdraw, delete or submit reloads the list for the stored iType, and so does any EventBus event
 * of type 90008. The activity registers with EventBus in bindEvent and unregisters in onDestroy,
 * so the two calls must stay paired.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.AfterServiceAdapter
import com.selretro.lepai.bean.AfterSerViceEntity
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.dialog.AfterServiceDialog
import com.selretro.lepai.dialog.BtnDialog
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast

import kotlinx.android.synthetic.main.actitvty_my_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AfterServiceActivity : BaseAppActivity(){
    override fun initView(): Int {
        return R.layout.actitvty_my_order
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    val mPersonalModel = PersonalModel()

    private lateinit var mAfterServiceAdapter: AfterServiceAdapter

    /**
     * Created on first use and then reused, so one dialog instance serves every row; the same
     * holds for mBtnDialog.
     */
    private var mAfterServiceDialog: AfterServiceDialog? = null

    private var mBtnDialog: BtnDialog? = null

    /**
     * Wires the return button, the row buttons and the list, then builds the tabs last, because
     * their first selection starts the first load.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        ivReturn.setOnClickListener {
            finish()
        }
        // The adapter starts empty; rows arrive only when a tab selection calls getExplainList.
        val list: MutableList<AfterSerViceEntity.DataBean>  = ArrayList()
        mAfterServiceAdapter = AfterServiceAdapter(mContext, list, R.layout.adapter_my_order)
        mAfterServiceAdapter.setOnItemBtnClickListener(object : AfterServiceAdapter.BtnClickListener{
            override fun onItemClickDetails(view: View, position: Int) {
                // The clicked row's id is passed as a string extra named id.
                startActivity(Intent(mContext, AfterServiceDetailsActivity::class.java)
                    .putExtra("id","${mAfterServiceAdapter.getItem(position).id}")
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }

            override fun onItemClickCancel(view: View, position: Int) {
                showDialog("确定撤销订单？", position, 1)
            }

            override fun onItemClickDel(view: View, position: Int) {
                showDialog("确定删除订单？", position, 2)
            }

            override fun onItemClickWrite(view: View, position: Int) {
                showKDDialog(position)
            }

        })
        dataView.layoutManager = LinearLayoutManager(mContext)
        dataView.adapter = mAfterServiceAdapter
        dataView.isNestedScrollingEnabled = false
        // A zero change duration makes rows refreshed by updateData redraw without an animated
        // fade.
        dataView.itemAnimator?.changeDuration = 0
    mTabLayouts()
    }

    override fun initData() {
        tvTitle.text = "售后服务"
    }

    /**
     * Type code of the selected tab. It is empty until a tab is selected, and every reload after
     * an action or event reuses it.
     */
    var iType = ""
    fun mTabLayouts(){
        val mTabArray = java.util.ArrayList<String>()
        mTabArray.add("申请中")
        mTabArray.add("已驳回")
        mTabArray.add("已完成")

        // The listener is attached before any tab is added, so the initial selection already
        // triggers a load.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab position maps to a type code: 0 sends -4, 1 sends -3 and 2 sends -2. A null
                // tab or any other position loads nothing and leaves iType unchanged.
                when ( tab?.position ) {
                    0 -> {
                        iType = "-4"
                        getExplainList(iType)
                    }
                    1 -> {
                       iType = "-3"
                       getExplainList(iType)
                    }
                    2 -> {
                       iType = "-2"
                       getExplainList(iType)
                    }
                }
            }
        })
        mTabArray.forEach {
            mTabLayout.addTab(mTabLayout.newTab().setText(it))
        }
        val mTab = mTabLayout.getTabAt(0)
        mTab?.select()
    }

    /**
     * Shows a progress indicator and requests records of the given type. On success it replaces
     * the adapter's data with result.data. On error it hides the indicator, shows the message and
     * leaves the current rows in place.
     */
    fun getExplainList(type: String){
        showLoadingProgress("正在加载")
        mPersonalModel.getExplainList(
            type,
            object : BaseCallback<AfterSerViceEntity>{
                override fun onSuccess(result: AfterSerViceEntity) {
                    cancelLoadingProgress()
                    mAfterServiceAdapter.updateData(result.data as MutableList<AfterSerViceEntity.DataBean>)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            }
        )
    }

    /**
     * Confirmation dialog shared by withdraw (itype 1) and delete (itype 2); any other itype
     * closes without a request. The row id is read only when the user confirms, so it comes from
     * whatever item sits at position at that moment.
     */
    fun showDialog( text : String , position : Int , itype : Int ){
        mBtnDialog = mBtnDialog ?: BtnDialog(mContext)
        mBtnDialog?.showView(text , object :BtnDialog.DialogEvent{
            override fun onStart() {
                when (itype) {
                    1 -> getCancel("${mAfterServiceAdapter.getItem(position).id}")
                    2 -> getDelRecordOrder("${mAfterServiceAdapter.getItem(position).id}")
                }
            }

            override fun onCancel() {

            }
        })
    }

    /**
     * On confirm, the text entered in AfterServiceDialog is submitted together with the row's id
     * through getUserDocuments.
     */
    fun showKDDialog( position : Int ){
        mAfterServiceDialog = mAfterServiceDialog ?: AfterServiceDialog(mContext)
        mAfterServiceDialog?.showView(object :AfterServiceDialog.DialogEvent{
            override fun onStart(text : String) {
                getUserDocuments(text , "${mAfterServiceAdapter.getItem(position).id}")
            }

            override fun onCancel() {

            }
        })
    }

    /**
     * Withdraws the record with this id, then reloads the current tab so the list reflects the
     * change. On failure the list is not reloaded.
     */
    fun getCancel(recordId: String){
        showLoadingProgress("正在撤销")
        mPersonalModel.getCancel(
            recordId,
            object : BaseCallback<CommonEntity>{
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    getExplainList(iType)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            }
        )
    }

    /**
     * Same flow as getCancel, but the request removes the record.
     */
    fun getDelRecordOrder(recordId: String){
        showLoadingProgress("正在删除")
        mPersonalModel.getDelRecordOrder(
            recordId,
            object : BaseCallback<CommonEntity>{
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    getExplainList(iType)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            }
        )
    }

    /**
     * recordNo is the text entered in the dialog. Success reloads the current tab's list.
     */
    fun getUserDocuments(recordNo: String, recordId : String){
        showLoadingProgress("正在提交")
        mPersonalModel.getUserDocuments(
            recordNo,
            recordId,
            object : BaseCallback<CommonEntity>{
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    getExplainList(iType)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            }
        )
    }

    /**
     * Reloads the current tab's list when an event of type 90008 is posted; other event types are
     * ignored.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            90008 -> {
                getExplainList(iType)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the registration made in bindEvent, so EventBus no longer delivers events to
        // this finished activity.
        EventBus.getDefault().unregister(this)
    }
}

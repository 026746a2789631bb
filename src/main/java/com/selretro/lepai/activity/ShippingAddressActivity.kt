/*
 * Shows the user's saved shipping addresses and lets them pick, edit or add one. On load, and
 * again when a matching EventBus event arrives, it fetches the list through
 * PersonalModel.getMyAddress. It then shows either the list or an empty placeholder. Add and edit
 * actions open AddressEditorActivity with a type extra of "0" or "1". When this screen was itself
 * started with type "1", tapping a row returns that address to the caller and closes. The EventBus
 * registration made in bindEvent is released in onDestroy.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.AddressAdapter
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.MyAddressEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.view.ListRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ShippingAddressActivity : BaseAppActivity() {
    val mPersonalModel = PersonalModel()


    override fun initView(): Int {
        return R.layout.activity_shipping_address
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    /**
     * Registers with EventBus first so onEvent can receive refresh events while the screen exists.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "地址管理"
        mAddressAdapter = AddressAdapter(mContext)
        // The item button opens the editor for that row, passing the address and type "1".
        mAddressAdapter.setOnItemBtnClickListener(object : AddressAdapter.BtnClickListener {
            override fun onItemClicks(v: View, position: Int) {
                startActivity(
                    Intent(mContext, AddressEditorActivity::class.java)
                        .putExtra("data", mAddressAdapter.getItem(position))
                        .putExtra("type", "1")
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity, R.anim.move_left_out_activity
                )
            }

        })
        mAddressAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Reads the Intent that launched this screen; the local below shadows it only
                // inside this block. In any other launch mode, tapping a row does nothing.
                if (intent.getStringExtra("type") == "1") {
                    //直接结束页面返回地址信息
                    val intent = Intent()
                    intent.putExtra("address", mAddressAdapter.getItem(position))
                    // The caller gets the chosen address under the "address" extra together with
                    // result code 1001.
                    setResult(1001, intent)
                    finish()
                }
            }
        })
        findViewById<ListRecyclerView>(R.id.dataView).layoutManager =
            LinearLayoutManager(mContext)
        findViewById<ListRecyclerView>(R.id.dataView).adapter = mAddressAdapter
        // The list does not take part in nested scrolling, so an enclosing scrolling parent
        // handles the scroll.
        findViewById<ListRecyclerView>(R.id.dataView).isNestedScrollingEnabled = false
        // A zero change duration redraws updated rows without the change animation.
        findViewById<ListRecyclerView>(R.id.dataView).itemAnimator?.changeDuration =
            0
        //**添加地址按钮**//
        findViewById<TextView>(R.id.tvAdd1).setOnClickListener {
            startActivity(
                Intent(mContext, AddressEditorActivity::class.java)
                    .putExtra("type", "0")
            )
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity, R.anim.move_left_out_activity
            )
        }
        findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            startActivity(
                Intent(mContext, AddressEditorActivity::class.java)
                    .putExtra("type", "0")
            )
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity, R.anim.move_left_out_activity
            )
        }
    }

    /**
     * Assigned in bindEvent. Any earlier use, including a getMyAddress callback, would throw an
     * uninitialized lateinit error.
     */
    private lateinit var mAddressAdapter: AddressAdapter


    override fun initData() {
        getMyAddress(true)
    }

    /**
     * 获取地址
     */
    fun getMyAddress(isOpen: Boolean) {
        // Only the initial load shows the progress dialog; event-driven refreshes reload silently.
        if (isOpen) {
            showLoadingProgress("正在获取")
        }
        mPersonalModel.getMyAddress(object : BaseCallback<MyAddressEntity> {
            override fun onSuccess(result: MyAddressEntity) {
                if (isOpen) {
                    cancelLoadingProgress()
                }
                // A non-empty list shows llMain and fills the adapter. An empty one hides the list
                // and shows rlNull instead, leaving the adapter's previous rows untouched.
                if (result.data!!.size > 0) {
                    findViewById<LinearLayout>(R.id.llMain).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlNull).visibility = View.GONE
                    mAddressAdapter.updateData(result.data as MutableList<MyAddressEntity.DataBean>)
                } else {
                    findViewById<LinearLayout>(R.id.llMain).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlNull).visibility = View.VISIBLE
                }
            }

            override fun onError(message: String) {
                if (isOpen) {
                    cancelLoadingProgress()
                }
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * @param bean 事件
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        // 收到事件 90004 时刷新地址列表
        if (bean.eventType == 90004) {
            getMyAddress(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


}

/*
 * Shows a friend list passed in by another screen, without a request of its own. initData reads
 * the extra and binds it to a linear RecyclerView.
 */
package com.selretro.lepai.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.FriendsDataAdapter
import com.selretro.lepai.bean.MyFriendsEntity
import kotlinx.android.synthetic.main.activity_friends_data.*

/**
 * The friend list that MyFriendsActivity hands over under the "list" extra.
 */
class FriendsSDataActivity : BaseAppActivity() {

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView() = R.layout.activity_friends_data

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        @Suppress("UNCHECKED_CAST")
        val list = intent.getSerializableExtra("list") as List<MyFriendsEntity.DataBean.FListBean>
        dataView.layoutManager = LinearLayoutManager(mContext)
        dataView.adapter = FriendsDataAdapter(mContext, list.toMutableList(), R.layout.adapter_friends_data)
    }
}

/*
 * Shows how many friends and team members the user has, loaded from PersonalModel when the screen
 * opens. initData calls getMyTeam, which shows a loading dialog and hides it again whether the
 * request succeeds or fails. On success it fills the three counters and only then makes the
 * friends counter open FriendsSDataActivity with the returned friend list; on error it shows the
 * message as a toast.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.os.Bundle
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.bean.MyFriendsEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import kotlinx.android.synthetic.main.activity_my_friends.*
import java.io.Serializable

class MyFriendsActivity : BaseAppActivity() {

    val mPersonalModel = PersonalModel()

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            finish()
        }
    }

    override fun initView() = R.layout.activity_my_friends

    override fun initData() {

        getMyTeam()

    }

    fun getMyTeam(){
        showLoadingProgress("正在加载")
        mPersonalModel.getMyTeam(object : BaseCallback<MyFriendsEntity>{
            override fun onSuccess(result: MyFriendsEntity) {
                cancelLoadingProgress()
                tvAll.text = "${result.data?.fs_count}人"
                tvFriends.text = "${result.data?.f_count}人"
                tvTeam.text = "${result.data?.t_count}人"

                // This listener is attached only after a successful load, so tapping the friends
                // count before the data arrives, or after a failed request, opens nothing.
                tvFriends.setOnClickListener {

                    // The friend list is passed as a Serializable extra under the key "list".
                    startActivity(Intent(mContext,FriendsSDataActivity::class.java)
                        .putExtra("list",result.data?.f_list as Serializable))
                    mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)

                }

            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })

    }


}

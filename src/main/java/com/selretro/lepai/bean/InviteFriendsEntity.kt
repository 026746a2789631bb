/*
 * Carries one invite-friends summary on top of BaseResult. It holds share count, earnings,
 * spending and invite code, plus three lists of people and a list of plain strings.
 */
package com.selretro.lepai.bean

class InviteFriendsEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {

        var share_num: String? = null
        var share_earnings: String? = null
        var expenditure: String? = null
        var invite_cod: String? = null
        var this_week_list: List<ThisWeekListBean>? = null
        var begin_last_list: List<BeginLastListBean>? = null
        var roll_str: List<String>? = null
        var my_money_log: List<MyMoneyLogBean>? = null

        /**
         * ThisWeekListBean and BeginLastListBean have identical fields but stay separate types,
         * one for each list.
         */
        class ThisWeekListBean {

            var headimgurl: String? = null
            var nickname: String? = null
            var str: String? = null
        }

        class BeginLastListBean {

            var headimgurl: String? = null
            var nickname: String? = null
            var str: String? = null
        }

        /**
         * Each money log entry pairs a person's avatar and nickname with earnings and consumption,
         * both kept as strings.
         */
        class MyMoneyLogBean {

            var earnings: String? = null
            var headimgurl: String? = null
            var nickname: String? = null
            var consumption: String? = null
        }
    }
}

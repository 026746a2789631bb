/*
 * Holds event identifiers shared across screens: one string key and a set of integer codes, each
 * described by its own comment.
 */
package com.selretro.lepai.base;

/**
 * The integer codes must stay distinct; the 90001–90014 series counts up by one, while the
 * order-query code 0x21 (33) sits outside it.
 */
public class EventConstant {

    /**
     * The only string-valued constant; receivers must match its value, which differs from the
     * field name.
     */
    public static final String SUANXIN = "shuaxinOrder";

    /**
     * 查询订单
     */
    public static final int query_order_status_by_wx = 0x21;

    /**
     * 定位成功
     */
    public static final int positioning = 90001;

    /**
     * 订单列表刷新
     */
    public static final int RefreshStart = 90002;

    /**
     * 个人监听下单列表刷新
     */
    public static final int PersonalRefreshStart = 90003;

    /**
     * 刷新选地址列表
     */
    public static final int RefreshStartAddress = 90004;

    /**
     * 刷新首页的可派送车辆
     */
    public static final int RefreshStartGoCarNum = 90005;

    /**
     * 刷新现场接车派车订单
     */
    public static final int RefreshStartGoCarStop = 90006;

    /**
     * 刷新售后排序订单列表
     */
    public static final int RefreshStartSort = 90007;

    /**
     * 刷新售后订单列表
     */
    public static final int RefreshStartOrderList = 90008;

    /**
     * 刷新支付成功
     */
    public static final int RefreshStartPaySuccess = 90009;

    /**
     * 刷新金币成功
     */
    public static final int RefreshStartGoldSuccess = 90010;

    /**
     * 视频订单刷新
     */
    public static final int RefreshStartVideo = 90011;

    /**
     * 视频新单消息刷新
     */
    public static final int RefreshStartVideoNewsNum = 90012;

    /**
     * 刷新首页弹窗
     */
    public static final int RefreshStartHome = 90013;

    /**
     * 刷新首页弹窗红包设置
     */
    public static final int redPacketSetting = 90014;


}

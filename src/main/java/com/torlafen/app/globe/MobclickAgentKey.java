/*
 * Holds string constants used as analytics event keys. Each constant's value is identical to its
 * own name, so the key seen in reports matches the identifier in code. The keys are grouped by
 * area: booking, parking lock and payment events, account and order pages, then an unlabelled
 * group for login, charging, site and subscription events. Nothing here has behaviour, so changing
 * a constant's value changes the reported event name.
 */
package com.torlafen.app.globe;

/**
 * Umeng友盟事件 key
 */
public class MobclickAgentKey {
    /**
     * Booking and recharge-record screens; each key's value must stay unique across the class, or
     * two events would be counted as one.
     */
    public static final String powershare_booking_list = "powershare_booking_list";//预约记录
    public static final String powershare_booking_detail = "powershare_booking_detail";//预约详细
    public static final String powershare_booking_remaintime = "powershare_booking_remaintime";//预约剩余时间
    public static final String powershare_recharge_record_list = "powershare_recharge_record_list";//充值记录


    /**
     * Interaction and parking-lock events; the lock pair separates a raised lock from a failed
     * raise so both outcomes can be counted.
     */
    public static final String click_code_more_than_twice = "click_code_more_than_twice";//重复点击注册码点击(>=2次)
    public static final String powershare_lock = "powershare_lock";//开始充电的车位锁升起
    public static final String powershare_lock_failed = "powershare_lock_failed";//开始充电的车位锁升起失败
    public static final String com_powershare_pile_subscribe = "com_powershare_pile_subscribe";//可进行我要预约

    /**
     * Payment flow keys, covering order, booking and recharge payments plus their failure
     * counterparts and the share click count.
     */
    public static final String powershare_app_pay = "powershare_app_pay";//App启动支付
    public static final String click_to_pay_order = "click_to_pay_order";//订单详情页，带待支付订单的点击进入
    public static final String powershare_app_pay_info = "powershare_app_pay_info";//客户端支付信息上传成功
    public static final String powershare_app_pay_result = "powershare_app_pay_result";//支付宝支付结果查询后台处理
    public static final String pay_failed = "pay_failed";//支付失败
    public static final String powershare_app_booking_pay = "powershare_app_booking_pay";//app预约支付
    public static final String booking_pay_failed = "booking_pay_failed";//预约支付失败
    public static final String powershare_app_recharge_pay = "powershare_app_recharge_pay";//充值支付
    public static final String powershare_app_share = "powershare_app_share";//分享点击次数

    /**
     * Page-visit keys for the order, balance, coupon, company and account screens.
     */
    public static final String powershare_order_detail = "powershare_order_detail";//订单详情页
    public static final String powershare_order_list = "powershare_order_list";//交易记录
    public static final String powershare_order_unpaid = "powershare_order_unpaid";//待支付订单
    public static final String powershare_recharge_balance = "powershare_recharge_balance";//充值余额
    public static final String powershare_coupons_list = "powershare_coupons_list";//我的优惠券
    public static final String powershare_company_info = "powershare_company_info";//公司信息
    public static final String powershare_account_mine = "powershare_account_mine";//我的




    /**
     * Keys without labels for login and logout, charging start, stop and detail, subscription,
     * client id binding, app update and site screens.
     */
    public static final String powershare_user_logout = "powershare_user_logout";
    public static final String powershare_charge_detail_simple = "powershare_charge_detail_simple";
    public static final String powershare_charge_start = "powershare_charge_start";
    public static final String powershare_charge_stop = "powershare_charge_stop";
    public static final String powershare_charge_detail = "powershare_charge_detail";
    public static final String powershare_user_login = "powershare_user_login";
    public static final String powershare_pile_unsubscribe = "powershare_pile_unsubscribe";
    public static final String subscribe_success = "subscribe_success";
    public static final String powershare_cid_bind = "powershare_cid_bind";
    public static final String powershare_user_login_validate = "powershare_user_login_validate";
    public static final String come_in_subscribe_page = "come_in_subscribe_page";
    public static final String powershare_app_update = "powershare_app_update";
    public static final String powershare_site_list = "powershare_site_list";
    public static final String powershare_site_detail = "powershare_site_detail";
    public static final String powershare_site_remind = "powershare_site_remind";
    public static final String powershare_order_notremind = "powershare_order_notremind";
    public static final String powershare_site_store_save = "powershare_site_store_save";
    public static final String powershare_site_store_list = "powershare_site_store_list";


}

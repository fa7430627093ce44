/*
 * Holds string constants that name event kinds for the rxbus package; there is no behavior and
 * nothing to instantiate.
 */
package com.brirobex.ceolesson.rxbus;

public class RxEvent {
    /**
     * All values in this class are distinct; a new constant that reused one would be
     * indistinguishable from it wherever these strings are compared.
     */
    public static final String EVENT_VIDEO_FAV_CLICK = "event_video_fav_click";
    public static final String EVENT_COURSE_FAV_CLICK = "event_course_fav_click";
    public static final String EVENT_COURSE_COMMENT_ADD = "event_course_comment_add";
    public static final String EVENT_FIRST_TO_TAB = "event_first_to_tab";
    public static final String EVENT_REFRESH_FIRST_PAGE_DATA = "event_refresh_first_page_data";
    public static final String EVENT_REFRESH_EXPLOER_PAGE_DATA = "event_refresh_exploer_page_data";
    public static final String EVENT_COURSE_AUDIO = "event_course_audio";


    //刷新首页banner
    public static final String EVENT_REFRESH_FIRST_BANNER_DATA = "event_refresh_first_banner_data";

    public static final String EVENT_REFRESH_SUBJECT_PAGE_DATA = "event_refresh_subject_page_data";
    public static final String EVENT_REFRESH_SUBJECT_DATA_CHANGE = "event_refresh_subject_data_change";

    public static final String EVENT_NETWORK_RECONNECT = "event_network_reconnect";



    //刷新优惠券热点
    public static final String EVENT_FRESH_COUPON_TIPS = "event_coupon_tips_fresh";
    //取消优惠券热点
    public static final String EVENT_CANCEL_COUPON_TIPS = "event_coupon_tips_cancel";

    //刷新充值或支付结果
    public static final String EVENT_REFRESH_PAY = "event_refresh_pay";
    /**
     * Values do not always mirror names: EVENT_RECHARGE_DONE holds "event_recharge_success" and
     * the coupon constants put the verb last, so code matching on the literal text must use the
     * value, not the name.
     */
    public static final String EVENT_EXCHANGE_CODE = "event_exchange_code";
    //充值成功
    public static final String EVENT_RECHARGE_DONE = "event_recharge_success";
    /**
     * Course audio playback state; kept distinct from EVENT_COURSE_AUDIO.
     */
    public static final String EVENT_COURSE_AUDIO_STATE = "event_course_audio_state";
    public static final String EVENT_COURSE_FINISH_OPER = "event_course_finish_oper";

    public static final String EVENT_START_AUDIO_RESET = "event_start_audio_reset";


    public static final String EVENT_MEDIA_BUTTON_TO_DETAILS = "event_media_button_to_details";


    public static final String EVENT_RADIO_NET_FAIL = "event_radio_net_fail";

    //更新用户头像
    public static final String EVENT_UPDATE_USER_AVATAR = "event_update_user_avatar";
    // 轮播图数据
    public static final String EVENT_BANNER_DATA = "event_banner_data";

}

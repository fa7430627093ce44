package com.brirobex.ceolesson.umenghelper;

public class PushConstants {

    public static final String MEI_ZU_ID = "YOUR_MEIZU_APP_ID";//魅族推送 id
    public static final String MEI_ZU_KEY = "YOUR_MEIZU_APP_KEY";//魅族推送 key
    public static final String MI_ID = "YOUR_XIAOMI_APP_ID";//小米推送 id
    public static final String MI_KEY = "YOUR_XIAOMI_APP_KEY";//小米推送 key
    public static final String OPPO_KEY = "YOUR_OPPO_APP_KEY";//oppo 推送 key
    public static final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";//oppo 推送 secret
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";//友盟 key
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";//友盟 secret
    public static final String APP_MASTER_SECRET = "YOUR_UMENG_MASTER_SECRET";//app master secret
    public static String CHANNEL = "Umeng";                           //项目渠道
}

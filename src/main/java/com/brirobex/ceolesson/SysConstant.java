/*
 * App-wide constants: a default channel name, an image width, and a default avatar URL and ID.
 */
package com.brirobex.ceolesson;

public class SysConstant {

    public static final String DEFAULT_CHANNEL = "360市场";

    public final static int IMAGE_WIDTH = 640;

    public static final String DING_AVATAR = "https://avatar.example/avatar/default_avatar.jpg?x-oss-process=style/avatar";
    public static final String DING_ID = "941531";

}

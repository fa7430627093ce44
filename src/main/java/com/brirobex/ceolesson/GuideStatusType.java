/*
 * Holds a single string key constant for other code to share.
 */
package com.brirobex.ceolesson;

public class GuideStatusType {
	//是否是第三方登录
	public static final String ISTHIRDTYPELOIN = "isthirdtypelogin";
}

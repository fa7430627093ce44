/*
 * Displays images through RoundedBitmapDisplayer with a fixed 180-pixel corner radius.
 */
package com.brirobex.ceolesson;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class OvalBitmapDisplayer extends RoundedBitmapDisplayer {
	public OvalBitmapDisplayer() {
		super(180);
	}
}

/*
 * Subclasses the Meizu push receiver unchanged, inheriting all its handling.
 */
package com.brirobex.ceolesson.receiver;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {

}

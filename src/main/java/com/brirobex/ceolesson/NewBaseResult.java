/*
 * Sets status, message and error code from either a "code"-style or a "status"-style response, and
 * prefers "code" when both exist.
 */
package com.brirobex.ceolesson;

import app.core.exception.ParseException2;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBaseResult extends BaseResult {

	public NewBaseResult(JSONObject jdata) throws ParseException2 {
		// A JSONException is swallowed, keeping whatever fields were set before it.
		try {
			if (!jdata.isNull("code")) {
				// code 0 means success (status 1); any other code means status 0.
				if (jdata.getInt("code") == 0) {
					this.status = 1;
				} else
					this.status = 0;
				this.msg =get(jdata, "message");
				if (!jdata.isNull("error_code")) {
					this.error_code = jdata.getInt("error_code");
				}
			} else if (!jdata.isNull("status")) {
				this.status = jdata.getInt("status");
				this.msg =get(jdata, "msg");
				if (!jdata.isNull("error_code")) {
					this.error_code = jdata.getInt("error_code");
				}
			}
		} catch (JSONException e) {
		}
	}

}

/*
 * Wraps a uid and token read from a JSON object, rethrowing JSON errors as ParseException2 and
 * logging only a masked form.
 */
package com.brirobex.ceolesson.entity;

import k.auth.BaseEntity;
import app.core.exception.ParseException2;

import org.json.JSONException;
import org.json.JSONObject;

public class Token extends BaseEntity {

	
	private String token;

	private String uid;
	public Token(JSONObject data) throws ParseException2 {
		if (data != null) {
			try {
				this.uid = get(data, "uid");
				this.token = get(data, "token");
				log_i(toString());
			} catch (JSONException e) {
				throw new ParseException2(e);
			}
		}
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	@Override
	public String toString() {
		// Prints the token as *** so the log call in the constructor never shows its value.
		return "Token [uid=" + uid + ", token=" + (token == null ? "null" : "***") + "]";
	}

}

/*
 * Reply type that ApiResponse parsing produces and callBackForGetDataSuccess casts to; each
 * constructor passes straight to the parent.
 */
package com.brirobex.ceolesson;

import app.http.ApiResponse;
import app.core.exception.ParseException2;

import org.json.JSONObject;

public class BaseResult extends ApiResponse {
	public BaseResult() {
		super();
	}

	public BaseResult(int status, String message, int error_code) {
		super(status, message, error_code);
	}

	public BaseResult(JSONObject paramJSONObject) throws ParseException2 {
		super(paramJSONObject);
	}
}

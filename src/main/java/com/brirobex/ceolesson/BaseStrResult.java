package com.brirobex.ceolesson;

import app.core.exception.ParseException2;

import org.json.JSONObject;

/**
 * A BaseResult that also keeps the whole reply JSON as text. The text stays null when the object
 * passed in is null.
 */
public class BaseStrResult extends BaseResult{
	public String jsonString;
	public BaseStrResult(JSONObject paramJSONObject) throws ParseException2 {
		super(paramJSONObject);
		if(paramJSONObject!=null){
			jsonString=paramJSONObject.toString();
		}
	}
	public String getJsonString() {
		return jsonString;
	}
	
}

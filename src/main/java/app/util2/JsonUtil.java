/*
 * Parses text into a JSONObject after removing a leading byte-order mark and surrounding
 * whitespace; any failure, null input included, becomes ParseException2.
 */
package app.util2;

import app.core.exception.ParseException2;

import org.json.JSONObject;

public class JsonUtil {
	public static JSONObject parseJsonObject(String strJson) throws ParseException2 {
		try {
			// BOM处理
			if (strJson != null) {
				if (strJson.startsWith("\ufeff")) {
					strJson = strJson.substring(1);
				}
			}
			
			return new JSONObject(strJson.trim());
		} catch (Exception e) {
			throw new ParseException2(e);
		}
	}

}

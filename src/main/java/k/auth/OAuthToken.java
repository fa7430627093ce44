/*
 * Holds an OAuth token pair with absolute expiry times in epoch milliseconds, built either from
 * stored values or from a JSON token response.
 */
package k.auth;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.exception.ParseException2;

public class OAuthToken extends BaseEntity {

	public OAuthToken(String op, String access_token, String refresh_token,
			long expires, long refreshExpiresAt) {
		uid = op;
		accessToken = access_token;
		this.refreshToken = refresh_token;
		this.expiresAt = expires;
		this.refreshExpiresAt = refreshExpiresAt;
	}

	public String uid, accessToken, refreshToken;
	public long expiresAt, refreshExpiresAt;
	public int expiresIn;

	public OAuthToken(JSONObject json) throws ParseException2 {
		// A null json leaves every field at its default, including zero expiry times.
		if (json != null) {
			try {
				accessToken = get(json, "access_token");
				expiresIn = getInt(json, "expires_in");
				refreshToken = get(json, "refresh_token");
				long ca = System.currentTimeMillis();
				// Expiry is counted from the current clock; e.g. expires_in 7200 puts expiresAt
				// 7200*30*30 = 6480000 ms ahead.
				expiresAt = ca + (expiresIn * 30 * 30);
				// The refresh expiry is fixed at 30 days (2592000000 ms) after parsing, whatever
				// the response says.
				refreshExpiresAt = ca + (30L * 24 * 3600000);
				log_i("OAuthToken [access_token=***]");
			} catch (JSONException e) {
				throw new ParseException2(e);
			}
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getRefreshExpiresAt() {
		return refreshExpiresAt;
	}

	public long getExpiresAt() {
		return expiresAt;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "OAuthToken [access_token=" + accessToken + "]";
	}

}

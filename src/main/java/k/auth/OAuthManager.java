/*
 * Keeps one shared OAuth token in memory and mirrors it to preferences under fixed keys. loadToken
 * fills the in-memory copy from preferences on first use and the getters go through it; saveToken
 * writes both copies and clear blanks them. getTokenStatus grades the token against the clock,
 * while the listener list, enabled flag and refresh timestamp are guarded by the static lock
 * object.
 */
package k.auth;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.util2.PrefsUtil;

public class OAuthManager extends BaseEntity {

	public OAuthToken token;
	public boolean enabled = false;
	public long lastRefreshTime;
	public ArrayList<OAuthTokenListener> listeners;
	public static Object lock = new Object();
	public static OAuthManager instance;

	/**
	 * Created on first call; later calls return the same instance.
	 */
	public static OAuthManager getInstance() {
		if (instance == null) {
			instance = new OAuthManager();
		}
		return instance;
	}

	public void notifyListeners(OAuthTokenListener l) {
		synchronized (lock) {
			if (listeners == null || listeners.size() == 0) {
				return;
			}
			for (OAuthTokenListener listener : listeners) {
				listener.onGetOAuthToken();
			}
		}
	}

	public void addListener(OAuthTokenListener l) {
		synchronized (lock) {
			if (listeners == null) {
				listeners = new ArrayList<OAuthTokenListener>();
			}
			listeners.add(l);
		}
	}

	public void clear(Context context) {
		// Blank values and zero times are written rather than removed, so loadToken finds empty
		// strings afterwards and leaves token null.
		String name = "access_uid";
	    PrefsUtil.putString2(context, name, "");
	    name = "access_token";
	    PrefsUtil.putString2(context, name, "");
	    name = "refresh_token";
	    PrefsUtil.putString2(context, name, "");
	    name = "expires_time";
	    PrefsUtil.putLong2(context, name, 0L);
	    name = "expires_refresh_time";
	    PrefsUtil.putLong2(context, name, 0L);
	    token = null;
	}

	public void removeListener(OAuthTokenListener l) {
		synchronized (lock) {
			if (listeners == null || listeners.size() == 0) {
				return;
			}
			int i = 0;
			boolean ret = false;
			for (OAuthTokenListener listener : listeners) {
				if (listener == l) {
					ret = true;
					break;
				}
				i++;
			}
			if (ret) {
				listeners.remove(i);
			}
		}
	}

	public OAuthManager() {
	}

	public OAuthToken loadToken(Context context) {
		// Preferences are read only while no token is cached; once set, the cached token stays
		// until clear or saveToken replaces it.
		if (token == null) {
			String uid = PrefsUtil.getString2(context, "access_uid");
			String access_token = PrefsUtil.getString2(context, "access_token");
			String refresh_token = PrefsUtil.getString2(context,
					"refresh_token");
			long expires_time = PrefsUtil.getLong2(context, "expires_time");
			long refresh_time = PrefsUtil.getLong2(context,
					"expires_refresh_time");
			// A token is built only when both access and refresh tokens are non-empty; the uid may
			// still be empty.
			if (!TextUtils.isEmpty(access_token)
					&& !TextUtils.isEmpty(refresh_token)) {
				token = new OAuthToken(uid, access_token, refresh_token,
						expires_time, refresh_time);
			}
		}
		return token;
	}

	public String getAccessToken(Context context) {
		loadToken(context);
		return token != null ? token.getAccessToken() : null;
	}

	public int getTokenStatus(Context context) {
		synchronized (lock) {
			loadToken(context);
			if (token == null) {
				return 0;
			}
			long time = System.currentTimeMillis();
			// Returns 0 with no token or an expired refresh token, 1 when only the access token
			// has expired, and 2 when it is still valid.
			if (time > token.getRefreshExpiresAt()) {
				return 0;
			}
			if (time > token.getExpiresAt()) {
				return 1;
			}
		}
		return 2;
	}

	public String getUid(Context context) {
		loadToken(context);
		return token != null ? token.getUid() : null;
	}

	public String getRefreshToken(Context context) {
		loadToken(context);
		return token != null ? token.getRefreshToken() : null;
	}

	public boolean isEnabled() {
		synchronized (lock) {
			return enabled;
		}
	}

	public void saveToken(Context context, OAuthToken token) {
		this.token = token;

		// A null token only empties the cached copy; stored preferences are untouched, so the next
		// loadToken rebuilds from them.
		if (token != null) {
			PrefsUtil.putString2(context, "access_uid", token.getUid());
			PrefsUtil.putString2(context, "access_token",
					token.getAccessToken());
			PrefsUtil.putString2(context, "refresh_token",
					token.getRefreshToken());
			PrefsUtil.putLong2(context, "expires_time", token.getExpiresAt());
			PrefsUtil.putLong2(context, "expires_refresh_time",
					token.getRefreshExpiresAt());
		}
	}

	public void setEnabled(boolean enabled) {
		synchronized (lock) {
			this.enabled = enabled;
		}
	}

	public void updateLastRefresh(boolean force) {
		synchronized (lock) {
			// Without force the time is always stamped; with force it is stamped only if at least
			// 1000 ms passed since the last stamp.
			if (!force) {
				lastRefreshTime = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - lastRefreshTime >= 1000) {
				lastRefreshTime = System.currentTimeMillis();
			}
		}
	}
}

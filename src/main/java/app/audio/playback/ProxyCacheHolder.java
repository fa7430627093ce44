/*
 * Lazily creates one HttpProxyCacheServer on the first call and returns that same instance to
 * every later caller, whatever context they pass.
 */
package app.audio.playback;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class ProxyCacheHolder {
    private static HttpProxyCacheServer proxyServer = null;

    public static HttpProxyCacheServer getProxyServer(Context context) {
        if (null == proxyServer) {
            proxyServer = new HttpProxyCacheServer(context);
        }
        return proxyServer;
    }
}

package app.audio.playback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.brirobex.audio.AudioService;

/**
 * The audio service's check before it starts a track: without a network nothing is played and the
 * user is told so once per check.
 */
public class NetworkGuard {
    private Context context;
    private Toast toast;

    public NetworkGuard(AudioService service) {
        this.context = service.getApplicationContext();
    }

    /** True when a network is available; otherwise shows a toast and returns false. */
    public boolean checkNetwork() {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT);
        toast.show();
        return false;
    }

    public void release() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        context = null;
    }
}

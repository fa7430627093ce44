/*
 * Reports screen-on, screen-off and user-present broadcasts to a single ScreenListener.
 * setListener stores the listener, registers the receiver for those three actions, and at once
 * reports the current screen state from PowerManager, so the listener does not have to wait for
 * the next change. The registered flag keeps the receiver registered only once, and
 * unregisterScreenReceiver clears that flag so a later setListener can register again.
 */
package app.audio.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class ScreenStateMonitor {
	private Context context;
	private ScreenReceiver receiver;
	private ScreenListener callback;
	private boolean registered;

	public ScreenStateMonitor(Context context) {
		this.context = context;
		this.receiver = new ScreenReceiver();
	}

	public void setListener(ScreenListener listener) {
		callback = listener;
		registerScreenReceiver();
		updateScreenState();
	}

	/**
	 * The initial report is only on or off; onUserPresent comes only from the broadcast.
	 */
	private void updateScreenState() { 
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		if(pm.isScreenOn()) {
			if(callback != null) {
				callback.onScreenOn();
			}
		}
		else {
			if(callback != null) {
				callback.onScreenOff();
			}
		}
	}

	private void registerScreenReceiver() {
		IntentFilter filter = new IntentFilter();   

		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);

		// A repeated setListener swaps the listener but keeps the single existing registration.
		if(!registered) {
			context.registerReceiver(receiver, filter);
			registered = true;
		}
	}

	public void unregisterScreenReceiver() {
		if(context != null && receiver != null) {
			context.unregisterReceiver(receiver);
			registered = false;
		}
	}

	public interface ScreenListener {
		public void onScreenOn();
		public void onScreenOff();
		public void onUserPresent();
	}

	private class ScreenReceiver extends BroadcastReceiver {
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {  
			// Dispatches on the action to whichever listener is current when the broadcast
			// arrives.
			action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				callback.onScreenOn();
			}
			else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				callback.onScreenOff(); 
			}
			else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				callback.onUserPresent();
			}      
		}
	}
}

/*
 * Shows a message in a layout laid over the current Activity's content view, in place of the
 * system toast. makeText creates or reuses one shared instance and sets the text, then show()
 * fades the container in, posts a delayed hide and fades it out. Static fields keep the instance
 * and its views until release() clears them.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import xtom.frame.R;

public class CustomToast {
	public static CustomToast instance;
	public static Context appContext;
	public static TextView messageView;
	public ViewGroup rootView;
	public LinearLayout container;
	public View toastView;
	/**
	 * Replaced by makeText: 3000 ms for Toast.LENGTH_LONG (1), 1500 ms for any other value.
	 */
	public int duration = 2000;
	/**
	 * True from show() until the fade-out starts; while true, show() returns at once, though
	 * makeText still updates the text on screen.
	 */
	public boolean showing = false;
	public AlphaAnimation fadeInAnimation;
	public AlphaAnimation fadeOutAnimation;
	public Handler handler = new Handler();
	public final Runnable hideRunnable = new Runnable() {
		public void run() {
			container.startAnimation(fadeOutAnimation);
		}
	};

	public CustomToast(Context context) {
		appContext = context;
		// The context must be an Activity. An existing container is looked up first, so building
		// again on the same screen adds no second overlay.
		rootView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
		container = (LinearLayout) rootView.findViewById(R.id.mbContainer);
		if (container == null) {
			// Inflating with a root attaches the layout and returns the content view itself, so
			// the lookups below search the whole content view; the container starts hidden (GONE).
			toastView = ((Activity) context).getLayoutInflater().inflate(R.layout.ntoast, rootView);
			container = (LinearLayout) toastView.findViewById(R.id.mbContainer);
			container.setVisibility(8);
			messageView = (TextView) toastView.findViewById(R.id.mbMessage);
		} else {
			messageView = (TextView) container.findViewById(R.id.mbMessage);
		}
	}

	public static CustomToast makeText(Context context, String text, int duration) {
		if (instance == null) {
			instance = new CustomToast(context);
		} else if (!appContext.getClass().getName().equals(context.getClass().getName())) {
			instance = new CustomToast(context);
		}
		if (duration == 1) {
			instance.duration = 3000;
		} else {
			instance.duration = 1500;
		}
		messageView.setText(text);
		return instance;
	}

	public static void release() {
		if (instance != null) {
			instance = null;
		}
		if (messageView != null) {
			messageView = null;
		}
		if (appContext != null) {
			appContext = null;
		}
	}

	public void show() {
		if (showing)
			return;
		showing = true;
		fadeInAnimation = new AlphaAnimation(0f, 1f);
		fadeOutAnimation = new AlphaAnimation(1f, 0f);
		fadeOutAnimation.setDuration(600);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				CustomToast.this.showing = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				container.setVisibility(8);
			}
		});
		container.setVisibility(0);
		fadeInAnimation.setDuration(600);
		container.startAnimation(fadeInAnimation);
		// The hide runs duration ms after the 600 ms fade-in starts, so a long toast stays about
		// 3000 ms before its 600 ms fade-out.
		handler.postDelayed(hideRunnable, duration);
	}
}

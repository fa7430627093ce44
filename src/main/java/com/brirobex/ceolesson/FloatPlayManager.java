/*
 * Manages one floating playback panel that is moved from activity to activity: it inflates the
 * panel once with the application context, places it as a panel window over whichever activity
 * calls addFloatPlayView, and removes it on close. Position and visibility come from saved
 * preferences, and the panel's buttons send broadcasts rather than controlling playback directly.
 * setStatusImg keeps the play/pause icon in line with the saved playing flag, and showGetScore
 * runs a chained reward animation of five steps. All state lives in the single shared instance, so
 * the cached view, layout params and child views are reused on every call.
 */
package com.brirobex.ceolesson;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirobex.ceolesson.data.CurriculumDetailsData;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.view.FloatPlayView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import app.util2.PrefsUtil;

import xtom.frame.R;

public class FloatPlayManager {
	/**
	 * Shared panel view; null until first built and again after closeFloatView removes it, which
	 * makes the next getFloatPlayView inflate a fresh one.
	 */
	private FloatPlayView floatView;
	private ImageView coverImg;
	private ImageView statusImg;
	private ImageView closeImg;
	private View closeDevide;
	private RelativeLayout starsRl;
	/**
	 * Application context saved when the view is built; starAnimator1 reads the screen density
	 * from it.
	 */
	private Context mContext;
	/**
	 * Built once and reused; only its window token is replaced for each new activity.
	 */
	private LayoutParams mLayoutParams;
	private ImageView stars,jinbi;
	/**
	 * Frame animation taken from jinbi's background during the reward animation and stopped 1400
	 * ms after it starts.
	 */
	public AnimationDrawable animationDrawable;
	private String TAG="FloatPlayManager";
	private static FloatPlayManager mFloatManager;
	/**
	 * Built on first use by setCoveImg and reused afterwards.
	 */
	private DisplayImageOptions options;
	private FloatPlayManager(){
		
	}
	
	/**
	 * Builds panel-type, non-focusable, wrap-content params tied to the activity's window token
	 * and anchored at the top-left, so x and y are offsets from that corner. A positive saved x
	 * snaps to the right edge: with density 2, 109 dp gives (int)(218 + 0.5) = 218 px, so max_x
	 * 1080 yields x 862. A zero or negative x keeps the panel at its saved left position.
	 */
	private  WindowManager.LayoutParams creatmLayoutParams( Activity context) {
		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mLayoutParams.token = context.getWindow().getDecorView().getWindowToken();
		mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.format = PixelFormat.TRANSLUCENT;
		mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		int x = PrefsUtil.getInt2(context, "floatplay_x");
		int y = PrefsUtil.getInt2(context, "floatplay_y");
		int max_x = PrefsUtil.getInt2(context, "floatplay_maxx");
		if ((x == 0 && y == 0)) {
			// no saved position: place at the right edge, vertically centered
			int min_y = PrefsUtil.getInt2(context, "floatplay_miny");
			int max_y = PrefsUtil.getInt2(context, "floatplay_maxy");
			// Midpoint of the saved range; for example, min_y 200 and max_y 1600 give 200 + 700 =
			// 900.
			y = min_y + (max_y - min_y) / 2;
			x = max_x - (int) (context.getResources().getDisplayMetrics().density * 109 + 0.5f);
		} else {
			if (x > 0) {
				x = max_x - (int) (context.getResources().getDisplayMetrics().density * 109 + 0.5f);
			}
		}
		mLayoutParams.x = x;
		mLayoutParams.y = y;
		return mLayoutParams;
	}
	/**
	 * Creates the single instance on the first call; every caller then shares the same view and
	 * layout params.
	 */
	public static FloatPlayManager getInstance() {
		if (mFloatManager == null) {
			mFloatManager = new FloatPlayManager();
		}
		return mFloatManager;
	}

	/**
	 * Loads the saved cover URL into coverImg with disk caching and 6-pixel rounded corners; an
	 * empty or missing URL leaves the current image in place.
	 */
	private void setCoveImg(Context context){
		String img_url=PrefsUtil.getString2(context, "school_play_covepath");
		if(!TextUtils.isEmpty(img_url)){
			if(options==null) {
				options = new DisplayImageOptions.Builder().cacheOnDisk(true)
						.displayer(new RoundedBitmapDisplayer(6)).build();
			}
			ImageLoader.getInstance().displayImage(img_url,
					coverImg, options, null);
		}
	}


	/**
	 * Created along with the view on the thread that first builds it; showGetScore posts onto its
	 * looper.
	 */
	private Handler handler;

	/**
	 * Starts the reward sequence by fading starsRl in over 200 ms, then hands off to
	 * starAnimator1. Taken together, the steps last about 200 + 500 + 1400 + 1500 + 200 = 3800 ms
	 * before the stars are hidden again.
	 */
	private void starAnimator0() {
		ObjectAnimator alphaAnime = ObjectAnimator.ofFloat(starsRl, "alpha", 0.0f, 1.0f);
		TimeInterpolator interpolator = new LinearInterpolator();
		alphaAnime.setInterpolator(interpolator);
		alphaAnime.setDuration(200).start();
		alphaAnime.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				starAnimator1();
			}

		});
	}

	/**
	 * Slides starsRl up over 500 ms, from 55 dp below its place to its rest position; with density
	 * 3 the starting offset is 3 × 55 + 0.5 = 165.5 px.
	 */
	private void starAnimator1() {
		float true_to = 55;
		float to = mContext.getResources().getDisplayMetrics().density * true_to + 0.5f;
		ObjectAnimator animator = ObjectAnimator.ofFloat(starsRl, "translationY", to, 0);
		animator.setDuration(500).start();
		// jinbi becomes visible as the slide starts, so it moves in with the group.
		jinbi.setVisibility(View.VISIBLE);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				starAnimator2();//出现

				// jinbi's background must be an AnimationDrawable, otherwise this cast fails.
				animationDrawable = (AnimationDrawable) jinbi.getBackground();
				animationDrawable.start();
				jinbi.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Checks isRunning because the frame animation may already have finished
						// or been stopped.
						if (animationDrawable != null && animationDrawable.isRunning())
							animationDrawable.stop();

						starAnimator3();//停留
					}
				}, 1400);
			}
		});
	}

	private void starAnimator2(){
		stars.setVisibility(View.VISIBLE);
		// Nine keyframes give eight 250 ms segments over 2000 ms, so the stars blink between full
		// and half opacity four times.
		ObjectAnimator animator = ObjectAnimator.ofFloat(stars, "alpha", 1.0f,0.5f,1.0f,0.5f,1.0f,0.5f,1.0f,0.5f,1.0f);
		 TimeInterpolator interpolator = new LinearInterpolator();
		 animator.setInterpolator(interpolator);
		animator.setDuration(2000).start();

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});

	}

	private void starAnimator3(){
		// Animates alpha from 1 to 1, so nothing changes on screen; it only holds the group in
		// view for 1500 ms before the fade-out.
		ObjectAnimator alphaAnime = ObjectAnimator.ofFloat(starsRl, "alpha",1.0f, 1.0f);
		TimeInterpolator interpolator = new LinearInterpolator();
		alphaAnime.setInterpolator(interpolator);
		alphaAnime.setDuration(1500).start();
		alphaAnime.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				starAnimator4();
			}
		});
	}

	/**
	 * Fades starsRl out over 200 ms, then hides stars, jinbi and the group, so the next
	 * showGetScore starts from a hidden state.
	 */
	private void starAnimator4() {
		ObjectAnimator alphaAnime = ObjectAnimator.ofFloat(starsRl, "alpha", 1.0f, 0.0f);
		TimeInterpolator interpolator = new LinearInterpolator();
		alphaAnime.setInterpolator(interpolator);
		alphaAnime.setDuration(200).start();
		alphaAnime.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				stars.setVisibility(View.GONE);
				jinbi.setVisibility(View.INVISIBLE);
				starsRl.setVisibility(View.INVISIBLE);
			}

		});
	}

	/**
	 * Shows the panel over this activity only when the saved show flag is set. It returns early in
	 * two cases: when the activity's window has no token yet, because the panel needs that token
	 * as its parent, and when the panel already sits on this same window. A panel still attached
	 * to another activity's window is removed first, because a view can be added to only one
	 * window. Failures from removeView and addView are swallowed, and the cover and status are
	 * refreshed either way.
	 */
	public void addFloatPlayView(Activity context) {
		Boolean mShow = PrefsUtil.getBoolean2(context, "show_school_play_float");
		if(!mShow)
			return;

		IBinder token=context.getWindow().getDecorView().getWindowToken();
		if(token==null){
			return;
		}
		View floatView=getFloatPlayView(context);
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if(floatView.isAttachedToWindow()) {
			if(token.equals(floatView.getWindowToken())){
				return;
			}
			try
			{
				manager.removeView(floatView);
			}
			catch (Exception e)
			{
			}
		}
		LayoutParams layoutParams=getFloatLayoutParams(context);
		try
		{
			manager.addView(floatView, layoutParams);
		}
		catch (Exception e)
		{
		}
		setCoveImg(context);
		setStatusImg(context);
	}

	/**
	 * Removes the panel and drops the reference, so a later addFloatPlayView inflates and wires a
	 * new view; a panel that is not attached is kept as it is.
	 */
	public void closeFloatView(Context context) {
		if (floatView != null && floatView.isAttachedToWindow()) {
			try
			{
				WindowManager windowManager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				windowManager.removeView(floatView);
			}
			catch (Exception e)
			{
			}
			floatView = null;
		}
	}
	/**
	 * Sends the saved web URL and the playing course (as the playback notification's tap does) as a
	 * global broadcast: MusicReceiver opens that course.
	 */
	public void gotoWebView(Context context){
		Intent broad=new Intent("com.brirobex.ceo.audio.lay");
		broad.putExtra("weburl",PrefsUtil.getString2(context,"school_play_weburl"));
		CurriculumDetailsData playing = SchoolPlayUtil.getInstance(context).getCurrentData();
		// Without a current course, the broadcast carries only the web URL.
		if (playing != null) {
			broad.putExtra("cid", playing.getCid()).putExtra("sid", playing.getSid()).putExtra("course_title", playing.getCourse_title());
		}
		context.sendBroadcast(broad);
	}
	/**
	 * Only the first call computes the position; later calls reuse it and just swap in the current
	 * activity's window token.
	 */
	public LayoutParams getFloatLayoutParams(Activity context) {
		if (mLayoutParams == null) {
			
			creatmLayoutParams(context);
		} else {
			mLayoutParams.token = context.getWindow().getDecorView().getWindowToken();
		}
		return mLayoutParams;
	}

	/**
	 * Inflates the layout once, using the application context so the view holds on to no single
	 * activity; the layout's root must be a FloatPlayView. Its click handlers send local close,
	 * pause or play broadcasts, or open the course through gotoWebView. Later calls return the
	 * cached view.
	 */
	public View getFloatPlayView(Context context) {
		if (floatView == null) {
			mContext=context.getApplicationContext();
			floatView = (FloatPlayView) LayoutInflater.from(mContext).inflate(R.layout.floatplay, null);
			coverImg = (ImageView) floatView.findViewById(R.id.float_img);
			statusImg = (ImageView) floatView.findViewById(R.id.float_status);
			closeImg = (ImageView) floatView.findViewById(R.id.float_close);
			closeDevide=floatView.findViewById(R.id.float_close_devide);
			starsRl = (RelativeLayout) floatView.findViewById(R.id.starsRl);
			stars = (ImageView) floatView.findViewById(R.id.stars);
			jinbi = (ImageView) floatView.findViewById(R.id.jinbi);
			handler = new Handler();
			closeImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The view is removed before the close broadcast goes out, so receivers find
					// it already gone.
					closeFloatView(v.getContext());
					Intent intent = new Intent("com.brirobex.ceolesson.float.close");
					LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
				}
			});

			statusImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is set by setStatusImg: "playing" means the button shows pause, so a
					// tap asks for pause; any other tag, including none, asks for play.
					String tag = (String) v.getTag();
					if ("playing".equals(tag)) {
						Intent intent = new Intent("com.brirobex.ceolesson.float.pause");
						LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
					} else {
						Intent intent = new Intent("com.brirobex.ceolesson.float.play");
						LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
					}
				}
			});
			coverImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoWebView(v.getContext());
				}
			});

			return floatView;
		} else {
			return floatView;
		}
	}
	
	/**
	 * Mirrors the saved playing flag. While playing, it shows the pause icon, tags the button
	 * "playing" and hides the close button and divider; otherwise it shows the play icon and the
	 * close controls. Returns early if the panel has not been built.
	 */
	public void setStatusImg(Context context) {
		if (floatView == null||statusImg==null||closeImg==null) {
			return;
		}
		boolean res = PrefsUtil.getBoolean2(context, "audio_isPlaying");
		if (res) {
			statusImg.setImageResource(R.drawable.float_pause);
			statusImg.setTag("playing");
			closeImg.setVisibility(View.GONE);
			closeDevide.setVisibility(View.GONE);
			// Runs 100 ms later and checks floatView again, since the panel may be closed in
			// between.
			floatView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(floatView!=null) {
						floatView.startSideAnimation();
					}
				}
			}, 100);
		} else {
			statusImg.setImageResource(R.drawable.float_play);
			statusImg.setTag("pause");
			closeImg.setVisibility(View.VISIBLE);
			closeDevide.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Does nothing until the panel is built. Posting through the handler runs the sequence on the
	 * handler's looper thread, and starsRl is made visible first because starAnimator0 fades it in
	 * from alpha 0.
	 */
	public void showGetScore() {
		if (floatView == null||starsRl==null||stars==null||jinbi==null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				starsRl.setVisibility(View.VISIBLE);
				starAnimator0();
			}
		});
	}
}

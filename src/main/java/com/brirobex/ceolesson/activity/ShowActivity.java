/*
 * Shows a first-run guide: a ViewPager of three bundled images with a button, and leaving it opens
 * LoginActivity with firstset set. The guide ends when the button is tapped on the third page or
 * when the user drags at position 3. finish first cancels any pending auto-scroll message, and
 * onDestroy records isShowed and releases the adapter's pages. The handler advances one page per
 * interval until the third page, and cal_next_button raises the button on screens taller than a
 * fixed ratio.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import app.http.HttpTask;
import app.util2.PrefsUtil;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.adapter.ShowAdapter;
import com.brirobex.ceolesson.util.BaseUtil;

public class ShowActivity extends BaseActivity {

	private ViewPager mViewPager;
	private Button mButton;
	private ShowAdapter mAdapter;
	/**
	 * The last scroll state reported by the pager; onPageScrolled reads it to tell a user drag
	 * from other scrolling.
	 */
	private int curstate;
	/**
	 * The page index shared by the button, the page listener and the auto-scroll handler.
	 */
	private int currentPosition = 0;
	private final int	SCROLL_WHAT	= 100;
	/**
	 * Delay between auto-scroll steps, in milliseconds.
	 */
	private int	interval	= 10000;
	@Override
	public void findView() {
		mButton = (Button) findViewById(R.id.button);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	/**
	 * Runs only when height divided by width exceeds 1.7786666. Example: for 1080 by 2340 the
	 * ratio is about 2.17, 1080 times the ratio truncates to 1920, hh is 420, and the bottom
	 * margin becomes 43 dp plus 210 px.
	 */
	private void cal_next_button() {
		int listheight = mViewPager.getHeight();
		int listwidth = mViewPager.getWidth();
		if (((float) listheight / listwidth) > 1.7786666F) {
			int hh = listheight - (int) (listwidth * 1.7786666F);
			int button_margin = BaseUtil.dip2px(mappContext, 43) + (hh / 2);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mButton.getLayoutParams();
			params.bottomMargin = button_margin;
			mButton.setLayoutParams(params);
		}
	}

	@Override
	public void finish() {
		// The null check lets finish run more than once without touching a handler that was
		// already cleared, and removing the message stops auto-scroll from moving a closing pager.
		if (handler != null) {
			handler.removeMessages(SCROLL_WHAT);
			handler = null;
		}
		Intent intent = new Intent(mContext, LoginActivity.class);
		intent.putExtra("firstset", true);
		startActivity(intent);
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mViewPager is assigned only in findView, which this file never calls, so the base
		// onCreate must bind the views; setting the layout first gives it something to bind.
		setContentView(R.layout.activity_show);
		super.onCreate(savedInstanceState);
		String[] images = new String[] { "show_1.png", "show_2.png",
				"show_3.png" };
		mAdapter = new ShowAdapter(mContext, images);
		mViewPager.setAdapter(mAdapter);
		// Posted 100 ms later so the pager has been laid out and getHeight and getWidth return
		// real sizes.
		mViewPager.postDelayed(new Runnable() {

			@Override
			public void run() {
				cal_next_button();
			}
		}, 100);
	}

	@Override
	public void onDestroy() {
		PrefsUtil.putString2(mContext, "isShowed", "true");		
		mAdapter.destroyAllItem();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				curstate = state;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// State 1 is ViewPager.SCROLL_STATE_DRAGGING, so only a user drag at position 3
				// ends the guide. Other positions are stored for the button and the handler.
				if(position == 3 ){
					if(curstate == 1){
						finish();
					}
				}else{
					currentPosition = position;
				}
			}

			@Override
			public void onPageSelected(int position) {

			}
		});
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button ends the guide only on index 2, the third image; on earlier pages it
				// does nothing.
				if(currentPosition == 2){
					finish();
				}
			}
		});
	}

    @Override
    public void setStatusBar() {
        // From API 23 on, the status bar is made white and the dark-font flag keeps its icons
        // readable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().setStatusBarColor(Color.WHITE);//设置状态栏背景色
            int statusBarColor = setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, true);//设置状态栏文字为黑色
            getWindow().getDecorView().setSystemUiVisibility(statusBarColor);
        }
    }

    public void startAutoScroll(){
		sendScrollMessage(interval);
	}

	private void sendScrollMessage(long delayTimeInMills) {
		/** remove messages before, keeps one message is running at most **/
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
	}

	/**
	 * Each SCROLL_WHAT message moves one page and schedules the next. From page 0 it goes to 1 and
	 * then 2, and at 2 it returns without rescheduling, which ends the chain.
	 */
	private Handler	handler	= new Handler() {

		/**
		 * handle message every time call sendEmptyMessageDelay(,) ;
		 */
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SCROLL_WHAT:
					if(currentPosition == 2){
						return;
					}
					currentPosition++;
					mViewPager.setCurrentItem(currentPosition);
					sendScrollMessage(interval);
					break;
			}
		};
	};

	@Override
	public void addTokenManager() {
		
	}

	@Override
	public void callAfterDataBack(HttpTask httptask) {
		
	}

	@Override
	public void callBackForGetDataSuccess(HttpTask httptask, Object obj) {
		
	}

	@Override
	public void callBackForServerFailed(HttpTask httptask, BaseResult base) {
		
	}

	@Override
	public void callBackForServerSucess(HttpTask httptask, BaseResult base) {
		
	}

	@Override
	public void callBeforeDataBack(HttpTask httptask) {
		
	}

	@Override
	public void getExras() {
		
	}

	@Override
	public boolean onKeyBack() {
		return false;
	}

	@Override
	public boolean onKeyMenu() {
		return false;
	}

}

/*
 * Compound audio player bar that inflates a layout with a play/pause check box, close button, seek
 * bar and elapsed and total time labels. Playback code pushes position in through updateProgress
 * or setNowTime, and the seek bar's own listener keeps nowTime and the elapsed label in step with
 * every progress change. While the user drags, isTracking blocks outside updates, and on release
 * the last progress is handed to the registered SeekListener.
 */
package com.brirobex.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class AudioPlayerView extends RelativeLayout {
	
	/**
	 * Public widget fields are assigned once in initView, so they stay null until the constructor
	 * has finished.
	 */
	public CheckBox playCheckBox;
	public ImageView closeButton;
	public TextView seekTimeText;
	public TextView totalTimeText;
	public SeekBar seekBar;
	public View.OnClickListener closeClickListener;
	/**
	 * Mirrors the seek bar's current progress, updated by every progress change from the user or
	 * from code.
	 */
	public int nowTime;
	
	/**
	 * True between start and stop of a drag, so updateProgress cannot pull the thumb away from the
	 * user's finger.
	 */
	public boolean isTracking = false;
	
	public interface SeekListener {
		void onSeekComplete(int time);
	}
	
	public SeekListener seekListener;
	
	public AudioPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	public AudioPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	/**
	 * Splits a count of seconds into minutes and seconds; 125 gives "02:05", and whole hours are
	 * dropped, so 3725 also gives "02:05".
	 */
	public final String formatTime(int time) {
		int sec = time % 60;
		int minu = time % 3600 / 60;
		
		return String.format("%02d:%02d", minu, sec);
	}
	
	public int getSeekProgress() {
		return seekBar.getProgress();
	}
	
	public final void initView(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.audio_player, this, true);
		
		playCheckBox = findViewById(R.id.audio_play_btn);
		closeButton = findViewById(R.id.audio_close);
		seekTimeText = findViewById(R.id.audio_player_seektime);
		totalTimeText = findViewById(R.id.audio_player_totaltime);
		seekBar = findViewById(R.id.audio_player_seekBar1);
		
		closeButton.setOnClickListener(closeClickListener);
		// Checked is the starting state for the play button.
		playCheckBox.setChecked(true);
		
		seekBar.setProgress(0);
		
		// Returning false leaves the touch unconsumed so the seek bar still handles the drag
		// itself.
		seekBar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isTracking = false;
				if (seekListener != null) {
					// Reports the last progress seen while dragging, which onProgressChanged
					// stored in nowTime.
					seekListener.onSeekComplete(nowTime);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isTracking = true;
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				nowTime = progress;
				seekTimeText.setText(formatTime(progress));
			}
		});
		
		// An empty click listener makes the whole bar clickable, so taps on it are not passed to
		// views underneath.
		this.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
			}
		});
	}
	
	public void reset() {
		// The toggle listener is removed first so that setChecked(true) on the next line fires no
		// callback.
		settooglelisner(null);
		playCheckBox.setChecked(true);
		
		nowTime = 0;
	}
	
	public void updateProgress(int time) {
		if (!isTracking) {
			Log.w("mlp", "updateSeekbar: time=" + time);
			// Runs onProgressChanged as well, which refreshes nowTime and the elapsed label.
			seekBar.setProgress(time);
		}
	}
	
	public void setMaxTime(int maxTime) {
		// Max must use the same unit as progress, seconds as read by formatTime.
		seekBar.setMax(maxTime);
		totalTimeText.setText(formatTime(maxTime));
	}
	
	public void setNowTime(int nowTime) {
		this.nowTime = nowTime;
		seekBar.setProgress(nowTime);
		seekTimeText.setText(formatTime(this.nowTime));
	}
	
	public void setOnCloseClickListener(View.OnClickListener l) {
		closeClickListener = l;
		closeButton.setOnClickListener(l);
	}
	
	public void setSeekBarChangedCallback(SeekListener l) {
		seekListener = l;
	}
	
	public void setseekbarlisner(SeekBar.OnSeekBarChangeListener l) {
		// Replaces the listener installed in initView, after which isTracking, nowTime and
		// seekListener are no longer updated by the seek bar.
		seekBar.setOnSeekBarChangeListener(l);
	}
	
	public void settooglelisner(CompoundButton.OnCheckedChangeListener l) {
		playCheckBox.setOnCheckedChangeListener(l);
	}
}

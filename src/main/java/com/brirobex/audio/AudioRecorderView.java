/*
 * Compound recording indicator that inflates a layout with a stop button, elapsed-time label and
 * an icon that switches between a static image and a looping frame animation. startRecording and
 * stopRecording post their work to the view's message queue, so UI changes run on the UI thread
 * whatever thread calls them. The AnimationDrawable is created on first start and cached in a
 * field for every later start.
 */
package com.brirobex.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AudioRecorderView extends RelativeLayout {

	/**
	 * Null until the first startRecording runnable runs, then reused for every later start.
	 */
	public AnimationDrawable animation;
	public TextView timeText; 
	public ImageView stopButton;
	public ImageView recordingIcon;
	public OnClickListener stopClickListener;

	public AudioRecorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public AudioRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public final void initView(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.audio_recorder, this, true);
		/**
		 * add views and init
		 */
		stopButton = findViewById(R.id.audio_stop_btn);
		timeText = findViewById(R.id.audio_time_txt);
		recordingIcon = findViewById(R.id.audio_ing);
		
		stopButton.setOnClickListener(stopClickListener);
		
		// Static first-frame image shown while not recording; stopRecording restores it.
		recordingIcon.setBackgroundResource(R.drawable.audio_record_ani_1);
		
		// An empty click listener makes the view clickable so taps are not passed to views behind
		// it.
		this.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			}
		});
	}

	/**
	 * Returns true at once, before the posted runnable has run.
	 */
	public boolean startRecording(final String timeString) {
		
		post(new Runnable() {

			@Override
			public void run() {
				if (animation == null) {
					recordingIcon.setBackgroundResource(R.drawable.audio_rec_ing_ani);
					animation = (AnimationDrawable)recordingIcon.getBackground();
				} else {
					// Reattaches the cached animation because stopRecording replaced the icon's
					// background with the static image.
					recordingIcon.setBackgroundDrawable(animation);
				}

				if (!animation.isRunning()) {
					animation.setOneShot(false);
					// Stopping before starting restarts the loop from its first frame.
					animation.stop();
					animation.start();
				}
				timeText.setText(timeString);

			}
		});
		/**
		 * define play start for animation
		 */
		return true;
	}

	public void stopRecording() {
		/**
		 * define play stop for animation
		 */
		post(new Runnable() {

			@Override
			public void run() {
				if (animation != null) {
					animation.stop();
				}
				recordingIcon.setBackgroundResource(R.drawable.audio_record_ani_1);
			}
		});
	}
	
	public void setOnStopClickListener(View.OnClickListener l) {
		stopClickListener = l;
		stopButton.setOnClickListener(l);
	}
}

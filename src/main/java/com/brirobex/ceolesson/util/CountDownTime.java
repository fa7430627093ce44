package com.brirobex.ceolesson.util;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * The 60 s wait before an SMS code may be asked for again: while it runs, the group "again" shows
 * the seconds left (second + timeunit) and the resend control "send" is hidden; at the end (or on
 * stop) it is the other way round.
 */
public class CountDownTime {

    private static final int SECONDS = 60;
    private final TextView second;
    private final TextView send;
    private final TextView timeunit;
    private final View again;
    private CountDownTimer timer;

    public CountDownTime(TextView second, TextView send, TextView timeunit, View again) {
        this.second = second;
        this.send = send;
        this.timeunit = timeunit;
        this.again = again;
    }

    public void startTime() {
        stop();
        show(true);
        second.setText(String.valueOf(SECONDS));
        timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                second.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                timer = null;
                show(false);
            }
        };
        timer.start();
    }

    /** Ends the wait at once: the resend control shows. */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            show(false);
        }
    }

    private void show(boolean counting) {
        int counter = counting ? View.VISIBLE : View.GONE;
        again.setVisibility(counter);
        second.setVisibility(counter);
        timeunit.setVisibility(counter);
        send.setVisibility(counting ? View.GONE : View.VISIBLE);
    }
}

/*
 * Handles the audio broadcast by opening a screen. In radio-station mode, the showRadioDialog
 * preference decides between a radio dialog and the first page marked for radio. Otherwise the
 * course audio details screen opens with the course id, sid and title copied from the broadcast.
 * Any other action is ignored.
 */
package com.brirobex.ceolesson.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirobex.ceolesson.activity.CourseAudioDetailsActivity;
import com.brirobex.ceolesson.activity.FirstPageActivity;
import com.brirobex.ceolesson.activity.RadioDialogActivity;
import com.brirobex.ceolesson.util.SchoolPlayUtil;

import app.util2.LogUtil;
import app.util2.PrefsUtil;

public class MusicReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Comparing only after the null check keeps an intent without an action from throwing.
        if (action != null && action.equals("com.brirobex.ceo.audio.lay")) {
            // Each ternary yields the extra when present and null otherwise, so a missing extra
            // reaches the details screen as null.
            String id = intent.getStringExtra("cid") != null ? intent.getStringExtra("cid") :
                    null;
            String sid = intent.getStringExtra("sid") != null ? intent.getStringExtra("sid") :
                    null;
            String courseTitle = intent.getStringExtra("course_title") != null ? intent
                    .getStringExtra("course_title") : null;

            LogUtil.debug("MusicReceiver", "get Receiver");

            if (SchoolPlayUtil.getInstance(context).isRadioStation()) {
                // Defaults to false, so when the preference was never written the first page is
                // opened.
                if (PrefsUtil.getBooleanOrDefault(context, "showRadioDialog", false)) {
                    Intent _intent = new Intent(context, RadioDialogActivity.class);
                    // A receiver's context is not an activity, so starting an activity from it
                    // needs the new-task flag, which all three branches add.
                    _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    _intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    context.startActivity(_intent);
                } else {
                    Intent _intent = new Intent(context, FirstPageActivity.class);
                    // This extra tells the first page that the launch came from radio playback.
                    _intent.putExtra("isRadioStation", true);
                    _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    _intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(_intent);
                }
            } else {
                Intent _intent = new Intent(context, CourseAudioDetailsActivity.class);
                _intent.putExtra("id", id);
                _intent.putExtra("sid", sid);
                _intent.putExtra("title", courseTitle);
                _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(_intent);
            }
        }
    }
}

/*
 * Stops any shared playlist playback, then hosts one video list fragment: an author's videos when
 * an author id arrives in the launch intent, otherwise the favourites list. startAction packs the
 * id, index and page into the intent, getExras reads the id and index back, onCreate picks the
 * fragment from the id, and setStatusBar moves the title bar below a transparent status bar.
 */
package com.brirobex.ceolesson.video.activity;

import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.fragment.VideoAuthorFragment;
import com.brirobex.ceolesson.fragment.VideoFavFragment;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.util.UIUtils;

public class VideoAuthorPlayListActivity extends BaseActivity {

    private ImageButton backButton;
    private RelativeLayout titleTopLayout;

    private String writerId;
    private int position;

    private void onBackButtonClick(View v){
        finish();
    }

    public static void startAction(Context context, String id, int index, int page){
        Intent intent = new Intent();
        intent.setClass(context, VideoAuthorPlayListActivity.class);
        intent.putExtra("author_id", id);
        intent.putExtra("index", index);
        intent.putExtra("page", page);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    @Override
    public void findView() {
        backButton = (ImageButton) findViewById(R.id.back_button);
        titleTopLayout = (RelativeLayout) findViewById(R.id.title_top_layout);
    }

    @Override
    public void getExras() {
        writerId = getIntent().getStringExtra("author_id");
        // Falls back to 0 when the intent carries no index.
        position = getIntent().getIntExtra("index", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        setContentView(R.layout.activity_conversationlist);
        super.onCreate(savedInstanceState);
        // The shared player is paused and then stopped before the new list is attached, so the
        // screen opens without the earlier playlist running.
        SchoolPlayUtil.getInstance(mappContext).pausePlayList();
        SchoolPlayUtil.getInstance(mappContext).stopPlayList();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A null or empty writerId, as when no author_id extra was passed, selects
        // VideoFavFragment; otherwise VideoAuthorFragment receives the id.
        fragmentTransaction.add(R.id.container, TextUtils.isEmpty(writerId)? new VideoFavFragment() : new VideoAuthorFragment().setAuthorId(writerId));
        fragmentTransaction.commit();
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(v -> onBackButtonClick(v));
    }

    @Override
    public boolean onKeyBack(){
        return false;
    }

    @Override
    public void setStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int flag = setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, false);
            getWindow().getDecorView().setSystemUiVisibility(flag);
            int statusBarHeight = UIUtils.getStatusBarHeight(this);
            // Only the top padding changes, to the status bar height, so the title content sits
            // below the transparent status bar; on versions below M the layout is left as it is.
            titleTopLayout.setPadding(titleTopLayout.getPaddingLeft(), statusBarHeight, titleTopLayout.getPaddingRight(), titleTopLayout.getPaddingBottom());
        }
    }

}

/*
 * Previews a chosen video and lets the user either play it in another app or send it back to the
 * caller. The "item" extra supplies the video and "maxsize" an optional byte limit. Glide loads a
 * frame from the video file into the preview, and the play button appears only once that load
 * succeeds. Send is disabled when the video exceeds the limit; otherwise it returns the same item
 * with RESULT_OK. Play builds a chooser of external viewers that excludes this app's own package.
 */
package com.brirobex.photopicker.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util2.MimeUtil;
import app.util2.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brirobex.ceolesson.BaseFloatActivity;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPreViewActivity extends BaseFloatActivity {

  private ImageView backButton;
  private ImageView previewImage;
  private ImageView playButton;
  private Button sendButton ;
  private TextView maxHintText;

  private VideoSelActivity.VideoItem videoItem;
  private long maxSize;

  /**
   * These static accessors are called from the anonymous listeners below to reach the activity's
   * fields and methods.
   */
  public static ImageView getPlayButton(VideoPreViewActivity activity) {
    return activity.playButton;
  }

  public static VideoSelActivity.VideoItem getVideoItem(VideoPreViewActivity activity) {
    return activity.videoItem;
  }

  public static void callOpenChooser(VideoPreViewActivity activity) {
    activity.openVideoChooser();

  }

  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Feature 1 is requested before setContentView, because Android rejects feature requests after
    // the content is set.
    requestWindowFeature(1);
    setContentView(R.layout.activity_videopreview);
    int sdk = Build.VERSION.SDK_INT;
    if (sdk>= 18) {
      StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
      StrictMode.setVmPolicy(builder.build());
      builder.detectFileUriExposure();
    }
    videoItem = (VideoSelActivity.VideoItem) this.getIntent().getParcelableExtra("item");
    // A value of 0, the default when the extra is absent, turns off the size check further down.
    maxSize = getIntent().getLongExtra("maxsize",0);
    previewImage = (ImageView)this.findViewById(R.id.videopre);
    playButton = findViewById(R.id.video_play);
    sendButton = findViewById(R.id.send);
    maxHintText = findViewById(R.id.maxhint);
     backButton = this.findViewById(R.id.back);
    backButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        VideoPreViewActivity.this.finish();
      }
    });

    RequestBuilder<Drawable> loader = Glide.with(CEOLessonApplication.getmAppContext()).load(Uri.fromFile(new File(this.videoItem.path)));
    loader.listener(new RequestListener<Drawable>() {
      @Override public boolean onLoadFailed( @Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
      }

      // Returning false lets Glide still put the drawable into the view; the play button is
      // revealed only on this success path.
      @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

        getPlayButton(VideoPreViewActivity.this).setVisibility(View.VISIBLE);


        return false;
      }
    });
    loader.into(this.previewImage);
    // For example, a maxSize of 10485760 shifted right by 20 gives 10, so the hint names a 10M
    // limit and the send button is disabled.
    if (maxSize>0&&videoItem.getSize()>maxSize){
      maxHintText.setText("上传视频大小不能超过"+(maxSize>>20)+"M");
      maxHintText.setVisibility(View.VISIBLE);
      sendButton.setEnabled(false);
    } else {
      maxHintText.setVisibility(View.INVISIBLE);
    }
    sendButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Intent intent = new Intent();
        // Returns the same item that came in, so the caller receives its own video back.
        intent.putExtra("item",  getVideoItem(VideoPreViewActivity.this));
        VideoPreViewActivity.this.setResult(RESULT_OK, intent);
        VideoPreViewActivity.this.finish();
      }
    });
    playButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        callOpenChooser(VideoPreViewActivity.this);
      }
    });
  }

  /**
   * Does nothing when no activity can view the file. A toast appears when the only matches belong
   * to this app.
   */
  private void openVideoChooser() {
    final Intent intent;
    String mime = MimeUtil.getMimeType(videoItem.getPath());
    intent = new Intent(Intent.ACTION_VIEW);

    String path = videoItem.getPath();
    intent.setDataAndType(Uri.fromFile(new File(path)), mime);

    List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
    if (!list.isEmpty()) {
      List<Intent> intents = new ArrayList<>();

      for (ResolveInfo resolveInfo : list) {

        Intent in ;
        in = new Intent(Intent.ACTION_VIEW);
        in.setDataAndType(Uri.fromFile(new File(path)), mime);
        ActivityInfo info = resolveInfo.activityInfo;
        String pack = info.packageName;

        // 排除本应用自身
        if (pack.contains("com.brirobex.ceolesson")) {
          continue;
        }

        // Pins each intent to one package so that only that app handles it from the chooser.
        in.setPackage(info.packageName);


        intents.add(in);
      }

      if (intents.size() == 0) {

        ToastUtil.showShortMessage(this, "没有可选程序");
      } else {
        // With three eligible apps, the first becomes the chooser's base intent and the other two
        // are passed as EXTRA_INITIAL_INTENTS.
        Intent chooserIntent = Intent.createChooser(intents.remove(0), "选择打开方式");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));
        startActivity(chooserIntent);
      }
    }


  }
}

/*
 * Supplies images to Html.fromHtml for a TextView. Each getDrawable call returns an empty
 * LevelListDrawable at once and starts an asynchronous Glide bitmap load. When the load succeeds,
 * the bitmap becomes level 1 of that drawable, and the drawable's bounds are scaled to the
 * TextView's content width. The text is then reassigned so the TextView lays the image out. A View
 * stored as the TextView's tag is shown while a load is running and hidden when it succeeds or
 * fails. After a success, the optional finish listener runs through a post on the TextView. Two
 * static-style helpers also re-encode bitmaps: one lowers JPEG quality, and one rebuilds a bitmap
 * from 3000-row strips.
 */
package com.brirobex.ceolesson.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brirobex.ceolesson.CEOLessonApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util2.LogUtil;

public class SchoolCourseIntroImageGetter implements Html.ImageGetter {
    /**
     * Must be an Activity: onResourceReady casts it to read the display width, and any other
     * Context throws ClassCastException there.
     */
    public Context context;
    /**
     * TextView that receives the HTML; its padding, tag and text are all used when an image
     * arrives.
     */
    public TextView container;

    public SchoolCourseIntroImageGetter(TextView t, Context context) {
        this.context = context;
        container = t;
    }


    /**
     * Encodes at quality 100, then re-encodes at 90, 80 and so on while the result is over 800 KB
     * (integer KB) and options is still above 10. The lowest quality tried is therefore 20. For
     * example, 2000 KB at 100 and 700 KB at 90 stops after one pass. The decoded result comes from
     * JPEG bytes, so any alpha channel is lost.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        while (baos.toByteArray().length / 1024 > 800 && options > 10) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * Re-encodes the bitmap as PNG and decodes it back in horizontal strips of 3000 rows, then
     * draws the strips top to bottom onto a new ARGB_8888 bitmap of the same size. Returns null if
     * the region decoder throws IOException.
     */
    private Bitmap setBitmapToImg(Bitmap btm) {

        try {
            Rect rect = new Rect();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            btm.compress(Bitmap.CompressFormat.PNG, 100, baos);

            // 创建BitmapRegionDecoder对象
            BitmapRegionDecoder rgDecoder = BitmapRegionDecoder.newInstance(
                    new ByteArrayInputStream(baos.toByteArray()), true);

            int originalWidth = rgDecoder.getWidth();
            int originalHeight = rgDecoder.getHeight();
            BitmapFactory.Options options = new BitmapFactory.Options();
            int mod = 3000;
            // For a height of 7500, frameCount is 2 and frameRemainder is 1500, giving strips at
            // rows 0–3000, 3000–6000 and 6000–7500.
            int frameCount = originalHeight / mod;
            int frameRemainder = originalHeight % mod;

            List<Bitmap> bitmaps = new ArrayList<Bitmap>();
            if (frameCount == 0){
                // Below 3000 rows the input bitmap itself goes into the list, so the loop below
                // recycles it after drawing; callers must not use it afterwards.
                bitmaps.add(btm);
            } else {
                for (int i = 0; i < frameCount; i++) {
                    rect.set(0, i * mod ,originalWidth, (i + 1) * mod );
                    Bitmap bp = rgDecoder.decodeRegion(rect, options);
                    bitmaps.add(bp);
                }
                if (frameRemainder > 0) {
                    rect.set(0, frameCount * mod,originalWidth, originalHeight );
                    Bitmap bp = rgDecoder.decodeRegion(rect, options);
                    bitmaps.add(bp);

                }
            }

            Bitmap result = Bitmap.createBitmap(originalWidth, originalHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            int top = 0;
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                canvas.drawBitmap(bitmap, 0, top, paint);
                // Each strip is drawn at the running sum of the heights drawn before it, so the
                // strips join with no gap.
                top = top + bitmap.getHeight();
                bitmap.recycle();
            }
            return result;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }





    @Override
    public Drawable getDrawable(String arg0) {

        if (container.getTag() != null) {
            ((View) container.getTag()).setVisibility(View.VISIBLE);
        }
        LogUtil.debug("SchoolImageGetter ddjs", "start load img ==>" + arg0);
        final LevelListDrawable d = new LevelListDrawable();


        // The application context ties the request to the application rather than to the Activity,
        // and DiskCacheStrategy.ALL lets repeated URLs come from the disk cache.
        Glide.with(CEOLessonApplication.getmAppContext())
                .asBitmap()
                .load(arg0)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        if (bitmap != null) {
                            LogUtil.debug("SchoolImageGetter ddjs", "load img <==> done");

                            // Available width is the display width minus the TextView's left and
                            // right padding.
                            int sc_width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() -
                                    container.getPaddingLeft() - container.getPaddingRight();

                            // The image is scaled to exactly that width, up or down. For a
                            // 1500×900 bitmap and sc_width 1000, div is 1.5, h_div is 600, and the
                            // bounds become 1000×600.
                            double div = (double) bitmap.getWidth() / sc_width;

                            double h_div = (double) bitmap.getHeight() / div;



                            Drawable drawable = new BitmapDrawable(bitmap);

                            // Level range 1..1 plus setLevel(1) selects this bitmap; before this
                            // call, level 0 matches no child and nothing is drawn.
                            d.addLevel(1, 1, drawable);
                            d.setBounds(0, 0, sc_width, (int) h_div);
                            d.setLevel(1);

                            // Setting the same text again makes the TextView re-measure its image
                            // spans with the new bounds.
                            container.setText(container.getText());


                            if (container.getTag() != null) {
                                ((View) container.getTag()).setVisibility(View.INVISIBLE);
                            }

                            // Posting defers the listener until after the current message, which
                            // comes after the re-layout requested above.
                            container.post(new Runnable() {
                                @Override
                                public void run() {

                                    if (null != finishListener) {
                                        finishListener.finish();

                                    }
                                }
                            });

                            container.refreshDrawableState();


                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (container.getTag() != null) {
                            ((View) container.getTag()).setVisibility(View.INVISIBLE);
                        }
                    }
                });

        return d;

    }


    /**
     * May stay null; it is checked before each call.
     */
    public onIMageLoadFinishListener finishListener;

    public void setFinishListener(onIMageLoadFinishListener changeListener) {
        finishListener = changeListener;
    }

    public interface onIMageLoadFinishListener {
        void finish();
    }


}

/*
 * Shows up to four member avatars from a list, plus a fifth image and a text line, all from an
 * inflated layout. Every constructor runs initView, which inflates the layout and looks up the
 * views before any setter can use them. setAllMates then starts one Glide load per avatar, and
 * each result gets a circular bite removed from its right side before it is set on its ImageView.
 * The fifth image and the text color come only from the chained setters.
 */
package com.brirobex.ceolesson.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.Glide;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.ceomates.entity.MateInfo;
import com.brirobex.ceolesson.util.BaseUtil;

import java.util.List;
import com.bumptech.glide.request.target.SimpleTarget;

public class TopCeomatesGroupAvatar extends LinearLayout {

    /**
     * Kept as given; only its first four entries are displayed.
     */
    private List<MateInfo> allMates;
    private Context mContext;

    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    private ImageView image5;
    private TextView topText;

    public TopCeomatesGroupAvatar(Context context) {
        super(context);
        initView(context);
    }

    public TopCeomatesGroupAvatar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopCeomatesGroupAvatar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Lists with fewer than four entries, or null, leave the current images unchanged. Entries 0
     * to 3 go to image1 through image4.
     */
    public void setAllMates(List<MateInfo> allMates){
        this.allMates = allMates;
        if (allMates != null && allMates.size() >= 4) {
            loadImage(mContext, allMates.get(0), image1);
            loadImage(mContext, allMates.get(1), image2);
            loadImage(mContext, allMates.get(3), image4);
            loadImage(mContext, allMates.get(2), image3);
        }
    }

    public void setAllMates(List<MateInfo> allMates, boolean forDetailCeomate){
        this.allMates = allMates;
        // Shrinks all five images, image5 included, before the loads start.
        if (forDetailCeomate) {
            setAvatar_24(image1);
            setAvatar_24(image2);
            setAvatar_24(image3);
            setAvatar_24(image4);
            setAvatar_24(image5);
        }
        if (allMates != null && allMates.size() >= 4) {
            loadImage(mContext, allMates.get(0), image1);
            loadImage(mContext, allMates.get(1), image2);
            loadImage(mContext, allMates.get(3), image4);
            loadImage(mContext, allMates.get(2), image3);
        }
    }

    /**
     * Returns this so the setters can be chained.
     */
    public TopCeomatesGroupAvatar setImage5Info(int bgResource, int imgResource){
        image5.setBackgroundResource(bgResource);
        image5.setImageResource(imgResource);
        return this;
    }

    public TopCeomatesGroupAvatar setTopTextColor(int color){
        topText.setTextColor(color);
        return this;
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_top_ceomates_avatar, this);
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        image4 = findViewById(R.id.image4);
        image5 = findViewById(R.id.image5);
        topText = findViewById(R.id.top_text);

        if (allMates != null && allMates.size() >= 4) {
            loadImage(context, allMates.get(0), image1);
            loadImage(context, allMates.get(1), image2);
            loadImage(context, allMates.get(3), image4);
            loadImage(context, allMates.get(2), image3);
        }
    }

    /**
     * Requests are made through the application context, so they follow the application's
     * lifecycle rather than this view's. The passed context is used only in the failure path.
     */
    private void loadImage(final Context context, MateInfo mateInfo, final ImageView imageView){
        RequestBuilder<Bitmap> requestBuilder = Glide.with(CEOLessonApplication.getmAppContext()).asBitmap();
        requestBuilder.load(BaseUtil.getOSSImgUrl(mateInfo.getAvatar()));
        requestBuilder
                .apply(RequestOptions.bitmapTransform(new CircleCrop()).error(R.drawable.mysetting_default_avatar))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        Bitmap circleBitmap = Bitmap.createBitmap(resource);
                        PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
                                Paint.FILTER_BITMAP_FLAG);
                        Canvas canvas = new Canvas(circleBitmap);
                        canvas.setDrawFilter(mPaintFlagsDrawFilter);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);//消除锯齿
                        paint.setFilterBitmap(true);
                        canvas.drawBitmap(circleBitmap, 0, 0, null);

                        paint.setColor(0xFFFFCC44);
                        // DST_OUT erases wherever the circle is drawn; only the paint's full alpha
                        // matters, not its color. For a 100x100 result, the center x is 150 - 20 =
                        // 130 with radius 50, so the right edge from x 80 to 100 is cut away
                        // around the middle row.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        // 绘制右边外圆
                        canvas.drawCircle(circleBitmap.getWidth() * 3 / 2 - circleBitmap.getWidth() / 5,//x坐标
                                circleBitmap.getHeight() / 2,//y坐标
                                circleBitmap.getHeight() / 2,//半径
                                paint);
                        paint.setXfermode(null);

                        imageView.setImageBitmap(circleBitmap);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // The error drawable is rendered at its intrinsic size into a bitmap so
                        // the same cut can be applied. ARGB_8888 keeps an alpha channel for the cut.
                        int w = errorDrawable.getIntrinsicWidth();
                        int h = errorDrawable.getIntrinsicHeight();
                        errorDrawable.setBounds(0,0,w,h);
                        Bitmap.Config config = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = Bitmap.createBitmap(w,h,config);
                        Canvas canvas = new Canvas(bitmap);
                        errorDrawable.draw(canvas);
                        Bitmap circleBitmap = Bitmap.createBitmap(bitmap);

                        canvas = new Canvas(circleBitmap);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);//消除锯齿
                        paint.setFilterBitmap(true);
                        canvas.drawBitmap(circleBitmap, 0, 0, null);
                        paint.setColor(0xFFFFCC44);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        // Same cut as on success, but the center is offset by
                        // BaseUtil.dip2px(context, 10) instead of a fifth of the width.
                        canvas.drawCircle(circleBitmap.getWidth() * 3 / 2 - BaseUtil.dip2px(context, 10),//x坐标
                                circleBitmap.getHeight() / 2,//y坐标
                                circleBitmap.getHeight() / 2,//半径
                                paint);
                        paint.setXfermode(null);

                        imageView.setImageBitmap(circleBitmap);
                    }
                });
    }

    /**
     * The layout must give the image LinearLayout.LayoutParams, or the cast throws.
     */
    private void setAvatar_24(ImageView imageView){
        LinearLayout.LayoutParams laParam = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        laParam.height = BaseUtil.dip2px(mContext, 24);
        laParam.width = BaseUtil.dip2px(mContext, 24);
        imageView.setLayoutParams(laParam);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}

/*
 * Binds recommended-course items to one of three list-row layouts and loads each row's cover image
 * with Glide. The constructor installs a type delegate that picks a layout for each item, and
 * convert sends each bound row to the setter for that type. Each setter fills the text views, sets
 * the title width from the screen width, posts a runnable that sets the cover card's height from
 * its laid-out width, and starts an image load. In the old and new styles, the load callback gives
 * the image equal negative top and bottom margins of half the gap between its screen-width-scaled
 * height and the visible box, so the overflow is split evenly above and below.
 */
package com.brirobex.ceolesson.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.data.SubjectRecommandData;
import com.brirobex.ceolesson.util.BaseUtil;

import app.util2.LogUtil;

import java.util.ArrayList;

public class SubjectMultiAdapter extends BaseQuickAdapter<SubjectRecommandData.ListItemsBean, BaseViewHolder> {

    /**
     * Height-to-width ratio for the cover card in the old and new styles; the normal style uses
     * 1.3 inline. The old style also uses it to get the visible image height.
     */
    private float layoutScaleValue = 1.23f;
    /**
     * Fraction of the image view's width used as the visible image height in the new style.
     */
    private float scaleImgValue = 0.97f;

    /**
     * Held as an Activity, so the constructor's cast throws ClassCastException for any other
     * Context. Used for screen width, dip2px and colour lookups.
     */
    private Activity mContext;

    /**
     * View-type ids. They must equal the literal 0, 1 and 2 returned by getItemType, since those
     * numbers pick the registered layout.
     */
    private final int ITEM_NOMARL = 0;
    private final int ITEM_SCALE_OLD = 1;
    private final int ITEM_SCALE_NEW = 2;

    public SubjectMultiAdapter(Context context, ArrayList<SubjectRecommandData.ListItemsBean> blockData) {
        super(blockData);
        mContext = (Activity) context;

        // img_type "2" wins over keytype: img_type "2" with keytype "3" still gives type 2,
        // keytype "3" alone gives 1, and anything else, null fields included, gives 0.
        setMultiTypeDelegate(new MultiTypeDelegate<SubjectRecommandData.ListItemsBean>() {
            @Override
            public int getItemType(SubjectRecommandData.ListItemsBean item) {
                int type;
                if(TextUtils.equals("2",item.getImg_type())){
                    type = 2;
                }else {
                    if(TextUtils.equals("3",item.getKeytype())){
                        type = 1;
                    }else {
                        type = 0;
                    }
                }
                return type;
            }
        });
        // Maps the three type numbers to row layouts. convert later reads the same numbers back
        // through getItemViewType.
        getMultiTypeDelegate()
                .registerItemType(ITEM_NOMARL, R.layout.list_course_layout)
                .registerItemType(ITEM_SCALE_OLD, R.layout.list_course_layout_old)
                .registerItemType(ITEM_SCALE_NEW, R.layout.list_course_layout_new);
    }

    /**
     * Second half of the press effect: grows the view from 90% to full size about its centre over
     * 200 ms, and fillAfter keeps that final scale.
     */
    private void freeWindow(View view) {
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(200);// 设置动画持续时间
        scaleAnimation2.setFillAfter(true);
        view.setAnimation(scaleAnimation2);
        scaleAnimation2.startNow();
    }

    /**
     * Shrinks the view to 90% about its centre in 200 ms, then the listener chains freeWindow so
     * the view grows back. fillAfter is false because the grow animation replaces this one.
     */
    private void scaleWindow(View view) {
        // 设置动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f,
                0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 第二段动画开始
                // 第二段的放大从0.9到1.0f,变换比例为0.9
                freeWindow(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        scaleAnimation.setFillAfter(false);
        view.setAnimation(scaleAnimation);
        scaleAnimation.startNow();
    }


    /**
     * Dispatches on the view type chosen by the delegate. A type outside 0–2 binds nothing.
     */
    @Override
    public void convert(BaseViewHolder helper, SubjectRecommandData.ListItemsBean item) {
        switch (helper.getItemViewType()) {
            case ITEM_NOMARL:
                setNormalStyleData(helper, item);
                break;
            case ITEM_SCALE_OLD:
                setOldStyleData(helper, item);
                break;
            case ITEM_SCALE_NEW:
                setNewStyleData(helper, item);
                break;
        }
    }

    /**
     * New-style row: title, summary and learner count, then cover sizing and an image load whose
     * callback crops the image to a box 0.97 times the image view's width.
     */
    private void setNewStyleData(BaseViewHolder helper, SubjectRecommandData.ListItemsBean item) {
        // setGone shows the learner line only when learn_num is above zero and makes it GONE
        // otherwise.
        helper.setText(R.id.subject_summery, item.getTitledesc())
                .setText(R.id.subject_hot, item.getLearn_num() + "名CEO正在学习")
                .setGone(R.id.subject_hot, item.getLearn_num() > 0)
                .setText(R.id.subject_title, item.getTitle());

        TextView titleView = (TextView) helper.getView(R.id.subject_title);
        LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        // Title width is the screen width less 120 dp, converted to pixels by BaseUtil. The params
        // must be LinearLayout ones or the cast fails.
        titleLp.width = BaseUtil.getScreenWidth(mContext) - BaseUtil.dip2px(mContext, 120);
        titleView.setLayoutParams(titleLp);

        CardView subImgContainer = (CardView) helper.getView(R.id.ico_title);
        // Runs after the next layout pass so the card has a real width. A width of 0 means it is
        // not measured yet, and the height is then left alone. Example: width 300 gives height 369
        // (300 × 1.23, truncated). The cast requires the card's parent to be a CoordinatorLayout.
        subImgContainer.post(new Runnable() {
            @Override
            public void run() {
                if (subImgContainer.getWidth() == 0) {
                    return;
                }
                ViewGroup.MarginLayoutParams linearParams = (CoordinatorLayout.LayoutParams) subImgContainer.getLayoutParams();
                linearParams.height = (int) (subImgContainer.getWidth() * layoutScaleValue);
                subImgContainer.setLayoutParams(linearParams);
            }
        });

        final ImageView subImg = (ImageView) helper.getView(R.id.subImg);
        // Here an empty URL, as well as one ending in "gif", is requested as a GIF, and anything
        // else as a bitmap. Both loads use the application context, so Glide ties them to the
        // application lifecycle rather than the activity. Both cache everything on disk and share
        // the same placeholder and error image.
        if (TextUtils.isEmpty(item.getImg()) || item.getImg().endsWith("gif")) {
            Glide.with(CEOLessonApplication.getmAppContext()).asGif().load(item.getImg()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_img_load_sub_recommand_pre).error(R.drawable.bg_img_load_sub_recommand_pre)).listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    int imgWidth = resource.getIntrinsicWidth();
                    int imgHeight = resource.getIntrinsicHeight();
                    // Overflow per side is the image scaled to screen width, minus the visible
                    // height, halved. Example: a 750×1000 image, screen 1080, view width 1000.
                    // Integer maths gives 1000×1080/750 = 1440, the visible height is 970, so
                    // (1440−970)/2 = 235 and both margins become −235. An image width of 0 throws
                    // ArithmeticException in the integer division.
                    int differentHeight = (int) ((imgHeight * BaseUtil.getScreenWidth(mContext) / imgWidth - (subImg.getWidth() * scaleImgValue)) / 2f);

                    RelativeLayout.LayoutParams subLp = (RelativeLayout.LayoutParams) subImg.getLayoutParams();
                    subLp.topMargin = subLp.bottomMargin = differentHeight * -1;
                    subImg.setLayoutParams(subLp);

                    // The wrapper is sized to the visible height (970 in the example above), the
                    // box the negatively-margined image overflows.
                    View imgShowLayout = helper.getView(R.id.imgShowLayout);
                    RelativeLayout.LayoutParams showLp = (RelativeLayout.LayoutParams) imgShowLayout.getLayoutParams();
                    showLp.height = (int) (subImg.getWidth() * scaleImgValue);
                    imgShowLayout.setLayoutParams(showLp);

                    // Returning false lets Glide go on and put the resource into subImg itself.
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    // False keeps Glide's default failure handling, which shows the error
                    // drawable.
                    return false;
                }
            }).into(subImg);
        } else {
            // Repeats the GIF sizing, but uses the bitmap's pixel size instead of the drawable's
            // intrinsic size.
            Glide.with(CEOLessonApplication.getmAppContext()).asBitmap().load(item.getImg()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_img_load_sub_recommand_pre).error(R.drawable.bg_img_load_sub_recommand_pre)).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    int imgWidth = resource.getWidth();
                    int imgHeight = resource.getHeight();
                    int differentHeight = (int) ((imgHeight * BaseUtil.getScreenWidth(mContext) / imgWidth - (subImg.getWidth() * scaleImgValue)) / 2f);

                    RelativeLayout.LayoutParams subLp = (RelativeLayout.LayoutParams) subImg.getLayoutParams();
                    subLp.topMargin = subLp.bottomMargin = differentHeight * -1;
                    subImg.setLayoutParams(subLp);

                    View imgShowLayout = helper.getView(R.id.imgShowLayout);
                    RelativeLayout.LayoutParams showLp = (RelativeLayout.LayoutParams) imgShowLayout.getLayoutParams();
                    showLp.height = (int) (subImg.getWidth() * scaleImgValue);
                    imgShowLayout.setLayoutParams(showLp);

                    return false;
                }
            }).into(subImg);
        }
    }

    /**
     * Old-style row: same card sizing as the new style, but the image crop is measured against
     * (screen width − 40 dp) × 1.23 rather than the image view's own width.
     */
    private void setOldStyleData(BaseViewHolder helper, SubjectRecommandData.ListItemsBean item) {
        CardView subImgContainer = (CardView) helper.getView(R.id.ico_title);
        subImgContainer.post(new Runnable() {
            @Override
            public void run() {
                if (subImgContainer.getWidth() == 0) {
                    return;
                }
                ViewGroup.MarginLayoutParams linearParams = (CoordinatorLayout.LayoutParams) subImgContainer.getLayoutParams();
                linearParams.height = (int) (subImgContainer.getWidth() * layoutScaleValue);
                subImgContainer.setLayoutParams(linearParams);
            }
        });

        final ImageView subImg = (ImageView) helper.getView(R.id.subImg);
        // The learner line is shown only for a count above zero, and video_pause only when
        // video_url is non-empty.
        helper.setText(R.id.subTitle, item.getTitle())
                .setText(R.id.learn_num, item.getLearn_num() + "名CEO正在学习")
                .setGone(R.id.learn_num, item.getLearn_num() > 0)
                .setText(R.id.subTips, item.getTitledesc())
                .setGone(R.id.video_pause, !TextUtils.isEmpty(item.getVideo_url()))
                .setAlpha(R.id.subTips, 0.6f);

        // color_type "1" selects white text with a fully opaque learner line. Any other value,
        // null included, gives black and gray33 with the learner line at 0.6 alpha. Both branches
        // set every colour, so a recycled row never keeps the other branch's look.
        if (TextUtils.equals("1", item.getColor_type())) {
            helper.setTextColor(R.id.subTitle, mContext.getResources().getColor(R.color.white))
                    .setTextColor(R.id.learn_num, mContext.getResources().getColor(R.color.white))
                    .setTextColor(R.id.subTips, mContext.getResources().getColor(R.color.white))
                    .setAlpha(R.id.learn_num, 1.0f);
        } else {
            helper.setTextColor(R.id.subTitle, mContext.getResources().getColor(R.color.black))
                    .setTextColor(R.id.learn_num, mContext.getResources().getColor(R.color.gray33))
                    .setTextColor(R.id.subTips, mContext.getResources().getColor(R.color.gray33))
                    .setAlpha(R.id.learn_num, 0.6f);
        }

        TextView titleView = (TextView) helper.getView(R.id.subTitle);
        RelativeLayout.LayoutParams relativeLp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        // Screen width less 100 dp. RelativeLayout params are required by the cast.
        relativeLp.width = BaseUtil.getScreenWidth(mContext) - BaseUtil.dip2px(mContext, 100);
        titleView.setLayoutParams(relativeLp);

        // Only a non-empty URL ending in "gif" is loaded as a GIF. Empty or other URLs go to the
        // bitmap branch.
        if (!TextUtils.isEmpty(item.getImg()) && item.getImg().endsWith("gif")) {
            Glide.with(CEOLessonApplication.getmAppContext()).asGif().load(item.getImg()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_img_load_sub_recommand_pre).error(R.drawable.bg_img_load_sub_recommand_pre)).listener(new RequestListener<GifDrawable>() {

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    int imgWidth = resource.getIntrinsicWidth();
                    int imgHeight = resource.getIntrinsicHeight();
                    // Image height after scaling to the screen width. Subtracting the visible box
                    // height gives differentHeight. Example: screen 1080 and 40 dp = 120 px make
                    // the box (1080−120)×1.23 = 1180. A 750×1000 image scales to 1440, so
                    // differentHeight is 260 and each margin becomes −130.
                    int zoomImgHeight = BaseUtil.getScreenWidth(mContext) * imgHeight / imgWidth;
                    //算出图片伸缩后，剩余高度
                    int differentHeight = zoomImgHeight - (int) ((BaseUtil.getScreenWidth(mContext) - BaseUtil.dip2px(mContext, 40)) * layoutScaleValue);
                    RelativeLayout.LayoutParams subLp = (RelativeLayout.LayoutParams) subImg.getLayoutParams();
                    subLp.topMargin = subLp.bottomMargin = (differentHeight / 2) * -1;
                    subImg.setLayoutParams(subLp);
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    return false;
                }
            }).into(subImg);
        } else {
            // The custom BitmapImageViewTarget adjusts the margins first and then sets the bitmap
            // itself, so the image appears with its crop already in place.
            Glide.with(CEOLessonApplication.getmAppContext()).asBitmap().load(item.getImg()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_img_load_sub_recommand_pre).error(R.drawable.bg_img_load_sub_recommand_pre)).into(new BitmapImageViewTarget(subImg) {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Any exception from the sizing, such as a failed params cast or a zero width,
                    // is printed, and the bitmap is still shown without the margin change.
                    try {
                        int imgWidth = resource.getWidth();
                        int imgHeight = resource.getHeight();
                        int zoomImgHeight = BaseUtil.getScreenWidth(mContext) * imgHeight / imgWidth;
                        //算出图片伸缩后，剩余高度
                        int differentHeight = zoomImgHeight - (int) ((BaseUtil.getScreenWidth(mContext) - BaseUtil.dip2px(mContext, 40)) * layoutScaleValue);
                        RelativeLayout.LayoutParams subLp = (RelativeLayout.LayoutParams) subImg.getLayoutParams();
                        subLp.bottomMargin = (differentHeight / 2) * -1;
                        subLp.topMargin = (differentHeight / 2) * -1;
                        subImg.setLayoutParams(subLp);
                        subImg.setImageBitmap(resource);
                    } catch (Exception e) {
                        e.printStackTrace();
                        subImg.setImageBitmap(resource);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    LogUtil.debug("errorDrawable", "加载失败");
                    super.onLoadFailed(errorDrawable);
                    subImg.setImageDrawable(errorDrawable);
                }
            });
        }
    }

    /**
     * Normal row: card height is 1.3 times its width, title width is the screen width minus 130
     * dp, and the image loads with no margin adjustment.
     */
    private void setNormalStyleData(BaseViewHolder helper, SubjectRecommandData.ListItemsBean item){
        final ImageView subImg = (ImageView) helper.getView(R.id.subImg);
        CardView subImgContainer = (CardView) helper.getView(R.id.ico_title);
        subImgContainer.post(new Runnable() {
            @Override
            public void run() {
                if (subImgContainer.getWidth() == 0) {
                    return;
                }
                ViewGroup.MarginLayoutParams linearParams = (CoordinatorLayout.LayoutParams) subImgContainer.getLayoutParams();
                // Example: a 300 px wide card gets a 390 px height. The cast truncates any
                // fraction.
                linearParams.height = (int) (subImgContainer.getWidth() * 1.3);
                subImgContainer.setLayoutParams(linearParams);
            }
        });
        // The learner line is hidden when learn_num is zero or negative. subTips is always at 0.6
        // alpha, while the learner line's alpha is set below by color_type.
        helper.setText(R.id.subTitle, item.getTitle())
                .setText(R.id.learn_num, item.getLearn_num() + "名CEO正在学习")
                .setGone(R.id.learn_num, item.getLearn_num() > 0)
                .setText(R.id.subTips, item.getTitledesc())
                .setAlpha(R.id.subTips, 0.6f);
        // Same colour rule as the old style: "1" gives white with an opaque learner line, anything
        // else black and gray33 at 0.6.
        if (TextUtils.equals("1", item.getColor_type())) {
            helper.setTextColor(R.id.subTitle, mContext.getResources().getColor(R.color.white))
                    .setTextColor(R.id.learn_num, mContext.getResources().getColor(R.color.white))
                    .setTextColor(R.id.subTips, mContext.getResources().getColor(R.color.white))
                    .setAlpha(R.id.learn_num, 1.0f);
        } else {
            helper.setTextColor(R.id.subTitle, mContext.getResources().getColor(R.color.black))
                    .setTextColor(R.id.learn_num, mContext.getResources().getColor(R.color.gray33))
                    .setTextColor(R.id.subTips, mContext.getResources().getColor(R.color.gray33))
                    .setAlpha(R.id.learn_num, 0.6f);
        }

        TextView titleView = (TextView) helper.getView(R.id.subTitle);
        RelativeLayout.LayoutParams titleLP = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        titleLP.width = BaseUtil.getScreenWidth(mContext) - BaseUtil.dip2px(mContext, 130);
        titleView.setLayoutParams(titleLP);

        // GIF only for a non-empty URL ending in "gif". This GIF load has no listener.
        if (!TextUtils.isEmpty(item.getImg()) && item.getImg().endsWith("gif")) {
            Glide.with(CEOLessonApplication.getmAppContext()).asGif().load(item.getImg()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_img_load_sub_recommand_pre).error(R.drawable.bg_img_load_sub_recommand_pre)).into(subImg);
        } else {
            // Both callbacks return false, so the listener changes nothing and Glide's default
            // display and error handling apply.
            Glide.with(CEOLessonApplication.getmAppContext()).asBitmap().load(item.getImg()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_img_load_sub_recommand_pre).error(R.drawable.bg_img_load_sub_recommand_pre)).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(subImg);
        }
    }
}

/*
 * Binds recommended-subject items into rows of list_course_layout, choosing one of two text
 * layouts by image type and sizing the cover card around the loaded picture. For each item,
 * convert sets texts, colors and title widths, sets image margins by key type, and posts a
 * card-height fix for after the card is measured. It then loads the cover bitmap through Glide
 * into a SimpleTarget whose callbacks resize the card, the image and its container. The image
 * view's plain tag holds the URL last shown and its R.id.subImg tag holds the pending target, so a
 * reused row can drop a stale picture and cancel the old request before a new one starts.
 */
package com.brirobex.ceolesson.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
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

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.data.SubjectRecommandData;
import com.brirobex.ceolesson.util.BaseUtil;

import java.util.ArrayList;

import app.util2.LogUtil;
import com.bumptech.glide.request.target.SimpleTarget;

public class SubjectNewAdapter extends BaseQuickAdapter<SubjectRecommandData.ListItemsBean, BaseViewHolder> {
    /**
     * Host activity used for colors, dip2px and screen-width lookups; only the two-argument
     * constructor assigns it.
     */
    private Activity mContext;
    /**
     * Ratio of card height to card width: a card 300 px wide is set to (int)(300 * 1.23) = 369 px
     * tall.
     */
    private float layoutScaleValue = 1.23f;
    /**
     * Ratio of the visible image container's height to the card width, used for key type "3"
     * covers that are not image type "1": a 200 px card gives a 194 px container.
     */
    private float scaleImgValue =0.97f;

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException here.
     */
    public SubjectNewAdapter(Context context, ArrayList<SubjectRecommandData.ListItemsBean> listItemsBeans) {
        super(R.layout.list_course_layout, listItemsBeans);
        mContext = (Activity) context;
    }

    public SubjectNewAdapter() {
        super(R.layout.list_course_layout);
    }

    /**
     * Grows the view from 90% to full size around its center over 200 ms, and fill-after keeps the
     * final frame.
     */
    private void freeWindow(View view){
        ScaleAnimation scaleAnimation =new ScaleAnimation(0.9f,1.0f,0.9f,1.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(200);//设置动画时长
        scaleAnimation.setFillAfter(true);
        view.setAnimation(scaleAnimation);
        scaleAnimation.startNow();
    }
    /**
     * Shrinks the view from full size to 90% around its center over 200 ms, and the end listener
     * then starts freeWindow, so together they play a shrink-and-restore bounce; fill-after is off
     * so the shrunk frame is not held between the two.
     */
    private void scaleWindow(View view){
        ScaleAnimation scaleAnimation =new ScaleAnimation(1.0f,0.9f,1.0f,0.9f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(200);//设置动画时长
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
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

    @Override
    public void convert(BaseViewHolder helper, SubjectRecommandData.ListItemsBean item) {
        CardView subImgContainer;

        // Image type "1" shows the style_1 block and hides style_2; any other value, null
        // included, takes the style_2 branch.
        if (TextUtils.equals("1", item.getImg_type())) {
            // The learner count is shown only when it is non-zero, so a count of 0 hides the line
            // entirely.
            helper.setText(R.id.subTitle, item.getTitle())
                    .setText(R.id.learn_num, item.getLearn_num() + "名CEO正在学习")
                    .setGone(R.id.learn_num, item.getLearn_num() != 0)
                    .setGone(R.id.style_1, true)
                    .setGone(R.id.style_2, false)
                    .setText(R.id.subTips, item.getTitledesc()).setAlpha(R.id.subTips, 0.6f);


            // Color type "1" makes all three texts white with the count at full opacity; any other
            // value gives a black title, gray33 texts and the count at 0.6 alpha.
            if (TextUtils.equals("1", item.getColor_type())) {
                helper.setTextColor(R.id.subTitle, mContext.getResources().getColor(R.color.white))
                        .setTextColor(R.id.learn_num, mContext.getResources().getColor(R.color.white))
                        .setTextColor(R.id.subTips, mContext.getResources().getColor(R.color.white))
                        .setAlpha(R.id.learn_num, 1);
            } else {
                helper.setTextColor(R.id.subTitle, mContext.getResources().getColor(R.color.black))
                        .setTextColor(R.id.learn_num, mContext.getResources().getColor(R.color.gray33))
                        .setTextColor(R.id.subTips, mContext.getResources().getColor(R.color.gray33))
                        .setAlpha(R.id.learn_num, 0.6f);
            }

            // Title width is the screen width minus 130 dp converted by dip2px; the cast requires
            // the title's parent to be a RelativeLayout.
            TextView subtitle = helper.getView(R.id.subTitle);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitle.getLayoutParams();
            layoutParams.width = BaseUtil.getScreenWidth(mContext) - BaseUtil.dip2px(mContext, 130);
            subtitle.setLayoutParams(layoutParams);

        } else {
            // In this style the learner count is shown only when it is greater than zero.
            helper.setGone(R.id.style_1, false)
                    .setGone(R.id.style_2, true)
                    .setText(R.id.subject_summery, item.getTitledesc())
                    .setText(R.id.subject_hot, item.getLearn_num() + "名CEO正在学习")
                    .setGone(R.id.subject_hot, item.getLearn_num() > 0)
                    .setText(R.id.subject_title, item.getTitle());
            // Title width is the screen width minus 120 dp; the cast requires the title's parent
            // to be a LinearLayout.
            TextView subject_title = helper.getView(R.id.subject_title);
            LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) subject_title.getLayoutParams();
            linearLayout.width = BaseUtil.getScreenWidth(mContext) - BaseUtil.dip2px(mContext, 120);
            subject_title.setLayoutParams(linearLayout);

        }
        ImageView imageView = helper.getView(R.id.subImg);

        View subContainer = helper.getView(R.id.imgShowLayout);

        // Key type "3" pulls the image 20 dp past the left, right and top edges with negative
        // margins; every other key type resets them to 0, which is needed because a reused holder
        // may still carry the margins of an earlier item.
        if(TextUtils.equals("3",item.getKeytype())){
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            param.rightMargin = BaseUtil.dip2px(mContext, 20) * -1;
            param.leftMargin = BaseUtil.dip2px(mContext, 20) * -1;
            param.topMargin = BaseUtil.dip2px(mContext, 20) * -1;
            imageView.setLayoutParams(param);
        }else{
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            param.rightMargin = 0;
            param.leftMargin = 0;
            param.topMargin = 0;
            imageView.setLayoutParams(param);
        }

        subImgContainer = helper.getView(R.id.ico_title);

        // Posted so it runs after layout; a width of 0 means the card is not measured yet and its
        // height is left as is, otherwise a 300 px wide card becomes 369 px tall.
        subImgContainer.post(new Runnable() {
            @Override
            public void run() {
                if (subImgContainer.getWidth() == 0) {
                    return;
                }
                CoordinatorLayout.LayoutParams param = (CoordinatorLayout.LayoutParams) subImgContainer.getLayoutParams();
                param.height = (int) (subImgContainer.getWidth() * layoutScaleValue);
                subImgContainer.setLayoutParams(param);
                subImgContainer.requestLayout();
            }
        });


        // When the tag records a different URL, the old bitmap is replaced by the placeholder so a
        // reused row does not briefly show another item's cover; on first bind the tag is null and
        // nothing is reset.
        if (imageView.getTag() != null && !TextUtils.equals(item.getImg(), (String) imageView.getTag())) {
            imageView.setImageBitmap(null);
            imageView.setImageResource(R.drawable.bg_img_load_sub_recommand_pre);
        }

        // Clearing the target left by the previous bind cancels that request, so its bitmap cannot
        // arrive later and overwrite this item's image.
        Object previousTarget = imageView.getTag(R.id.subImg);
        if (previousTarget instanceof SimpleTarget) {
            Glide.with(CEOLessonApplication.getmAppContext()).clear((SimpleTarget<?>) previousTarget);
        }
        // Loading through the application context ties the request to the application's lifetime
        // rather than the activity's.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(CEOLessonApplication.getmAppContext()).asBitmap();
        requestBuilder.load(item.getImg());
        SimpleTarget<Bitmap> target = requestBuilder.apply(((RequestOptions) new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.bg_img_load_sub_recommand_pre))
                        .error(R.drawable.bg_img_load_sub_recommand_pre))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Each success first resets the top margin (-20 dp for key type "3", else
                        // 0), the bottom margin and the container height to wrap content, undoing
                        // values an earlier item's branch may have set.
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        param.topMargin = TextUtils.equals("3", item.getKeytype()) ? BaseUtil.dip2px(mContext, 20) * -1 : 0;
                        param.bottomMargin = 0;
                        imageView.setLayoutParams(param);
                        RelativeLayout.LayoutParams subContainerParam = (RelativeLayout.LayoutParams) subContainer.getLayoutParams();
                        subContainerParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        subContainer.setLayoutParams(subContainerParam);

                        // Records the URL shown, for the comparison made on the next bind.
                        imageView.setTag(item.getImg());
                        if(TextUtils.equals("3",item.getKeytype())){
                            try {
                                // Crops the top of the bitmap to width times 1.23: a 400x600
                                // bitmap becomes 400x492; a bitmap shorter than that makes
                                // createBitmap throw, and the catch below shows the uncropped
                                // bitmap instead.
                                if(TextUtils.equals("1",item.getImg_type())){
                                    int w = resource.getWidth();
                                    int h = resource.getHeight();
                                    Bitmap myBitmap = Bitmap.createBitmap(resource, 0, 0, w, (int) (w * layoutScaleValue));
                                    imageView.setImageBitmap(myBitmap);
                                }else {
                                    imageView.setImageBitmap(resource);

                                    // The image's height scaled to screen width is centered in a
                                    // container of card width times 0.97 using equal negative
                                    // margins: a 500x1000 image on a 1080 px screen scales to
                                    // 2160, a 300 px card gives 291, so both margins become -934.
                                    CoordinatorLayout.LayoutParams icoTitleParam = (CoordinatorLayout.LayoutParams) subImgContainer.getLayoutParams();
                                    icoTitleParam.height = (int) (subImgContainer.getWidth() * layoutScaleValue);
                                    int imgWidth = resource.getWidth();
                                    int imgHeight = resource.getHeight();
                                    int screenWidth = BaseUtil.getScreenWidth(mContext);
                                    int screenHeight = (int) ((imgHeight * screenWidth) / imgWidth);
                                    float scaleHeight = subImgContainer.getWidth() * scaleImgValue;
                                    int diffValue = (int) ((screenHeight-scaleHeight)/2f);
                                    RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                    imgParam.topMargin =  diffValue * -1;
                                    imgParam.bottomMargin = diffValue * -1 ;
                                    imageView.setLayoutParams(imgParam);

                                    RelativeLayout.LayoutParams scaledContainerParam = (RelativeLayout.LayoutParams) subContainer.getLayoutParams();
                                    scaledContainerParam.height = (int) (subImgContainer.getWidth()*scaleImgValue);
                                    subContainer.setLayoutParams(scaledContainerParam);

                                    subImgContainer.setLayoutParams(icoTitleParam);
                                    subImgContainer.requestLayout();

                                }
                            } catch (Exception e) {
                                // Any failure while cropping or resizing falls back to showing the
                                // full bitmap as loaded.
                                e.printStackTrace();
                                imageView.setImageBitmap(resource);
                            }
                        }else {
                            imageView.setImageBitmap(resource);
                            // Image type "2" on other key types only sets the card height to width
                            // times 1.23.
                            if(TextUtils.equals("2",item.getImg_type())){
                                CoordinatorLayout.LayoutParams icoTitleParam = (CoordinatorLayout.LayoutParams) subImgContainer.getLayoutParams();
                                icoTitleParam.height = (int) (subImgContainer.getWidth() * layoutScaleValue);
                                subImgContainer.setLayoutParams(icoTitleParam);
                                subImgContainer.requestLayout();
                            }

                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // After the default failure handling, the card is sized once measured and
                        // the placeholder is shown again.
                        LogUtil.debug("errorDrawable","加载失败");
                        super.onLoadFailed(errorDrawable);

                        CardView view = helper.getView(R.id.ico_title);
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                CoordinatorLayout.LayoutParams icoTitleParam = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                                icoTitleParam.height = (int) (view.getWidth() * layoutScaleValue);
                                view.setLayoutParams(icoTitleParam);
                                view.requestLayout();
                                imageView.setImageResource(R.drawable.bg_img_load_sub_recommand_pre);
                                LogUtil.debug("subImgContainer",(int)(0.10*view.getWidth())+item.getTitledesc()+"w==>"+view.getWidth()+" h==>"+view.getHeight());
                            }
                        });

                    }
                });
        // Stored so the next bind of this view can clear the request at the R.id.subImg tag check.
        imageView.setTag(R.id.subImg, target);
    }
}

/*
 * A course detail screen's bottom bar, which starts hidden and is filled by one of two setters:
 * setmData with per-course data, or setCEOView with subject data. Each setter may drop the current
 * children and inflate another layout, depending on the pay flag (and, for course data, an
 * app-wide spread flag), and then binds new click listeners. Taps open a customer chat, a payment
 * screen, an ambassador screen or the appraise screen. The appraise screen gets its data from a
 * sticky EventBus post made just before the activity starts. startPurchase, startSubjectPurchase
 * and openAppraise first check that their stored data has been set, and show a toast if it has
 * not.
 */
package com.brirobex.ceolesson.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.activity.AmbassadorActivity;
import com.brirobex.ceolesson.activity.CourseAppraiseActivity;
import com.brirobex.ceolesson.activity.PayActivity;
import com.brirobex.ceolesson.activity.PayCEOActivity;
import com.brirobex.ceolesson.data.CurriculumDetailsData;
import com.brirobex.ceolesson.data.SubjectDetailsData;
import com.brirobex.ceolesson.entity.CouponEntity;
import com.brirobex.ceolesson.entity.SysInitInfo;
import com.brirobex.ceolesson.rongIM.activity.ChatActivity;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayDetailUtils;
import com.brirobex.ceolesson.util.UIUtils;

import org.greenrobot.eventbus.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import k.auth.ActivityStack;
import app.util2.ToastUtil;

public class CourseDetailBottomLayout extends LinearLayout {
    /**
     * Used for inflating, toasts and starting activities, and may or may not be an Activity, so
     * every launcher checks its type.
     */
    private Context mContext;
    /**
     * Null until setmData runs, and set back to null if setmData is passed null; startPurchase and
     * openAppraise refuse to act while it is null.
     */
    private CurriculumDetailsData mData;
    /**
     * Purchase label from the default layout, which only setmData's unpaid branch relabels.
     */
    private TextView detailView;
    /**
     * Set only by setCEOView with a non-null value; read by startSubjectPurchase and by the final
     * visibility check in setCEOView.
     */
    private SubjectDetailsData subjectData;

    public CourseDetailBottomLayout(Context context) {
        super(context);
        initWithContext(context, null);
    }

    public CourseDetailBottomLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context, attrs);
    }

    public CourseDetailBottomLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithContext(context, attrs);
    }

    /**
     * Inflates the default layout and wires its chat, purchase and appraise buttons, then hides
     * the bar until a setter decides what to show.
     */
    private void initWithContext(Context context, AttributeSet attributeSet) {
        mContext = context;
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the freshly attached children.
        View layout = LayoutInflater.from(context).inflate(R.layout.course_detail_bottom_layout, this, true);
        View customer = layout.findViewById(R.id.gotoChat);
        detailView = layout.findViewById(R.id.subdetail);
        customer.setOnClickListener(v -> openCustomerChat(v));
        detailView.setOnClickListener(v -> startPurchase(v));
        setVisibility(GONE);
        ImageView appraiseIv = layout.findViewById(R.id.btn_appraise);
        appraiseIv.setOnClickListener(v -> openAppraise(v));
    }

    private void openAppraise(View view) {
        // The bar can be tapped before setmData supplies data, so the tap is answered with a toast
        // instead of opening an empty screen.
        if (mData == null) {
            ToastUtil.showShortMessage(mContext, "请等待数据加载之后再试");
            return;
        }
        Intent intent = new Intent(mContext, CourseAppraiseActivity.class);
        // The post is sticky so that CourseAppraiseActivity, which starts after this call, can
        // still receive mData when it subscribes.
        EventBus.getDefault().postSticky(mData);
        // Only an Activity can apply the slide transition; any other context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

    }

    /**
     * Bound only to the tip text of the ambassador layout that setmData inflates for paid courses
     * when spreading is enabled.
     */
    private void openAmbassador(View view) {
        Intent intent = new Intent(mContext, AmbassadorActivity.class);
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

    }

    /**
     * Bound in the ambassador layout; it uses the data captured by the lambda in setmData, which
     * has already returned if that data was null, so no null check is made here.
     */
    private void openAppraiseForData(CurriculumDetailsData mData, View view) {
        Intent intent = new Intent(mContext, CourseAppraiseActivity.class);
        EventBus.getDefault().postSticky(mData);
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
    /**
     * Same launch steps as openAppraiseForData, bound in the plain appraise layout that setmData
     * uses for paid courses when spreading is off.
     */
    private void openAppraiseForCourse(CurriculumDetailsData mData, View view) {
        Intent intent = new Intent(mContext, CourseAppraiseActivity.class);
        EventBus.getDefault().postSticky(mData);
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

    }

    /**
     * Bound to the default layout's chat button. It calls ActivityStack.finishByClass for
     * ChatActivity, then opens a private conversation with a fixed target id and title.
     */
    private void openCustomerChat(View view) {
        ActivityStack.finishByClass(ChatActivity.class);
        //启动单聊
        RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE,
                "941531", "客服小安");
    }

    /**
     * Repeats openCustomerChat's steps, bound to the consult button of the layout that setCEOView
     * inflates.
     */
    private void openZixunChat(View view) {
        ActivityStack.finishByClass(ChatActivity.class);
        //启动单聊
        RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE,
                "941531", "客服小安");
    }

    /**
     * Buy handler for the setCEOView layout. It records the video flag, then sid "3" goes to
     * PayCEOActivity with the year-card label and type 1, and any other sid goes to PayActivity
     * with the lifetime label. Prices are cast to int before being turned into text, so 199.9 is
     * passed as "199".
     */
    private void startSubjectPurchase(View view) {
        if (subjectData == null) {
            ToastUtil.showShortMessage(mContext, "请等待数据加载之后再试");
            return;
        }
        try {
            CoursePlayDetailUtils.getInstance().setSubjectBuyType(subjectData.getIsvideo());
            if (TextUtils.equals("3",subjectData.getSid())){

                EventBus.getDefault().postSticky(subjectData);
                PayCEOActivity.startAction(mContext,"安全支付",subjectData.getSid(),subjectData.getSubject_cover(),
                        subjectData.getSubject_name(),subjectData.getSubject_title(),
                        "年卡-（365天）",subjectData.getNext_expire_time(),
                        String.valueOf((int)subjectData.getPrice()),1,String.valueOf((int)subjectData.getCeo_original_price()));
            }else {
                PayActivity.startAction(mContext, "安全支付", subjectData.getSid(),
                        subjectData.getSubject_cover(), subjectData.getSubject_name(),
                        subjectData.getSubject_title(), "终身卡-（永久有效）",
                        subjectData.getNext_expire_time(), String.valueOf((int) subjectData.getPrice()),
                        String.valueOf((int) subjectData.getCeo_original_price()));
            }
        } catch (Exception e) {
        }

    }

    /**
     * Buy handler for the default layout. It logs an analytics event and stores the video flag
     * before launching. Unlike startSubjectPurchase, it passes getPrice() unconverted, uses type 2
     * for PayCEOActivity and passes an empty expiry to PayActivity.
     */
    private void startPurchase(View view) {
        if (mData == null) {
            ToastUtil.showShortMessage(mContext, "请等待数据加载之后再试");
            return;
        }
        BaseUtil.onEvent(mContext, "course_detail_click_buy_float");
        CoursePlayDetailUtils.getInstance().setSubjectBuyType(mData.getIsvideo());
        // Subject id "3" selects the year-card flow; every other id is sold as a lifetime card.
        if (TextUtils.equals("3", mData.getSid())) {
            PayCEOActivity.startAction(mContext, "安全支付", mData.getSid(), mData.getSubject_cover(),
                    mData.getSubject_name(), mData.getSubject_title(), "年卡-（365天）",
                    mData.getNext_expire_time(), mData.getPrice(), 2, String.valueOf(mData.getCeo_original_price()));
        } else {
            PayActivity.startAction(mContext, "安全支付", mData.getSid(), mData.getSubject_cover(),
                    mData.getSubject_name(), mData.getSubject_title(), "终身卡-（永久有效）",
                    "", mData.getPrice(), String.valueOf(mData.getCeo_original_price()));
        }

    }

    /**
     * Null is ignored and leaves the bar as it was. If is_pay is not "1", the children are
     * replaced by the subject layout and one of three price displays is chosen. If is_pay is "1",
     * the current children stay and the bar is hidden at the end.
     */
    public void setCEOView(SubjectDetailsData subjectData) {
        if (subjectData == null) return;
        this.subjectData = subjectData;
        if (!TextUtils.equals("1", subjectData.getIs_pay())) {
            removeAllViews();
            LayoutInflater.from(mContext).inflate(R.layout.course_detail_bottom_ceo_layout, this, true);
            View zixun = findViewById(R.id.zixun);
            View layoutBuy = findViewById(R.id.layout_buy);
            TextView price_pre = findViewById(R.id.price_pre);
            TextView price_before = findViewById(R.id.price_before);
            TextView priceTV = findViewById(R.id.price);
            TextView tvTips = findViewById(R.id.tips_buy_coupon);
            UIUtils.setDeleteLine(price_before);

            CouponEntity couponEntity = subjectData.getVouchers();
            // Three price displays: a coupon with a non-empty id, a valid higher original price,
            // or the plain price alone.
            if (couponEntity != null && !TextUtils.isEmpty(couponEntity.getId())) {
                price_pre.setVisibility(View.VISIBLE);
                price_before.setVisibility(View.VISIBLE);
                price_pre.setText("年卡仅售");
                price_before.setText("¥" + (int) subjectData.getPrice());
                this.findViewById(R.id.bottomLineDiv).setVisibility(View.VISIBLE);
                this.findViewById(R.id.bottomLineIv).setVisibility(View.GONE);

                String tips = "";
                String text = "";
                // For example, with original 399, price 299 and coupon money "50": the tip reads
                // "再减50元" after "活动价299元，现在使用优惠券，可", and the compared price becomes "¥399".
                // Without a higher original price, the tip reads "立减50元" and the compared price
                // stays "¥299".
                if (subjectData.getCeo_original_price() > 0 && subjectData.getCeo_original_price() > subjectData.getPrice()) {
                    tips = "再减" + couponEntity.getMoney() + "元";
                    text = "活动价" + (int) subjectData.getPrice() + "元，现在使用优惠券，可";
                    //显示原价
                    price_before.setText("¥" + (int) subjectData.getCeo_original_price());

                } else {
                    tips = "立减" + couponEntity.getMoney() + "元";
                    //显示活动价
                    price_before.setText("¥" + (int) subjectData.getPrice());

                    text = "您有一张优惠券可使用，现在购买";

                }
                // Only the tip text gets the orange span; the lead-in text is appended first
                // without color.
                SpannableString mspan = new SpannableString(tips);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF6B49"));
                mspan.setSpan(colorSpan, 0, mspan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(text).append(mspan);


                tvTips.setText(builder);
                tvTips.setVisibility(View.VISIBLE);

                float price = subjectData.getPrice();

                //先使用活动价 再使用优惠券


                String money = String.valueOf(price);
                // money starts as the float text of price, for example "299.0", and keeps that
                // value if the coupon amount does not parse as a float.
                try {

                    float c = Float.parseFloat(couponEntity.getMoney());
                    // The coupon is taken off the activity price and the result is truncated to
                    // int, with a floor at zero: 299 - 50 shows "¥249", and a coupon of 300 shows
                    // "¥0".
                    if (c < price) {
                        money = String.valueOf((int) (price - c));
                    } else {
                        money = "0";
                    }
                } catch (Exception e) {

                }
                priceTV.setText("¥" + money);
            } else if (subjectData.getCeo_original_price() > 0 && subjectData.getCeo_original_price() > subjectData.getPrice()) {
                // With no coupon but original 399 above price 299, "¥399" is shown as the compared
                // price and "¥299" as the price, with bottomLineIv shown instead of bottomLineDiv.
                price_pre.setVisibility(View.VISIBLE);
                price_before.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.GONE);
                price_pre.setText("年卡仅售");
                price_before.setText("¥" + (int) subjectData.getCeo_original_price());
                priceTV.setText("¥" + (int) subjectData.getPrice());
                this.findViewById(R.id.bottomLineDiv).setVisibility(View.GONE);
                this.findViewById(R.id.bottomLineIv).setVisibility(View.VISIBLE);
            } else {
                // Plain price only: the compared price and the tip are hidden.
                priceTV.setText("¥" + (int) subjectData.getPrice());
                tvTips.setVisibility(View.GONE);
                price_pre.setText("年卡仅售");
                price_pre.setVisibility(View.VISIBLE);
                price_before.setVisibility(View.GONE);
                this.findViewById(R.id.bottomLineDiv).setVisibility(View.GONE);
                this.findViewById(R.id.bottomLineIv).setVisibility(View.VISIBLE);
            }


            // Listeners must be bound again here because the inflate above created new views.
            zixun.setOnClickListener(v -> openZixunChat(v));
            layoutBuy.setOnClickListener(v -> startSubjectPurchase(v));
        }
        // A paid subject hides the bar; an unpaid one shows the layout built above.
        this.setVisibility(TextUtils.equals("1", this.subjectData.getIs_pay()) ? GONE : VISIBLE);

    }


    /**
     * The field is stored even when null, which makes the buy and appraise buttons answer with a
     * toast again. For non-null data the bar is shown. A paid course swaps in the ambassador or
     * appraise layout. An unpaid course keeps the current children and only adjusts the appraise
     * icon and the purchase label.
     */
    public void setmData(CurriculumDetailsData mData) {
        this.mData = mData;
        if (mData == null) return;
        this.setVisibility(VISIBLE);
        if (TextUtils.equals("1", mData.getIs_pay())) {
            // The ambassador layout is used only when the app-wide init info exists and its spread
            // flag is "1".
            SysInitInfo sysInitInfo = CEOLessonApplication.getInstance().getSysInitInfo();
            if (sysInitInfo != null && TextUtils.equals("1", sysInitInfo.getIs_spread())) {
                removeAllViews();
                View view = LayoutInflater.from(mContext).inflate(R.layout.course_detail_bottom_ambassador_layout, this, true);
                View tv = view.findViewById(R.id.tips_buy_coupon);

                tv.setOnClickListener(v -> openAmbassador(v));


                ImageView appraiseIv = view.findViewById(R.id.btn_appraise);

                // Comment status "0" hides the appraise button; any other value shows it.
                if (TextUtils.equals("0", mData.getComment_status())) {
                    appraiseIv.setVisibility(GONE);
                } else {
                    appraiseIv.setVisibility(VISIBLE);

                }

                appraiseIv.setOnClickListener(v -> openAppraiseForData(mData, v));
            } else {
                removeAllViews();
                View v = LayoutInflater.from(mContext).inflate(R.layout.course_detail_bottom_appraise_layout, this, true);
                ImageView appraiseIv = v.findViewById(R.id.btn_appraise);
                // Comment status "2" picks the selected drawable; any other value picks the normal
                // one.
                appraiseIv.setImageResource(TextUtils.equals("2", mData.getComment_status()) ? R.drawable.detail_bottom_appraise_sel : R.drawable.detail_bottom_appraise_normal);
                appraiseIv.setOnClickListener(v1 -> openAppraiseForCourse(mData, v1));
            }
        } else {
            // The search starts from the root view, so it returns the first view with this id
            // anywhere in the window's hierarchy.
            ImageView appraiseIv = getRootView().findViewById(R.id.btn_appraise);
            if (TextUtils.equals("0", mData.getComment_status())) {
                appraiseIv.setVisibility(GONE);
            } else {
                appraiseIv.setVisibility(VISIBLE);

            }

            //   订阅专题  isvideo =0  收听完整课程
            //   订阅专题  isvideo =1   观看完整课程
            //   订阅专题   sid = 3   免费听全年课程
            if (TextUtils.equals("3", mData.getSid())) {
                // Only the year-card text also sets the text size to 14; the other two labels
                // leave the size unchanged.
                detailView.setText("买年卡，免费听全年课程");
                detailView.setTextSize(14);
            } else if (TextUtils.equals("1", mData.getIsvideo())) {
                detailView.setText("购买专题，观看完整课程");
            } else {
                detailView.setText("购买专题，收听完整课程");
            }

        }
    }
}

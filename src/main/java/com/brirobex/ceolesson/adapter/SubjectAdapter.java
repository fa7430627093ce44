/*
 * Binds subject cards, each with a cover, name, price, a "new" badge and a bought badge. Items
 * with an empty id are drawn as placeholders and get no click handling. Tapping a card passes its
 * position and item to the OnItemClickListener. Tapping popBtn opens a PopupWindow near the
 * button, placed below it in the top half of the screen and above it in the bottom half, with a
 * learn toggle and a buy action. The learn toggle sends a request; on code 0 it updates the item
 * and announces the change on RxBus, and on EventBus too for unbought items. The buy action opens
 * a payment screen. A one-element boolean array created on each bind is shared by that row's click
 * handler, dismiss listener and popup actions to track whether its popup is open.
 */
package com.brirobex.ceolesson.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.activity.PayActivity;
import com.brirobex.ceolesson.activity.PayCEOActivity;
import com.brirobex.ceolesson.data.SubjectData;
import com.brirobex.ceolesson.network.AbsNetWorkCallBack;
import com.brirobex.ceolesson.network.BaseResult_New;
import com.brirobex.ceolesson.network.NetWorkBuilder;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayDetailUtils;
import com.brirobex.ceolesson.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import app.http.HttpTask;
import app.util2.AppInfo;
import app.util2.LogUtil;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectAdapter extends BaseQuickAdapter<SubjectData.ListItemsBean, BaseViewHolder> {
    /**
     * Must be a BaseActivity, because the popup placement and payment paths cast it to one.
     */
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public boolean isSubjectFragmentAdapter = true;

    /**
     * Screen y of the list's top edge. 0 means not yet known, and showPopWindow then fills it from
     * the RecyclerView's screen position and keeps it.
     */
    private int topCoverHeight = 0;
    //是否展示PopCover来添加蒙层，默认是展示
    private boolean showPopCover = true;

    public SubjectAdapter(Context context, ArrayList<SubjectData.ListItemsBean> data) {
        super(R.layout.item_subject, data);
        mContext = context;
        isSubjectFragmentAdapter = true;
    }

    public SubjectAdapter(Context context, ArrayList<SubjectData.ListItemsBean> data, boolean isSubjectFragmentAdapter) {
        super(R.layout.item_subject, data);
        mContext = context;
        this.isSubjectFragmentAdapter = isSubjectFragmentAdapter;
    }

    public void setCoverHeight(int height) {
        topCoverHeight = height;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setShowPopCover(boolean showPopCover) {
        this.showPopCover = showPopCover;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, SubjectData.ListItemsBean data) {
        RelativeLayout rootView = (RelativeLayout) baseViewHolder.getView(R.id.rootView);
        ImageView coverImageView = (ImageView) baseViewHolder.getView(R.id.subjectPic);
        ImageView subjectBoughtIv = (ImageView) baseViewHolder.getView(R.id.subjectIsBoughtIv);
        View popBtnCover = baseViewHolder.getView(R.id.popbtn_cover);
        View bottomCover = baseViewHolder.getView(R.id.bootom_cover);

        // An item without an id is a placeholder: it shows the loading image and the bottom cover,
        // shows popBtn's cover only if showPopCover is set, and returns before any text or
        // listeners are bound.
        if (TextUtils.isEmpty(data.getId())) {
            Glide.with(CEOLessonApplication.getmAppContext())
                    .load(R.drawable.bg_img_load_pre).into(coverImageView);
            bottomCover.setVisibility(View.VISIBLE);
            popBtnCover.setVisibility(showPopCover ?  View.VISIBLE : View.GONE);
            return;
        }
        // Reset here because a recycled view may last have shown a placeholder.
        bottomCover.setVisibility(View.GONE);

        // The cover is loaded only when binding on the main thread; otherwise the view keeps
        // whatever image it already had.
        if (Util.isOnMainThread()) {
            Glide.with(CEOLessonApplication.getInstance())
                    .load(data.getCeoimg())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .placeholder(R.drawable.bg_img_load_pre)
                    .error(R.drawable.bg_img_load_pre)
                    .into(coverImageView);
        }

        //判断是否保留显示底部与弹层相关操作
        if (showPopCover) {
            // With the pop cover shown, ids "3" and "-1" never get the bought badge; without it,
            // only "-1" is excluded. For example, id "3" with is_bought "1" is hidden in the first
            // case and shown in the second.
            if ("1".equals(data.getIs_bought()) && !TextUtils.equals("3", data.getId()) && !TextUtils.equals("-1", data.getId())) {
                subjectBoughtIv.setVisibility(View.VISIBLE);
            } else {
                subjectBoughtIv.setVisibility(View.GONE);
            }
        } else {
            if ("1".equals(data.getIs_bought()) && !TextUtils.equals("-1", data.getId())) {
                subjectBoughtIv.setVisibility(View.VISIBLE);
            } else {
                subjectBoughtIv.setVisibility(View.GONE);
            }
        }

        //判断是否有新课
        baseViewHolder.setVisible(R.id.subject_new_p, data.getIs_new() == 1);

        baseViewHolder.setText(R.id.subjectName, data.getSname())
                .setText(R.id.subjectPrice, "¥" + data.getPrice());

        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(baseViewHolder.getPosition(), data);
                }
            }
        });

        // setGone hides the button when the flag is true, so popBtn stays visible only for ids "3"
        // and "-1".
        baseViewHolder.setGone(R.id.popBtn, !(TextUtils.equals("3", data.getId()) || TextUtils.equals("-1", data.getId())));

        // An array so the lambdas below can change it; each bind makes a new one, shared only by
        // this row's popup handlers.
        final boolean[] isShowPop = {false};
        //这个布局消费掉longClick事件
        baseViewHolder.getView(R.id.popBtn).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        baseViewHolder.getView(R.id.popBtn).setOnClickListener(v -> showPopWindow(isShowPop, baseViewHolder, data, v));
    }

    /**
     * If the flag is still set, a popup was open moments ago: this click only clears the flag and
     * returns. For example, an outside tap that lands on popBtn dismisses the popup while the flag
     * is still set (the dismiss listener clears it 400ms later), so the same tap does not reopen
     * it.
     */
    private void showPopWindow(boolean[] isShowPop, BaseViewHolder baseViewHolder, SubjectData.ListItemsBean data, View v) {
        if (isShowPop[0]) {
            isShowPop[0] = false;
            return;
        }
        // Inflated with no parent and measured with UNSPECIFIED (value 0), which gives the
        // layout's natural size; that size then becomes the popup's fixed width and height.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.dialog_orientation_pop, null);
        View containerLayout = (View) layout.findViewById(R.id.container_layout);
        TextView learnStatus = (TextView) layout.findViewById(R.id.learn_status);
        TextView buyStatus = (TextView) layout.findViewById(R.id.buy_status);

        //动态设置PopWindow的宽和高
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int mPopHeight = layout.getMeasuredHeight();
        int mPopWidth = layout.getMeasuredWidth();

        // Not focusable. Outside touch together with a background drawable lets a tap outside the
        // popup dismiss it.
        final PopupWindow mPopWindow = new PopupWindow(layout, mPopWidth, mPopHeight, false);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setAnimationStyle(R.style.pop_animation);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                baseViewHolder.getView(R.id.popBtn).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isShowPop[0] = false;
                    }
                }, 400);
            }
        });

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Computed only while the cached value is 0. Once it has been set, the RecyclerView
        // position is not read again unless setCoverHeight resets it.
        if (topCoverHeight == 0) {
            int[] recyclerLocation = new int[2];
            getRecyclerView().getLocationOnScreen(recyclerLocation);
            topCoverHeight = recyclerLocation[1];
        }

        // inJustDecodeBounds reads only the image's dimensions without decoding pixels; its height
        // is used below as a vertical offset.
        BitmapFactory.Options options = new BitmapFactory.Options();//建图片参数
        options.inJustDecodeBounds = true;//只读取图片尺寸
        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.orientation_sub_list_click, options);
        int height = options.outHeight;//获取图片的高度
        int width = options.outWidth;
        LogUtil.info(TAG, "通过bitmap获取到的图片大小" + "width: " + width + " height: " + height);
        // Button in the top half: y = button top + image height + 5dp, with the down-arrow
        // background. Otherwise: y = button top − popup height + image height − 5dp, with the
        // up-arrow background. For example, with the button at y=1500 on a 2000px screen, a 300px
        // popup, a 60px image and 5dp=15px, y = 1500−300+60−15 = 1245.
        if (location[1] < BaseUtil.getScreenHeight((BaseActivity) mContext) / 2) {
            int popBtnHeight = v.getHeight();
            int popBtnPositionUp = (popBtnHeight - height) / 2;
            mPopWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
                    (location[1] + height) + BaseUtil.dip2px(mContext, 5));
            containerLayout.setBackgroundResource(R.drawable.orientation_dialog_down);
            isShowPop[0] = true;
        } else {
            int popBtnHeight = v.getHeight();
            int popBtnPositionUp = (popBtnHeight - height) / 2;
            mPopWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
                    ((location[1] - mPopWindow.getHeight()) + height) - BaseUtil.dip2px(mContext, 5));
            containerLayout.setBackgroundResource(R.drawable.orientation_dialog_up);
            isShowPop[0] = true;
        }

        // For a bought item, the buy label is selected with no drawable; otherwise it shows an
        // arrow drawable.
        if ("1".equals(data.getIs_bought())) {
            buyStatus.setSelected(true);
            buyStatus.setText("已购买");
            BaseUtil.setTextViewNullDrawable(null, buyStatus);
        } else {
            buyStatus.setSelected(false);
            buyStatus.setText("购买");
            BaseUtil.setTextViewRightDrawable(mContext, buyStatus, R.drawable.orientation_dialog_buy_arrow);
        }

        if ("1".equals(data.getIs_learn())) {
            learnStatus.setSelected(true);
            BaseUtil.setTextViewRightDrawable(mContext, learnStatus, R.drawable.orientation_dialog_learned);
        } else {
            learnStatus.setSelected(false);
            BaseUtil.setTextViewNullDrawable(null, learnStatus);
        }

        // Both actions receive the same popup and flag so they can dismiss it and clear the flag.
        learnStatus.setOnClickListener(v1 -> updateLearnState(data, learnStatus, mPopWindow, isShowPop, v1));
        buyStatus.setOnClickListener(v12 -> handleBuyClick(data, mPopWindow, isShowPop, v12));
    }

    /**
     * Sends the opposite of the label's current state: a selected label sends "0" and an
     * unselected one sends "1". On code 0, is_learn is set from the value sent (read back from the
     * task's params), the label is refreshed and the change is posted on RxBus. Non-zero codes and
     * failures change nothing. The popup closes 300ms after the tap whatever the response.
     */
    private void updateLearnState(SubjectData.ListItemsBean data, TextView learnStatus, PopupWindow mPopWindow, boolean[] isShowPop, View v1) {
        // Any exception while building or sending the request is printed, and the popup still
        // closes below.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("appfrom", "CEO");
            params.put("is_learn", v1.isSelected() ? "0" : "1");
            params.put("sid", data.getId());
            params.put("token", CEOLessonApplication.getInstance().getUser_2().getToken());
            try {
                // If the version name cannot be read, the request is sent without the version
                // parameter.
                params.put("version", AppInfo.getVersionName(CEOLessonApplication.getmAppContext()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            params.put("device_type", "2");
            params.put("deviceType", "2");
            NetWorkBuilder.get().getDataFromServer(new HttpTask("https://lessons.example:8084/other/api/setSpLearn", params, null) {
                @Override
                public Object parse(JSONObject jsonObject) {
                    return jsonObject.toString();
                }
            }, new AbsNetWorkCallBack() {
                @Override
                public void onSuccess(HttpTask httpTask, Object obj) {

                }

                @Override
                public void onResultData(HttpTask httpTask, String obj) {
                    try {
                        JSONObject jsonObject = GsonUtil.toJSONObject(obj);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            if (TextUtils.equals("0", (String) httpTask.getParams().get("is_learn"))) {
                                data.setIs_learn("0");
                            } else {
                                data.setIs_learn("1");
                            }
                            if ("1".equals(data.getIs_learn())) {
                                learnStatus.setSelected(true);
                                BaseUtil.setTextViewRightDrawable(mContext, learnStatus, R.drawable.orientation_dialog_learned);
                            } else {
                                learnStatus.setSelected(false);
                                BaseUtil.setTextViewNullDrawable(null, learnStatus);
                            }

                            //通知课程学习状态变化
                            RxBus.getInstance().post("event_refresh_subject_data_change", data);

                            // Only unbought items post on EventBus: a Boolean that is true when
                            // the item is now marked learned.
                            if (TextUtils.equals("0", data.getIs_bought())) {
                                EventBus.getDefault().post(TextUtils.equals("1", (String) httpTask.getParams().get("is_learn")));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpTask httpTask, BaseResult_New baseResult) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs without waiting for the response, so the callback may update learnStatus after the
        // popup has closed.
        learnStatus.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPopWindow.dismiss();
                isShowPop[0] = false;
            }
        }, 300);
    }

    /**
     * Payment starts only when is_bought is "0"; any other value just closes the popup. Id "3"
     * opens PayCEOActivity with the year-card label, and any other id opens PayActivity with the
     * lifetime-card label. The buy type is stored in CoursePlayDetailUtils first, and exceptions
     * from the launch are swallowed.
     */
    private void handleBuyClick(SubjectData.ListItemsBean data, PopupWindow mPopWindow, boolean[] isShowPop, View v12) {
        if ("0".equals(data.getIs_bought())) {
            try {
                CoursePlayDetailUtils.getInstance().setSubjectBuyType(data.getIsvideo());

                //年卡购买界面，需要特殊处理
                if (TextUtils.equals("3", data.getId())) {
                    PayCEOActivity.startAction((BaseActivity) mContext, "安全支付", data.getId(), data.getCeoimg(), data.getSname(), data.getTitle(), "年卡-（365天）", "", data.getPrice(), data.getCeo_original_price());
                } else {
                    PayActivity.startAction((BaseActivity) mContext, "安全支付", data.getId(), data.getCeoimg(), data.getSname(), data.getTitle(), "终身卡-（永久有效）", "", data.getPrice(), data.getCeo_original_price());
                }
            } catch (Exception e) {

            }
        }
        mPopWindow.dismiss();
        isShowPop[0] = false;
    }

    /**
     * Receives the position from the view holder along with the bound item when a card's root view
     * is tapped.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position, SubjectData.ListItemsBean data);
    }
}

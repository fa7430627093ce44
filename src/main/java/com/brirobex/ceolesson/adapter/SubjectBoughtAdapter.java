/*
 * Shows each bought subject as a list row with its cover image, name and an optional update-period
 * badge, and opens a small popup from each row's menu button. The popup lets the user toggle the
 * subject's learned flag on the server or start a purchase. `convert` binds a row and wires its
 * listeners. `showPopWindow` builds the popup, positions it above or below the button, and handles
 * the two actions. A one-element flag array created per bind is shared by the button click, the
 * popup's dismiss listener and both action handlers, so that a tap that closes the popup does not
 * reopen it.
 */
package com.brirobex.ceolesson.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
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

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.activity.PayActivity;
import com.brirobex.ceolesson.activity.PayCEOActivity;
import com.brirobex.ceolesson.data.SubjectBoughtData;
import com.brirobex.ceolesson.network.AbsNetWorkCallBack;
import com.brirobex.ceolesson.network.BaseResult_New;
import com.brirobex.ceolesson.network.NetWorkBuilder;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayDetailUtils;
import com.brirobex.ceolesson.util.GsonUtil;
import com.brirobex.ceolesson.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

import app.http.HttpTask;
import app.util2.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectBoughtAdapter extends BaseQuickAdapter<SubjectBoughtData.ListItemsBean, BaseViewHolder> {
    /**
     * Used to inflate the popup and cast to BaseActivity for screen size and payment screens, so
     * the adapter must be built with a BaseActivity.
     */
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    /**
     * Screen y of the RecyclerView's top edge, cached the first time a popup opens; zero means not
     * yet known unless `setCoverHeight` supplied a value.
     */
    private int topCoverHeight = 0;

    public SubjectBoughtAdapter(Context context, ArrayList<SubjectBoughtData.ListItemsBean> data) {
        super(R.layout.item_subject_bought, data);
        mContext = context;
    }

    @Override
    public void convert(final BaseViewHolder helper, final SubjectBoughtData.ListItemsBean subjectData) {
        final RelativeLayout rootLayout = helper.getView(R.id.rootView);
        RoundImageView subjectPicImageView = helper.getView(R.id.subjectPic);
        ImageView updateImageView = helper.getView(R.id.subjectIsWeekUpdateIv);

        Glide.with(CEOLessonApplication.getmAppContext()).load(subjectData.getCeoimg())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(subjectPicImageView);

        // Only the four fixed label texts map to badge images; any other text, including null,
        // hides the badge so a recycled row does not keep an old one.
        if ("本周更新".equals(subjectData.getLasttimeText())) {
            setSubjectUpdataTime(updateImageView, R.drawable.ic_the_week_update);
        }else if("本月更新".equals(subjectData.getLasttimeText())){
            setSubjectUpdataTime(updateImageView, R.drawable.ic_the_month_update);
        }else if("上月更新".equals(subjectData.getLasttimeText())){
            setSubjectUpdataTime(updateImageView, R.drawable.ic_last_month_update);
        }else if("往期更新".equals(subjectData.getLasttimeText())){
            setSubjectUpdataTime(updateImageView, R.drawable.ic_past_month_update);
        }else{
            updateImageView.setVisibility(View.GONE);
        }

        helper.setText(R.id.subjectName, subjectData.getSname());

        // Held in an array so the lambda and the inner classes of this bind can all change the
        // same per-row value.
        final boolean[] isShowPop = {false};

        helper.getView(R.id.popBtn).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so it does not also fire the click that
                // opens the popup.
                return true;
            }
        });
        helper.getView(R.id.popBtn).setOnClickListener(view -> showPopWindow(isShowPop,helper,subjectData,view));

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the click happens, not at bind time, so it
                    // reflects later inserts or removals.
                    onItemClickListener.onItemClickListener(helper.getPosition(), subjectData);
                }
            }
        });
    }

    /**
     * If the popup is already marked as showing, the tap only clears the flag and returns. An
     * outside touch on this button dismisses the popup before the click arrives, and the flag is
     * reset only 400 ms later, so that click must not reopen the popup.
     */
    private void showPopWindow(boolean[] isShowPop,BaseViewHolder helper,final SubjectBoughtData.ListItemsBean subjectData,View popBtn){
        if (isShowPop[0]) {
            isShowPop[0] = false;
            return;
        }
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.dialog_orientation_pop, null);
        View containerlayout = contentView.findViewById(R.id.container_layout);
        final TextView learn = (TextView) contentView.findViewById(R.id.learn_status);
        final TextView buy = (TextView) contentView.findViewById(R.id.buy_status);

        // Measuring with 0, 0 uses unspecified specs, so the popup gets its natural content size
        // instead of filling the window.
        contentView.measure(0, 0);
        int h = contentView.getMeasuredHeight();
        int w = contentView.getMeasuredWidth();
        final PopupWindow mPopWindow = new PopupWindow(contentView, w, h, false);

        mPopWindow.setOutsideTouchable(true);
        // A non-null background is what lets outside touches dismiss the popup on older Android
        // releases.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setAnimationStyle(R.style.pop_animation);

        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // The reset is delayed so that the click produced by the same touch that dismissed
                // the popup still sees true and is swallowed.
                helper.getView(R.id.popBtn).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isShowPop[0] = false;
                    }
                }, 400);
            }
        });

        int[] point = new int[2];
        popBtn.getLocationOnScreen(point);

        // Computed only once; later popups reuse the cached value.
        if (topCoverHeight == 0) {
            int[] location = new int[2];
            getRecyclerView().getLocationOnScreen(location);
            topCoverHeight = location[1];
        }

        int mScreenHalfHeight = BaseUtil.getScreenHeight((BaseActivity) mContext) / 2;

        // The choice depends on the button's screen y compared with half the screen height. For
        // example, with a 1920 px screen the half is 960; a button at y 400 gets the popup below
        // it, while a button at y 1200 gets it drawn at y 1200 minus the popup height, directly
        // above.
        if (point[1] < mScreenHalfHeight) {//展示在下方

            mPopWindow.showAsDropDown(popBtn);
            containerlayout.setBackgroundResource(R.drawable.orientation_dialog_down);
            isShowPop[0] = true;
        } else {//展示在上方
            mPopWindow.showAtLocation(popBtn, Gravity.NO_GRAVITY, point[0], point[1] - mPopWindow.getHeight());
            containerlayout.setBackgroundResource(R.drawable.orientation_dialog_up);
            isShowPop[0] = true;
        }

        // Only "1" counts as bought. Any other value shows the buy label with an arrow, but the
        // click handler below acts only on "0".
        if ("1".equals(subjectData.getIs_bought())) {
            buy.setSelected(true);
            buy.setText("已购买");
            BaseUtil.setTextViewNullDrawable(null, buy);
        } else {
            buy.setSelected(false);
            buy.setText("购买");
            BaseUtil.setTextViewRightDrawable(mContext, buy, R.drawable.orientation_dialog_buy_arrow);
        }

        if ("1".equals(subjectData.getIs_learn())) {
            learn.setSelected(true);
            BaseUtil.setTextViewRightDrawable(mContext, learn, R.drawable.orientation_dialog_learned);
        } else {
            learn.setSelected(false);
            BaseUtil.setTextViewNullDrawable(null, learn);
        }

        // Clicking sends the opposite of the current selected state. The view and model are
        // updated only after the server answers with code 0, and the row's other listeners learn
        // of the change through the RxBus event.
        learn.setOnClickListener(v -> {
            try {
                HashMap<String, String> map = new HashMap<>();

                map.put("appfrom", "CEO");
                final String newLearnStatus = v.isSelected() ? "0" : "1";
                map.put("is_learn", newLearnStatus);

                map.put("sid", subjectData.getId());
                map.put("token", CEOLessonApplication.getInstance().getUser_2().getToken());

                // If the version name cannot be read, the request is still sent without a version
                // parameter.
                try {
                    map.put("version", AppInfo.getVersionName(CEOLessonApplication.getmAppContext()));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                map.put("device_type", "2");
                map.put("deviceType", "2");
                HttpTask task = new HttpTask("https://lessons.example:8084/other/api/setSpLearn", map, null) {
                    @Override
                    public Object parse(JSONObject jsonObject) {
                        return jsonObject.toString();
                    }
                };

                NetWorkBuilder.get().getDataFromServer(task, new AbsNetWorkCallBack() {
                    @Override
                    public void onResultData(HttpTask task, String resultData) {

                        try {
                            JSONObject result = GsonUtil.toJSONObject(resultData);
                            if (result.getInt("code") == 0) {
                                // The status is read back from the request's own parameters, so
                                // the value applied is exactly the one that was sent.
                                String curLearnStatus = (String) task.getParams().get("is_learn");
                                if (TextUtils.equals("0", curLearnStatus)) {
                                    subjectData.setIs_learn("0");
                                }else{
                                    subjectData.setIs_learn("1");
                                }

                                // The same selected state and drawable rule used when the popup
                                // was built is reapplied, so the popup matches the new model
                                // value.
                                if ("1".equals(subjectData.getIs_learn())) {
                                    learn.setSelected(true);
                                    BaseUtil.setTextViewRightDrawable(mContext, learn, R.drawable.orientation_dialog_learned);
                                } else {
                                    learn.setSelected(false);
                                    BaseUtil.setTextViewNullDrawable(null, learn);
                                }
                                RxBus.getInstance().post("event_refresh_subject_data_change", subjectData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(HttpTask task, Object jsonObject) {

                    }

                    @Override
                    public void onFailure(HttpTask task, BaseResult_New baseResult) {

                    }
                });

            } catch (Exception e) {
            }
            // The popup is closed 300 ms after the request is issued, whatever the request's
            // outcome. The learned state is redrawn in the popup's views, and the row learns of it
            // through the event.
            learn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPopWindow.dismiss();
                    isShowPop[0] = false;
                }
            }, 300);
        });

        buy.setOnClickListener(v -> {
            // Already-bought subjects only close the popup. Id "3" opens PayCEOActivity with the
            // annual card label, and every other id opens PayActivity with the lifetime card
            // label. Both receive the same subject fields and price pair.
            if ("0".equals(subjectData.getIs_bought())) {
                try {
                    // The buy type is cleared before starting payment, so a value left over from
                    // an earlier purchase flow is not reused.
                    CoursePlayDetailUtils.getInstance().setSubjectBuyType("");

                    if (TextUtils.equals("3", subjectData.getId())) {
                        PayCEOActivity.startAction((BaseActivity) mContext, "安全支付", subjectData.getId(), subjectData.getCeoimg(), subjectData.getSname(), subjectData.getTitle(), "年卡-（365天）", "", subjectData.getPrice(),
                                subjectData.getCeo_original_price());
                    } else {
                        PayActivity.startAction((BaseActivity) mContext, "安全支付", subjectData.getId(), subjectData.getCeoimg(), subjectData.getSname(), subjectData.getTitle(), "终身卡-（永久有效）", "", subjectData.getPrice(),
                                subjectData.getCeo_original_price());
                    }

                } catch (Exception e) {
                }
            }
            mPopWindow.dismiss();
            isShowPop[0] = false;
        });
    }

    /**
     * Sets the badge visible as well as its image, undoing the GONE a recycled row may carry.
     */
    private void setSubjectUpdataTime(ImageView imageView, int resId) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(resId);
    }

    /**
     * Lets the owner preset the cached top offset; passing 0 makes the next popup measure it
     * again.
     */
    public void setCoverHeight(int height) {
        topCoverHeight = height;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, SubjectBoughtData.ListItemsBean course);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

/*
 * Shows the super-membership screen. On create it subscribes to two bus events and requests the
 * membership goods info. When the reply arrives it renders one of two states: a purchase prompt
 * with the price and the struck-through original price, or the active state with an expiry date.
 * Each fetch first runs checkNetData, which lays an error overlay below the title area when there
 * is no network; tapping the overlay removes it and fetches again. A successful reply is copied
 * into the user object from getUser_2 before rendering, and both the active branch of setData and
 * the buy tap read that object. The subscriptions live in mRxManager until onDestroy clears them.
 */
package com.brirobex.ceolesson.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.SVIPInfo;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.UIUtils;

import java.util.HashMap;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import rx.functions.Action1;

import org.json.JSONObject;

public class SuperVipActivity extends BaseActivity implements View.OnClickListener {
    private TextView textTitle, svipDate, buyPrice;
    private ImageButton buttonTitleLeft;
    private Button buttonTitleRight;
    private ImageView ivRight;
    private ImageView titleBottomLine;
    private LinearLayout bottomBuy;
    private FrameLayout titleLayout;
    /**
     * Latest membership info from the server. It is null until the first successful reply, and
     * onClick skips opening the payment screen while it is null.
     */
    private SVIPInfo mData;

    /**
     * Holds the bus subscriptions made in onCreate. It is created there before super.onCreate, and
     * onDestroy clears it and sets it back to null.
     */
    private RxManager mRxManager = null;
    /**
     * Network-error overlay, inflated once and reused. It is attached to the window's decor view
     * rather than to the content layout, so it can cover the whole screen below the margin set in
     * checkNetData.
     */
    private View guideView;

    private void checkNetData() {
        try {
            ViewGroup mainLayout = (ViewGroup) getWindow().getDecorView();
            if (guideView == null) {
                // Inflated without a parent because it is later added to the decor view with its
                // own layout params.
                guideView = LayoutInflater.from(mContext).inflate(R.layout.item_network_error, null);
            }
            // The listener is set again on every call, so the lambda captures the decor view of
            // the latest call.
            guideView.findViewById(R.id.no_data_view)
                    .setOnClickListener(view -> {
                        onRetryClick(mainLayout, view);
                    });
            if (!hasNetWork()) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // Top margin is the margin_90 dimension plus the status bar height, so the overlay
                // starts below the bar and title area. For example, with 270 px and 72 px the
                // overlay begins 342 px from the top.
                int hMargin = (int) getResources().getDimension(R.dimen.margin_90) + UIUtils.getStatusBarHeight(this);
                lp.setMargins(0, hMargin, 0, 0);
                // A view that already has a parent cannot be added again; ViewGroup.addView would
                // throw. The parent check makes repeated offline fetches harmless.
                if (guideView.getParent() == null) {
                    mainLayout.addView(guideView, lp);
                }
            } else {
                mainLayout.removeView(guideView);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the overlay before refetching. getSVipInfo then runs checkNetData, which puts the
     * overlay back if the device is still offline.
     */
    private void onRetryClick(ViewGroup mainLayout, View view) {
        mainLayout.removeView(guideView);
        getSVipInfo();
    }


    /**
     * Runs on the reconnect bus event and refetches, so the screen fills in once the connection
     * returns.
     */
    private void onNetworkReconnect(Object o) {
        getSVipInfo();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        mRxManager = new RxManager();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_vip);
        // Only a String payload equal to "super_vip" triggers a reload; any other payload on this
        // event is ignored.
        mRxManager.on("event_refresh_pay", new Action1<Object>() {
            @Override
            public void call(Object posts) {
                if (posts instanceof String) {
                    if (TextUtils.equals("super_vip", (String) posts)) {
                        getSVipInfo();
                    }
                }
            }
        });
        mRxManager.on("event_network_reconnect", o -> {
            onNetworkReconnect(o);
        });
        getSVipInfo();
    }

    /**
     * Sends the token, the app source and the device type. onBefore, onAfter and onFailure do
     * nothing, so a failed request leaves the screen as it was. parse wraps the JSON in a
     * NewResult with SVIPInfo as its data type.
     */
    private void getSVipInfo() {
        checkNetData();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("appfrom", "CEO");
        params.put("deviceType", "2");
        getDataFromServer("https://api.example:8084/other/api/getSpecialGoodsInfo", params, new RequestCallback() {

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse result) {
                // This cast holds because parse below always returns a NewResult.
                NewResult mResult = (NewResult) result;
                mData = (SVIPInfo) mResult.getData();
                if (mData != null) {
                    try {
                        // Copies the server's VIP flag and its times into the user object, because
                        // setData's member branch and onClick both read the user rather than
                        // mData. The try keeps rendering going if these calls throw.
                        getUser_2().setIs_vip(mData.getIs_vip());
                        getUser_2().setVip_start_time(mData.getVip_start_time());
                        getUser_2().setVip_end_time(mData.getVip_end_time());
                    } catch (Exception e) {
                    }
                    setData(mData);
                }
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse result) {

            }

            @Override
            public Object parse(JSONObject data) throws ParseException2 {
                NewResult mResult = new NewResult(data, SVIPInfo.class);
                return mResult;
            }
        });
    }

    private void initView() {
        buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
        buttonTitleRight = (Button) findViewById(R.id.button_title_right);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        textTitle = (TextView) findViewById(R.id.text_title);
        titleBottomLine = (ImageView) findViewById(R.id.title_bottom_line);
        buyPrice = (TextView) findViewById(R.id.buy_price);
        svipDate = (TextView) findViewById(R.id.svip_date);
        bottomBuy = (LinearLayout) findViewById(R.id.bottom_buy);
        titleLayout = (FrameLayout) findViewById(R.id.title);


        buttonTitleLeft.setOnClickListener(this);
        buttonTitleRight.setOnClickListener(this);
        bottomBuy.setOnClickListener(this);
    }

    /**
     * Shows the buy bar and toggles its selected state: false while not a member, true once a
     * member.
     */
    private void setData(SVIPInfo data) {
        if (data == null) return;
        bottomBuy.setVisibility(View.VISIBLE);
        // Example: for a price whose string form is 198 and an original price of 398, the bar
        // reads "开通超级会员 ¥198/年" with only the "¥" at 13 dip, and the date line shows "398/年" with
        // the number struck through.
        if (data.getIs_vip() == 0) {//未开通
            bottomBuy.setSelected(false);
            SpannableString spannableString = new SpannableString("¥");
            // 设置字体大小（绝对值,单位：dip）
            spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("开通超级会员 ").append(spannableString).append(String.valueOf(data.getPrice())).append("/年");
            buyPrice.setText(builder);
            buyPrice.setTextColor(Color.parseColor("#FFFDE0C3"));

            SpannableString spannableStringUnit = new SpannableString(String.valueOf(data.getOriginal_price()));
            // 设置中划线：
            spannableStringUnit.setSpan(new StrikethroughSpan(), 0, spannableStringUnit.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder builderUnit = new SpannableStringBuilder();
            builderUnit.append(spannableStringUnit).append( "/年");
            svipDate.setText(builderUnit);
            svipDate.setTextColor(Color.parseColor("#FF8F8F8F"));

        } else {
            // Any nonzero is_vip counts as a member. The expiry date comes from the user object,
            // which onSuccess has just updated.
            bottomBuy.setSelected(true);
            svipDate.setText("有效期至 " + getUser_2().getVip_end_time());
            buyPrice.setText("已开通！");

            buyPrice.setTextColor(Color.parseColor("#FF3E424B"));
            svipDate.setTextColor(Color.parseColor("#FF3E424B"));
        }

    }

    /**
     * setListener writes to textTitle, so it depends on findView having bound the views first.
     */
    @Override
    public void findView() {
        initView();
    }

    @Override
    public void getExras() {

    }

    @Override
    public void setListener() {
        textTitle.setText("超级会员");
    }

    /**
     * The buy tap checks the user's VIP flag, not mData. It does nothing for members, or when no
     * data has arrived yet. button_title_right has a listener but no case here, so its taps are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_buy:
                try {
                    if (getUser_2() != null && getUser_2().getIs_vip() == 0) {
                        // The plan label embeds the expire days; 365 gives "年卡-（365天）". The last
                        // argument is true only when is_wxPay is exactly 1.
                        if (mData != null)
                            PaySVIPActivity.startAction(SuperVipActivity.this,
                                    "安全支付",
                                    mData.getId(),
                                    mData.getImg(),
                                    mData.getTitle(),
                                    mData.getTitledesc(),
                                    "年卡-（" + mData.getExpire_days() + "天）",
                                    mData.getNext_expire_time(),
                                    String.valueOf(mData.getPrice()),
                                    String.valueOf(mData.getOriginal_price()),
                                    1 == mData.getIs_wxPay()
                            );
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.button_title_left:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyBack() {
        return false;
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Drops the bus subscriptions made in onCreate before the base teardown, so neither reload
        // event reaches this activity after it is destroyed.
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
        super.onDestroy();
    }
}

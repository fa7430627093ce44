/*
 * Shows the screen after a course purchase, with a title from the launching intent and an optional
 * voucher offer built from the first entry of the voucher list extra. The voucher card renders
 * either a discount or a money amount, depending on the voucher's cut type. Claiming the voucher
 * on the server or sharing it through the share dialog both switch the card from its "before"
 * group to its "after" group with slide animations. The order number, pay type, subject name and
 * first voucher are shared by rendering, the claim request and the share link, so getExras must
 * fill them before setListener runs.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.VoucherBuy;
import com.brirobex.ceolesson.fragment.ShareDialogFragment;
import com.brirobex.ceolesson.util.BaseUtil;

import java.util.ArrayList;
import java.util.HashMap;

import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.ToastUtil;

import app.core.exception.ParseException2;

import org.json.JSONObject;

public class DoneBuyCourseTipsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Default title, kept when the title extra is absent or empty.
     */
    private String titlestr = "兑换成功";
    private ImageButton button_title_left;
    private TextView text_title;
    private ImageView title_bottom_line;
    private TextView tips;
    private Button done_btn;
    private View line;
    private ImageView ivRight;
    private TextView textTitle;
    private ImageView titleBottomLine;
    private Button doneBtn;

    private TextView tipsText;
    private TextView voucherMoney;
    private TextView moneyPrices;
    private TextView voucherMoneyTips;
    private Group getVoucherBefore;
    private TextView lineVertical;
    private TextView voucherName;
    private TextView voucherTime;
    private TextView voucherPrice;
    private TextView voucherPrices;
    private TextView voucherTiaojian;
    private TextView lineHorizontal;
    private TextView gotoCoupon;
    private Group getVoucherAfter;
    private ConstraintLayout voucherLayout;
    private Button getVoucher;
    private Button shareVoucher;
    private String orderNumber;
    /**
     * Only element 0 is ever read, for rendering, claiming and sharing; it stays null when the
     * extra is missing.
     */
    private ArrayList<VoucherBuy> voucherLists;
    private String subjectId;
    private String subjectImg;
    private String subjectName;
    private String subjectIntro;
    /**
     * Starts as "1", but getExras overwrites it unconditionally, so it becomes null when the
     * pay_type extra is absent.
     */
    private String payType = "1";

    @Override
    public void findView() {
        initView();
    }

    @Override
    public void callBeforeDataBack(HttpTask httpTask) {
    }

    @Override
    public void callBackForServerSucess(HttpTask httpTask, BaseResult responseStr) {

    }

    @Override
    public void callBackForServerFailed(HttpTask httpTask, BaseResult responseStr) {

    }

    @Override
    public void callAfterDataBack(HttpTask httpTask) {
    }

    @Override
    public void getExras() {
        String tempTitle = getIntent().getStringExtra("title");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so either
        // keeps the default title.
        if (!TextUtils.isEmpty(tempTitle)) {
            titlestr = tempTitle;
        }
        voucherLists = getIntent().getParcelableArrayListExtra("allvouchers");
        subjectId = getIntent().getStringExtra("subjectId");
        subjectImg = getIntent().getStringExtra("subjectImg");
        subjectName = getIntent().getStringExtra("subjectName");
        subjectIntro = getIntent().getStringExtra("subjectIntro");
        orderNumber = getIntent().getStringExtra("order_number");
        // Unlike the title, there is no empty check here; the value feeds both the claim request's
        // "from" parameter and the share link's paytype.
        payType = getIntent().getStringExtra("pay_type");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donetips_buy);
        // The display event is logged on every onCreate, before any view is bound.
        BaseUtil.onEvent(mContext, "buy_done_display");

    }

    @Override
    public void setListener() {
        // The title bar text is set and then hidden, so the tips view is the one that actually
        // shows the title on screen.
        text_title.setText(titlestr);
        tips.setText(titlestr);
        button_title_left.setVisibility(View.INVISIBLE);
        text_title.setVisibility(View.INVISIBLE);
        title_bottom_line.setVisibility(View.INVISIBLE);

        done_btn.setOnClickListener(v -> {
            onDoneButtonClick(v);
        });

        // Initial state: the offer group is visible and the claimed group is hidden until a claim
        // or a share switches them.
        getVoucherBefore.setVisibility(View.VISIBLE);
        getVoucherAfter.setVisibility(View.GONE);
        gotoCoupon.setOnClickListener(this);
        getVoucher.setOnClickListener(this);
        shareVoucher.setOnClickListener(this);
        // Without at least one voucher, the card keeps its layout defaults, and claiming and
        // sharing also do nothing.
        if (voucherLists != null && !voucherLists.isEmpty()) {
            VoucherBuy voucherBuy = voucherLists.get(0);
            // Cut type "2" means a discount: the rebate value fills both amount views and the unit
            // becomes the discount unit. For example, rebate "8" shows "8" followed by that unit.
            // Any other cut type, including null, takes the money branch.
            if (TextUtils.equals("2", voucherBuy.getCut_type())) {
                voucherMoney.setText(voucherBuy.getRebate());
                voucherPrice.setText(voucherBuy.getRebate());
                voucherPrices.setText("折");
                moneyPrices.setText("折");
                voucherTiaojian.setText("满" + voucherBuy.getMinmoney() + "元可用");
                voucherName.setText(voucherBuy.getName());
                // Endtime is read as seconds and multiplied by 1000 for milliseconds; "1700000000"
                // becomes 1700000000000 before it is formatted as yyyy-MM-dd. A null or
                // non-numeric endtime makes Long.parseLong throw NumberFormatException.
                voucherTime.setText("有效期至：" + BaseUtil.getTimeStrFormat(Long.parseLong(voucherBuy.getEndtime()) * 1000, "yyyy-MM-dd"));
                voucherMoneyTips.setText("分享后，您和朋友都可获得一张" + voucherBuy.getRebate() + "折优惠券");
            } else {
                // Money vouchers show the amount with the currency unit, and the share tip
                // promises the same amount to both users.
                voucherMoney.setText(voucherBuy.getMoney());
                voucherPrice.setText(voucherBuy.getMoney());
                voucherPrices.setText("元");
                moneyPrices.setText("元");
                voucherTiaojian.setText("满" + voucherBuy.getMinmoney() + "元可用");
                voucherName.setText(voucherBuy.getName());
                voucherTime.setText("有效期至：" + BaseUtil.getTimeStrFormat(Long.parseLong(voucherBuy.getEndtime()) * 1000, "yyyy-MM-dd"));
                voucherMoneyTips.setText("分享后，您和朋友都可获得" + voucherBuy.getMoney() + "元优惠券");
            }
        }
    }

    /**
     * Switches the card to its claimed state; this is reached from the claim response, the claim
     * click and the delayed share callback, so it can run several times.
     */
    private void doWhenGotVoucherDone() {
        // The claim button is hidden so the voucher cannot be requested again from this screen.
        getVoucher.setVisibility(View.GONE);
        getVoucherBefore.setVisibility(View.GONE);
        Animation leftOut = AnimationUtils.loadAnimation(this, R.anim.left_out);
        leftOut.setInterpolator(new LinearInterpolator());
        getVoucherBefore.startAnimation(leftOut);

        getVoucherAfter.setVisibility(View.VISIBLE);
        Animation rightIn = AnimationUtils.loadAnimation(this, R.anim.right_in);
        rightIn.setInterpolator(new LinearInterpolator());
        getVoucherAfter.startAnimation(rightIn);
        // The new label no longer equals the first-share label compared in onClick, so later share
        // clicks log the share-again event instead.
        shareVoucher.setText("继续分享给好友");
        tipsText.setText("红包领取成功");
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    @Override
    public boolean onKeyBack() {
        return true;
    }

    private void onDoneButtonClick(View v) {
        finish();
        BaseUtil.onEvent(mContext, "buy_done_click_donebtn");
    }

    private void showVoucherDoneAfterShare() {
        doWhenGotVoucherDone();
    }

    /**
     * Requests the first voucher for this order, sending token, order number, voucher id and pay
     * type as "from".
     */
    private void getMyOwnVoucher() {

        if (voucherLists != null && !voucherLists.isEmpty()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", getToken());
            params.put("appfrom", "CEO");
            params.put("o_num", orderNumber);
            params.put("vid", voucherLists.get(0).getId());
            params.put("from", payType);
            String url = "https://api.example:8084/other/api/receiveBuyerVouchers";
            // parse wraps the JSON in a NewResult typed to VoucherBuy, which is what onSuccess
            // casts back to read the claimed voucher.
            getDataFromServer(url, params, new RequestCallback() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onSuccess(HttpTask task, ApiResponse result) {
                    final VoucherBuy voucherBuy = (VoucherBuy) ((NewResult) result).getData();
                    // The expiry is replaced with the one the server returns, using the same
                    // seconds-to-milliseconds conversion as setListener.
                    voucherTime.setText("有效期至：" + BaseUtil.getTimeStrFormat(Long.parseLong(voucherBuy.getEndtime()) * 1000, "yyyy-MM-dd"));
                    doWhenGotVoucherDone();
                }

                @Override
                public void onFailure(HttpTask task, ApiResponse error) {
                    // Server-side errors show the server's own message, while network failures use
                    // a fixed string resource.
                    ToastUtil.showShortMessage(mContext, error.getMsgStr());
                }

                @Override
                public void onNetFailure(HttpTask task) {
                    ToastUtil.showShortResource(mContext, R.string.failed_get_init);
                }

                @Override
                public void onAfter() {
                }

                @Override
                public Object parse(JSONObject json) throws ParseException2 {
                    return new NewResult<>(json, VoucherBuy.class);
                }
            });
        }

    }

    private void initView() {
        button_title_left = (ImageButton) findViewById(R.id.button_title_left);
        text_title = (TextView) findViewById(R.id.text_title);
        title_bottom_line = (ImageView) findViewById(R.id.title_bottom_line);
        tips = (TextView) findViewById(R.id.tips);
        done_btn = (Button) findViewById(R.id.done_btn);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        textTitle = (TextView) findViewById(R.id.text_title);
        titleBottomLine = (ImageView) findViewById(R.id.title_bottom_line);
        doneBtn = (Button) findViewById(R.id.done_btn);
        line = (View) findViewById(R.id.line);

        tipsText = (TextView) findViewById(R.id.tips_text);
        voucherMoney = (TextView) findViewById(R.id.voucher_money);
        moneyPrices = (TextView) findViewById(R.id.money_prices);
        voucherMoneyTips = (TextView) findViewById(R.id.voucher_money_tips);
        getVoucherBefore = (Group) findViewById(R.id.get_voucher_before);
        lineVertical = (TextView) findViewById(R.id.line_vertical);
        voucherName = (TextView) findViewById(R.id.voucher_name);
        voucherTime = (TextView) findViewById(R.id.voucher_time);
        voucherPrice = (TextView) findViewById(R.id.voucher_price);
        voucherPrices = (TextView) findViewById(R.id.voucher_prices);
        voucherTiaojian = (TextView) findViewById(R.id.voucher_tiaojian);
        lineHorizontal = (TextView) findViewById(R.id.line_horizontal);
        gotoCoupon = (TextView) findViewById(R.id.goto_coupon);
        getVoucherAfter = (Group) findViewById(R.id.get_voucher_after);
        voucherLayout = (ConstraintLayout) findViewById(R.id.voucher_layout);
        getVoucher = (Button) findViewById(R.id.get_voucher);
        shareVoucher = (Button) findViewById(R.id.share_voucher);
    }

    @Override
    public void onClick(View v) {
        // Without a network connection, every click stops here with a toast and the tapped view
        // stays enabled.
        if (!hasNetWork()) {
            ToastUtil.showShortResource(mContext, R.string.failed_get_init);
            return;
        }

        // The tapped view is disabled for 2000 ms to absorb repeated taps, so a fast double tap
        // cannot send two claim requests or open two share dialogs.
        v.setEnabled(false);
        v.postDelayed(() -> v.setEnabled(true), 2000);

        switch (v.getId()) {
            case R.id.goto_coupon:
                BaseUtil.onEvent(mContext, "buy_done_click_goto_couponview");
                Intent intent = new Intent(DoneBuyCourseTipsActivity.this, MyCouponActivity.class);
                startActivity(intent);
                break;
            case R.id.get_voucher:
                BaseUtil.onEvent(mContext, "buy_done_click_my_voucher");
                // The card switches right after the request is sent, and it switches again in the
                // request's success callback.
                getMyOwnVoucher();
                doWhenGotVoucherDone();
                break;
            case R.id.share_voucher:
                String shareString = shareVoucher.getText().toString();
                // The button's current label decides which analytics event is logged, telling a
                // first share apart from a repeat.
                if (TextUtils.equals("分享给好友", shareString)) {
                    BaseUtil.onEvent(mContext, "buy_done_click_share_friends");
                } else {
                    BaseUtil.onEvent(mContext, "buy_done_click_share_again");
                }

                shareBtnClick();

                // The claimed state is shown 1000 ms after the dialog opens; the share listener
                // callbacks are empty, so this does not depend on the share's outcome.
                v.postDelayed(() -> showVoucherDoneAfterShare(), 1000);
                break;
        }
    }

    /**
     * Does nothing when voucherLists is null or empty, because the share text needs voucher 0.
     */
    private void shareBtnClick() {
        if (voucherLists == null || voucherLists.isEmpty()) {
            return;
        }
        ShareDialogFragment shareFragment = new ShareDialogFragment();
        // Share completion, cancel and error are all ignored.
        shareFragment.setMplatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int arg1,
                                   HashMap<String, Object> arg2) {
            }

            @Override
            public void onCancel(Platform platform, int arg1) {

            }

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {

            }
        });
        // Money text is always formatted first, with money "10" filling %s. For cut type "2" it is
        // replaced by the discount text that uses the rebate instead.
        String message = "送你一张%s元红包，和我一起学习。";
        String text = String.format(message, voucherLists.get(0).getMoney());
        String shareText;
        if (TextUtils.equals("2", voucherLists.get(0).getCut_type())) {
            message = "送你一张%s折优惠券，和我一起学习。";
            shareText = String.format(message, voucherLists.get(0).getRebate());
        } else {
            shareText = text;
        }
        String shareTitle = "我刚刚在CEO周课APP购买了《" + subjectName + "》。";
        // The link carries the voucher id, order number, pay type, the Uri-encoded subject name
        // (so spaces and reserved characters survive in the query) and the current user's id.
        shareFragment.showShare(true, "Wechat", shareText,
                "https://share.example/html/academy/v19/ztshare/page/ztjj/#/shareredpacket?vid=" + voucherLists.get(0).getId() + "&number=" + orderNumber + "&paytype=" + payType + "&sname=" + Uri.encode(subjectName) + "&uid=" + getUser_2().getId(),
                shareTitle, subjectImg);
    }
}

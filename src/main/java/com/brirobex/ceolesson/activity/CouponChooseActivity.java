/*
 * Lets the user pick one of their coupons, or none, and returns the choice to the caller as the
 * "selcoupon" result extra. getCouponLists loads the user's coupons into useList. If the caller
 * gave no "ordercoupon", getCanUseCoupon then asks the server for the order's coupon, which also
 * becomes the default selection when none was passed in. freshCouponList moves the order's coupon
 * to the top and redraws the list, and picking a row or the header's no-coupon option closes the
 * screen with RESULT_OK. On a network error an error view appears, and its retry, like a reconnect
 * event, reloads from the start.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.adapter.CouponListAdapter;
import com.brirobex.ceolesson.entity.CouponEntity;
import com.brirobex.ceolesson.entity.MyCouponEntity;
import com.brirobex.ceolesson.rxbus.RxManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;

import org.json.JSONObject;

public class CouponChooseActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton button_title_left;
    private Button button_title_right;
    private TextView text_title;
    private ImageView title_bottom_line;
    private ImageView iv_right;
    private RecyclerView allCouponRecyclerView;
    /**
     * This same list instance is handed to the adapter in setListener and refilled in place by
     * getCouponLists.
     */
    private List<CouponEntity> useList = new ArrayList<>();
    private RxManager mRxManager;
    private String sid;
    /**
     * This is the coupon currently chosen, either from the caller or defaulted to orderCoupon.
     * While it is null, the header's no-coupon option starts selected.
     */
    private CouponEntity selCoupon = null;
    /**
     * This is the order's coupon, which freshCouponList moves to the top of the list.
     */
    private CouponEntity orderCoupon = null;
    private String keyType;
    private View headerSelOption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // text_title is used right after super.onCreate, so this relies on the title views having
        // been bound by then.
        setContentView(R.layout.activity_coupon_choose);
        super.onCreate(savedInstanceState);
        text_title.setText("选择优惠券");
        getCouponLists();
        mRxManager = new RxManager();
        // reload the coupons once the network is back
        mRxManager.on("event_network_reconnect", o -> onNetworkReconnect((Object) o));
    }

    private void onNetworkReconnect(Object object) {
        getCouponLists();
        findViewById(R.id.netError).setVisibility(View.GONE);
        // The list stays INVISIBLE until freshCouponList shows it refreshed.
        allCouponRecyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRxManager != null) {
            // Dropping the subscription stops reconnect events from reloading a screen that has
            // already been destroyed.
            mRxManager.clear();
            mRxManager = null;
        }
    }

    @Override
    public void findView() {
        initView();
    }

    @Override
    public void getExras() {
        selCoupon = getIntent().getParcelableExtra("selcoupon");
        orderCoupon = getIntent().getParcelableExtra("ordercoupon");
        sid = getIntent().getStringExtra("sid");
        keyType = getIntent().getStringExtra("keyType");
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
    public void setListener() {
        button_title_left.setOnClickListener(this);
        button_title_right.setOnClickListener(this);
        allCouponRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        View header = LayoutInflater.from(this).inflate(R.layout.item_coupon_choose_header, null);
        View headerContainer = header.findViewById(R.id.item_container);
        headerSelOption = header.findViewById(R.id.selOption);
        // When no coupon is passed in, the header's no-coupon option starts out marked.
        if (selCoupon == null) {
            headerSelOption.setSelected(true);
        }
        headerContainer.setOnClickListener(v -> onHeaderOptionClick(v));
        CouponListAdapter adapter = new CouponListAdapter(true);
        adapter.addHeaderView(header);
        adapter.bindToRecyclerView(allCouponRecyclerView);
        adapter.setSelCoupon(selCoupon);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> onItemChildClick(adapter1, view, position));
        adapter.setNewData(useList);
    }

    private void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
        // Only taps on a row's container count. A tap selects the coupon and returns at once, with
        // no confirm step.
        if (view.getId() == R.id.item_container) {
            ((CouponListAdapter) adapter1).setSelIndex(position);
            headerSelOption.setSelected(false);
            setSelCoupon();
        }
    }

    private void onHeaderOptionClick(View view) {
        ((CouponListAdapter) allCouponRecyclerView.getAdapter()).setSelIndex(-1);
        headerSelOption.setSelected(true);
        setSelCoupon();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_title_left:
                finish();
                break;
        }
    }

    @Override
    public void callBeforeDataBack(HttpTask task) {
    }

    @Override
    public void callAfterDataBack(HttpTask task) {
    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {

    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {

    }

    private void initView() {
        button_title_left = (ImageButton) findViewById(R.id.button_title_left);
        button_title_right = (Button) findViewById(R.id.button_title_right);
        iv_right = findViewById(R.id.iv_right);
        text_title = (TextView) findViewById(R.id.text_title);
        title_bottom_line = (ImageView) findViewById(R.id.title_bottom_line);
        allCouponRecyclerView = (RecyclerView) findViewById(R.id.allCouponRecyclerView);
    }

    private void getCouponLists() {
        HashMap<String,String> params = new HashMap<>();
        params.put("token",getToken());
        params.put("deviceType","2");
        params.put("status","1");
        // keytype defaults to "0". When an sid is given, HashMap.put replaces it with the caller's
        // keyType, and keyid is added.
        params.put("keytype","0");
        params.put("price",getIntent().getStringExtra("subjectPrice"));
        if (!TextUtils.isEmpty(sid)) {
            params.put("keytype",keyType);
            params.put("keyid",sid);
        }
        getDataFromServer("http://api.example:8084/other/api/userVouchersList", params, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onFailure(HttpTask task, ApiResponse result) {
                setNetErrorView();
            }

            @Override
            public Object parse(JSONObject mJsonObject) throws ParseException2 {
                return new NewResult<MyCouponEntity>(mJsonObject, MyCouponEntity.class);
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse result) {
                MyCouponEntity data = (MyCouponEntity) ((NewResult) result).getData();
                // Clearing first means a retry or reconnect replaces the list instead of appending
                // duplicates.
                useList.clear();
                useList.addAll(data.getList());
                // Even after a successful reply, a connection lost at this moment shows the error
                // view instead of the list.
                if(hasNetWork()) {
                    // An order coupon supplied by the caller skips the second request.
                    if (orderCoupon != null) {
                        freshCouponList();
                    } else {
                        getCanUseCoupon();
                    }
                } else {
                    setNetErrorView();
                }
            }

            @Override
            public void onNetFailure(HttpTask task) {
                super.onNetFailure(task);
                setNetErrorView();
            }

            @Override
            public void onAfter() {

            }
        });
    }

    private void setNetErrorView() {
        findViewById(R.id.netError).setVisibility(View.VISIBLE);
        findViewById(R.id.no_data_view).setOnClickListener(v -> onNoDataRetryClick(v));
    }

    private void onNoDataRetryClick(View view) {
        getCouponLists();
        findViewById(R.id.netError).setVisibility(View.GONE);
        allCouponRecyclerView.setVisibility(View.INVISIBLE);
    }

    private void getCanUseCoupon() {
        HashMap<String,String> params = new HashMap<>();
        params.put("token",getToken());
        params.put("keyid",sid);
        params.put("deviceType","2");
        getDataFromServer("http://api.example:8084/other/api/getOrderVouchers", params, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse result) {
                // The returned coupon is recorded as the order coupon, and also becomes the
                // selection if the caller passed none.
                CouponEntity data = (CouponEntity) ((NewResult) result).getData();
                orderCoupon = data;
                if (selCoupon == null) {
                    selCoupon = data;
                }
                freshCouponList();
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse errorEntity) {
                // Both failure paths still refresh the list, so the coupons already loaded are
                // shown without a pinned order coupon.
                freshCouponList();
            }

            @Override
            public void onNetFailure(HttpTask task) {
                super.onNetFailure(task);
                freshCouponList();
            }

            @Override
            public Object parse(JSONObject mJsonObject) throws ParseException2 {
                return new NewResult<CouponEntity>(mJsonObject, CouponEntity.class);
            }

            @Override
            public void onAfter() {

            }
        });
    }

    private void freshCouponList() {
        // move the order's coupon to the top of the list
        if (useList != null && orderCoupon != null) {
            // For example, ids [a, b, c] with an order coupon id of c become [c, a, b]. The break
            // is required because continuing the for-each loop after changing the list would throw
            // ConcurrentModificationException.
            for (CouponEntity coupon : useList) {
                if (TextUtils.equals(orderCoupon.getId(), coupon.getId())) {
                    useList.remove(coupon);
                    useList.add(0,coupon);
                    break;
                }
            }
        }
        ((CouponListAdapter) allCouponRecyclerView.getAdapter()).setSelCoupon(selCoupon);
        allCouponRecyclerView.getAdapter().notifyDataSetChanged();
        allCouponRecyclerView.setVisibility(View.VISIBLE);
        // Once a coupon is selected, the header option is cleared so that only one choice appears
        // marked.
        if (selCoupon != null) {
            headerSelOption.setSelected(false);
        }
    }
    private void setSelCoupon() {
        Intent intent = new Intent();
        // getSelectedItem reflects the index that the row or header click set just before this
        // call.
        intent.putExtra("selcoupon",((CouponListAdapter) allCouponRecyclerView.getAdapter()).getSelectedItem());
        setResult(RESULT_OK, intent);
        finish();
    }
}

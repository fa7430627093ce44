/*
 * Shows the classmates list in a RecyclerView, starting from ten blank rows that are replaced when
 * real data arrives. Data comes first from a local cache and then from the server for the same url
 * and params. Each source refills allMatesList, and setData then rebuilds the footer and refreshes
 * the adapter. A no-data view appears when offline or when the request fails. Tapping a row that
 * has a ddid opens that mate's home page, and a String event on the RxBus closes the screen.
 */
package com.brirobex.ceolesson.ceomates.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.ceomates.adapter.CEOMateAdapter;
import com.brirobex.ceolesson.ceomates.entity.MateInfo;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;

import app.core.exception.ParseException2;

import rx.functions.Action1;

import org.json.JSONObject;

public class MatesListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView list;
    /**
     * Both loads refill this list in place with clear and addAll instead of reassigning it. It
     * therefore stays the same instance given to the adapter in setListener and read by the item
     * click handler.
     */
    private List<MateInfo> allMatesList = new ArrayList<>();
    private ImageButton buttonTitleLeft;
    private Button buttonTitleRight;
    private ImageView ivRight;
    private TextView textTitle;
    private ImageView titleBottomLine;
    private LinearLayout noDataView;

    /**
     * Holds the event subscription made in onCreate and is released in onDestroy.
     */
    private RxManager mRxManager;

    /**
     * Shows a stored response for the same url and params before the network answer. With no
     * cached entry nothing changes. A cached entry whose data list is null still hides the no-data
     * view but keeps the current rows.
     */
    private void freshDataFromCache(String url, HashMap<String, String> params) {
        NewResult allcoursedata = getNetResultFromCacheDB(MateInfo.class, url,
                params, false);

        if (allcoursedata != null) {
            List<MateInfo> allMates = allcoursedata.getDatas();
            if (allMates != null) {
                allMatesList.clear();
                allMatesList.addAll(allMates);
                setData();
            }
            findViewById(R.id.no_data_view).setVisibility(View.GONE);
        }
    }

    private void getMateDataList() {
        // Offline only reveals the no-data view. The cache read and request below still run, so a
        // cached list can hide it again.
        if (!hasNetWork()) {
            noDataView.setVisibility(View.VISIBLE);
        }
        String url = "https://app-server.example:8084/other/api/ceoMateList";
        HashMap<String, String> params = new HashMap<>();
        params.put("appfrom", "CEO");
        params.put("token", getToken());
        params.put("deviceType", "2");
        params.put("mustsave", "1");
        // The cache is applied before the request is made, so stored rows can appear at once and a
        // later server success overwrites them.
        freshDataFromCache(url, params);
        getDataFromServer(url, params, new RequestCallback() {

            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                // The cast relies on parse below having built a NewResult of MateInfo.
                NewResult result = (NewResult) response;
                List<MateInfo> mates = result.getDatas();
                if (mates != null) {
                    allMatesList.clear();
                    allMatesList.addAll(mates);
                    setData();
                }
                // Hidden even when mates is null, so an empty response leaves the placeholder or
                // cached rows without the no-data view.
                findViewById(R.id.no_data_view).setVisibility(View.GONE);
            }

            @Override
            public Object parse(JSONObject ob) throws ParseException2 {
                return new NewResult<MateInfo>(ob, MateInfo.class);
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse ex) {
                // Shown even if cached rows were already displayed.
                findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
            }

            @Override
            public void onNetFailure(HttpTask task) {
                findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
            }
        });
    }

    private void initView() {
        list = (RecyclerView) findViewById(R.id.list);
        buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
        buttonTitleRight = (Button) findViewById(R.id.button_title_right);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        textTitle = (TextView) findViewById(R.id.text_title);
        titleBottomLine = (ImageView) findViewById(R.id.title_bottom_line);
        noDataView = (LinearLayout) findViewById(R.id.no_data_view);
        buttonTitleLeft.setOnClickListener(this);
        buttonTitleRight.setOnClickListener(this);
        noDataView.setOnClickListener(this);
    }

    /**
     * The old footer is removed before a new one is added, so calling this once for the cache and
     * again for the server still leaves a single footer. Its text says at most 100 classmates are
     * shown.
     */
    private void setData() {
        noDataView.setVisibility(View.GONE);
        ((CEOMateAdapter) list.getAdapter()).removeAllFooterView();
        TextView tv = new TextView(this);
        tv.setText("最多只显示100名同学");
        tv.setHeight(BaseUtil.dip2px(this, 50));
        tv.setTextSize(11f);
        tv.setTextColor(Color.parseColor("#FF919191"));
        tv.setGravity(Gravity.CENTER);
        ((CEOMateAdapter) list.getAdapter()).addFooterView(tv);
        // Every row is redrawn because the backing list was refilled in place.
        list.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void callAfterDataBack(HttpTask task) {
    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult baseResult) {
    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult baseResult) {
    }

    @Override
    public void callBeforeDataBack(HttpTask task) {
    }

    @Override
    public void findView() {
        initView();
    }

    @Override
    public void getExras() {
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
    public void onClick(View v) {
        // Only the left title button reacts here, closing the screen.
        if (v.getId() == R.id.button_title_left) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceomate_list);
        getMateDataList();
        mRxManager = new RxManager();
        mRxManager.on("event_refresh_pay", new Action1<Object>() {
            @Override
            public void call(Object obj) {
                // Only a String payload closes the screen; other payload types are ignored.
                if (obj instanceof String) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded and nulled so the subscription is cleared once and later calls skip it.
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
    }

    @Override
    public void setListener() {
        textTitle.setText("同学录");
        // placeholder items shown as loading rows until data arrives
        allMatesList = new ArrayList<>();
        // These entries have no ddid, which makes the click handler below ignore them until real
        // data replaces them.
        for (int i = 0; i < 10; i++) {
            allMatesList.add(new MateInfo());
        }

        list.setLayoutManager(new LinearLayoutManager(this));

        CEOMateAdapter adapter = new CEOMateAdapter();
        // Binding sets this adapter on the RecyclerView, which is why setData can cast
        // list.getAdapter() back to CEOMateAdapter.
        adapter.bindToRecyclerView(list);
        adapter.setNewData(allMatesList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view,
                                    int position) {
                // The position indexes allMatesList directly, since only a footer and no header is
                // added.
                MateInfo info = allMatesList.get(position);
                // Placeholder rows and any entry without a ddid open nothing.
                if (info.getDdid() == null) {
                    return;
                }
                Intent intent = new Intent(mContext,
                        MateHomePageActivity.class);
                intent.putExtra("ddid", info.getDdid());
                startActivity(intent);
            }
        });
    }

}

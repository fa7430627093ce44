/*
 * Shows the ambassador screen: a banner, a share entry, a withdraw entry and a paged history list.
 * onCreate requests the profile and the first history page, and the profile response sets the
 * banner, the share image path and qrCodeBitmap, which the share dialog later receives. The
 * adapter's load-more callback and a scroll listener both call getAmbassadorSpreadList, which
 * shares the page, noMoredata and dataList state. Sharing runs from the dialog to a bitmap drawn
 * from the chosen view on the UI thread, then a PNG written in the background, then ShareSDK's
 * OnekeyShare. An EventBus AmbassadorInfo event lowers the cached cash and reloads the profile.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.WriterException;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.AmbassadorHisEntity;
import com.brirobex.ceolesson.entity.AmbassadorHisInfo;
import com.brirobex.ceolesson.entity.AmbassadorInfo;
import com.brirobex.ceolesson.fragment.AmbassadorDialogFragment;
import com.brirobex.ceolesson.util.BaseUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import k.auth.ActivityStack;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.core.exception.ParseException2;
import app.util2.StorageUtil;
import app.util2.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AmbassadorActivity extends BaseActivity implements View.OnClickListener {

    private ImageView adView;
    private ImageButton buttonTitleLeft;
    private Button buttonTitleRight;
    private ImageView ivRight;
    private TextView textTitle;
    private ImageView titleBottomLine;
    private FrameLayout title;

    private Bitmap qrCodeBitmap;
    /**
     * Image path handed to the share dialog; setData replaces it with the spread banner, so a
     * share opened before the profile arrives gets this initial value.
     */
    private String testImgpath = "https://images.example/author/2021/1/4/10573Rg3bjTVMCdC01ouXz5.jpeg";
    private RecyclerView historyList;
    /**
     * Last profile from getSpreadInfo; stays null until the first successful response, and onClick
     * and onTipPostEvent check for that.
     */
    private AmbassadorInfo data;

    private TextView tipsBuyCoupon,getMoneyView;
    private LinearLayoutManager layoutManager;
    private ItemAdapter mAdapter;
    private List<AmbassadorHisEntity> dataList = new ArrayList<>();
    /**
     * Zero-based index of the next history page to request; it advances only when a response for
     * that same page arrives.
     */
    private int page = 0;
    /**
     * Page size sent as pagesize; half of it (5) is also the distance from the list end that
     * triggers a fetch while scrolling.
     */
    private int mPageNum = 10;
    /**
     * Last visible position that already triggered a scroll fetch, so the same position does not
     * request twice.
     */
    private int oldLastPosition;
    /**
     * Set once the server returns no data or the loaded count reaches the total; it stops
     * scroll-triggered fetches.
     */
    private boolean noMoredata;
    /**
     * View picked in the share dialog; SaveImgTask draws it, so it must be set before the task
     * runs.
     */
    private View share_view;
    /**
     * Read from the "frompush" extra; finish uses it to decide whether to open StartActivity.
     */
    private boolean fromPush;

    /**
     * Share callbacks are routed through this handler so the toast is shown on the thread that
     * created it. Only code 1, a completed share, shows the toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.showShortMessage(mappContext, "已分享");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyBack() {
        return false;
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    /**
     * Without a token no request is sent and the screen keeps its current profile. On success the
     * parsed result is stored in data and passed to setData; failures are ignored.
     */
    private void getAmbassadorInfo() {
        if (getToken() == null){
            return;
        }
        String url = addSysWebService("other/api/getSpreadInfo");
        HashMap<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("appfrom","CEO");
        // The callback's parse step builds a NewResult typed to AmbassadorInfo, which onSuccess
        // then casts back.
        getDataFromServer(url, map, new RequestCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult<AmbassadorInfo> result = (NewResult<AmbassadorInfo>) response;
                data = result.getData();
                setData(data);
            }


            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
            }

            @Override
            public Object parse(JSONObject jo) throws ParseException2 {
                return new NewResult(jo, AmbassadorInfo.class);
            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * Requests the page held in page and tags the task with that page number as its description.
     * onSuccess compares the tag with page again, so a response for a page that has already been
     * added is not added twice.
     */
    private void getAmbassadorSpreadList() {
        if (getToken() == null){
            return;
        }
        String url = addSysWebService("other/api/getSpreadList");
        HashMap<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(mPageNum));
        map.put("appfrom","CEO");
        getDataFromServer(url, map, String.valueOf(page), new RequestCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {
                NewResult<AmbassadorHisInfo> result = (NewResult<AmbassadorHisInfo>) response;
                AmbassadorHisInfo datas = result.getData();
                // A null payload or item list ends loading for good, with no more load-more and no
                // more scroll fetches.
                if (datas == null) {
                    mAdapter.loadMoreEnd(true);
                    noMoredata = true;
                    return;
                }
                List<AmbassadorHisEntity> listdata = datas.getListItems();
                noMoredata = false;
                if (listdata == null) {
                    mAdapter.loadMoreEnd(true);
                    noMoredata = true;
                    return;
                }
                // Page 0 replaces the whole list and later pages are appended; either way page
                // then moves on. Example: totalcount 25 with size 10 gives 10 items (page becomes
                // 1), then 20 (page 2), then 25, and 25 <= 25 ends loading.
                if (TextUtils.equals(String.valueOf(page), task.getDescription())) {
                    if (TextUtils.equals(String.valueOf(page), "0")) {
                        dataList.clear();
                        dataList.addAll(listdata);
                        mAdapter.setNewData(dataList);
                    } else {
                        mAdapter.addData(listdata);
                    }
                    page++;
                }
                // This check runs even when the tag did not match, so a late response can still
                // end loading when the list already holds the total.
                if (datas.getTotalcount() <= dataList.size()) {
                    mAdapter.loadMoreEnd(true);
                    noMoredata = true;
                } else {
                    mAdapter.loadMoreComplete();
                }
                // The empty layout is set after every response, so it shows once the list has no
                // rows.
                mAdapter.setEmptyView(R.layout.item_ambassador_history_empty,historyList);
            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {
                // A failure on page 0 shows no load-more error row; only the empty view is set.
                if (page > 0) {
                    mAdapter.loadMoreFail();
                }
                mAdapter.setEmptyView(R.layout.item_ambassador_history_empty,historyList);
            }

            @Override
            public Object parse(JSONObject jo) throws ParseException2 {
                return new NewResult(jo, AmbassadorHisInfo.class);
            }

            @Override
            public void onAfter() {

            }
        });
    }

    @Override
    public void finish() {
        // Opened from a push, and with getTopOf(FirstPageActivity) returning null, StartActivity
        // is launched before this screen closes; otherwise it just finishes.
        if (fromPush && ActivityStack.getTopOf(FirstPageActivity.class) == null){
            startActivity(new Intent(mContext,StartActivity.class));
            super.finish();
            return;
        }
        super.finish();
    }

    @Override
    public void findView() {
        adView = findViewById(R.id.ad_img);
        buttonTitleLeft =  findViewById(R.id.button_title_left);
        buttonTitleRight = findViewById(R.id.button_title_right);
        ivRight = findViewById(R.id.iv_right);
        textTitle = findViewById(R.id.text_title);
        titleBottomLine =  findViewById(R.id.title_bottom_line);
        title =  findViewById(R.id.title);
        tipsBuyCoupon = findViewById(R.id.tips_buy_coupon);
        getMoneyView = findViewById(R.id.get_money);
        historyList = findViewById(R.id.history_list);
    }

    @Override
    public void getExras() {
         // Defaults to false when the extra is absent, so a normal launch finishes normally.
         fromPush = getIntent().getBooleanExtra("frompush",false);
    }

    /**
     * A null profile changes nothing. Otherwise Glide loads the banner into adView and the spread
     * banner becomes the share image path.
     */
    public void setData(AmbassadorInfo data){
        if (data == null){
            return;
        }
        Glide.with(getApplicationContext()).load(data.getBanner()).into(adView);
        testImgpath = data.getSpread_banner();
        String shareUrl = "https://share.example/ceoapp/share/#/ambassador";
        // An empty or null spread_url keeps the built-in share URL.
        if (!TextUtils.isEmpty(data.getSpread_url())){
            shareUrl = data.getSpread_url();
        }
        try {
            // The result replaces qrCodeBitmap, which shareBtnClick passes to the dialog; if
            // either catch runs, the earlier bitmap is kept, which is null before any success.
            qrCodeBitmap = c.q.a.a_2.a(new String(shareUrl.getBytes(), "utf-8"), 240, 0);
        } catch (WriterException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        textTitle.setText("课程大使");

        adView.setOnClickListener(this);
        buttonTitleLeft.setOnClickListener(this);
        buttonTitleRight.setOnClickListener(this);
        tipsBuyCoupon.setOnClickListener(this);
        getMoneyView.setOnClickListener(this);
        // The layout manager is kept in a field because the scroll listener reads the last visible
        // position from it.
        layoutManager = new LinearLayoutManager(mContext);
        historyList.setLayoutManager(layoutManager);
        mAdapter = new ItemAdapter();
        // The adapter is given dataList itself, so page 0 results, which clear and refill that
        // list, go into the same backing list.
        mAdapter.setNewData(dataList);
        mAdapter.bindToRecyclerView(historyList);
        mAdapter.setEnableLoadMore(true);
        //加载更多监听
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
               getAmbassadorSpreadList();
            }
        }, historyList);
        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 1.这是最后一个可见的ITEM
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // 2.当前RecyclerView的所有子项个数
                int itemCount = mAdapter.getItemCount();
                // 3.判定条件
                if (itemCount - lastVisibleItemPosition == mPageNum / 2 && oldLastPosition != lastVisibleItemPosition && !noMoredata) {
                    oldLastPosition = lastVisibleItemPosition;
                   getAmbassadorSpreadList();
                }
            }

        });
    }

    /**
     * 将视图转换为Bitmap
     *
     * @param view 被转换的View
     * @return Bitmap
     */
    public Bitmap viewConversionBitmap(View view) {
        int w = view.getWidth();
        int h = view.getHeight();

        Bitmap bmp = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.TRANSPARENT );
        /** 如果不设置canvas画布为白色，则生成透明 */
        view.layout(0, 0, w, h);
        view.draw(c);
        return bmp;
    }

    @Override
    public void onClick(View v) {
        // Every click disables the tapped view for 500 ms to drop quick repeat taps; the ad image
        // and the right title button reach the default case and get only this.
        v.setEnabled(false);
        // 需要延迟做的任务
        v.postDelayed(() -> v.setEnabled(true), 500);
        switch (v.getId()) {
            case R.id.tips_buy_coupon:
                shareBtnClick();
                break;
            case R.id.get_money:
                Intent intent = new Intent(mContext, AmbassadorBonusTakeActivity.class);
                // With no profile loaded yet, the withdraw screen opens without the c_point and
                // money extras.
                if (data != null) {
                    intent.putExtra("c_point", data.getC_points());
                    intent.putExtra("money", data.getCash());
                }
                startActivity(intent);
                break;
            case R.id.button_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Binds each history entry to the item layout; the base adapter also supplies load-more,
     * empty-view and data handling used above.
     */
    public class ItemAdapter extends BaseQuickAdapter<AmbassadorHisEntity, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.item_ambassador_history_layout);
        }

        @Override
        public void convert(BaseViewHolder helper, AmbassadorHisEntity item) {
            try {
                helper.setText(R.id.title_txt, item.getTitle())
                        .setText(R.id.summery_txt, item.getSummery())
                        .setText(R.id.ambassador_money, item.getMoney())
                        .setText(R.id.ambassador_money_date, BaseUtil.getTimeStrFormat(Long.parseLong(item.getDate()) * 1000, "yyyy-MM-dd HH:mm"));
                // Type 1 rows redraw the amount with a unit suffix in dark grey at 12 dp, which
                // replaces the plain amount set just above.
                if (item.getType() == 1) {
                    TextView money = ((TextView) helper.getView(R.id.ambassador_money));
                    SpannableString spUnit = new SpannableString(" C点");
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF555555"));
                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
                    spUnit.setSpan(foregroundColorSpan, 0, spUnit.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spUnit.setSpan(absoluteSizeSpan, 0, spUnit.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(item.getMoney()).append(spUnit);
                    money.setText(ssb);
                }
            } catch (Exception ignored) {

            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ambassador);
        // Profile and first page are requested in parallel; their callbacks update separate fields
        // and views.
        getAmbassadorInfo();
        getAmbassadorSpreadList();
        // Registered here and unregistered in onDestroy, so onTipPostEvent only runs while the
        // activity exists.
        EventBus.getDefault().register( this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Requests the profile again and the page in page, which is the next page after those
        // already loaded, not page 0.
        getAmbassadorInfo();
        getAmbassadorSpreadList();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Delivered on the main thread. The event's cash is subtracted from the cached profile, if one
     * exists, and then a fresh profile is requested from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTipPostEvent(AmbassadorInfo info) {
        if (data != null){
            data.setCash(data.getCash() - info.getCash());
        }
        getAmbassadorInfo();
    }

    private void shareBtnClick() {
        // The dialog gets the image path and bitmap as they are at click time; a later setData
        // does not reach an open dialog.
        AmbassadorDialogFragment ambassadorDialogFragment = new AmbassadorDialogFragment(testImgpath, qrCodeBitmap);
        // This listener's callbacks are all empty, so share results from the dialog's own path
        // produce no feedback here.
        ambassadorDialogFragment.setMplatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        ambassadorDialogFragment.setOnShareBtnClickListener(new AmbassadorDialogFragment.OnShareBtnClickListener() {
            @Override
            public void onShareBtnCLick(String platname, View view) {
                // The chosen view is stored before the task starts, because onPreExecute reads
                // share_view.
                share_view = view;
                new SaveImgTask().execute(platname);
            }
        });
        ambassadorDialogFragment.show(getSupportFragmentManager(),"AmbassadorDialogFragment");
    }

    /**
     * 分享图片
     * */
    private void shareImg(String imgPath, String platname){
        OnekeyShare oks = new OnekeyShare();
        oks.setImagePath(imgPath);
        //设置回调监听
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
            @Override
            public void onCancel(Platform platform, int i) {
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        });

        oks.setTheme(OnekeyShareTheme.CLASSIC);

        // The platform name from the dialog selects the share target, and show opens the share
        // flow.
        oks.setPlatform(platname);
        oks.show(this);
    }

    private void shareToDd(String img,String platname) {
        Platform.ShareParams sps = new Platform.ShareParams();

        sps.setImagePath(img);
        sps.setShareType(Platform.SHARE_IMAGE);
        Platform platform = ShareSDK.getPlatform(platname);

        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        });

        platform.share(sps);
    }
    /**
     * Converts share_view into a PNG file and then shares it; platname carries the dialog's choice
     * from doInBackground to onPostExecute.
     */
    public class SaveImgTask extends AsyncTask<String, Void, String> {
        public Bitmap bitmap;
        public String platname;
        /**
         * With type "share" the file goes to the app files directory and is then shared; "save"
         * writes to the external images directory and adds it to the gallery.
         */
        public String type = "share";

        private SaveImgTask() {
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread because it draws a view; share_view must already be laid out,
            // since a zero width or height makes createBitmap throw.
            bitmap = Bitmap.createBitmap(share_view.getWidth(), share_view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvasTemp = new Canvas(bitmap);
            // Clearing to transparent and then adding opaque black leaves a solid black
            // background, so see-through parts of the view come out black in the PNG.
            canvasTemp.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvasTemp.drawColor(Color.BLACK, PorterDuff.Mode.ADD);
            canvasTemp.drawBitmap(bitmap, 0, 0, null);
            canvasTemp.save();
            share_view.draw(canvasTemp);
        }

        @Override
        public String doInBackground(String... params) {
            FileOutputStream b = null;
            String path = null;
            try {
                platname = params[0];
                if ("save".equals(type)) {
                    // The file name uses the current time in milliseconds, so each run writes a
                    // new file and false overwrites only a name collision.
                    String fileName = System.currentTimeMillis() + "namear" + ".png";
                    path = StorageUtil.getExternalImagesDir(mappContext) + fileName;
                } else {
                    String fileName = System.currentTimeMillis() + "namear" + ".png";
                    path = StorageUtil.getAppFilesDir(mappContext) + fileName;
                }

                b = new FileOutputStream(path, false);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, b);
                b.flush();
                b.close();
                return path;
            } catch (Exception e) {
            }
            // Any failure yields null, and onPostExecute then reports it instead of sharing.
            return null;
        }

        @Override
        public void onPostExecute(String imgUrl) {
            // imgUrl is null when writing failed; both branches then show a failure toast instead
            // of saving or sharing.
            if ("save".equals(type)) {
                if (!isNull(imgUrl)) {
                    ToastUtil.showShortMessage(mappContext, "图片已保存");
                    try {
                        // The gallery entry takes its title from the file name, the text after the
                        // last slash.
                        String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
                        // 该方法不会删除原图片，插图的方法
                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), imgUrl, fileName, null);
                    } catch (Exception e) {
                    }
                    // The scan broadcast asks the media scanner to index the written file.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imgUrl)));
                    sendBroadcast(intent);
                } else {
                    ToastUtil.showShortMessage(mappContext, "保存失败!");
                }
            } else {
                if (!isNull(imgUrl)) {
                    shareImg(imgUrl,platname);
                } else {
                    ToastUtil.showShortMessage(mappContext, "保存失败!");
                }
            }

        }

    }
}

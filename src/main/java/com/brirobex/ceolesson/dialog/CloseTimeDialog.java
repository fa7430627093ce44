/*
 * Bottom sheet for choosing when playback should stop, reporting the choice as a float. It reuses
 * the speed dialog's layout, with the title text replaced. The map turns each label into a value:
 * 0 for off, -1 for stopping after the current audio, and 10, 20 or 30 for minutes. The adapter
 * lists the same labels in display order. A click passes the mapped value to the listener and
 * dismisses. convert highlights the row equal to the time given at construction. Window sizing and
 * swipe-to-dismiss work as in onCreate below.
 */
package com.brirobex.ceolesson.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloseTimeDialog extends BottomSheetDialog {

    /**
     * Current timer choice in the same encoding as the map values; 0 highlights the off row and -1
     * the after-current-audio row.
     */
    private float mCurrentTime;
    private Context mContext;

    private RateAdapter mAdapter;
    private RecyclerView mRv;

    private OnTimingChangeListener onTimingChangeListener;

    /**
     * Keys must equal the adapter labels exactly, because an unknown label returns null and
     * unboxing it for the listener throws.
     */
    private Map<String,Float> map = new HashMap<>();

    public CloseTimeDialog(@NonNull Context context, float time) {
        super(context, R.style.BottomPopupDialogStyle);
        // Shares dialog_audio_rate, so the layout must provide both title and rate_rv.
        setContentView(R.layout.dialog_audio_rate);
        this.mContext = context;
        this.mCurrentTime = time;
        TextView titleTv = findViewById(R.id.title);
        titleTv.setText("定时设置");

        // initDialog reads mContext, so it runs only after the field is set.
        initDialog();

        map.put("不开启",0f);
        map.put("播放完当前声音",-1f);
        map.put("10分钟后",10f);
        map.put("20分钟后",20f);
        map.put("30分钟后",30f);

        mRv = findViewById(R.id.rate_rv);
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RateAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String rate = (String) adapter.getItem(position);
                if (onTimingChangeListener != null){
                    // The map value is unboxed to float, so "20分钟后" reports 20f and "播放完当前声音"
                    // reports -1f.
                    onTimingChangeListener.onTimingChangeListener(map.get(rate));
                }
                // The sheet closes on every click, even with no listener registered.
                dismiss();
            }
        });
        mRv.setAdapter(mAdapter);
    }
    /**
     * 获取屏幕高度
     */
    private static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Display height in pixels from the activity's default display.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }



    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int result = 0;
        // Resolves the platform status_bar_height dimen; 0 if it is absent, which leaves the full
        // screen height below.
        int resourceId = res.getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initDialog() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        //底部显示
        attributes.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        //设置Dialog显示宽度
        attributes.width = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    private void setBehaviorCallback() {
        // The bottom sheet frame only exists after super.onCreate has run, hence the call from
        // onCreate.
        FrameLayout bottomSheet = getDelegate().findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        //设置下滑关闭dialog可用
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                    // Resets a hidden sheet to collapsed after dismissing so a later show does not
                    // start hidden.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBehaviorCallback();

        // mContext has to be an Activity for this cast. Example: 1920 px minus 72 px of status bar
        // gives 1848 px.
        int height = getScreenHeight((Activity) mContext) - getStatusBarHeight(mContext);
        // Guards against a zero-high window by using MATCH_PARENT instead.
        if (height == 0) {
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * Despite its name, this registers the timing listener that receives the mapped float.
     */
    public void setOnRateChangeListener(OnTimingChangeListener listener){
        this.onTimingChangeListener = listener;
    }

    public interface OnTimingChangeListener{
        void onTimingChangeListener(float time);
    }

    public class RateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * Display order of the options; every entry must also appear as a map key.
         */
        private List<String> datas = new ArrayList<>();


        public RateAdapter() {
            super(R.layout.item_audio_rate_dialog);

            datas.add("不开启");
            datas.add("播放完当前声音");
            datas.add("10分钟后");
            datas.add("20分钟后");
            datas.add("30分钟后");
            addData(datas);
        }


        @Override
        public void convert(BaseViewHolder holder, String item) {

            TextView mTv = holder.getView(R.id.rate_tv);
            // Exact comparison against the unboxed map value, so a current time of 30f highlights
            // "30分钟后".
            if (mCurrentTime == map.get(item)){
                mTv.setTextColor(Color.parseColor("#DAB077"));
            }else {
                mTv.setTextColor(Color.parseColor("#444444"));
            }
            mTv.setText(item);

        }
    }
}

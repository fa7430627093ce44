/*
 * Bottom sheet that lists six playback speeds and reports the chosen one as a float. The
 * label-to-speed map filled in the constructor and the adapter's label list must use identical
 * strings. A click looks up the clicked label in the map and hands the value to the listener.
 * convert highlights the row whose mapped value equals the rate given at construction. The window
 * is bottom-aligned and full width. onCreate sizes it to screen height minus the status bar and
 * lets a swipe that hides the sheet dismiss it.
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

public class AudioRateDialog extends BottomSheetDialog {

    /**
     * Rate passed in at construction, compared by exact float equality in convert; 1.25f
     * highlights the "1.25X" row.
     */
    private float mCurrentRate;
    private Context mContext;

    private RateAdapter mAdapter;
    private RecyclerView mRateRv;

    private OnRateChangeListener onRateChangeListener;

    /**
     * Keys must match the adapter labels exactly. A missing key yields null, which throws when
     * unboxed to the listener's float parameter.
     */
    private Map<String,Float> map = new HashMap<>();

    public AudioRateDialog(@NonNull Context context, float rate) {
        super(context, R.style.BottomPopupDialogStyle);
        // The content view is set first so that the later findViewById calls find rate_rv.
        setContentView(R.layout.dialog_audio_rate);
        this.mContext = context;
        this.mCurrentRate = rate;

        // initDialog reads mContext, so it must run after that field is assigned.
        initDialog();

        map.put("0.75X",0.75f);
        map.put("正常倍速",1f);
        map.put("1.25X",1.25f);
        map.put("1.5X",1.5f);
        map.put("1.75X",1.75f);
        map.put("2.0X",2f);


        mRateRv = findViewById(R.id.rate_rv);
        mRateRv.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RateAdapter();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            String item = (String) adapter.getItem(position);
            if (onRateChangeListener != null){
                // The Float from the map is unboxed, so clicking "1.5X" reports 1.5f.
                onRateChangeListener.onRateChangeListener(map.get(item));
            }
            // Dismisses after every click, whether or not a listener is set.
            dismiss();
        });
        mRateRv.setAdapter(mAdapter);
    }
    /**
     * 获取屏幕高度
     */
    private static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Full display height in pixels, read through the activity's window manager.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }



    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int result = 0;
        // Looks up the platform's status_bar_height dimen by name. When it is not found the result
        // stays 0, so the subtraction in onCreate keeps the full screen height.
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
        // design_bottom_sheet is the frame the Material bottom sheet puts the content in. It
        // exists only after super.onCreate, which is why this is called from onCreate.
        FrameLayout bottomSheet = getDelegate().findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        //设置下滑关闭dialog可用
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                    // After dismissing a hidden sheet, the state is reset to collapsed so the
                    // sheet is not still hidden if the dialog is shown again.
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

        // mContext must be an Activity, or this cast throws. Example: a 2340 px screen minus a 96
        // px status bar gives a window 2244 px high.
        int height = getScreenHeight((Activity) mContext) - getStatusBarHeight(mContext);
        // A zero height would give an invisible window, so it falls back to MATCH_PARENT.
        if (height == 0) {
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    public void setOnRateChangeListener(OnRateChangeListener listener){
        this.onRateChangeListener = listener;
    }

    public interface OnRateChangeListener{
        void onRateChangeListener(float rate);
    }

    public class RateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * The order added here is the row order shown; each label must also be a key in the outer
         * map.
         */
        private List<String> datas = new ArrayList<>();


        public RateAdapter() {
            super(R.layout.item_audio_rate_dialog);

            datas.add("0.75X");
            datas.add("正常倍速");
            datas.add("1.25X");
            datas.add("1.5X");
            datas.add("1.75X");
            datas.add("2.0X");
            addData(datas);
        }


        @Override
        public void convert(BaseViewHolder holder, String item) {

            TextView mTv = holder.getView(R.id.rate_tv);
            // The map value is unboxed and compared exactly, so a current rate of 1.0f highlights
            // the normal-speed label.
            if (mCurrentRate == map.get(item)){
                mTv.setTextColor(Color.parseColor("#DAB077"));
            }else {
                mTv.setTextColor(Color.parseColor("#444444"));
            }
            mTv.setText(item);

        }
    }
}

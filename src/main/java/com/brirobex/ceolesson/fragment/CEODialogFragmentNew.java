/*
 * Shows a dialog listing the coupons passed to its constructor, and opens MyCouponActivity when
 * the user taps the list, a row or the dialog body. onCreateView inflates the layout and sets up
 * the dialog window: no title, no cancel on outside touch, and an animation style. onViewCreated
 * then finds the views, picks a background by coupon count, and wires up the adapter and click
 * listeners. onStart makes the window background transparent. Every path that opens the coupon
 * screen also dismisses the dialog, while the close button only dismisses it.
 */
package com.brirobex.ceolesson.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.activity.MyCouponActivity;
import com.brirobex.ceolesson.entity.CouponEntity;

import java.util.List;

public class CEODialogFragmentNew extends DialogFragment implements View.OnClickListener {
    private ImageButton close;
    private ImageView bgImg;
    private List<CouponEntity> listData;
    private View dialogView;
    private RecyclerView content;

    /**
     * Item-click handler for the coupon list. The adapter, view and position are ignored, so any
     * row opens the same coupon screen and then closes the dialog.
     */
    private void openMyCoupons(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), MyCouponActivity.class);
        startActivity(intent);
        this.dismiss();
    }
    /**
     * Keeps the caller's list by reference; onViewCreated reads it to choose the background and
     * fill the adapter.
     */
    @SuppressLint("ValidFragment")
    public CEODialogFragmentNew(List<CouponEntity> listData) {
        this.listData = listData;
    }

    /**
     * Leaves listData null, which onViewCreated treats like a single coupon when choosing the
     * background.
     */
    public CEODialogFragmentNew() {}

    /**
     * Must run before any of these four fields is used, which is why onViewCreated calls it first.
     */
    private void initView(View view) {
        close = view.findViewById(R.id.close);
        dialogView = view.findViewById(R.id.view);
        bgImg = view.findViewById(R.id.bgimg);
        content = view.findViewById(R.id.content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content:
            case R.id.view: {
                Intent intent = new Intent(getActivity(), MyCouponActivity.class);
                startActivity(intent);
            }
            // falls through: the dialog is dismissed after opening the coupons
            case R.id.close:
                dismiss();
                break;
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_newer_guide_layout, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the dialog do not dismiss it, so closing goes through onClick or the row
        // click handler.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.FragmentDialogNewer;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Color 0 is fully transparent, so only the layout's own backgrounds show.
        window.setBackgroundDrawable(new ColorDrawable(0));
        close.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        },200);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        // More than one coupon selects the multi-coupon background; an empty list, one coupon or a
        // null list uses the single-coupon one.
        if (listData != null && listData.size() > 1) {
            dialogView.setBackgroundResource(R.drawable.bg_newer_more);
        } else {
            dialogView.setBackgroundResource(R.drawable.bg_newer_one);
        }
        content.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is attached first so that getAdapter can be cast back to ItemAdapter to load
        // the data and register the row click handler.
        content.setAdapter(new ItemAdapter());
        ((ItemAdapter) content.getAdapter()).setNewData(listData);
        ((ItemAdapter) content.getAdapter()).setOnItemClickListener((adapter, view1, position) -> {
            openMyCoupons(adapter,view1,position);
        });
        content.setOnClickListener(this);
        dialogView.setOnClickListener(this);
        close.setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Binds each CouponEntity to one row of item_newer_coupon_dialog: expiry date, formatted
     * price, condition text and name.
     */
    public class ItemAdapter extends BaseQuickAdapter<CouponEntity, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.item_newer_coupon_dialog);
        }

        @Override
        public void convert(BaseViewHolder helper, CouponEntity item) {

        SpannableStringBuilder price = new SpannableStringBuilder();
        // Cut type "2" shows the rebate followed by 折, with the text from the decimal point onward
        // shrunk to 14dp. Because c starts with the rebate, indexes in the rebate match indexes in
        // c. For example, "8.5" gives "8.5折" with ".5折" small, while "8" gives "8折" with only "折"
        // small, because pos falls back to the last character.
        if (TextUtils.equals("2",item.getCut_type())) {
            SpannableString c = new SpannableString(item.getRebate() +"折");

            int pos = item.getRebate().indexOf(".");
            if(pos == -1) {
                pos = c.length()-1;
            }
            c.setSpan(new AbsoluteSizeSpan(14, true), pos, c.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.append(c);
        }else {
            // Any other cut type shows the money value followed by 元 at 14dp; for example, money
            // 20 yields "20元".
            SpannableString c = new SpannableString("元");
            c.setSpan(new AbsoluteSizeSpan(14, true), 0, c.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.append(item.getMoney()).append(c);
        }
        helper.setText(R.id.couponDate, "有效期至："+item.getEndtimeStr())
                .setText(R.id.couponPrice,price)
                .setText(R.id.couponTiaojian,item.getIntroStr())
                .setText(R.id.couponName,item.getName());
        }
    }
}

/*
 * Binds coupon rows for one of three page modes chosen by typeUse. Usable coupons get a clickable
 * card, an optional use button, a near-expiry marker and a selected badge; used and expired
 * coupons get a muted card with a fixed status stamp. Selection is kept two ways: by list index
 * through setSelIndex and by coupon id through setSelCoupon. convert shows the badge for either,
 * but getSelectedItem reads only the index. Every mode shares the name, terms, end date and price
 * text, and getPriceString formats a discount ratio differently from a money amount.
 */
package com.brirobex.ceolesson.adapter;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.CouponEntity;

import java.util.List;

/**
 * 我的优惠劵列表 adapter
 */

public class CouponListAdapter extends BaseQuickAdapter<CouponEntity, BaseViewHolder> {

    private final int TYPE_USE = 0;
    private final int TYPE_USED = 1;    //已经使用过的
    private final int TYPE_USELESS = 2;   //已失效

    /**
     * Read only in convert, and setTypeUse does not notify, so a change restyles a row only when
     * that row is next bound.
     */
    private int typeUse = TYPE_USE;
    /**
     * -1 means no index selection; any other value is a position in mData that does not count
     * header rows.
     */
    private int selIndex = -1;
    private boolean isChooseMode = false;

    private CouponEntity selCoupon;

    public CouponListAdapter setTypeUse(int typeUse) {
        this.typeUse = typeUse;
        return this;
    }

    public CouponListAdapter(List<CouponEntity> data) {
        super(R.layout.item_coupon_activity, data);
    }

    /**
     * In choose mode the use button is never made visible, so tapping the card is how a coupon
     * gets picked.
     */
    public CouponListAdapter(boolean isChooseMode) {
        super(R.layout.item_coupon_activity);
        this.isChooseMode = isChooseMode;
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        // super runs first because setEmptyView inflates into getRecyclerView(), which is only
        // available once the adapter is bound.
        super.bindToRecyclerView(recyclerView);
        setEmptyView(R.layout.item_coupon_activity_empty, getRecyclerView());
    }

    private SpannableStringBuilder getPriceString(CouponEntity coupon) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String price = coupon.getMoney();
        // cut_type "2" is a discount ratio. For example, rebate "8.5" becomes "8.5折", and the span
        // from the dot (index 1) to the end draws ".5折" at 17dp; the true argument makes the size
        // device-independent.
        if (TextUtils.equals("2", coupon.getCut_type())) {
            SpannableString spannableString = new SpannableString(coupon.getRebate() + "折");
            int start = coupon.getRebate().indexOf(".");
            // With no dot, as in "8折", start becomes length - 1, so only the final "折" gets the
            // 17dp size.
            if (start == -1)
                start = spannableString.length() - 1;
            spannableString.setSpan(new AbsoluteSizeSpan(17, true), start, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
        } else
            builder.append(price);
        return builder;
    }

    /**
     * 获取选中 Coupon
     */
    public CouponEntity getSelectedItem() {
        if (-1 == selIndex)
            return null;
        // A coupon chosen only through setSelCoupon is not returned here.
        return mData.get(selIndex);
    }

    public void setChooseMode(boolean isChooseMode) {
        this.isChooseMode = isChooseMode;
    }

    public void setSelCoupon(CouponEntity selCoupon) {
        this.selCoupon = selCoupon;
    }

    public void setSelIndex(int selIndex) {
        this.selIndex = selIndex;
        // Clearing the id-based choice keeps the two selection paths from marking two different
        // rows at once.
        this.selCoupon = null;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, CouponEntity item) {
        switch (typeUse) {
            case TYPE_USE:
                if (!isChooseMode) // Coupon 选择模式下，不显示"立即使用" 按钮
                    helper.setVisible(R.id.use, true)
                        .addOnClickListener(R.id.use);
                helper.setBackgroundRes(R.id.item_container, R.drawable.item_coupon_unuse)
                        .addOnClickListener(R.id.item_container)
                        .setVisible(R.id.near_date, 1 == item.getIs_due());
                // Adapter positions count header rows, so the header count is added; with one
                // header and selIndex 2, the badge goes on adapter position 3.
                if (selIndex + getHeaderLayoutCount() == helper.getAdapterPosition()) {
                    helper.setImageResource(R.id.item_status, R.drawable.item_coupon_unuse_status);
                    helper.setVisible(R.id.item_status, true);
                } else {
                    // When no index matches, a coupon chosen by id gets the same badge wherever it
                    // sits in the list.
                    if (null != selCoupon && TextUtils.equals(selCoupon.getId(), item.getId())) {
                        helper.setImageResource(R.id.item_status, R.drawable.item_coupon_unuse_status);
                        helper.setVisible(R.id.item_status, true);
                    } else
                        helper.setVisible(R.id.item_status, false);
                }
                break;
            case TYPE_USED:
                helper.setBackgroundRes(R.id.item_container, R.drawable.item_coupon_use)
                        .setVisible(R.id.item_status, true)
                        .setImageResource(R.id.item_status, R.drawable.item_coupon_used_status);
                break;
            case TYPE_USELESS:
                helper.setBackgroundRes(R.id.item_container, R.drawable.item_coupon_use)
                        .setVisible(R.id.item_status, true)
                        .setImageResource(R.id.item_status, R.drawable.item_coupon_useless_status);
                break;
        }
        // Runs for every page mode. The unit label shows only beside amounts (cut_type "1"); a
        // discount ratio's price text already ends in "折".
        helper.setText(R.id.type, item.getName())
                .setText(R.id.infor, item.getMay_buy())
                .setText(R.id.date, "有效期至：" + item.getEndtime())
                .setGone(R.id.unit, TextUtils.equals("1", item.getCut_type()))
                .setText(R.id.price, getPriceString(item))
                .setText(R.id.intro_tv, item.getIntroStr());
    }
}

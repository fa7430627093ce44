/*
 * Builds a tab bar from a list of titles. The titles go into a RecyclerView whose
 * GridLayoutManager has one column per title, so all tabs share the width equally, and an
 * indicator line sits under the selected tab. setViewArrayList creates the ItemAdapter and wires
 * clicks. A click first notifies the OnSelectionClick listener, then calls setSelPosition, which
 * stores the index in the adapter and rebinds every item to recolour the titles. Once the tabs are
 * laid out, alignLineToTab selects tab 0 and places the line beneath it. setCommendCount supplies
 * the number shown on the tab titled "评价". The measured height is the tallest child's
 * unconstrained height.
 */
package com.brirobex.ceolesson.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.util.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public class ScrollPagerTopView extends LinearLayout {

    private RecyclerView titleLayout;
    private ArrayList<String> viewArrayList = new ArrayList<>();
    private View lineView;
    private Context mContext;
    private ScrollPagerTopView.OnSelectionClick selectionClick;
    private String commendCount = "";

    public interface OnSelectionClick {
        void onClick(int positioin);
    }

    public ScrollPagerTopView(Context context) {
        super(context);
        initWithContext(context);
    }

    public ScrollPagerTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public ScrollPagerTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithContext(context);
    }

    /**
     * Inflates the content layout into this view and keeps references to the indicator line and
     * the tab RecyclerView.
     */
    private void initWithContext(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_scrollviewpager_content, this);
        lineView = findViewById(R.id.line);
        titleLayout = (RecyclerView) findViewById(R.id.title_layout);
    }

    public View getLineView() {
        return lineView;
    }

    /**
     * Casts the current adapter, so it must come after setViewArrayList has attached an
     * ItemAdapter.
     */
    public View getTabItemView(int pos) {
        ItemAdapter itemAdapter = (ItemAdapter) titleLayout.getAdapter();
        return itemAdapter.getViewByPosition(pos, R.id.content_layout);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        int maxHeight = 0;
        for (int i = 0; i < count; i++) {
            View childAt = getChildAt(i);
            childAt.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (childAt.getMeasuredHeight() > maxHeight) {
                maxHeight = childAt.getMeasuredHeight();
            }
        }
        if (maxHeight > 0) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }

    /**
     * Before an adapter is attached, getAdapter() returns null and the resulting exception is
     * caught. The count is still stored and appears on the next bind.
     */
    public void setCommendCount(String count) {
        commendCount = count;
        try {
            titleLayout.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {

        }

    }

    public void setSelPosition(int position) {
        ItemAdapter adapter = (ItemAdapter) titleLayout.getAdapter();

        adapter.setSelIndex(position);

        // The line is only made visible here, so it stays in its layout state until a tab is first
        // selected.
        lineView.setVisibility(View.VISIBLE);
    }

    public void setSelectionClick(OnSelectionClick selectionClick) {
        this.selectionClick = selectionClick;
    }

    /**
     * add title and its view to contain
     */
    public void setViewArrayList(List<String> viewArrayList) {
        // The call is skipped when the new list has the same size as the current one, even if the
        // titles differ. The first call with a non-empty list always proceeds, because the stored
        // list starts empty.
        if (this.viewArrayList != null && this.viewArrayList.size() == viewArrayList.size()) {
            return;
        }

        titleLayout.setLayoutManager(new GridLayoutManager(mContext, viewArrayList.size()));

        this.viewArrayList.clear();

        // The adapter holds the caller's list itself, not the copy made in this.viewArrayList.
        ItemAdapter itemAdapter = new ItemAdapter(viewArrayList);
        itemAdapter.bindToRecyclerView(titleLayout);
        itemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (selectionClick != null) {
                    selectionClick.onClick(position);
                }

                setSelPosition(position);
            }
        });

        this.viewArrayList.addAll(viewArrayList);
        // Deferred with post so tab 0 has been laid out and has a width before the line is
        // positioned.
        titleLayout.post(() -> alignLineToTab(itemAdapter));

    }

    /**
     * Selects tab 0 and sets the line to 30 dp wide. Its left margin is tabWidth × idx, plus 30
     * dp, plus (tabWidth − 30 dp) / 2. With a 360 px tab and 30 dp taken as 90 px, left is 135 and
     * the margin is 0 + 90 + 135 = 225.
     */
    private void alignLineToTab(ItemAdapter itemAdapter) {

        setSelPosition(0);
        int idx = 0;
        View viewByPosition = itemAdapter.getViewByPosition(0, R.id.content_layout);
        //选中线的位置
        final LayoutParams relativeParams = (LayoutParams) lineView.getLayoutParams();
        //选中线的宽度
        relativeParams.width = BaseUtil.dip2px(mContext, 30);
        //选中线相对于选中的tab布局的位置
        int left = (viewByPosition.getWidth() - BaseUtil.dip2px(mContext, 30)) / 2;
        //选中的位置
        relativeParams.setMargins(viewByPosition.getWidth() * idx + BaseUtil.dip2px(mContext, 30) + left, 0, 0, 0);
        lineView.setLayoutParams(relativeParams);
    }

    public class ItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private int selIndex = 0;

        public ItemAdapter(@Nullable List<String> data) {
            super(R.layout.item_tab_player, data);
        }

        /**
         * Rebinds every item so only the selected title gets the darker colour.
         */
        public void setSelIndex(int selIndex) {
            this.selIndex = selIndex;
            notifyDataSetChanged();
        }

        @Override
        public void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.title, item);

            // Every item receives the count text, but only the tab titled "评价" makes it visible;
            // the count colour is the same whether or not the tab is selected.
            if (TextUtils.equals("评价", item)) {
                helper.setText(R.id.count, commendCount).setVisible(R.id.count, true);
            } else {
                helper.setText(R.id.count, commendCount).setVisible(R.id.count, false);
            }

            if (selIndex == helper.getAdapterPosition()) {
                helper.setTextColor(R.id.count, Color.parseColor("#ff888888")).setTextColor(R.id.title, Color.parseColor("#ff333333"));
            } else {
                helper.setTextColor(R.id.count, Color.parseColor("#ff888888")).setTextColor(R.id.title, Color.parseColor("#ff787B85"));
            }
        }
    }
}

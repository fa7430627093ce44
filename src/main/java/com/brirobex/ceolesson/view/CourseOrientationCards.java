/*
 * Shows learning progress as a horizontal row of card icons under a "learned X of Y" text.
 * setCourseInfo fills a list with one placeholder Object per course and hands it to ItemAdapter.
 * ItemAdapter's convert picks the selected icon for positions below learnCourse and the normal
 * icon for the rest. setIconChange swaps the icon pair and hides the text, and the new icons
 * appear only on items bound after the call.
 */
package com.brirobex.ceolesson.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.R;

import java.util.ArrayList;
import java.util.List;

public class CourseOrientationCards extends LinearLayout {
    private Context mContext;
    private RecyclerView mHotRv;
    private TextView infoTxt;

    /**
     * Icon pair used by convert; setIconChange replaces both.
     */
    private int selImg = R.drawable.orientation_list_item_sel;
    private int unSelImg = R.drawable.orientation_list_item_normal;

    /**
     * Defaults used until setCourseInfo runs; learnCourse decides how many leading cards are drawn
     * as selected.
     */
    private int allCourse = 2;
    private int learnCourse = 1;

    /**
     * Never changed in this class, so the info text always starts visible.
     */
    private boolean showText = true;

    public CourseOrientationCards(Context context) {
        super(context);
        initView(context);
    }

    public CourseOrientationCards(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseOrientationCards(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The two-argument inflate with a non-null root attaches the layout to this view.
        LayoutInflater.from(context).inflate(R.layout.layout_course_orientation_cards,this);
        infoTxt = findViewById(R.id.infortext);

        infoTxt.setVisibility(showText?VISIBLE:GONE);
        mHotRv = findViewById(R.id.cardlist);
        LinearLayoutManager lin = new LinearLayoutManager(context);
        lin.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHotRv.setLayoutManager(lin);
        itemAdapter = new ItemAdapter();
        // dataList is already non-null here, because field initializers run before the constructor
        // body calls initView.
        itemAdapter.setNewData(dataList);
        mHotRv.setAdapter(itemAdapter);

    }

    private ItemAdapter itemAdapter;
    private List<Object> dataList = new ArrayList<>();

    /**
     * 设置课程信息
     *
     * @param learnCourseNum 已学习课程门数
     * @param allCourseNum   全部课程门数
     */
    public void setCourseInfo(int learnCourseNum, int allCourseNum) {
        this.allCourse = allCourseNum;
        this.learnCourse = learnCourseNum;

        // For example, setCourseInfo(2, 5) builds five placeholders, shows "已学2门/共5门" and draws
        // positions 0 and 1 as selected. A negative total adds no items but still shows the count
        // text and keeps the list visible.
        dataList.clear();
        for (int i = 0; i < allCourseNum; i++) {
            Object o = new Object();
            dataList.add(o);

        }
        // A total of zero replaces the count with a "being planned" message and hides the card
        // list.
        if (allCourseNum == 0) {
            infoTxt.setText("课程正在规划中...");
            mHotRv.setVisibility(GONE);
        } else {
            infoTxt.setText(String.format("已学%d门/共%d门",learnCourseNum,allCourseNum));
            mHotRv.setVisibility(VISIBLE);
        }
        if (itemAdapter != null) {
            itemAdapter.setNewData(dataList);
        }
    }

    /**
     * No adapter refresh happens here, so already bound cards keep their old icons until they are
     * bound again, for example after the next setCourseInfo.
     */
    public void setIconChange(){
        selImg = R.drawable.orientation_top_detail_sel;
        unSelImg = R.drawable.orientation_top_detail_normal;
        infoTxt.setVisibility(GONE);
    }

    public class ItemAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
        public ItemAdapter() {
            super(R.layout.item_course_orientation_card);
        }

        @Override
        public void convert(BaseViewHolder helper, Object item) {
            // The layout position is compared with learnCourse, so with learnCourse 2 positions 0
            // and 1 get selImg.
            helper.setImageResource(R.id.label_img, helper.getLayoutPosition() < learnCourse ? selImg : unSelImg);
        }
    }
}

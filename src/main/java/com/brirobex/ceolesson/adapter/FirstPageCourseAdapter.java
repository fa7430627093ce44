/*
 * Flattens sectioned home-page course lists into one list and binds each course row. setDatas
 * replaces the list and addDatas appends to it. Both tag every course with its section title and
 * record in categorys the id of the first course seen for each title, so convert shows the section
 * header only above that course. convert loads the cover with Universal Image Loader, shows up to
 * two tag labels that report clicks through OnItemClickListener, and, when the adapter was built
 * with an Activity, posts a fixed card size. getBgResource chooses a rounded background from
 * whether the neighbouring courses share the section title.
 */
package com.brirobex.ceolesson.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.data.FirstPageCurriculumListData;
import com.brirobex.ceolesson.util.BaseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.LogUtil;

/**
 * Description:首页课程列表adapter
 */

public class FirstPageCourseAdapter extends BaseQuickAdapter<FirstPageCurriculumListData.ListItemsBean.CourseListBean, BaseViewHolder> {
    private DisplayImageOptions options2;
    private boolean showBottom;
    private Activity mActivity;
    /**
     * Maps each section title to the id of its first course. For example, courses 1 and 2 under
     * title X and course 3 under Y give {X: 1, Y: 3}, so headers appear above courses 1 and 3.
     */
    private Map<String, String> categorys = new HashMap<>();

    public void setDatas(List<FirstPageCurriculumListData.AnalysisList> items) {
        List<FirstPageCurriculumListData.ListItemsBean.CourseListBean> curriculumList = new ArrayList<>();
        // Clearing the list and categorys before setNewData keeps headers from an earlier load off
        // the new list.
        getData().clear();
        categorys.clear();
        for (FirstPageCurriculumListData.AnalysisList item : items) {
            item.data.setCurriculumCategory(item.title);
            if (!categorys.containsKey(item.title)) {
                categorys.put(item.title, item.data.getId());
            }
            curriculumList.add(item.data);
        }
        setNewData(curriculumList);
    }

    public void addDatas(List<FirstPageCurriculumListData.AnalysisList> items) {
        List<FirstPageCurriculumListData.ListItemsBean.CourseListBean> curriculumList = new ArrayList<>();
        for (FirstPageCurriculumListData.AnalysisList item : items) {
            item.data.setCurriculumCategory(item.title);
            // A title already present keeps its first id, so a page that continues an existing
            // section adds no second header.
            if (!categorys.containsKey(item.title)) {
                categorys.put(item.title, item.data.getId());
            }
            curriculumList.add(item.data);
        }
        addData(curriculumList);
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, FirstPageCurriculumListData.ListItemsBean.CourseListBean item);

        /**
         * labelName is the tapped tag's text; position is the holder position minus one.
         */
        void onLabelClickListener(int position, String labelName);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    private Context mContext;

    public boolean isShowBottom() {
        return showBottom;
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }

    /**
     * This constructor sets placeholder images for loading, empty and failed covers; both
     * constructors round cover corners by 4dp.
     */
    public FirstPageCourseAdapter(Context mContext) {
        super(R.layout.item_firstpage_curriculum);
        this.mContext = mContext;
        options2 = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .showImageOnLoading(R.drawable.bg_img_load_sub_recommand_pre) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.bg_img_load_sub_recommand_pre)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.bg_img_load_sub_recommand_pre) // 设置图片加载或解码过程中发生错误显示的图片
                .displayer(new RoundedBitmapDisplayer(BaseUtil.dip2px(mContext, 4))) // 设置成圆角图片
                .build();
    }

    /**
     * Passing an Activity also turns on the posted resize in convert. This options set has no
     * placeholders, so the manual reset in convert is the only thing that hides a recycled cover
     * while the new one loads.
     */
    public FirstPageCourseAdapter(Activity mContext) {
        super(R.layout.item_firstpage_curriculum);
        this.mContext = mContext;
        mActivity = mContext;
        options2 = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(BaseUtil.dip2px(mContext, 4))) // 设置成圆角图片
                .build();
    }

    @Override
    public void convert(BaseViewHolder helper, FirstPageCurriculumListData.ListItemsBean.CourseListBean item) {
        RelativeLayout rootLayout = helper.getView(R.id.item_root_ll);
        TextView tv_month = helper.getView(R.id.month_tv);
        ImageView cover_iv = helper.getView(R.id.cover_iv);
        ImageView shade_iv = helper.getView(R.id.shade_iv);
        TextView tv_time = helper.getView(R.id.time_tv);
        TextView tv_title = helper.getView(R.id.title_tv);
        TextView tv_subhead = helper.getView(R.id.subhead_tv);
        LinearLayout label_ll = helper.getView(R.id.label_ll);
        TextView label_one = helper.getView(R.id.label_one);
        TextView label_two = helper.getView(R.id.label_two);
        // containsValue matches the item's id against each section's first id, so only the course
        // that opens a section shows the title.
        if (categorys.containsValue(item.getId())) {
            tv_month.setVisibility(View.VISIBLE);
            tv_month.setText(item.getCurriculumCategory());
        } else {
            tv_month.setVisibility(View.GONE);
        }
        // The tag holds the URL last requested for this recycled view. Resetting to the
        // placeholder only when the URL changes avoids a flash when the same cover is bound again.
        String tag = (String) cover_iv.getTag();
        if (!TextUtils.equals(tag, item.getImg())) { // 不同封面，换成默认图
            cover_iv.setImageResource(R.drawable.bg_img_load_sub_recommand_pre);
        }
        ImageLoader.getInstance().displayImage(item.getImg(), cover_iv, options2);
        cover_iv.setTag(item.getImg());

        tv_time.setText(item.getRegdate_title());
        tv_title.setText(item.getTitle());
        tv_subhead.setText(item.getTitledesc());
        helper.setText(R.id.course_duration, item.getLength())
                .setVisible(R.id.icon_finish, item.getIs_finish() == 1);
        helper.setText(R.id.course_plays, String.valueOf(item.getPlay_num()));
        // label_ll shows only when tags exist, and both labels start hidden so a recycled row does
        // not keep labels from its last item.
        if (null != item.getTags() && !item.getTags().isEmpty()) {
            label_ll.setVisibility(View.VISIBLE);
            label_one.setVisibility(View.GONE);
            label_two.setVisibility(View.GONE);
            // Only indexes 0 and 1 have labels, so further tags are ignored; an empty string
            // leaves its label hidden.
            for (int i = 0; i < item.getTags().size(); i++) {
                if (i == 0 && !item.getTags().get(0).equals("")) {
                    label_one.setVisibility(View.VISIBLE);
                    label_one.setText(item.getTags().get(0));

                    label_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onItemClickListener != null) {
                                // The tag text is read again when the click fires, from the item
                                // captured at bind time.
                                onItemClickListener.onLabelClickListener(helper.getPosition() - 1, item.getTags().get(0));
                            }
                        }
                    });

                } else if (i == 1 && !item.getTags().get(1).equals("")) {
                    label_two.setVisibility(View.VISIBLE);
                    label_two.setText(item.getTags().get(1));
                    label_two.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onLabelClickListener(helper.getPosition() - 1, item.getTags().get(1));
                            }
                        }
                    });
                } else if (i == 0) {
                    label_one.setVisibility(View.GONE);
                } else if (i == 1) {
                    label_two.setVisibility(View.GONE);
                }
            }
        } else {
            label_ll.setVisibility(View.GONE);
        }

        if (null != mActivity) {
            // Posting defers the resize until after the row's current layout pass; without an
            // Activity the layout file's sizes stay.
            rootLayout.post(() -> applyCardLayout(helper, rootLayout));
        }
    }

    /**
     * Gives the cover card 100×132dp with a 16dp left and 2dp top margin, the content block a
     * 116dp height and the row a 134dp height, all converted with dip2px.
     */
    private void applyCardLayout(BaseViewHolder helper, RelativeLayout rootLayout) {
        View cardView = helper.getView(R.id.cardView);
        RelativeLayout.LayoutParams cardViewLayoutParams = new RelativeLayout.LayoutParams(BaseUtil.dip2px(mActivity, 100), BaseUtil.dip2px(mActivity, 132));
        cardViewLayoutParams.leftMargin = BaseUtil.dip2px(mActivity, 16);
        cardViewLayoutParams.topMargin = BaseUtil.dip2px(mActivity, 2);
        cardView.setLayoutParams(cardViewLayoutParams);
        cardView.invalidate();
        View constraintLayout1 = helper.getView(R.id.contentLayout);
        // The cast requires contentLayout to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) constraintLayout1.getLayoutParams();
        params.height = BaseUtil.dip2px(mActivity, 116);
        constraintLayout1.setLayoutParams(params);
        constraintLayout1.invalidate();
        // Replaces the row's params outright with match-parent width, so any margins from the
        // layout file are dropped.
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                BaseUtil.dip2px(mActivity, 134)));
        rootLayout.invalidate();
    }

    /**
     * If both neighbours are missing the whole-rounded shape is used, and if there is no previous
     * item the top shape is used. If there is no next item, the bottom shape is used when
     * showBottom is set and the plain shape otherwise.
     */
    private int getBgResource(BaseViewHolder helper, FirstPageCurriculumListData.ListItemsBean.CourseListBean item) {
        /*
         * 当前item如果有上一条或下一条相同课程类型的item则用一样的背景样式，
         * 如果没有则根据条件设置不同的背景
         * */
        FirstPageCurriculumListData.ListItemsBean.CourseListBean frontCutItem, behindCutItem;
        // The adapter position is taken as one ahead of the data index, so one is subtracted
        // before indexing getData().
        int position = helper.getAdapterPosition() - 1;
        LogUtil.debug("postion", "getAdapterPosition==>" + position + "|| getLayoutPosition==》" + helper.getLayoutPosition());
        List<FirstPageCurriculumListData.ListItemsBean.CourseListBean> items = getData();
        // Indexes out of range at either end throw and are caught, which turns them into a missing
        // neighbour.
        try {
            frontCutItem = items.get(position - 1);//上一个
        } catch (Exception e) {
            frontCutItem = null;
        }
        try {
            behindCutItem = items.get(position + 1);//下一个
        } catch (Exception e) {
            behindCutItem = null;
        }
        if (frontCutItem == null && behindCutItem == null) {
            //当前item的上一条和下一条都是空数据，则说明只有当前数据
            return R.drawable.item_press_whole_bg;
        }
        if (frontCutItem != null) {//当前item如果有上一条数据
            if (behindCutItem == null) {
                //当前item的下一条是没有数据的
                if (showBottom) {
                    return R.drawable.item_press_bottom_bg;

                } else {
                    return R.drawable.item_press_bg;

                }
            } else {//当前item如果有下一条数据
                //当前item的上一条数据的课程类型是否一样
                if (TextUtils.equals(frontCutItem.getCurriculumCategory(), item.getCurriculumCategory())) {
                    //当前item的下一条数据的课程类型是否一样
                    if (TextUtils.equals(behindCutItem.getCurriculumCategory(), item.getCurriculumCategory())) {
                        return R.drawable.item_press_bg;

                    } else {
                        return R.drawable.item_press_bottom_bg;

                    }
                } else {
                    //上一条和下一条的课程类型都不一样
                    if (!TextUtils.equals(behindCutItem.getCurriculumCategory(), item.getCurriculumCategory())) {
                        return R.drawable.item_press_whole_bg;
                    }
                    // A different previous title but a matching next one opens a new group with
                    // the top shape.
                    return R.drawable.item_press_top_bg;

                }
            }
        } else {//当前item如果没有上一条数据
            return R.drawable.item_press_top_bg;
        }
    }
}

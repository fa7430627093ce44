/*
 * Binds search-result course rows: each SearchCollegeListData item fills a cover image loaded
 * through Glide, a date line, a title, a subtitle, a duration, a play count and up to two tag
 * labels. When showTopMargin(true) has been called, only the row at adapter position 0 gets a 10dp
 * top margin and every other row gets zero. If an Activity was supplied through setActivity, each
 * bind also queues a resize that gives the card, the content area and the whole row fixed dp
 * sizes; without one, the layout's own sizes stay. setDatas hands the list to the base adapter's
 * setNewData.
 */
package com.brirobex.ceolesson.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.data.SearchCollegeListData;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.view.RoundImageView;

import java.util.List;

public class SearchCollegeListAdapter extends BaseQuickAdapter<SearchCollegeListData, BaseViewHolder> {
   /**
    * Used only for dp conversion in resizeCardViews; it stays null until setActivity is called,
    * and while null the resize step is skipped.
    */
   private Activity mActivity;
   /**
    * Read on every bind; changing it does not by itself rebind rows already on screen.
    */
   private boolean topmargin = false;

   public SearchCollegeListAdapter() {
      super(R.layout.item_search_college);
   }

   /**
    * Sets fixed sizes: the cover card is 102x132dp with a 10dp left and 2dp top margin, the
    * content area is 116dp tall and the whole row is 134dp tall. The content layout's existing
    * params are cast to LinearLayout.LayoutParams, so its parent must be a LinearLayout or the
    * cast throws.
    */
   private void resizeCardViews(BaseViewHolder viewHolder) {
      View coverIv = viewHolder.getView(R.id.cardView);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
         BaseUtil.dip2px(mActivity, 102),
         BaseUtil.dip2px(mActivity, 132));
      layoutParams.leftMargin = BaseUtil.dip2px(mActivity, 10);
      layoutParams.topMargin = BaseUtil.dip2px(mActivity, 2);
      coverIv.setLayoutParams(layoutParams);
      coverIv.invalidate();

      View contentLayout = viewHolder.getView(R.id.contentLayout);
      layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
      layoutParams.height = BaseUtil.dip2px(mActivity, 116);
      contentLayout.setLayoutParams(layoutParams);
      contentLayout.invalidate();

      LinearLayout searchLayout = viewHolder.getView(R.id.search_layout);
      ViewGroup.LayoutParams layoutParams2 = searchLayout.getLayoutParams();
      layoutParams2.height = BaseUtil.dip2px(mActivity, 134);
      searchLayout.setLayoutParams(layoutParams2);
   }

   public void setActivity(Activity activity) {
      this.mActivity = activity;
   }

   public void setDatas(List<SearchCollegeListData> datas) {
      setNewData(datas);
   }

   public void showTopMargin(boolean isShow) {
      this.topmargin = isShow;
   }

   @Override
   public void convert(BaseViewHolder viewHolder, SearchCollegeListData data) {
      // Both margin values are written on every bind, so a recycled view that was row 0 loses its
      // 10dp margin when it is reused at another position.
      if (topmargin) {
         View searchLayout = viewHolder.getView(R.id.search_layout);
         ViewGroup.LayoutParams layoutParams = searchLayout.getLayoutParams();
         ViewGroup.MarginLayoutParams marginLayoutParams;
         if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
         } else {
            // Non-margin params are wrapped so that setMargins can be applied, keeping the
            // original width and height.
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
         }
         int topMargin = viewHolder.getAdapterPosition() == 0 ? BaseUtil.dip2px(mContext, 10) : 0;
         marginLayoutParams.setMargins(0, topMargin, 0, 0);
         searchLayout.setLayoutParams(marginLayoutParams);
      }

      ImageView coverIv = ((RoundImageView) viewHolder.getView(R.id.cover_iv));
      ImageView shadeIv = ((ImageView) viewHolder.getView(R.id.shade_iv));
      TextView timeTv = (TextView) viewHolder.getView(R.id.time_tv);
      TextView titleTv = (TextView) viewHolder.getView(R.id.title_tv);
      TextView subheadTv = (TextView) viewHolder.getView(R.id.subhead_tv);
      LinearLayout labelLl = (LinearLayout) viewHolder.getView(R.id.label_ll);
      TextView labelOne = (TextView) viewHolder.getView(R.id.label_one);
      TextView labelTwo = (TextView) viewHolder.getView(R.id.label_two);
      //设置封面图
      Glide.with(CEOLessonApplication.getmAppContext())
         .load(data.getImg())
         .apply(new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL))
         .into(coverIv);

      timeTv.setText(data.getRegdate_title());
      //设置标题，描述
      titleTv.setText(data.getTitle());
      subheadTv.setText(data.getTitledesc());

      viewHolder.setText(R.id.course_duration, data.getLength());
      viewHolder.setText(R.id.course_plays, String.valueOf(data.getPlay_num()));
      // A null or empty tag list hides the whole label row.
      if (data.getTags() == null || data.getTags().isEmpty()) {
         labelLl.setVisibility(View.GONE);
      } else {
         labelLl.setVisibility(View.VISIBLE);
         // The second label is hidden up front so a recycled row does not keep an old second tag.
         // For example, tags ["A"] run only i=0, which shows "A" while labelTwo stays gone. Tags
         // ["", "B"] hide labelOne at i=0 and show "B" at i=1.
         labelTwo.setVisibility(View.GONE);
         // At most two tags are shown; any further entries are ignored.
         for (int i = 0; i < data.getTags().size() && i < 2; i++) {
            if (i == 0 && !data.getTags().get(0).equals("")) {
               labelOne.setVisibility(View.VISIBLE);
               labelOne.setText(data.getTags().get(0));
            } else if (i == 1 && !data.getTags().get(1).equals("")) {
               labelTwo.setVisibility(View.VISIBLE);
               labelTwo.setText(data.getTags().get(1));
            } else if (i == 0) {
               labelOne.setVisibility(View.GONE);
            }
         }
      }
      if (mActivity != null) {
         // Posted on the cover view, so the resize runs after this bind returns rather than inside
         // it.
         coverIv.post(() -> {
            resizeCardViews(viewHolder);
         });
      }
   }
}

/*
 * Shows each hot search word as the text of a single label, one item per word, with no further
 * formatting.
 */
package com.brirobex.ceolesson.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.R;

public class SearchHotAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

   public SearchHotAdapter() {
      super(R.layout.item_search_hot);
   }

   @Override
   public void convert(BaseViewHolder baseViewHolder, String item) {
      TextView labelTv = baseViewHolder.getView(R.id.label_tv);
      labelTv.setText(item);
   }
}

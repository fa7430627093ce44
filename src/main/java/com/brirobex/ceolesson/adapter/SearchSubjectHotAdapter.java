/*
 * Lists hot search words, each with a 1-based rank in front, starting from the list passed to the
 * constructor.
 */
package com.brirobex.ceolesson.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.R;

import java.util.ArrayList;

public class SearchSubjectHotAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SearchSubjectHotAdapter(ArrayList<String> hotWordData) {
        super(R.layout.item_search_subject_hot, hotWordData);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, String item) {
        TextView sortTv = baseViewHolder.getView(R.id.sortTv);
        TextView hotWordTv = baseViewHolder.getView(R.id.hotWordTv);
        // The int addition runs before the string concatenation, so position 0 becomes 1 and then
        // "1.".
        sortTv.setText(baseViewHolder.getPosition() + 1 + ".");
        hotWordTv.setText(item);
    }
}

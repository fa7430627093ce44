/*
 * Shows a full-screen preview of a picture list read as JSON from TempDataUtil. A ViewPager builds
 * one zoomable image view per page. Every page change, check toggle or original toggle calls
 * refresh, which redraws the counter, check mark and send button from the shared list of selected
 * paths. Back returns the selection as it stands; send turns the selection into a map from file
 * URI to type and ends the screen with result code 1.
 */
package com.brirobex.photo.preivew;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import album.model.PicItem;

import app.util2.ToastUtil;

import com.bumptech.glide.Glide;
import com.brirobex.ceolesson.BaseFloatActivity;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.util.GsonUtil;
import com.brirobex.ceolesson.util.TempDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.panpf.sketch.SketchImageView;

/**
 * Pages through the pictures PhotosActivity left in TempDataUtil (a JSON list of PicItem), starting
 * at "index". The selection starts from "selector_list" (a fresh camera shot, "takepic", is
 * selected), is capped at "maxselnum" and toggled with the check mark. Back returns RESULT_OK with
 * "SelItemList", "sendOrigin" and "takepic"; send returns result code 1 with the same
 * EXTRA_RETURN_RESULT JSON (file URI to 1 image / 3 video) that the picker's own send gives.
 */
public class PhotoPreviewActivity extends BaseFloatActivity {
    /**
     * Never null after onCreate; missing or empty JSON gives an empty list.
     */
    private List<PicItem> items;
    /**
     * Selected file paths in the order they were added; refresh, send and back all read it.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxSelectNum;
    private boolean sendOrigin, takePic;
    private String toastmsg;
    private ViewPager pager;
    private TextView indexText, originText;
    private ImageView checkIcon, originIcon;
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        Intent it = getIntent();
        String json = TempDataUtil.getInstance().getPhoto_list();
        items = TextUtils.isEmpty(json) ? null : GsonUtil.toList(json, PicItem.class);
        if (items == null) items = new ArrayList<>();
        // With no cap given this is Integer.MAX_VALUE, which refresh treats as unlimited when it
        // labels the send button.
        maxSelectNum = it.getIntExtra("maxselnum", Integer.MAX_VALUE);
        sendOrigin = it.getBooleanExtra("sendOrigin", false);
        takePic = it.getBooleanExtra("takepic", false);
        toastmsg = it.getStringExtra("toastmsg");
        ArrayList<String> list = it.getStringArrayListExtra("selector_list");
        if (list != null) selected.addAll(list);
        // After a camera shot, every listed picture starts out selected.
        if (takePic) for (PicItem p : items) selected.add(p.path);

        pager = findViewById(R.id.preview_pager);
        indexText = findViewById(R.id.index_tv);
        checkIcon = findViewById(R.id.check_iv);
        originIcon = findViewById(R.id.origin_iv);
        originText = findViewById(R.id.origin_tv);
        sendButton = findViewById(R.id.send_btn);
        // Pages are built on demand and removed in destroyItem, so only the views the ViewPager
        // keeps around exist at once.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SketchImageView view = new SketchImageView(container.getContext());
                view.setZoomEnabled(true);
                Glide.with(view).load(new File(items.get(position).path)).into(view);
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refresh();
            }
        });
        // Not animated, and ViewPager clamps an out-of-range index to the last page. When the
        // index is already the current page no page-change event fires, which is why refresh is
        // also called at the end of onCreate.
        pager.setCurrentItem(it.getIntExtra("index", 0), false);
        findViewById(R.id.back_iv).setOnClickListener(v -> onBackPressed());
        checkIcon.setOnClickListener(v -> toggleCurrent());
        findViewById(R.id.origin_ll).setOnClickListener(v -> {
            sendOrigin = !sendOrigin;
            refresh();
        });
        sendButton.setOnClickListener(v -> send());
        refresh();
    }

    private PicItem current() {
        int position = pager.getCurrentItem();
        // Guards the empty list, where getCurrentItem still returns 0.
        return position < items.size() ? items.get(position) : null;
    }

    private void toggleCurrent() {
        PicItem p = current();
        if (p == null) return;
        // Unchecking is always allowed. Checking is refused with a toast once the cap is reached,
        // e.g. with maxselnum 9 the tenth check only shows the message.
        if (selected.contains(p.path)) {
            selected.remove(p.path);
        } else if (selected.size() >= maxSelectNum) {
            ToastUtil.showShortMessage(this, TextUtils.isEmpty(toastmsg) ? "最多选择" + maxSelectNum + "张图片！" : toastmsg);
        } else {
            selected.add(p.path);
        }
        refresh();
    }

    private void refresh() {
        PicItem p = current();
        // The counter is 1-based, e.g. the third of 12 pictures shows 3/12.
        indexText.setText(items.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + items.size());
        checkIcon.setImageResource(p != null && selected.contains(p.path) ? R.drawable.pic_select_check_sel : R.drawable.pic_select_check_nor);
        originIcon.setImageResource(sendOrigin ? R.drawable.pic_origin_check_sel : R.drawable.pic_origin_check_nor);
        originText.setText(R.string.picprev_origin);
        // With no cap or nothing checked, the button shows the plain label or just the count.
        // Otherwise the format gets both count and cap, e.g. 2 and 9.
        if (selected.isEmpty() || maxSelectNum == Integer.MAX_VALUE) {
            sendButton.setText(selected.isEmpty() ? getString(R.string.picsel_toolbar_send) : String.format(getString(R.string.picsel_toolbar_send_num2), selected.size()));
        } else {
            sendButton.setText(String.format(getString(R.string.picsel_toolbar_send_num), selected.size(), maxSelectNum));
        }
    }

    /** With nothing checked, the picture on screen is sent. */
    private void send() {
        if (selected.isEmpty() && current() != null) selected.add(current().path);
        // The LinkedHashMap keeps selection order in the JSON, and a path listed twice ends up as
        // one entry.
        Map<Uri, Integer> types = new LinkedHashMap<>();
        for (String path : selected) {
            // Type 1 unless the matching PicItem's type contains "video", which gives 3; a path
            // not found in items stays 1.
            int type = 1;
            for (PicItem p : items) {
                if (path.equals(p.path) && p.type != null && p.type.contains("video")) type = 3;
            }
            types.put(Uri.parse("file://" + path), type);
        }
        Intent data = new Intent();
        data.putExtra("sendOrigin", sendOrigin);
        data.putExtra(Intent.EXTRA_RETURN_RESULT, GsonUtil.toJson(types));
        // Result code 1 differs from back's RESULT_OK (-1), so the caller can tell a send from a
        // return.
        setResult(1, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("sendOrigin", sendOrigin);
        data.putExtra("takepic", takePic);
        // The selection comes back even when nothing changed, together with the possibly toggled
        // original flag.
        data.putStringArrayListExtra("SelItemList", selected);
        setResult(RESULT_OK, data);
        finish();
    }
}

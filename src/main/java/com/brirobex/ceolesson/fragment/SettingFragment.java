/*
 * Makes no server request. findView grabs the three user views and, unless fullScreen is set, pads
 * the top by the status bar height; setListener wires each row to its screen; showUser copies the
 * stored user into the views. showUser runs from both onResume and onHiddenChanged, so edits made
 * on another screen, or while another tab was showing, appear when the page comes back.
 */
package com.brirobex.ceolesson.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirobex.ceolesson.BaseFragment;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.activity.ExchangeCodeActivity;
import com.brirobex.ceolesson.activity.FeedbackActivity;
import com.brirobex.ceolesson.activity.FirstPageActivity;
import com.brirobex.ceolesson.activity.HistoryNewActivity;
import com.brirobex.ceolesson.activity.JoinusActivity;
import com.brirobex.ceolesson.activity.MyCollectionNewActivity;
import com.brirobex.ceolesson.activity.MyInfoEditActivity;
import com.brirobex.ceolesson.activity.SettingActivity;
import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.util.UIUtils;

import app.http.HttpTask;

/**
 * The personal tab ("我的"), also the page of MyInfoActivity: the logged-in user's picture, name
 * and position, refreshed whenever it shows (a tap opens the profile editor), and one row for each
 * account screen: settings, favourites, play history, redeem code, feedback, join us. In the tab
 * host the window reaches under the status bar (API 23+), so the page keeps clear of it unless it
 * fills a screen of its own (setFullScreen).
 */
public class SettingFragment extends BaseFragment {

    private FirstPageActivity mActivity;
    /**
     * Read once in findView, so setFullScreen must be called before the view is built; a later
     * change does not alter the padding.
     */
    private boolean fullScreen;
    private ImageView avatar;
    private TextView nickname;
    private TextView position;

    public SettingFragment setActivity(FirstPageActivity activity) {
        mActivity = activity;
        return this;
    }

    public SettingFragment setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_setting);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        avatar = (ImageView) rootView.findViewById(R.id.setting_avatar);
        nickname = (TextView) rootView.findViewById(R.id.setting_nickname);
        position = (TextView) rootView.findViewById(R.id.setting_position);
        // The top padding is applied only when both conditions hold; otherwise the page gets none.
        if (!fullScreen && Build.VERSION.SDK_INT >= 23) {
            rootView.setPadding(0, UIUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    @Override
    public void setListener() {
        rootView.findViewById(R.id.setting_user).setOnClickListener(v -> startActivity(new Intent(getActivity(), MyInfoEditActivity.class)));
        rootView.findViewById(R.id.setting_settings).setOnClickListener(v -> startActivity(new Intent(getActivity(), SettingActivity.class)));
        rootView.findViewById(R.id.setting_collection).setOnClickListener(v -> startActivity(new Intent(getActivity(), MyCollectionNewActivity.class)));
        rootView.findViewById(R.id.setting_history).setOnClickListener(v -> startActivity(new Intent(getActivity(), HistoryNewActivity.class)));
        rootView.findViewById(R.id.setting_exchange).setOnClickListener(v -> startActivity(new Intent(getActivity(), ExchangeCodeActivity.class)));
        rootView.findViewById(R.id.setting_feedback).setOnClickListener(v -> startActivity(new Intent(getActivity(), FeedbackActivity.class)));
        rootView.findViewById(R.id.setting_joinus).setOnClickListener(v -> startActivity(new Intent(getActivity(), JoinusActivity.class)));
    }

    @Override
    public void onResume() {
        // Runs when the user returns from another activity such as the profile editor, a case
        // onHiddenChanged does not cover.
        super.onResume();
        showUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tab switches hide and show the fragment without calling onResume, so the user is
        // refreshed here when the fragment is unhidden.
        if (!hidden) {
            showUser();
        }
    }

    private void showUser() {
        User user = getUser();
        // With no user logged in, the views keep whatever they showed before.
        if (user == null) {
            return;
        }
        // A user without an avatar leaves the image view as it was, rather than loading the
        // placeholder.
        if (!isNull(user.getAvatar())) {
            loadImageOval(user.getAvatar(), R.drawable.mysetting_default_avatar, avatar);
        }
        nickname.setText(user.getNickname());
        String company = user.getcompany(), job = user.getUserjob();
        // The text is the company, then two spaces and the job when there is one. Company "A" with
        // job "B" gives "A  B", an empty job gives "A", and a null company with job "B" gives "
        // B" with its leading spaces.
        position.setText((company == null ? "" : company) + (job == null || job.isEmpty() ? "" : "  " + job));
    }

    /**
     * No request is made on this page, so the server hooks are empty.
     */
    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {
    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {
    }

    @Override
    public void callBeforeDataBack(HttpTask task) {
    }

    @Override
    public void callAfterDataBack(HttpTask task) {
    }
}

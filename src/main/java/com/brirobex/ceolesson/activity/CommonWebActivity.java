/*
 * Hosts a bridged web page in an activity whose title bar, status bar, search overlay,
 * pull-to-refresh, share menu, payments and dialogs are configured first from intent extras and
 * then from JSON messages the page sends. onCreate reads every extra through getWebExtras, picks
 * the layout, lets the base class set up, builds the search bar, applies title and refresh
 * settings, loads the weburl extra and registers broadcast and RxManager listeners. Page requests
 * arrive by action name in otherMothdForH5; handlers that touch views are posted with
 * runOnUiThread, and answers go back through the CompletionHandler that jsApi returns for each
 * request type. The h5openWebView family opens further pages by copying the same JSON keys into
 * extras for a new instance, optionally finishing entries of ActivityStack first. Instances
 * coordinate through two local broadcasts: one reloads pages whose url contains a given text, the
 * other finishes pages whose url is in a given list.
 */
package com.brirobex.ceolesson.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.brirobex.ceolesson.Alipay;
import com.brirobex.ceolesson.BaseWebActivity;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.WxPay;
import com.brirobex.ceolesson.entity.WxPayOrderInfo;
import com.brirobex.ceolesson.interface2.PayListener;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayDetailUtils;
import com.brirobex.ceolesson.util.H5UrlFactory;
import com.brirobex.ceolesson.view.RefreshSearchWebLayout;
import com.brirobex.ceolesson.view.SharePopWindowView;
import com.brirobex.commonview.pictimeview.DistrictPicker;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;

import k.auth.ActivityStack;
import k.auth.Config;
import app.util2.LogUtil;
import app.util2.PrefsUtil;
import app.util2.ToastUtil;
import wendu.dsbridge.CompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import wendu.dsbridge.DWebView;

public class CommonWebActivity extends BaseWebActivity {
    public ImageButton left, close;
    public ImageView imgbtn_right1, imgbtn_right2;
    private ImageView title_bottom_line, del_search, red_point_right1, red_point_right2;
    private EditText edit_txt;
    public TextView right1, right2;
    private TextView cancel_search;
    public TextView title;
    private RefreshSearchWebLayout refreshSearchWebLayout;
    public String titlestr;
    public boolean notitlelay;
    private View titlelay, framlay, top_status_layout, search_lay;
    private ViewStub viewStub_search_lay;
    public FrameLayout container;
    private FrameLayout search_web_lay;
    private ProgressBar progressbar;
    private SharePopWindowView mShareMenu;
    private Alipay alipay;
    private WxPay wxPay;
    private AlertDialog dlg;
    /**
     * Main-thread handler that posts runnable to dismiss the current dlg 2500 ms after
     * success_dialog or success_dialog_crm shows it; onDestroy removes any pending post.
     */
    private Handler handler = new Handler();
    /**
     * At most one running rotation animator per image view: shakeAnima cancels and replaces the
     * previous one for the same view, and onDestroy cancels them all.
     */
    private final HashMap<ImageView, ObjectAnimator> shakeAnimators = new HashMap<ImageView, ObjectAnimator>();
    /**
     * The share fields start empty, are overwritten on every h5ShowShareView call and are read
     * only when a share button is tapped, so the menu always shares the most recent content.
     */
    public String shareContent = "";
    public String shareTitle = "";
    public String shareUrl = "";
    public String shareImageurl = "";
    public String shareId = "";
    public JSONObject righttitle_jsonObject;
    public JSONObject rightinfo_jsonObject;
    /**
     * Title, status bar and button colours are kept as strings and turned into ints only when
     * applied; getWebExtras gives them defaults and h5SetTitleInfo may overwrite them later, after
     * which the matching set_ method reapplies them.
     */
    private String title_bg_color,
            statusbar_bg_color,
            close_web_urls,
            left_btn_color,
            right_btn_color,
            title_txt_color,
            right_text_1,
            right_text_2,
            right_icon_1,
            right_icon_2,
            lesson_id,
            lesson_num,
            lesson_buyed,
            lesson_img,
            lesson_name,
            lesson_voucher,
            lesson_type,
            lesson_subtitle,
            typeMessage;
    public String mobLinkParams;
    /**
     * A red-dot value of exactly 1 shows that button's dot; max_searchlength above 0 caps the
     * search text length, and the default 0 means no cap.
     */
    private int right_reddot_1, right_reddot_2, max_searchlength;
    /**
     * has_search_view can only be true when a non-empty search_url extra was supplied, and
     * has_close only when close_web_urls is non-empty; web_intop lays the page under the status
     * bar.
     */
    private boolean has_back, has_back_action, web_intop, statusbar_icon_white, has_search_view, has_bottom_line, has_close, title_hide, searching, refreshable, frompush;
    public boolean has_statuslay;
    /**
     * Set by loadUrl_search's error callbacks, reset when a search page starts loading and read
     * when it finishes to choose between showing the page and the error view.
     */
    public boolean loadError_search;
    private String search_url;
    private String search_hint;
    public DWebView searchwebView;
    private String keyword;
    private BroadcastReceiver mReceiver;
    public IntentFilter mFilter;
    public LocalBroadcastManager broadcastManager;
    public int layoutResID;
    public String titleBreakMode;
    /**
     * Once the page sends h5StopLeftDefalt this becomes true and the left button and back key are
     * handed to the page's h5clickLeft handler instead of closing; nothing here sets it back to
     * false.
     */
    private boolean h5KeyBackEnable = false;
    private String mGroupId;
    public String entranceType;
    /**
     * Set by changeUrlAndReload; after that, the next back key press finishes the activity.
     */
    private boolean isClose = false;
    /**
     * h5ShowShareView sets this to 0; the share callbacks show their toast only when it is 1.
     */
    private int mShareFrom = 0;
    public String author_id;
    private String attOrderDate = "";
    /**
     * Any non-empty value shows the first right red dot in setRightTitleInfo, unless
     * right_reddot_1 then overrides it.
     */
    private String redpoint;
    /**
     * Created in onCreate before registerReloadRecevier subscribes to it, and cleared and nulled
     * in onDestroy.
     */
    private RxManager mRxManager = null;

    /**
     * Last universalPopup answer: "1" for the left button, "0" for the right one.
     */
    private String agree;

    private View.OnClickListener ddshreonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Inflates the search bar only once, guarded by search_lay, and only when the page was opened
     * with a search view or directly in searching mode; otherwise search_lay, edit_txt,
     * cancel_search and del_search stay null, so any code that shows the search bar needs one of
     * those two flags.
     */
    private void initSearchLay() {
        if (search_lay != null) return;
        if (has_search_view || searching) {
            // A ViewStub can be inflated only once, which is why the null check on search_lay
            // above must run before this line.
            search_lay = viewStub_search_lay.inflate();
            cancel_search = (TextView) search_lay.findViewById(R.id.cancel_search);
            del_search = (ImageView) search_lay.findViewById(R.id.del_search);
            edit_txt = (EditText) search_lay.findViewById(R.id.edit_txt);
            cancel_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close_search();
                }
            });
            del_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit_txt.setText("");
                }
            });
            edit_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Both the Search and Go keyboard actions submit; any other action returns
                    // false so the field keeps its default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
                        try {
                            keyword = v.getText().toString();
                            // An empty keyword is consumed without searching and the keyboard
                            // stays open.
                            if (isNull(keyword)) {
                                return true;
                            }
                            // searchwebView starts GONE when onStartSearch creates it, so the
                            // first submit shows it and loads search_url plus the encoded keyword;
                            // for example search_url "...?kw=" and keyword "a b" load
                            // "...?kw=a%20b".
                            if (searchwebView.getVisibility() != View.VISIBLE) {
                                searchwebView.setVisibility(View.VISIBLE);
                                loadUrl_search(search_url + Uri.encode(keyword));
                            } else {
                                // When the base class reports isFinish, the already loaded search
                                // page is reused: it is hidden, the overlay turns opaque white and
                                // the keyword is sent to h5SearchData as {"search_content":
                                // keyword}; h5SearchDataCompleted shows the page again when the
                                // page answers. Otherwise the search URL is loaded again.
                                if (isFinish()) {
                                    searchwebView.setVisibility(View.INVISIBLE);
                                    search_web_lay.setBackgroundColor(0xffffffff);
                                    JSONObject object = new JSONObject();
                                    object.put("search_content", keyword);
                                    searchwebView.callHandler("h5SearchData", new Object[]{object.toString()});
                                } else {
                                    loadUrl_search(search_url + Uri.encode(keyword));
                                }
                            }
                            // The keyboard is hidden before onSearchDone so an override sees the
                            // search already submitted; only a JSONException from building the
                            // message is caught here.
                            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            onSearchDone(keyword);
                        } catch (JSONException e) {
                        }
                        return true;
                    }
                    return false;
                }
            });
            edit_txt.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The clear button is shown only while the field holds text, so deleting the
                    // last character hides it again.
                    if (s.length() > 0) {
                        del_search.setVisibility(View.VISIBLE);
                    } else {
                        del_search.setVisibility(View.GONE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            //是否有长度限制
            if (max_searchlength > 0) {
                // setFilters replaces any filters already on the field; with max_searchlength 20,
                // typed or pasted text is cut at 20 characters.
                edit_txt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_searchlength)});
            }
        }
    }


    /**
     * Hook called with the keyword after each non-empty search submission, once the keyboard is
     * hidden; empty here so subclasses can add behaviour.
     */
    public void onSearchDone(String mKeyword) {

    }

    /**
     * The order matters: extras are read first so every configuration field is set before the
     * layout and base setup run; a subclass can set a nonzero layoutResID to use its own layout
     * instead of activity_dswebview.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWebExtras();
        mRxManager = new RxManager();
        if (layoutResID != 0) {
            setContentView(layoutResID);
        } else {
            setContentView(R.layout.activity_dswebview);
        }
        needRecord = false;
        super.onCreate(savedInstanceState);
        // Both calls use views that findView looks up, so they come after super.onCreate;
        // initSearchLay must also come before initwebparame, which sets the hint on edit_txt.
        initSearchLay();
        initwebparame();
        // url comes from the weburl extra; without it nothing is loaded until changeUrlAndReload
        // supplies one.
        if (!isNull(url)) {
            loadUrl(url);
        }
        // The receivers are registered once the page is loading and are unregistered in onDestroy.
        registerReloadRecevier();

    }

    /**
     * Reapplies the back and close buttons on every resume, so changes to has_back, has_close or
     * left_btn_color made while paused are shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        set_title_left();
    }

    /**
     * Target of the page's h5FinishActivity request.
     */
    private void checkfinish() {
        finish();
    }

    /**
     * Every close path in this class (left button, close button, back key with isClose, the
     * closeweb broadcast, the pay refresh event and h5FinishActivity) ends here, so the push check
     * below applies to all of them.
     */
    @Override
    public void finish() {
        // opened from a push while the main page is not running: start the app from its entry page
        if (frompush && ActivityStack.getTopOf(FirstPageActivity.class) == null) {
            startActivity(new Intent(mContext, StartActivity.class));
            super.finish();
            return;
        }
        super.finish();
    }

    /**
     * Shortcut with frompush and needkeep both false.
     */
    public static void openSubjectDetails(Context context, String sid, String title) {
        openSubjectDetails(context, sid, title, false);
    }

    /**
     * Shortcut with needkeep false.
     */
    public static void openSubjectDetails(Context context, String sid, String title, boolean frompush) {
        openSubjectDetails(context, sid, title, frompush, false);
    }

    /**
     * Chooses between the native subject screens and the older web page using the
     * Is_new_subjectIntro flag from the system init info: "1" goes native, any other value uses
     * the web page. Any exception, for example missing init info, also falls back to the native
     * screens.
     */
    public static void openSubjectDetails(Context context, String sid, String title, boolean frompush, boolean needkeep) {
        try {
            LogUtil.info("openSubjectDetails", "subjectId:" + sid + " || getIs_new_subjectIntro:"
                    + CEOLessonApplication.getInstance().getSysInitInfo().getIs_new_subjectIntro());
            if (TextUtils.equals("1", CEOLessonApplication.getInstance().getSysInitInfo().getIs_new_subjectIntro())) {
                openSubjextDetailsNew(context, sid, frompush, needkeep);
            } else {
                openSubjectDetailsOld(context, sid, title, frompush);
            }
        } catch (Exception e) {
            LogUtil.error("openSubjectDetails", "Exception:" + e.toString());
            openSubjextDetailsNew(context, sid, frompush, needkeep);
        }
    }

    /**
     * Opens this activity on the subject web page for sid with the title bar hidden and the page
     * under the status bar; a null title becomes "".
     */
    public static void openSubjectDetailsOld(Context context, String sid, String title, boolean frompush) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        // When started from a push, NEW_TASK is added for every context except the three listed
        // activity types, and frompush is passed on so finish can reopen the entry page.
        if (frompush) {
            if (!(context instanceof UMPushActivity) && !(context instanceof LoginActivity)
                    && !(context instanceof LoginRealActivity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("frompush", true);
        }
        intent.putExtra("weburl", "https://web.example/ceoapp/v2/#/ztjj?sid=" + sid);
        intent.putExtra("title", title == null ? "" : title);
        // web_intop and title_hide are read back in getWebExtras; showfresh is an extra for the
        // base class.
        intent.putExtra("web_intop", true);
        intent.putExtra("title_hide", true);
        intent.putExtra("showfresh", true);
        context.startActivity(intent);
    }

    /**
     * Shortcut with needkeep false.
     */
    private static void openSubjextDetailsNew(Context context, String sid, boolean frompush) {
        openSubjextDetailsNew(context, sid, frompush, false);
    }

    /**
     * Sid "3" opens CEOIntroDetailActivity and every other sid opens SubjectIntroDetailActivity,
     * both with sid, frompush and needkeep as extras. From an Activity the slide-in animation is
     * applied; any other context gets NEW_TASK, which Android requires when starting an activity
     * outside an activity context.
     */
    private static void openSubjextDetailsNew(Context context, String sid, boolean frompush, boolean needkeep) {
        if (TextUtils.equals("3", sid)) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivity(new Intent(context, CEOIntroDetailActivity.class).putExtra("sid", sid)
                        .putExtra("frompush", frompush).putExtra("needkeep", needkeep));
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else {
                context.startActivity(new Intent(context, CEOIntroDetailActivity.class).putExtra("sid", sid)
                        .putExtra("frompush", frompush).putExtra("needkeep", needkeep)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(new Intent(context, SubjectIntroDetailActivity.class).putExtra("sid", sid)
                    .putExtra("frompush", frompush).putExtra("needkeep", needkeep));
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            context.startActivity(new Intent(context, SubjectIntroDetailActivity.class).putExtra("sid", sid)
                    .putExtra("frompush", frompush).putExtra("needkeep", needkeep)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * A message whose towhere is "academy" opens SchoolWebActivity; anything else, including a
     * malformed towhere, opens getClass(), so a subclass opens another instance of itself.
     */
    @Override
    public void h5openWebView(JSONObject datajson) {
        try {
            if (datajson != null && datajson.has("towhere") && "academy".equals(datajson.getString("towhere"))) {
                h5openWebView(datajson, SchoolWebActivity.class, null);
                return;
            }
        } catch (JSONException e) {
        }
        h5openWebView(datajson, getClass(), null);
    }

    /**
     * Variant with a caller-built intent. isfinish defaults to "1"; "0" starts the intent and
     * keeps this page, while any other number N first finishes the N newest entries of
     * ActivityStack. A non-numeric value finishes nothing but still starts the intent.
     */
    public void h5openWebView(JSONObject object, Intent intent) {
        JSONObject jsonObject = object;
        try {
            String loginfinish = "1";
            if (jsonObject.has("isfinish")) {
                loginfinish = jsonObject.getString("isfinish");
            }
            entranceType = "0";
            if (jsonObject.has("instyle")) {
                entranceType = jsonObject.getString("instyle");
            }
            setH5openWebViewParam(jsonObject, intent, "");
            // For example isfinish "2" finishes the top two stack entries and then starts the
            // intent; the start still happens after those finishes.
            if (loginfinish.equals("0")) {
                startActivity(intent);
                setEntranceStyle();
            } else {
                try {
                    int i = Integer.parseInt(loginfinish);
                    // Every entry is collected before any is finished, so all indexes are read
                    // from the list as it stood before the loop.
                    ArrayList<Activity> closelist = new ArrayList<Activity>();
                    for (int j = 0; j < i; j++) {
                        closelist.add((Activity) ActivityStack.getActivities().get(ActivityStack.getActivities().size() - 1 - j));
                    }
                    for (Activity ac : closelist) {
                        ac.finish();
                    }
                } catch (NumberFormatException e) {
                }
                startActivity(intent);
                setEntranceStyle();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant with an extra category. isfinish "0" keeps this page; "1" starts the new page, then
     * finishes this one with the exit animation; "2" and "3" finish one or two entries below the
     * top, start the new page and finish this one 500 ms later; any other number N finishes the N
     * newest entries first. A missing "url" throws before anything starts.
     */
    public void h5openWebView(JSONObject jsonObject, Class<?> activityClass, String mobUrl, String category) {
        try {
            String loadurl = jsonObject.getString("url");
            String loginfinish = "1";
            if (jsonObject.has("isfinish")) {
                loginfinish = jsonObject.getString("isfinish");
            }
            entranceType = "0";
            if (jsonObject.has("instyle")) {
                entranceType = jsonObject.getString("instyle");
            }
            Intent intent = new Intent(this, activityClass);
            intent.putExtra("category", category);
            intent.putExtra("instyle", entranceType);
            setH5openWebViewParam(jsonObject, intent, mobUrl);
            // setH5openWebViewParam has already set weburl; the "2", "3" and numeric branches
            // overwrite it with the raw url value, while "0" and "1" keep the converted or mob
            // URL.
            if (loginfinish.equals("0")) {
                startActivity(intent);
                setEntranceStyle();
            } else if (loginfinish.equals("1")) {
                startActivity(intent);
                finish();
                setOutStyle();
            } else if (loginfinish.equals("2")) {
                ((Activity) ActivityStack.getActivities().get(ActivityStack.getActivities().size() - 2)).finish();
                intent.putExtra("weburl", loadurl);
                startActivity(intent);
                // Finishing is delayed by 500 ms after the start so the new page is launched
                // before this one closes; the delay is posted on the title view.
                title.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        setOutStyle();
                    }
                }, 500L);
            } else if (loginfinish.equals("3")) {
                // Only this branch checks the stack size, finishing the second and third newest
                // entries only when they exist.
                if (ActivityStack.getActivities().size() > 1) {
                    ((Activity) ActivityStack.getActivities().get(ActivityStack.getActivities().size() - 2)).finish();
                }
                Activity activity = ActivityStack.getActivities().size() > 2
                        ? (Activity) ActivityStack.getActivities().get(ActivityStack.getActivities().size() - 3) : null;
                if (activity != null) {
                    activity.finish();
                }
                intent.putExtra("weburl", loadurl);
                startActivity(intent);
                title.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500L);
            } else {
                try {
                    int i = Integer.parseInt(loginfinish);
                    ArrayList<Activity> closelist = new ArrayList<Activity>();
                    for (int j = 0; j < i; j++) {
                        closelist.add((Activity) ActivityStack.getActivities().get(ActivityStack.getActivities().size() - 1 - j));
                    }
                    for (Activity ac : closelist) {
                        ac.finish();
                    }
                } catch (NumberFormatException e) {
                }
                // With isfinish "1" handled above, this path covers "4" and higher numbers, and
                // values that are not numbers.
                intent.putExtra("weburl", loadurl);
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Main variant used by h5openWebView(JSONObject). Like the category variant, but
     * addParamsToIntent runs first, isRefresh is copied through, and isfinish "4" reloads this
     * page and keeps it before opening the new one.
     */
    public void h5openWebView(JSONObject jsonObject, Class<?> activityClass, String mobUrl) {
        try {
            // The value is unused but getString throws JSONException when "url" is missing, so
            // such a request opens nothing.
            jsonObject.getString("url");
            String loginfinish = "1";
            if (jsonObject.has("isfinish")) {
                loginfinish = jsonObject.getString("isfinish");
            }
            entranceType = "0";
            if (jsonObject.has("instyle")) {
                entranceType = jsonObject.getString("instyle");
            }
            Intent intent = new Intent(this, activityClass);
            // The hook runs before the standard extras, so an extra it adds under one of the same
            // keys is overwritten by the values below.
            addParamsToIntent(intent);
            intent.putExtra("instyle", entranceType);
            setH5openWebViewParam(jsonObject, intent, mobUrl);
            if (jsonObject.has("isRefresh")) {
                intent.putExtra("isRefresh", jsonObject.getString("isRefresh"));
            }
            if (loginfinish.equals("0")) {
                startActivity(intent);
                setEntranceStyle();
            } else if (loginfinish.equals("1")) {
                startActivity(intent);
                finish();
                setOutStyle();
            } else if (loginfinish.equals("4")) {
                reloadUrl();
                startActivity(intent);
                setEntranceStyle();
            } else {
                try {
                    int i = Integer.parseInt(loginfinish);
                    ArrayList<Activity> closelist = new ArrayList<Activity>();
                    for (int j = 0; j < i; j++) {
                        closelist.add((Activity) ActivityStack.getActivities().get(ActivityStack.getActivities().size() - 1 - j));
                    }
                    for (Activity ac : closelist) {
                        ac.finish();
                    }
                } catch (NumberFormatException e) {
                }
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclasses to add extras to pages opened through h5openWebView; empty here.
     */
    public void addParamsToIntent(Intent intent) {

    }

    /**
     * Only instyle "1" uses the bottom entry animation; every h5openWebView variant sets
     * entranceType before calling this.
     */
    public void setEntranceStyle() {
        if (entranceType.equals("1")) {
            bottomIn();
        }
    }

    /**
     * Exit counterpart of setEntranceStyle, also only for instyle "1".
     */
    public void setOutStyle() {
        if (entranceType.equals("1")) {
            bottomOut();
        }
    }

    /**
     * Lets the base class handle the message first, then keeps workgroup_id; a missing id leaves
     * the previous mGroupId.
     */
    @Override
    public void h5GetGroupInfor(JSONObject datajson) {
        super.h5GetGroupInfor(datajson);
        try {
            mGroupId = datajson.getString("workgroup_id");
        } catch (Exception e1) {
        }
    }

    /**
     * Copies the message's "content" text through BaseUtil; without "content" nothing is copied.
     */
    private void h5CopyString(JSONObject datajson) {
        try {
            String content = datajson.getString("content");
            BaseUtil.copeyString(mContext, content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a confirm dialog whose middle part is popupMessage coloured #F5AF4B between two fixed
     * phrases. The right button answers the pending h5PurchasePopup handler with {"agree":"0"},
     * the left with {"agree":"1"}; a tap outside closes the dialog without answering. A missing
     * popupMessage leaves an empty coloured span.
     */
    private void h5PurchasePopup(final JSONObject datajson) {
        String popupMessage = "";
        try {
            popupMessage = datajson.getString("popupMessage");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String tparse = "#F5AF4B";
        SpannableString spanString = new SpannableString(popupMessage);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(tparse));
        spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("确定使用").append(spanString).append("购买吗？");

        // The layout is set after show(), because an AlertDialog installs its own content when
        // first shown and would replace a layout set earlier.
        final AlertDialog dlg2 = new AlertDialog.Builder(CommonWebActivity.this, R.style.defdialog).create();
        dlg2.setCanceledOnTouchOutside(true);
        dlg2.show();
        Window win2 = dlg2.getWindow();
        win2.setContentView(R.layout.dialog_jfbuy);
        TextView cancel2 = (TextView) win2.findViewById(R.id.cancel);
        TextView sure2 = (TextView) win2.findViewById(R.id.submit);
        TextView title2 = (TextView) win2.findViewById(R.id.title);
        title2.setText(builder);

        sure2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject returnValue = new JSONObject();
                    returnValue.put("agree", "0");
                    jsApi.getCompleteHandler_h5PurchasePopup().complete(returnValue.toString());
                    dlg2.dismiss();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        cancel2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    JSONObject returnValue = new JSONObject();
                    returnValue.put("agree", "1");
                    jsApi.getCompleteHandler_h5PurchasePopup().complete(returnValue.toString());
                    dlg2.dismiss();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });

    }

    /**
     * Accepts h5AddPoint requests and does nothing with them.
     */
    private void h5AddPoint(JSONObject datajson) {

    }

    /**
     * Merges only the keys the message contains into the title state and reapplies each group. A
     * wrong value type throws and stops the merge at that key, keeping the changes already
     * applied. For example {"right_text_1":"Save","right_icon_1":"share"} first sets the text and
     * clears the icons, then the icon check clears both texts, so only the share icon is shown.
     */
    public void h5SetTitleInfo(JSONObject datajson) {
        try {
            if (datajson.has("web_intop")) {
                web_intop = datajson.getBoolean("web_intop");
                setWeb_intop();
            }
            if (datajson.has("title_bg_color")) {
                title_bg_color = datajson.getString("title_bg_color");
                set_title_bg_color();
            }
            if (datajson.has("left_btn_color")) {
                left_btn_color = datajson.getString("left_btn_color");
            }
            if (datajson.has("has_back")) {
                has_back = datajson.getBoolean("has_back");
            }
            if (datajson.has("close_web_urls")) {
                close_web_urls = datajson.getString("close_web_urls");
            }
            // has_close is accepted only when close_web_urls is non-empty after this message,
            // because the close button broadcasts that list.
            if (!isNull(close_web_urls)) {
                if (datajson.has("has_close")) {
                    has_close = datajson.getBoolean("has_close");
                }
            }
            set_title_left();
            if (datajson.has("title_txt_color")) {
                title_txt_color = datajson.getString("title_txt_color");
            }
            if (datajson.has("title")) {
                titlestr = datajson.getString("title");
            }
            if (datajson.has("title_break_mode")) {
                titleBreakMode = datajson.getString("title_break_mode");
            }
            // Passing false clears the title when titlestr is empty, unlike the initial call in
            // initwebparame, which keeps the current text.
            set_title_txt(false);

            if (datajson.has("has_bottom_line")) {
                has_bottom_line = datajson.getBoolean("has_bottom_line");
            }
            setBottomLine();
            if (datajson.has("right_btn_color")) {
                right_btn_color = datajson.getString("right_btn_color");
            }
            // Text and icons exclude each other: a text key clears both icons and an icon key
            // clears both texts, and icons are checked last, so they win when a message has both.
            if (datajson.has("right_text_1")) {
                right_text_1 = datajson.getString("right_text_1");
                right_icon_1 = null;
                right_icon_2 = null;
            }
            if (datajson.has("right_text_2")) {
                right_text_2 = datajson.getString("right_text_2");
            }
            if (datajson.has("right_icon_1")) {
                right_icon_1 = datajson.getString("right_icon_1");
                right_text_1 = null;
                right_text_2 = null;
            }
            if (datajson.has("right_icon_2")) {
                right_icon_2 = datajson.getString("right_icon_2");
            }
            // Red dots fall back to 0 when absent, so a message that omits them hides dots it
            // showed before.
            if (datajson.has("right_reddot_1")) {
                right_reddot_1 = datajson.getInt("right_reddot_1");
            } else {
                right_reddot_1 = 0;
            }
            if (datajson.has("right_reddot_2")) {
                right_reddot_2 = datajson.getInt("right_reddot_2");
            } else {
                right_reddot_2 = 0;
            }
            //是否有红点
            if (datajson.has("redpoint")) {
                redpoint = datajson.getString("redpoint");
            }
            if (datajson.has("order_date")) {
                attOrderDate = datajson.getString("order_date");
            }
            setRightTitleInfo();
            if (datajson.has("statusbar_bg_color")) {
                statusbar_bg_color = datajson.getString("statusbar_bg_color");
            }
            // Besides storing the flag, this turns the title text white or the default title
            // colour, overriding title_txt_color set just above.
            if (datajson.has("statusbar_icon_white")) {
                statusbar_icon_white = datajson.getBoolean("statusbar_icon_white");
                if (title != null) {
                    if (statusbar_icon_white) {
                        title.setTextColor(ContextCompat.getColor(this, R.color.white));
                    } else {
                        title.setTextColor(ContextCompat.getColor(this, R.color.title_txt));
                    }
                }
            }
            // Runs even when no status bar key was sent, so web_intop changes from this message
            // also update the system bar flags.
            setStatusBar();
        } catch (JSONException e) {

        }
    }

    /**
     * Ends the pull-to-refresh started by h5RefreshData; without a refresh_success boolean the
     * refresh state is left as it was.
     */
    public void h5RefreshCompleted(JSONObject datajson) {
        try {
            boolean refresh_success = datajson.getBoolean("refresh_success");
            if (refresh_success) {
                refreshSearchWebLayout.refreshSuccess();
            } else {
                refreshSearchWebLayout.refreshFailed();
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Reply to h5SearchData: the progress bar is hidden only when the reply's search_content
     * matches the current keyword, so a late reply to an earlier search leaves it; the search page
     * is shown in every case where search_content is present.
     */
    public void h5SearchDataCompleted(JSONObject datajson) {
        try {
            String search_content = datajson.getString("search_content");
            if (!isNull(search_content)) {
                if (keyword.equals(search_content)) {
                    progressbar.setVisibility(View.GONE);
                }
            }
            searchwebView.setVisibility(View.VISIBLE);
        } catch (JSONException e) {

        }
    }

    /**
     * Sends the comma-separated close_web_urls list as the closeweb broadcast, so every instance
     * whose url exactly equals one entry finishes, then finishes this one. For example "a,b" is
     * sent as ["a","b"]; split never returns null, and a list with no comma gives one entry.
     */
    private void closewebs() {
        Intent intent = new Intent("com.brirobex.ceolesson.closeweb");
        String[] closeuels = close_web_urls.split(",");
        if (closeuels != null && closeuels.length > 0) {
            intent.putExtra("close_urls", closeuels);
            broadcastManager = LocalBroadcastManager.getInstance(this);
            broadcastManager.sendBroadcast(intent);
        }
        finish();
    }

    /**
     * Stores the share content from the message, then shows the menu. The menu and its listeners
     * are created only once; they read the share fields when a button is tapped, so later calls
     * share the new content. Missing keys are filled by getJsonString.
     */
    private void h5ShowShareView(final JSONObject datajson) {
        shareId = getJsonString(datajson, "id");
        shareUrl = getJsonString(datajson, "url");
        shareImageurl = getJsonString(datajson, "imageurl");
        shareContent = getJsonString(datajson, "content");
        shareTitle = getJsonString(datajson, "title");
        mShareFrom = 0;
        if (mShareMenu == null) {
            mShareMenu = new SharePopWindowView(this, title);
            mShareMenu.setActionListener(mplatformActionListener);
            mShareMenu.setOnShareBtnClickListener(new SharePopWindowView.OnShareBtnClickListener() {
                @Override
                public void onShareBtnCLick(String shareType) {
                    if (!"WechatMoments".equals(shareType) && !"Wechat".equals(shareType)) {
                        "QQ".equals(shareType);
                    }
                    mShareMenu.share(shareTitle, shareUrl, shareContent, shareImageurl);
                }
            });

            //添加其他分享方式
            mShareMenu.setOnOtherBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareMenu.dissmiss();
                    shareToDd();
                }
            });
            // Adds an extra option whose tap closes the menu and calls the shareToDd hook.
            mShareMenu.setOtherShareView("盯盯", R.drawable.share_ding);
        }
        mShareMenu.show();
    }

    /**
     * Hook for the extra share option; empty here.
     */
    public void shareToDd() {

    }


    /**
     * Each outcome is reported to the page: onComplete with a result of 1, onError and onCancel
     * with 0.
     */
    public PlatformActionListener mplatformActionListener = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int arg1, Throwable arg2) {
            if (mShareFrom == 1) {
                ToastUtil.showShortMessage(mContext, "分享成功");
            }
            shareResult(platform, false);

        }

        @Override
        public void onComplete(Platform platform, int arg1,
                               HashMap<String, Object> hashmap) {
            if (mShareFrom == 1) {
                ToastUtil.showShortMessage(mContext, "分享成功");
            }
            shareResult(platform, true);

        }

        @Override
        public void onCancel(Platform platform, int arg1) {
            if (mShareFrom == 1) {
                ToastUtil.showShortMessage(mContext, "分享成功");
            }
            shareResult(platform, false);

        }

        // Maps the platform name to share_type, "QQ" to 4, "Wechat" to 3, "WechatMoments" to 2 and
        // any other to 0, and answers the pending h5ShowShareView handler; a completed share on
        // "Wechat" sends {"share_type":3,"share_result":1}. Without a pending handler nothing is
        // sent.
        private void shareResult(Platform platform, boolean result) {
            CompletionHandler mCallback = jsApi.getCompleteHandler_h5ShowShareView();
            if (mCallback == null) return;
            String plat = platform.getName();
            int share_type = 0;
            if ("QQ".equals(plat)) {
                share_type = 4;
            } else if ("Wechat".equals(plat)) {
                share_type = 3;
            } else if ("WechatMoments".equals(plat)) {
                share_type = 2;
            }
            JSONObject returnJson = new JSONObject();
            try {
                returnJson.put("share_type", share_type);
                returnJson.put("share_result", result ? 1 : 0);
            } catch (JSONException e) {

                e.printStackTrace();
            }
            mCallback.complete(returnJson.toString());
        }
    };

    /**
     * Hook for the h5share_lesson request; empty here.
     */
    public void h5share_lesson(JSONObject datajson) {

    }

    /**
     * A null or empty name gives false; otherwise true only when the package manager finds the
     * package, since NameNotFoundException leaves info null.
     */
    private boolean checkAppInstalled(String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        } else {
            PackageInfo info = null;
            try {
                info = getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return info == null ? false : true;
        }
    }

    /**
     * type, targetId and title are all required; a missing one throws before the chat opens. The
     * chat is opened with the fixed value "3", and type "1" then finishes every CommonWebActivity
     * through ActivityStack.finishByClass, this one included.
     */
    private void chatWithDingding(JSONObject jsonObject) {
        try {
            String type = jsonObject.getString("type");
            String targetId = jsonObject.getString("targetId");
            String title = jsonObject.getString("title");

            CEOLessonApplication.startPrivateChat(mContext, targetId, title, String.valueOf(3));
            if (type.equals("1")) {
                ActivityStack.finishByClass(CommonWebActivity.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The whole message becomes the order info. WxPay is created on the first request and reused,
     * always reporting to payListener_wx.
     */
    private void h5PayforWx(JSONObject jsonObject) {
        WxPayOrderInfo orderInfo = new WxPayOrderInfo(jsonObject);

        if (wxPay == null) {
            wxPay = new WxPay(CommonWebActivity.this, payListener_wx);
        }
        wxPay.pay(orderInfo);

    }

    /**
     * Reports each payment stage to the pending h5PayforWx handler as {"result":n}: 1 for success,
     * 0 for failure, 2 for dealWithLogoutClick and 3 while paying; stages are dropped when no
     * handler is pending. The progress dialog calls go to the base class.
     */
    private PayListener payListener_wx = new PayListener() {

        @Override
        public void showPayProgressDialog(String msg) {
            showProgressDialog(msg);
        }

        @Override
        public void doWhenPaySuccess() {

            CompletionHandler mCallback = jsApi.getCompleteHandler_h5PayforWx();
            if (mCallback != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", 1);
                    mCallback.complete(json.toString());
                } catch (JSONException e) {
                }
            }
        }

        @Override
        public void doWhenPayFailed() {

            CompletionHandler mCallback = jsApi.getCompleteHandler_h5PayforWx();
            if (mCallback != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", 0);
                    mCallback.complete(json.toString());
                } catch (JSONException e) {
                }
            }
        }

        @Override
        public void dealWithLogoutClick() {

            CompletionHandler mCallback = jsApi.getCompleteHandler_h5PayforWx();
            if (mCallback != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", 2);
                    mCallback.complete(json.toString());
                } catch (JSONException e) {
                }
            }
        }

        @Override
        public void doWhenPaying() {
            CompletionHandler mCallback = jsApi.getCompleteHandler_h5PayforWx();
            if (mCallback != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", 3);
                    mCallback.complete(json.toString());
                } catch (JSONException e) {
                }
            }
        }

        @Override
        public void cancelPayProgressDialog() {
            cancelProgressDialog();
        }
    };

    /**
     * orderInfo comes from get(), which gives null when the key is missing or JSON null; Alipay is
     * created once and reused, and any exception from this request is dropped without an answer.
     */
    private void h5PayforAli(JSONObject jsonObject) {
        try {
            String orderInfo = get(jsonObject, "orderInfo");
            if (alipay == null) {
                alipay = new Alipay(mContext, payListener_ali);
            }
            alipay.pay(orderInfo);
        } catch (Exception e) {
        }
    }

    /**
     * Same result codes as payListener_wx, sent to the pending h5PayforAli handler instead.
     */
    private PayListener payListener_ali = new PayListener() {

        @Override
        public void showPayProgressDialog(String msg) {
            showProgressDialog(msg);
        }

        @Override
        public void doWhenPaySuccess() {
            CompletionHandler mCallback = jsApi.getCompleteHandler_h5PayforAli();
            if (mCallback != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", 1);
                    mCallback.complete(json.toString());
                } catch (JSONException e) {
                }
            }
        }

        @Override
        public void doWhenPayFailed() {
            CompletionHandler mCallback = jsApi.getCompleteHandler_h5PayforAli();
            if (mCallback != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", 0);
                    mCallback.complete(json.toString());
                } catch (JSONException e) {
                }
            }
        }

        @Override
        public void dealWithLogoutClick() {
            CompletionHandler mCallback = jsApi.getCompleteHandler_h5PayforAli();
            if (mCallback != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", 2);
                    mCallback.complete(json.toString());
                } catch (JSONException e) {
                }
            }
        }

        @Override
        public void doWhenPaying() {
            CompletionHandler mCallback = jsApi.getCompleteHandler_h5PayforAli();
            if (mCallback != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", 3);
                    mCallback.complete(json.toString());
                } catch (JSONException e) {
                }
            }
        }

        @Override
        public void cancelPayProgressDialog() {
            cancelProgressDialog();
        }
    };


    /**
     * Answers with the mobLinkParams extra exactly as received, which may be null.
     */
    private void h5getMobLinkParams(JSONObject datajson) {
        CompletionHandler mCallback = jsApi.getCompleteHandler_h5getMobLinkParams();
        if (mCallback == null) return;
        mCallback.complete(mobLinkParams);
    }


    /**
     * Reads every page option from the intent and fills in defaults. With web_intop and no
     * title_bg_color the title is transparent ("0x00000000"), otherwise white; right buttons
     * default to "0xFF666666" and the title text to "0xFF333333". These values must be in a form
     * parseColor accepts, as the defaults are.
     */
    private void getWebExtras() {
        url = getIntent().getStringExtra("weburl");
        frompush = getIntent().getBooleanExtra("frompush", false);
        titlestr = getIntent().getStringExtra("title");
        has_statuslay = getIntent().getBooleanExtra("has_statuslay", false);
        mobLinkParams = getIntent().getStringExtra("mobLinkParams");
        has_back_action = getIntent().getBooleanExtra("has_back_action", false);
        web_intop = getIntent().getBooleanExtra("web_intop", false);
        // entranceType changes only when the extra is present; otherwise it keeps its current
        // value until an h5openWebView call sets it.
        if (getIntent().hasExtra("instyle")) {
            entranceType = getIntent().getStringExtra("instyle");
        }
        title_bg_color = getIntent().getStringExtra("title_bg_color");
        if (web_intop) {
            if (isNull(title_bg_color)) {
                title_bg_color = "0x00000000";
            }
        } else {
            if (isNull(title_bg_color)) {
                title_bg_color = "0xFFFFFFFF";
            }
        }
        left_btn_color = getIntent().getStringExtra("left_btn_color");
        right_btn_color = getIntent().getStringExtra("right_btn_color");
        if (isNull(right_btn_color)) {
            right_btn_color = "0xFF666666";
        }
        has_back = getIntent().getBooleanExtra("has_back", true);
        has_close = getIntent().getBooleanExtra("has_close", false);
        close_web_urls = getIntent().getStringExtra("close_web_urls");
        // A close button without URLs to close is switched off, whatever the has_close extra says.
        if (isNull(close_web_urls)) {
            has_close = false;
        }
        title_txt_color = getIntent().getStringExtra("title_txt_color");
        if (isNull(title_txt_color)) {
            title_txt_color = "0xFF333333";
        }
        notitlelay = getIntent().getBooleanExtra("notitlelay", false);
        title_hide = getIntent().getBooleanExtra("title_hide", false);
        statusbar_bg_color = getIntent().getStringExtra("statusbar_bg_color");
        // Only an absent extra falls back to the title colour; an empty string is kept, and
        // setStatusBar then uses a transparent bar.
        if (statusbar_bg_color == null) {
            statusbar_bg_color = title_bg_color;
        }
        statusbar_icon_white = getIntent().getBooleanExtra("statusbar_icon_white", false);
        search_url = getIntent().getStringExtra("search_url");
        // has_search_view is ignored unless a non-empty search_url is supplied.
        if (isNull(search_url)) {
            has_search_view = false;
        } else {
            has_search_view = getIntent().getBooleanExtra("has_search_view", false);
        }
        // The bottom line defaults to shown only for a plain title bar; with a search view or
        // web_intop it defaults to hidden.
        if (has_search_view) {
            has_bottom_line = getIntent().getBooleanExtra("has_bottom_line", false);
        } else {
            if (web_intop) {
                has_bottom_line = getIntent().getBooleanExtra("has_bottom_line", false);
            } else {
                has_bottom_line = getIntent().getBooleanExtra("has_bottom_line", true);
            }
        }

        search_hint = getIntent().getStringExtra("search_hint");
        if (isNull(search_hint)) {
            search_hint = "搜索";
        }
        refreshable = getIntent().getBooleanExtra("refreshable", false);
        searching = getIntent().getBooleanExtra("searching", false);
        max_searchlength = getIntent().getIntExtra("max_searchlength", 0);

    }

    /**
     * Binds the views every other method uses; the base class's own views are found first through
     * super.findView.
     */
    @Override
    public void findView() {
        super.findView();
        title = (TextView) findViewById(R.id.text_title);
        titlelay = findViewById(R.id.layout_include);
        framlay = findViewById(R.id.framlay);
        viewStub_search_lay = (ViewStub) findViewById(R.id.viewstub_search_lay);
        left = (ImageButton) findViewById(R.id.button_title_left);
        close = (ImageButton) findViewById(R.id.button_title_close);
        right1 = (TextView) findViewById(R.id.txt_title_right1);
        right2 = (TextView) findViewById(R.id.txt_title_right2);
        imgbtn_right1 = (ImageView) findViewById(R.id.button_title_right1);
        imgbtn_right2 = (ImageView) findViewById(R.id.button_title_right2);
        red_point_right1 = (ImageView) findViewById(R.id.button_right1_redimg);
        red_point_right2 = (ImageView) findViewById(R.id.button_right2_redimg);
        title_bottom_line = (ImageView) findViewById(R.id.title_bottom_line);
        container = (FrameLayout) findViewById(R.id.container_layout);
        top_status_layout = findViewById(R.id.top_status_layout);

        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        refreshSearchWebLayout = (RefreshSearchWebLayout) findViewById(R.id.refreshLoadmoreLayout);
        search_web_lay = (FrameLayout) findViewById(R.id.search_web_lay);

    }

    /**
     * Applies the configuration read in getWebExtras to the views. The web view stays invisible
     * until onWebPageFinished shows it, and pull-to-refresh starts disabled and is enabled there
     * only after a successful load.
     */
    public void initwebparame() {
        webView.setVisibility(View.INVISIBLE);
        if (has_search_view) {
            refreshSearchWebLayout.setHas_sreachview();
            // Tapping the search entry shows the overlay at half-transparent black (0x80000000),
            // swaps the title bar for the search bar and focuses the field 100 ms later. A new
            // DWebView is created on every start; close_search removes it again with the rest of
            // the overlay.
            refreshSearchWebLayout.setOnSearchListener(new RefreshSearchWebLayout.OnSearchListener() {
                @Override
                public void onStartSearch() {
                    search_web_lay.setVisibility(View.VISIBLE);
                    search_web_lay.setBackgroundColor(0x80000000);
                    titlelay.setVisibility(View.GONE);
                    search_lay.setVisibility(View.VISIBLE);
                    refreshSearchWebLayout.hideSearch(true);

                    edit_txt.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edit_txt.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(edit_txt, 0);
                        }
                    }, 100);
                    searchwebView = new DWebView(mContext);
                    searchwebView.setVisibility(View.GONE);
                    search_web_lay.addView(searchwebView);

                }
            });
            // edit_txt exists here because initSearchLay inflated the search bar when
            // has_search_view is true.
            edit_txt.setHint(search_hint);
            refreshSearchWebLayout.setSearchHint(search_hint);
        }
        refreshSearchWebLayout.setVisibility(View.VISIBLE);
        refreshSearchWebLayout.setRefreshable(false);
        if (refreshable) {
            // A pull asks the page to refresh through h5RefreshData; the page ends it with
            // h5RefreshCompleted. Load-more does nothing.
            refreshSearchWebLayout.setOnStartListener(new RefreshSearchWebLayout.OnStartListener() {

                @Override
                public void onStartRefresh(RefreshSearchWebLayout view) {
                    webView.callHandler("h5RefreshData", null);
                }

                @Override
                public void onStartLoadmore(RefreshSearchWebLayout view) {

                }
            });
        }
        if (searching) {
            progressbar.setVisibility(View.GONE);
        }
        setWeb_intop();

        // Searching mode opens straight into the search bar over a translucent background, with
        // the keyboard shown 300 ms later once the layout is ready.
        if (searching) {
            titlelay.setVisibility(View.GONE);
            search_lay.setVisibility(View.VISIBLE);
            edit_txt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    edit_txt.requestFocus();
                    mInputMethodManager.showSoftInput(edit_txt, 0);
                }
            }, 300);
            framlay.setBackgroundColor(0x80000000);
            container.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // Without a title bar the container's margins are set to zero so the page fills the
            // space.
            if (notitlelay) {
                titlelay.setVisibility(View.GONE);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                container.setLayoutParams(layoutParams);
            } else {
                set_title_left();
                set_title_bg_color();
                set_title_txt(true);
                setBottomLine();
            }
        }

    }

    private void setBottomLine() {
        if (has_bottom_line) {
            title_bottom_line.setVisibility(View.VISIBLE);
        } else {
            title_bottom_line.setVisibility(View.GONE);
        }

    }

    /**
     * Lays out the page for web_intop, where the page sits under the status bar, or for the normal
     * title bar; it runs again at every page start so changes from h5SetTitleInfo stay applied.
     * The status spacer takes its height from the statusBarHeight preference and keeps its layout
     * height when that is not above 0.
     */
    private void setWeb_intop() {
        if (web_intop) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            container.setLayoutParams(layoutParams);
            // The spacer is shown only from Android M, the same version from which setStatusBar
            // makes the bar transparent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ViewGroup.LayoutParams layoutParams2 = top_status_layout.getLayoutParams();
                int status_height = PrefsUtil.getInt2(mappContext, "statusBarHeight");
                if (status_height > 0) {
                    layoutParams2.height = status_height;
                    top_status_layout.setLayoutParams(layoutParams2);
                }
                top_status_layout.setVisibility(View.VISIBLE);
            } else {
                top_status_layout.setVisibility(View.GONE);
            }
            titlelay.setBackgroundColor(Color.TRANSPARENT);
            if (title_hide) {
                titlelay.setVisibility(View.GONE);
            } else {
                titlelay.setVisibility(View.VISIBLE);
            }
        } else {
            // With has_statuslay the container and search overlay are pushed down by margin_90
            // plus the status height and the progress bar by 67dp plus the status height; for
            // example a 90px margin and a 60px bar give a top margin of 150.
            if (has_statuslay) {
                ViewGroup.LayoutParams layoutParams2 = top_status_layout.getLayoutParams();
                int status_height = PrefsUtil.getInt2(mappContext, "statusBarHeight");
                if (status_height > 0) {
                    layoutParams2.height = status_height;
                    top_status_layout.setLayoutParams(layoutParams2);
                }
                top_status_layout.setVisibility(View.VISIBLE);
                int dimension = Math.round(getResources().getDimension(R.dimen.margin_90));
                int statusBarHeight = status_height;
                // A stored height of 0 falls back to the statusbarheight dimension for the margins
                // only; the spacer keeps its layout height.
                if (status_height == 0) {
                    statusBarHeight = Math.round(getResources().getDimension(R.dimen.statusbarheight));
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                layoutParams.setMargins(0, dimension + statusBarHeight, 0, 0);
                container.setLayoutParams(layoutParams);
                FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) search_web_lay.getLayoutParams();
                layoutParams3.setMargins(0, dimension + statusBarHeight, 0, 0);
                search_web_lay.setLayoutParams(layoutParams3);

                FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) progressbar.getLayoutParams();
                layoutParams4.setMargins(0, BaseUtil.dip2px(mappContext, 67) + statusBarHeight, 0, 0);
                progressbar.setLayoutParams(layoutParams4);
            } else {
                top_status_layout.setVisibility(View.GONE);
            }
            titlelay.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * The same colour goes to the title bar and the status spacer; a colour parseColor rejects is
     * ignored and the previous one stays.
     */
    private void set_title_bg_color() {
        if (!isNull(title_bg_color)) {
            try {
                int bgcolor = parseColor(title_bg_color);
                titlelay.setBackgroundColor(bgcolor);
                top_status_layout.setBackgroundColor(bgcolor);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Shows or hides the back and close buttons and tints them with left_btn_color; an unparseable
     * colour leaves the icon untinted. The close listener is set again on each call, which
     * replaces the earlier one.
     */
    private void set_title_left() {
        if (has_back) {
            left.setVisibility(View.VISIBLE);
            if (!isNull(left_btn_color)) {
                try {
                    int left_btn_c = parseColor(left_btn_color);
                    Drawable drawable = left.getDrawable();
                    drawable = tintDrawable(drawable, left_btn_c);
                    left.setImageDrawable(drawable);
                    left.invalidate();
                } catch (Exception e) {

                }
            }
        } else {
            left.setVisibility(View.GONE);
        }
        if (has_close) {
            close.setVisibility(View.VISIBLE);
            if (!isNull(left_btn_color)) {
                try {
                    int left_btn_c = parseColor(left_btn_color);
                    Drawable drawable = close.getDrawable();
                    drawable = tintDrawable(drawable, left_btn_c);
                    close.setImageDrawable(drawable);
                } catch (Exception e) {

                }
            }
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closewebs();
                }
            });
        } else {
            if (close != null) {
                close.setVisibility(View.GONE);
            }
        }

    }

    /**
     * mutate() gives the wrapped drawable its own state, so the tint does not reach other views
     * that share the same drawable resource.
     */
    public static Drawable tintDrawable(Drawable drawable, int colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    /**
     * titlestr wins when set; otherwise the flag decides between keeping the current text (initial
     * setup) and clearing it (updates from the page). Break mode "0" ends the title with an
     * ellipsis, "1" shortens the middle and "2" the start; other values leave the ellipsize
     * setting unchanged.
     */
    private void set_title_txt(boolean set_title_left_txt) {
        if (!isNull(title_txt_color)) {
            try {
                int titlecolor = parseColor(title_txt_color);
                title.setTextColor(titlecolor);
            } catch (Exception e) {

            }
        }
        if (!isNull(titlestr)) {
            title.setText(titlestr);
        } else if (!set_title_left_txt) {
            title.setText("");
        }
        if (!isNull(titleBreakMode)) {
            if (titleBreakMode.equals("0")) {
                title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            } else if (titleBreakMode.equals("2")) {
                title.setEllipsize(TextUtils.TruncateAt.valueOf("START"));
            } else if (titleBreakMode.equals("1")) {
                title.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
            }
        }
    }

    /**
     * Tells the page which right button was tapped as {"parameter":{key:value}}; with right_icon_1
     * "share", tapping icon 1 sends {"parameter":{"right_icon_1":"share"}}. A null value makes
     * JSONObject.put remove the key, so the page then gets an empty parameter object.
     */
    public void clickTitleRight(View v) {
        try {
            int id = v.getId();
            JSONObject parameter = new JSONObject();
            switch (id) {
                case R.id.button_title_right1:
                    parameter = parameter.put("right_icon_1", right_icon_1);
                    parameter.toString();
                    break;
                case R.id.button_title_right2:
                    parameter = parameter.put("right_icon_2", right_icon_2);
                    parameter.toString();
                    break;
                case R.id.txt_title_right1:
                    parameter = parameter.put("right_text_1", right_text_1);
                    parameter.toString();
                    break;
                case R.id.txt_title_right2:
                    parameter = parameter.put("right_text_2", right_text_2);
                    parameter.toString();
                    break;
            }
            JSONObject returnValue = new JSONObject();
            returnValue.put("parameter", parameter);
            webView.callHandler("h5clickTitleRight", new Object[]{returnValue.toString()});
        } catch (JSONException e1) {
        }
    }

    /**
     * The title is set again here from titlestr; the overlay closes the search on click and also
     * on touch-up.
     */
    @Override
    public void setListener() {

        if (!isNull(titlestr)) {
            title.setText(titlestr);
        }
        search_web_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close_search();
            }
        });

        search_web_lay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    close_search();
                }
                // Returning false lets the touch continue, so the click listener above still runs.
                return false;
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With has_back_action the audio is stopped and the page gets h5BackAction before
                // the normal back handling below, which either hands the tap to the page or
                // finishes.
                if (has_back_action) {
                    stopAudioPlayonPause();
                    try {
                        webView.callHandler("h5BackAction", null);
                    } catch (Exception e) {
                    }
                }
                if (h5KeyBackEnable) {
                    webView.callHandler("h5clickLeft", null);
                } else {
                    finish();
                }
            }
        });
        right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickTitleRight(view);
            }
        });
        right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickTitleRight(view);
            }
        });
        imgbtn_right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickTitleRight(view);
            }
        });
        imgbtn_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickTitleRight(view);
            }
        });


    }

    /**
     * Text buttons take precedence: icons are shown only when both texts are empty. The first red
     * dot follows redpoint, but when icon 1 is visible right_reddot_1 decides instead; for example
     * no texts, right_icon_1 "setting" and right_reddot_1 1 show the settings icon with its dot.
     */
    private void setRightTitleInfo() {
        // A first text hides both icons; without it both text slots are hidden first and the
        // second can still be shown just below.
        if (!isNull(right_text_1)) {
            right1.setText(right_text_1);
            right1.setVisibility(View.VISIBLE);
            if (!isNull(right_btn_color)) {
                try {
                    int right_btn_c = parseColor(right_btn_color);
                    right1.setTextColor(right_btn_c);
                } catch (Exception e) {
                }
            }
            imgbtn_right1.setVisibility(View.GONE);
            imgbtn_right2.setVisibility(View.GONE);
        } else {
            right1.setVisibility(View.GONE);
            right2.setVisibility(View.GONE);
        }
        if (!isNull(right_text_2)) {
            if (!isNull(right_btn_color)) {
                try {
                    int right_btn_c = parseColor(right_btn_color);
                    right2.setTextColor(right_btn_c);
                } catch (Exception e) {

                }
            }
            right2.setText(right_text_2);
            right2.setVisibility(View.VISIBLE);
        } else {
            right2.setVisibility(View.GONE);
        }
        if (isNull(right_text_1) && isNull(right_text_2)) {
            if (!isNull(right_icon_1)) {
                setRightImabtn(imgbtn_right1, right_icon_1);
                imgbtn_right1.setVisibility(View.VISIBLE);
            } else {
                imgbtn_right1.setVisibility(View.GONE);
                imgbtn_right2.setVisibility(View.GONE);
            }
            if (!isNull(right_icon_2)) {
                setRightImabtn(imgbtn_right2, right_icon_2);
                imgbtn_right2.setVisibility(View.VISIBLE);
            } else {
                imgbtn_right2.setVisibility(View.GONE);
            }
        }
        if (!isNull(redpoint)) {
            if (red_point_right1 != null) {
                red_point_right1.setVisibility(View.VISIBLE);

            }
        } else {
            if (red_point_right1 != null) {
                red_point_right1.setVisibility(View.GONE);
            }
        }

        if (imgbtn_right1.getVisibility() == View.VISIBLE) {
            if (red_point_right1 != null) {
                red_point_right1.setVisibility(right_reddot_1 == 1 ? View.VISIBLE : View.GONE);
            }
        }
        if (imgbtn_right2.getVisibility() == View.VISIBLE) {
            if (red_point_right1 != null) {
                red_point_right2.setVisibility(right_reddot_2 == 1 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Maps a right-icon keyword to a drawable at wrap-content width (-2); the two gift keywords
     * also start the shake animation. A value starting with "http" is loaded as a remote image
     * 46dp wide, and anything else hides the button. The button's parent must be a RelativeLayout
     * for the layout-params cast.
     */
    public void setRightImabtn(ImageView imageView, String righticon) {
        int result;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        if ("share".equals(righticon)) {
            layoutParams.width = -2;
            imageView.setLayoutParams(layoutParams);
            result = R.drawable.share_title;
            imageView.setImageResource(result);
            imageView.setVisibility(View.VISIBLE);
        } else if ("setting".equals(righticon)) {
            layoutParams.width = -2;
            imageView.setLayoutParams(layoutParams);
            result = R.drawable.more_set;
            imageView.setImageResource(result);
            imageView.setVisibility(View.VISIBLE);
        } else if ("xyshare_arrow".equals(righticon)) {
            layoutParams.width = -2;
            imageView.setLayoutParams(layoutParams);
            result = R.drawable.xyshare_gift;
            imageView.setImageResource(result);
            imageView.setVisibility(View.VISIBLE);
            shakeAnima(imageView);
        } else if ("xyshare_gift".equals(righticon)) {
            layoutParams.width = -2;
            imageView.setLayoutParams(layoutParams);
            result = R.drawable.xyshare_gift;
            imageView.setImageResource(result);
            imageView.setVisibility(View.VISIBLE);
            shakeAnima(imageView);
        } else if (righticon.startsWith("http")) {
            layoutParams.width = BaseUtil.dip2px(mContext, 46);
            imageView.setLayoutParams(layoutParams);
            loadImage(righticon, imageView);
            imageView.setVisibility(View.VISIBLE);
        } else if ("normal_more_navi_icon".equals(righticon)) {
            layoutParams.width = -2;
            imageView.setLayoutParams(layoutParams);
            result = R.drawable.more_set;
            imageView.setImageResource(result);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier shake on this view with a repeating 3000 ms rotation. The 30 values
     * give 29 equal steps of about 103 ms; the first 12 swing between +20 and -20 degrees and the
     * rest hold at 0, so each cycle shakes for about 1.24 s and rests for about 1.76 s.
     */
    private void shakeAnima(ImageView imageView) {
        ObjectAnimator oldAnimator = shakeAnimators.remove(imageView);
        if (oldAnimator != null) {
            oldAnimator.cancel();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation",
                new float[]{0.0F, 20.0F, 0.0F, -20.0F, 0.0F, 20.0F, 0.0F, -20.0F, 0.0F, 20.0F, 0.0F, -20.0F, 0.0F,
                        0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                        0.0F});
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        shakeAnimators.put(imageView, animator);
        animator.setDuration(3000).start();
    }

    /**
     * Empty override of the base callback.
     */
    @Override
    public void onH5StartGiveParams() {

    }

    /**
     * Listens on the local broadcast manager for two actions and on RxManager for
     * event_refresh_pay, where any String message finishes this page. The reload action reloads
     * when the sent text is part of this page's url; the close action finishes only on an exact
     * url match.
     */
    private void registerReloadRecevier() {
        mFilter = new IntentFilter("com.brirobex.ceolesson.approve.h5.reload");
        mFilter.addAction("com.brirobex.ceolesson.closeweb");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.brirobex.ceolesson.approve.h5.reload".equals(action)) {
                    String stirng = intent.getStringExtra("reloadurl");
                    if (!isNull(stirng)) {
                        // The sender of sendReloadUrlBroadcast also receives it, so for example
                        // "/order" reloads every open instance whose url contains "/order", the
                        // sender included.
                        if (url.contains(stirng)) {
                            reloadUrl(stirng);
                        }
                    }
                } else if ("com.brirobex.ceolesson.closeweb".equals(action)) {
                    String[] stirng = intent.getStringArrayExtra("close_urls");
                    if (stirng != null && stirng.length > 0) {
                        for (String url_close : stirng) {
                            if (url_close.equals(url)) {
                                finish();
                                break;
                            }
                        }
                    }
                }
            }
        };
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(mReceiver, mFilter);
        mRxManager.on("event_refresh_pay", new Action1<Object>() {
            @Override
            public void call(Object msg) {
                if (msg instanceof String) {
                    finish();
                }
            }
        });
    }

    /**
     * The argument only selects which pages react in the receiver; the current url is reloaded in
     * every case.
     */
    public void reloadUrl(String intentReloadurl) {
        reloadUrl();
    }

    /**
     * Reloads the current url, which changeUrlAndReload may have replaced; a null or empty url
     * does nothing.
     */
    @Override
    public void reloadUrl() {
        if (!isNull(url)) {
            loadUrl(url);
        }
    }

    /**
     * Only passes the failure on to the base class.
     */
    @Override
    public void loadUrlFailed() {
        super.loadUrlFailed();

    }

    /**
     * Puts the error layout into the overlay at index 0, under the hidden search page; its reload
     * button removes it and loads the same keyword again.
     */
    public void loadUrlFailed_search() {
        int rov = R.layout.layout_loadurl_error;
        final ViewGroup mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(rov, null);
        mViewGroup.findViewById(R.id.reload_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_web_lay.removeView(mViewGroup);
                searchwebView.loadUrl(search_url + Uri.encode(keyword));
            }
        });
        mViewGroup.findViewById(R.id.fresh).setVisibility(showFresh ? View.VISIBLE : View.INVISIBLE);
        search_web_lay.addView(mViewGroup, 0);
    }

    /**
     * Gives the search page the same bridge object as the main page and clears its cache before
     * every load. onPageStarted resets the error flag, either error callback sets it, and
     * onPageFinished then shows the page or the error layout.
     */
    public void loadUrl_search(String url) {
        searchwebView.setJavascriptInterface(jsApi);
        searchwebView.clearCache(true);
        searchwebView.loadUrl(url);
        searchwebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);// 在开始加载网页时会回调
                loadError_search = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);// 在结束加载网页时会回调
                progressbar.setVisibility(View.GONE);
                if (loadError_search) {
                    searchwebView.setVisibility(View.INVISIBLE);
                    loadUrlFailed_search();
                } else {
                    searchwebView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError_search = true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                loadError_search = true;
            }


        });
        // Page console output is logged only while Config.isLogEnabled is set.
        searchwebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (Config.isLogEnabled) {
                    LogUtil.debug("ddjsbridge", consoleMessage.message() + " ,line:" + consoleMessage.lineNumber());
                }
                return false;
            }
        });
    }

    /**
     * Removes every child of the overlay, including the search web view and any error layout, so
     * the next search start builds a fresh web view. It needs the search bar views, so it may run
     * only after initSearchLay inflated them.
     */
    private void close_search() {
        search_web_lay.removeAllViews();
        search_web_lay.setVisibility(View.GONE);
        titlelay.setVisibility(View.VISIBLE);
        edit_txt.setText("");
        search_lay.setVisibility(View.GONE);
        refreshSearchWebLayout.hideSearch(false);
        progressbar.setVisibility(View.GONE);
        mInputMethodManager.hideSoftInputFromWindow(edit_txt.getWindowToken(), 0);
    }

    /**
     * Copies the page-option keys present in the message into extras with their JSON types, so the
     * new instance's getWebExtras reads them back. A non-empty mobUrl becomes weburl; otherwise
     * "url" is expanded by H5UrlFactory. A missing url or wrongly typed key throws, and the keys
     * after it are not copied.
     */
    public void setH5openWebViewParam(JSONObject jsonObject, Intent intent, String mobUrl) {
        try {
            if (!isNull(mobUrl)) {
                intent.putExtra("weburl", mobUrl);
            } else {
                String loadurl = jsonObject.getString("url");
                intent.putExtra("weburl", H5UrlFactory.getH5FulHttpUrl(loadurl));
            }
            if (jsonObject.has("title")) {
                intent.putExtra("title", jsonObject.getString("title"));
            }
            if (jsonObject.has("title_bg_color")) {
                intent.putExtra("title_bg_color", jsonObject.getString("title_bg_color"));
            }
            if (jsonObject.has("left_btn_color")) {
                intent.putExtra("left_btn_color", jsonObject.getString("left_btn_color"));
            }
            if (jsonObject.has("right_btn_color")) {
                intent.putExtra("right_btn_color", jsonObject.getString("right_btn_color"));
            }
            if (jsonObject.has("has_back")) {
                intent.putExtra("has_back", jsonObject.getBoolean("has_back"));
            }
            if (jsonObject.has("has_close")) {
                intent.putExtra("has_close", jsonObject.getBoolean("has_close"));
            }
            if (jsonObject.has("has_back_action")) {
                intent.putExtra("has_back_action", jsonObject.getBoolean("has_back_action"));
            }
            if (jsonObject.has("close_web_urls")) {
                intent.putExtra("close_web_urls", jsonObject.getString("close_web_urls"));
            }
            if (jsonObject.has("title_txt_color")) {
                intent.putExtra("title_txt_color", jsonObject.getString("title_txt_color"));
            }
            if (jsonObject.has("has_bottom_line")) {
                intent.putExtra("has_bottom_line", jsonObject.getBoolean("has_bottom_line"));
            }
            if (jsonObject.has("web_intop")) {
                intent.putExtra("web_intop", jsonObject.getBoolean("web_intop"));
            }
            if (jsonObject.has("statusbar_bg_color")) {
                intent.putExtra("statusbar_bg_color", jsonObject.getString("statusbar_bg_color"));
            }
            if (jsonObject.has("statusbar_icon_white")) {
                intent.putExtra("statusbar_icon_white", jsonObject.getBoolean("statusbar_icon_white"));
            }
            if (jsonObject.has("has_search_view")) {
                intent.putExtra("has_search_view", jsonObject.getBoolean("has_search_view"));
            }
            if (jsonObject.has("search_url")) {
                intent.putExtra("search_url", jsonObject.getString("search_url"));
            }
            if (jsonObject.has("search_hint")) {
                intent.putExtra("search_hint", jsonObject.getString("search_hint"));
            }
            if (jsonObject.has("refreshable")) {
                intent.putExtra("refreshable", jsonObject.getBoolean("refreshable"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * group_id replaces mGroupId only when present; isRefresh goes to the setRefresh hook.
     */
    @Override
    public void getExras() {
        Intent intent = getIntent();
        if (intent.hasExtra("group_id")) {
            mGroupId = getIntent().getStringExtra("group_id");
        }
        if (intent.hasExtra("isRefresh")) {
            setRefresh(getIntent().getStringExtra("isRefresh"));
        }
    }

    /**
     * Hook receiving the isRefresh extra; empty here.
     */
    public void setRefresh(String isRefresh) {

    }

    /**
     * Returns true when the key was handled here, false to leave it to the default handling. With
     * isClose set, finish runs first but the checks below still run.
     */
    @Override
    public boolean onKeyBack() {
        if (isClose) {
            finish();
        }
        if (search_web_lay.getVisibility() == View.VISIBLE) {
            close_search();
            return true;
        } else if (h5KeyBackEnable) {
            webView.callHandler("h5clickLeft", null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Undoes what the activity set up: the broadcast receiver, the RxManager subscription, every
     * shake animation and a pending dialog dismissal.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(mReceiver);
        }
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
        for (ObjectAnimator shakeAnimator : shakeAnimators.values()) {
            shakeAnimator.cancel();
        }
        shakeAnimators.clear();

        try {
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
        }
    }


    /**
     * The web view is shown even after a failed load so its error state is visible, but the search
     * entry, touch and pull-to-refresh are enabled only after a successful one.
     */
    @Override
    public void onWebPageFinished(WebView view, String url) {
        progressbar.setVisibility(View.GONE);
        boolean loadError = isLoadError();
        if (!loadError) {
            if (has_search_view) {
                refreshSearchWebLayout.setSearchVisable();
            }
            refreshSearchWebLayout.setCantouch(true);
        }
        webView.setVisibility(View.VISIBLE);
        if (refreshable) {
            if (!loadError) {
                refreshSearchWebLayout.setRefreshable(refreshable);
            }
        }
    }

    /**
     * Reapplies the layout at every page start, since web_intop may have changed through
     * h5SetTitleInfo.
     */
    @Override
    public void onWebPageStarted(WebView view, String url) {

        setWeb_intop();
    }

    /**
     * With web_intop on Android M and later the status bar turns transparent and the layout
     * extends under it with dark icons. Otherwise the bar takes statusbar_bg_color: transparent
     * when empty, white when parseColor rejects the value, and dark icons unless
     * statusbar_icon_white is set. Below M only the title bar visibility changes.
     */
    @Override
    public void setStatusBar() {
        if (web_intop) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int uiOptions = 0;
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                uiOptions = setStatusBarDarkFont(uiOptions | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, true);
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
            if (title_hide) {
                titlelay.setVisibility(View.GONE);
            } else {
                titlelay.setVisibility(View.VISIBLE);
            }
        } else {
            int status_bg_color = Color.TRANSPARENT;
            if (!isNull(statusbar_bg_color)) {
                status_bg_color = Color.WHITE;
                try {
                    status_bg_color = parseColor(statusbar_bg_color);
                } catch (Exception e) {

                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(status_bg_color);
                int uiOptions = 0;
                uiOptions = setStatusBarDarkFont(uiOptions | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, !statusbar_icon_white);
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * titlestr is kept in step so a later set_title_txt does not overwrite the page's title.
     */
    @Override
    public void setTitleFromH5(String title) {
        this.title.setText(title);
        titlestr = title;
    }

    public void showProgressBar() {
        progressbar.setVisibility(View.VISIBLE);
    }

    /**
     * Simpler right-button request that changes only slot 1 and keeps the message in
     * righttitle_jsonObject. A righttext key wins over righticon and always hides the icon; an
     * empty righttext hides the text too.
     */
    public void h5SetTitleRight(JSONObject datajson) {
        this.righttitle_jsonObject = datajson;
        try {
            if (datajson.has("righttext")) {
                String righttext = datajson.getString("righttext");
                if (isNull(righttext)) {
                    right1.setVisibility(View.GONE);
                } else {
                    right1.setText(righttext);
                    right1.setVisibility(View.VISIBLE);
                }
                imgbtn_right1.setVisibility(View.GONE);
            } else {
                if (datajson.has("righticon")) {
                    right1.setVisibility(View.GONE);
                    String righticon = datajson.getString("righticon");
                    setRightImabtn(imgbtn_right1, righticon);
                } else {
                    right1.setVisibility(View.GONE);
                    imgbtn_right1.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches page requests by action name; handlers that change views are posted with
     * runOnUiThread, while the others run on the thread that delivered the call. Unknown actions
     * are ignored.
     */
    @Override
    public void otherMothdForH5(String action,
                                final JSONObject datajson) {

        // The whole message is returned to the caller as the subtypeinfo extra with RESULT_OK
        // before the page closes.
        if ("h5SaveSelectedSubtype".equals(action)) {
            Intent intent = new Intent();
            intent.putExtra("subtypeinfo", datajson.toString());
            setResult(RESULT_OK, intent);
            finish();
        } else if ("h5SetTitleRight".equals(action)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    h5SetTitleRight(datajson);
                }
            });
        } else if ("h5share_lesson".equals(action)) {
            h5share_lesson(datajson);
        } else if ("h5SetTitleInfo".equals(action)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    h5SetTitleInfo(datajson);
                }
            });
        } else if ("h5RefreshCompleted".equals(action)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    h5RefreshCompleted(datajson);
                }
            });
        } else if ("h5SearchDataCompleted".equals(action)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    h5SearchDataCompleted(datajson);
                }
            });
        } else if ("h5FinishActivity".equals(action)) {
            checkfinish();
        } else if ("h5UniversalPopup".equals(action)) {
            universalPopup(datajson);
        } else if ("h5StopLeftDefalt".equals(action)) {
            // A one-way switch: nothing here turns the default back handling on again.
            h5KeyBackEnable = true;
        } else if ("h5ShowShareView".equals(action)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    h5ShowShareView(datajson);
                }
            });
        } else if ("h5ShowAddressPicker".equals(action)) {
            h5ShowAddressPicker(datajson);
        } else if ("h5getMobLinkParams".equals(action)) {
            h5getMobLinkParams(datajson);
        } else if ("h5PayforAli".equals(action)) {
            h5PayforAli(datajson);
        } else if ("h5PayforWx".equals(action)) {
            h5PayforWx(datajson);
        } else if ("h5ChatWithDingding".equals(action)) {
            chatWithDingding(datajson);
        } else if ("h5AddPoint".equals(action)) {
            h5AddPoint(datajson);
        } else if ("h5PurchasePopup".equals(action)) {
            h5PurchasePopup(datajson);
        } else if ("h5CopyString".equals(action)) {
            h5CopyString(datajson);
        } else if ("h5CEOBuyTopic".equals(action)) {
            h5CEOBuyTopic(datajson);
        } else if("h5OpenCoursePlayList".equals(action)){
            h5OpenCoursePlayList(datajson);
        }
    }

    /**
     * sid defaults to "". mContext is cast to Activity for the bottom-in animation, so it must be
     * an Activity.
     */
    private void h5OpenCoursePlayList(JSONObject datajson) {
        try {
            String sid = "";
            if (datajson.has("sid")) {
                sid = datajson.getString("sid");
            }
            Intent intent = new Intent(mContext, CoursePlayListActivity.class);
            intent.putExtra("sid", sid);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.bottom_in, R.anim.none);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects the subject fields, each defaulting to "", logs the buy_now event and opens a
     * payment screen: sid "3" opens PayCEOActivity with the expiry as validity, any other sid
     * PayActivity with empty validity. Any exception ends the request without opening anything.
     */
    private void h5CEOBuyTopic(JSONObject datajson) {
        try {
            String sid = "", subject_cover = "", subject_name = "", subject_title = "", validity_period = "", subject_price = "", ceo_original_price = "";

            if (datajson.has("sid")) {
                sid = datajson.getString("sid");
            }
            if (datajson.has("subject_cover")) {
                subject_cover = datajson.getString("subject_cover");
            }
            if (datajson.has("subject_name")) {
                subject_name = datajson.getString("subject_name");
            }
            if (datajson.has("subject_title")) {
                subject_title = datajson.getString("subject_title");
            }
            if (datajson.has("subject_price")) {
                subject_price = datajson.getString("subject_price");
            }
            //有效期
            if (datajson.has("next_expire_time")) {
                validity_period = datajson.getString("next_expire_time");
            }

            if (datajson.has("ceo_original_price")) {
                ceo_original_price = datajson.getString("ceo_original_price");
            }

            BaseUtil.onEvent(this, "buy_now");

            String isaudio = "";
            if (datajson.has("isaudio")) {
                isaudio = datajson.getString("isaudio");
            }
            // isaudio is inverted before it is stored: "1" becomes "0", any other non-empty value
            // becomes "1", and an empty value stays empty.
            if (!TextUtils.isEmpty(isaudio)) {
                if (TextUtils.equals(isaudio, "1")) {
                    isaudio = "0";
                } else {
                    isaudio = "1";
                }
            }
            CoursePlayDetailUtils.getInstance().setSubjectBuyType(isaudio);

            if ("3".equals(sid)) {
                PayCEOActivity.startAction(CommonWebActivity.this, "安全支付", sid, subject_cover, subject_name, subject_title, "年卡-（365天）", validity_period, subject_price, ceo_original_price);
            } else {
                PayActivity.startAction(CommonWebActivity.this, "安全支付", sid, subject_cover, subject_name, subject_title, "终身卡-（永久有效）", "", subject_price, ceo_original_price);
            }
        } catch (Exception e) {
        }
    }


    private void h5ShowAddressPicker(final JSONObject jsonobject) {
        String provinceCode = null, cityCode = null, districtCode = null, okBtnColor = null;
        // The four keys are read in one try, so a missing key leaves it and every key after it
        // null; a missing cityCode also skips districtCode and okBtnColor.
        try {
            provinceCode = jsonobject.getString("provinceCode");
            cityCode = jsonobject.getString("cityCode");
            districtCode = jsonobject.getString("districtCode");
            okBtnColor = jsonobject.getString("okBtnColor");
        } catch (Exception e) {

        }
        final DistrictPicker picker = new DistrictPicker(this, 0);
        int provinceId = 0, cityId = 0, districtId = 0;
        if (!TextUtils.isEmpty(provinceCode)) {
            provinceId = Integer.parseInt(provinceCode);
        }
        if (!TextUtils.isEmpty(cityCode)) {
            cityId = Integer.parseInt(cityCode);
        }
        if (!TextUtils.isEmpty(districtCode)) {
            districtId = Integer.parseInt(districtCode);
        }
        // The picker is preselected only when at least one code is above 0; otherwise it keeps its
        // own starting selection.
        if ((provinceId > 0) || (cityId > 0) || (districtId > 0)) {
            picker.setSelectedDistrict(provinceId, cityId, districtId);
        }
        try {
            if (!TextUtils.isEmpty(okBtnColor)) {
                // okBtnColor goes through parseColor2, which uses Color.parseColor formats such as
                // "#RRGGBB"; an invalid colour leaves the default.
                picker.setConfirmTextColor(parseColor2(okBtnColor));
            }
        } catch (Exception e) {

        }


        // Answers the pending h5ShowAddressPicker handler with the picked names and codes, the
        // codes as strings; without a pending handler the pick is not reported.
        picker.setOnDistrictPickedListener(new DistrictPicker.OnDistrictPickedListener() {
            @Override
            public void onDistrictTimePicked(final String provinceNmae, final int provinceCode, final String cityNmae, final int cityCode, final String districtNmae, final int districtCode) {
                CompletionHandler mCallback = jsApi.getCompleteHandler_h5ShowAddressPicker();
                if (mCallback == null) return;
                JSONObject json = new JSONObject();
                try {
                    json.put("provinceName", provinceNmae);
                    json.put("provinceCode", String.valueOf(provinceCode));
                    json.put("cityName", cityNmae);
                    json.put("cityCode", String.valueOf(cityCode));
                    json.put("districtName", districtNmae);
                    json.put("districtCode", String.valueOf(districtCode));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCallback.complete(json.toString());
            }
        });
        picker.show();
    }


    /**
     * Wraps Color.parseColor so an empty or invalid value always throws IllegalStateException,
     * which callers catch to keep their default colour.
     */
    public int parseColor2(String color) throws Exception {
        if (isNull(color)) {
            throw new IllegalStateException("error");
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            throw new IllegalStateException("error");
        }
    }

    /**
     * Gives null both for a missing key and for JSON null, since JSONObject.isNull is true in both
     * cases.
     */
    @Override
    public String get(JSONObject jsonObj, String name) throws JSONException {
        if (!jsonObj.isNull(name)) {
            return jsonObj.getString(name);
        }
        return null;

    }

    /**
     * Replaces the page url and reloads it, then sets isClose so the next back key finishes;
     * without "url" nothing changes.
     */
    @Override
    public void changeUrlAndReload(JSONObject jsonObject) {
        try {
            url = jsonObject.getString("url");
            reloadUrl();
            isClose = true;
        } catch (JSONException e) {
        }
    }

    /**
     * Sends the reload broadcast handled in registerReloadRecevier; every instance whose url
     * contains this text reloads, this one included.
     */
    public void sendReloadUrlBroadcast(String url) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent("com.brirobex.ceolesson.approve.h5.reload");
        intent.putExtra("reloadurl", url);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Shows a non-cancelable tip and schedules runnable to dismiss it after 2500 ms. runnable
     * dismisses whatever dlg refers to when it runs, so a newer dialog shown in between is the one
     * closed.
     */
    public void success_dialog(String tips) {
        dlg = new AlertDialog.Builder(this, R.style.defdialog).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window win = dlg.getWindow();
        win.setWindowAnimations(R.style.dialog_style);
        win.setContentView(R.layout.dialog_delete_success);
        TextView title = (TextView) win.findViewById(R.id.title);
        title.setText(tips);
        handler.postDelayed(runnable, 2500);
    }

    /**
     * Same as success_dialog with the add-success layout.
     */
    public void success_dialog_crm(String tips) {
        dlg = new AlertDialog.Builder(this, R.style.defdialog).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window win = dlg.getWindow();
        win.setWindowAnimations(R.style.dialog_style);
        win.setContentView(R.layout.dialog_add_success);
        TextView title = (TextView) win.findViewById(R.id.title);
        title.setText(tips);
        handler.postDelayed(runnable, 2500);
    }

    /**
     * Dismisses the dialog currently held in dlg; onDestroy removes it if still pending.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (dlg != null) {
                dlg.dismiss();
            }
        }
    };

    /**
     * Shows a two-button dialog that cannot be closed by tapping outside and answers the pending
     * h5UniversalPopup handler. The left button sends agree "1" and the right "0", so the left
     * button gives {"typeMessage":...,"returnedValue":"{\"agree\":\"1\"}"}, with returnedValue
     * encoded as a string, not an object.
     */
    public void universalPopup(JSONObject jsObject) {
        String popupMessage = getJsonString(jsObject, "popupMessage");//命令提示
        String leftMessage = getJsonString(jsObject, "leftMessage");//左标题
        String rightMessage = getJsonString(jsObject, "rightMessage");//右标题
        typeMessage = getJsonString(jsObject, "typeMessage");//按钮标识

        dlg = new AlertDialog.Builder(CommonWebActivity.this, R.style.defdialog).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window win = dlg.getWindow();
        win.setWindowAnimations(R.style.dialog_style);
        win.setContentView(R.layout.dialog_my4);
        TextView msg = (TextView) win.findViewById(R.id.msg);
        if (!isNull(popupMessage)) msg.setText(popupMessage);
        TextView cancel = (TextView) win.findViewById(R.id.cancel);
        // Without leftMessage the left button and its divider are hidden, leaving only the right
        // button; without rightMessage that button keeps the layout's text.
        if (!isNull(leftMessage)) {
            cancel.setText(leftMessage);
        } else {
            cancel.setVisibility(View.GONE);
            win.findViewById(R.id.line_v).setVisibility(View.GONE);
        }
        TextView ok = (TextView) win.findViewById(R.id.ok);
        if (!isNull(rightMessage)) ok.setText(rightMessage);
        // typeMessage is put in once and sent back unchanged with either answer.
        final JSONObject returnjson = new JSONObject();
        final JSONObject returnedValue = new JSONObject();
        try {
            returnjson.put("typeMessage", typeMessage);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                agree = "1";
                try {
                    returnedValue.put("agree", agree);

                    returnjson.put("returnedValue", returnedValue.toString());
                    jsApi.getCompleteHandler_h5UniversalPopup().complete(returnjson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                agree = "0";
                dlg.dismiss();
                try {
                    returnedValue.put("agree", agree);
                    returnjson.put("returnedValue", returnedValue.toString());
                    jsApi.getCompleteHandler_h5UniversalPopup().complete(returnjson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

}

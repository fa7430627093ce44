/*
 * Connects a web page's JavaScript to native Android code through the DSBridge library. Each
 * @JavascriptInterface method takes the page's JSON argument and a CompletionHandler, unwraps the
 * payload with getrealJsonObject, and passes it by event name to the single JsAndroidBridge
 * attached with setJsAndroidBridge. A call is answered in one of three ways: the handler completes
 * it at once; the handler is stored in a one-slot field that native code later reads through a
 * public getter to reply; or, for request-style calls, the handler is stored in a SparseArray
 * under an id from a static counter, and that id is also written into the request's args. Until a
 * bridge is attached, the forwarding methods send nothing on, and only some of them still complete
 * the JS call. The key-value storage methods call PrefsUtil directly with the Context passed to
 * the constructor.
 */
package com.brirobex.ceolesson;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;

import wendu.dsbridge.CompletionHandler;

import app.util2.LogUtil;
import app.util2.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5回调原生接口
 */

public class JsApi {

	public static final int CC_RESULT = 10;

	/**
	 * Counter shared by every JsApi instance because it is static. Each request-style method
	 * increments it before use, so the first request gets id 1, the next 2, and so on. The id is
	 * written into args as h5_networkid and is also the SparseArray key for that request's
	 * handler. The counter is never reset here. After Integer.MAX_VALUE it wraps to a negative
	 * int, which SparseArray still accepts as a key.
	 */
	private static int networkid;

	private CompletionHandler completeHandler_chooseManyPersons;
	private CompletionHandler completeHandler_chooseSomeone;
	private CompletionHandler completeHandler_getLinkMan;
	private CompletionHandler completeHandler_getwork;
	private CompletionHandler completeHandler_h5AddPoint;
	private CompletionHandler completeHandler_h5AlertDialog;
	private CompletionHandler completeHandler_h5AlertSelectDialog;
	private CompletionHandler completeHandler_h5AttendanceGetTeamMembers;
	private CompletionHandler completeHandler_h5AttendanceSelectMultiPerson;
	private CompletionHandler completeHandler_h5AttendanceSelectPCTimes;
	private CompletionHandler completeHandler_h5AudioCurrentPlayInfo;
	private CompletionHandler completeHandler_h5AudioCurrentPlayItem;
	private CompletionHandler completeHandler_h5AudioProgress;
	private CompletionHandler completeHandler_h5ChooseStudyPersons;
	private CompletionHandler completeHandler_h5CopyString;
	private CompletionHandler completeHandler_h5CourseIsDownloaded;
	private CompletionHandler completeHandler_h5CreateCompany;
	private CompletionHandler completeHandler_h5GetAttendanceData;
	private CompletionHandler completeHandler_h5GetAttendanceDayType;
	private CompletionHandler completeHandler_h5GetAttendanceYearMonth;
	private CompletionHandler completeHandler_h5GetAutoApprovalTeam;
	private CompletionHandler completeHandler_h5GetCoursePlayTime;
	private CompletionHandler completeHandler_h5GetCustomerInfo;
	private CompletionHandler completeHandler_h5GetDefaultInfo;
	private CompletionHandler completeHandler_h5GetDefaultPeople;
	private CompletionHandler completeHandler_h5GetDefaultWeek;
	private CompletionHandler completeHandler_h5GetGroupInfor;
	private CompletionHandler completeHandler_h5GetInputMessage;
	private CompletionHandler completeHandler_h5GetLocationInfo;
	private CompletionHandler completeHandler_h5GetSelectedSubtype;
	private CompletionHandler completeHandler_h5GetTeamCreater;
	private CompletionHandler completeHandler_h5GetTimeSingle;
	private CompletionHandler completeHandler_h5GetTimeStartEnd;
	private CompletionHandler completeHandler_h5GetUserInfo;
	private CompletionHandler completeHandler_h5GoMemberCenter;
	private CompletionHandler completeHandler_h5GoPurchaseRecord;
	private CompletionHandler completeHandler_h5GoTaskCenter;
	private CompletionHandler completeHandler_h5GreetingCardGetName;
	private CompletionHandler completeHandler_h5MediaOpenPersonVC;
	private CompletionHandler completeHandler_h5NetReqParamsEncrypt;
	private CompletionHandler completeHandler_h5NetworkType;
	private CompletionHandler completeHandler_h5OpenSearchVC;
	private CompletionHandler completeHandler_h5PayforAli;
	private CompletionHandler completeHandler_h5PayforWx;
	private CompletionHandler completeHandler_h5PurchasePopup;
	private CompletionHandler completeHandler_h5RevocationDialog;
	private CompletionHandler completeHandler_h5RevocationTransferDialog;
	private CompletionHandler completeHandler_h5SendMsgToApp;
	private CompletionHandler completeHandler_h5ShowAddressPicker;
	private CompletionHandler completeHandler_h5ShowCommunityShareView;
	private CompletionHandler completeHandler_h5ShowShareView;
	private CompletionHandler completeHandler_h5StuffLocation_Begin;
	private CompletionHandler completeHandler_h5UniversalPopup;
	private CompletionHandler completeHandler_h5XYGetPlayAudioInfo;
	private CompletionHandler completeHandler_h5_gosearch;
	private CompletionHandler completeHandler_h5bottomPopup;
	private CompletionHandler completeHandler_h5chooseAllUsers;
	private CompletionHandler completeHandler_h5chosenManyPeople;
	private CompletionHandler completeHandler_h5createAppreveParams;
	private CompletionHandler completeHandler_h5distance;
	private CompletionHandler completeHandler_h5distanceNoOff;
	private CompletionHandler completeHandler_h5getMobLinkParams;
	private CompletionHandler completeHandler_h5getWifi;
	/**
	 * Handlers for request-style calls, keyed by the networkid assigned to each request. Created
	 * lazily on the first add, so it is null until the first such call; both the getter and the
	 * remover check for that null before use.
	 */
	private SparseArray<CompletionHandler> completeHandler_h5getworks;
	private CompletionHandler completeHandler_h5playAudio;
	private CompletionHandler completeHandler_h5requestBackground;
	private CompletionHandler completeHandler_h5sendFilesToServer;
	private CompletionHandler completeHandler_h5wakeUpTime;
	private CompletionHandler completeHandler_h5workAttendanceLocation;
	private CompletionHandler completeHandler_isInAttendanceScope;
	private CompletionHandler completeHandler_nativeGetShareInfo;
	private CompletionHandler completeHandler_obtainUserUid;
	private CompletionHandler completeHandler_recordView;
	private CompletionHandler completeHandler_takePictures;
	private CompletionHandler completeHandler_uploadFile;
	/**
	 * These eight fields work like the completeHandler_ slots but have no prefix. Each has a
	 * matching public setH5 and getH5 pair, and the JS method of the same name writes to it.
	 */
	private CompletionHandler h5GetNetworkState;
	private CompletionHandler h5GreetingCardAddButtonSend;
	private CompletionHandler h5GreetingCardOpenSelectPersonVC;
	private CompletionHandler h5GreetingCardSystemMessageOpenSelectPersonVC;
	private CompletionHandler h5NoteContentTransform;
	private CompletionHandler h5PayCourseCoupon;
	private CompletionHandler h5RefreshMediaData;
	private CompletionHandler h5SetLocationFunction;

	/**
	 * Receiver of every forwarded event. It is null until setJsAndroidBridge is called, and each
	 * method that forwards an event checks it first, so with no bridge those methods send nothing
	 * on.
	 */
	private JsAndroidBridge jsAndroidBridge;

	/**
	 * Within this class the context is used only by the PrefsUtil calls in the three local-storage
	 * methods.
	 */
	public Context context;

	/**
	 * Only stores the context. A bridge must still be attached with setJsAndroidBridge before the
	 * forwarding and storage methods do anything.
	 */
	public JsApi(Context wcontext) {
		this.context = wcontext;
	}

	/**
	 * Unwraps the page payload. When data has a parameter key, that key's object value is
	 * returned; otherwise a msg key's object value; otherwise data itself. For example
	 * {"parameter":{"key":"a"}} gives {"key":"a"}, while {"key":"a"} comes back unchanged.
	 * parameter wins when both keys are present. Null data returns null and nothing is logged.
	 */
	private JSONObject getrealJsonObject(JSONObject data) {

		try {
			if (data != null) {
				// Logs the whole payload, before unwrapping, under a fixed debug tag.
				LogUtil.debug("ddjsbridge-android", data.toString());
				if (data.has("parameter")) {
					// getJSONObject throws JSONException when the value is not an object, for
					// example a plain string. The catch below then returns the wrapper unchanged.
					return data.getJSONObject("parameter");
				} else if (data.has("msg")) {
					return data.getJSONObject("msg");
				}
			}
		} catch (JSONException e) {
			// A failed unwrap falls back to the original payload, so a caller gets the inner
			// object, data itself, or null only for null input.
			return data;
		}

		return data;
	}

	/**
	 * Private setters like this one are used only by the JS method of the same event. Their
	 * getters are public, so native code can still read what they stored.
	 */
	private void setCompleteHandler_h5AttendanceGetTeamMembers(CompletionHandler callback) {
		this.completeHandler_h5AttendanceGetTeamMembers = callback;
	}

	private void setCompleteHandler_h5AttendanceSelectMultiPerson(CompletionHandler callback) {
		this.completeHandler_h5AttendanceSelectMultiPerson = callback;
	}

	private void setCompleteHandler_h5AttendanceSelectPCTimes(CompletionHandler callback) {
		this.completeHandler_h5AttendanceSelectPCTimes = callback;
	}

	private void setCompleteHandler_h5GetTeamCreater(CompletionHandler callback) {
		this.completeHandler_h5GetTeamCreater = callback;
	}

	private void setCompleteHandler_h5playAudio(CompletionHandler callback) {
		this.completeHandler_h5playAudio = callback;
	}

	/**
	 * Writes completeHandler_recordView, which getCompleteHandler_recordView returns; the JS
	 * method that calls this setter is showRecordView.
	 */
	private void setCompleteHandler_showRecordView(CompletionHandler callback) {
		this.completeHandler_recordView = callback;
	}

	private void setCompleteHandler_uploadFile(CompletionHandler callback) {
		this.completeHandler_uploadFile = callback;
	}

	/**
	 * Registers a request handler under its id and creates the SparseArray on first use. put with
	 * an id that is already present replaces the earlier handler. With ids from the static
	 * counter, that happens only after int wraparound or when a caller passes an id directly.
	 */
	public void addCompleteHandler_getwork(CompletionHandler call, int netid) {
		if (completeHandler_h5getworks == null) {
			completeHandler_h5getworks = new SparseArray<CompletionHandler>();
		}
		completeHandler_h5getworks.put(netid, call);
	}

	/**
	 * Forwards the unwrapped payload and then completes with no value whether or not a bridge is
	 * attached, so the page's callback always resolves.
	 */
	@JavascriptInterface
	public void attPunchDone(JSONObject data, CompletionHandler onComplete) throws JSONException {
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("attPunchDone", realdata);
		}
		onComplete.complete();
	}

	/**
	 * Here completion sits inside the bridge check, so with no bridge attached the JS call is
	 * neither forwarded nor answered.
	 */
	@JavascriptInterface
	public void buyCollegeVipSuccess(JSONObject data, CompletionHandler onComplete) throws JSONException {
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("buyCollegeVipSuccess", realdata);
			onComplete.complete();
		}
	}

	// 每秒回传一次倒计时数值，结束时回传空字符串
	@JavascriptInterface
	public void callProgress(JSONObject data, final CompletionHandler handler) throws JSONException {
		// Runs for 11000 ms with a 1000 ms interval. remaining is a field of each anonymous timer,
		// so every callProgress call counts down from its own 10. The data argument is not read.
		CountDownTimer timer = new CountDownTimer(1000 * 11, 1000) {
			public int remaining = 10;

			@Override
			public void onFinish() {
				// complete closes the DSBridge call, unlike setProgressData, so the page gets no
				// more values for this call after the final empty string.
				handler.complete("");
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Post-decrement sends the current value and then lowers it: the first tick sends
				// "10", the next "9", and so on. setProgressData leaves the JS callback open for
				// further values.
				handler.setProgressData("" + remaining--);
			}
		};
		// Returns at once; the values reach the page later, as the timer ticks and then finishes.
		timer.start();
	}

	//切换地址并重新加载
	@JavascriptInterface
	public void changeUrlAndReload(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the new-address payload for native code to act on, then completes at once even
		// when no bridge is attached.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("changeUrlAndReload", realdata);
		}
		onComplete.complete();
	}

	//H5请求原生通知checkManyPersons方法重新调用
	@JavascriptInterface
	public void checkManyPersons(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Only forwards the request; completion does not wait for the re-run, and it happens even
		// without a bridge.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("checkManyPersons", realdata);
		}
		onComplete.complete();
	}

	//选择团队成员时传入选好的成员IDs(多选)
	@JavascriptInterface
	public void chooseManyPersons(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred reply. The handler is stored before the event is forwarded, so native code
		// handling the event can already find it with getCompleteHandler_chooseManyPersons.
		// Nothing is completed here, and with no bridge nothing is stored either.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			setCompleteHandler_chooseManyPersons(onComplete);
			jsAndroidBridge.handler("chooseManyPersons", realdata);
		}
	}

	//选择团队成员时传入选好的成员IDs(单选)
	@JavascriptInterface
	public void chooseSomeone(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Same deferred pattern as chooseManyPersons, using the chooseSomeone slot. Its public
		// setter is also what this method calls.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			setCompleteHandler_chooseSomeone(onComplete);
			jsAndroidBridge.handler("chooseSomeone", realdata);
		}
	}

	@JavascriptInterface
	public void collegePaySuccess(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// The page payload is ignored and null is forwarded as data. The reply is sent only when a
		// bridge is attached.
		if (jsAndroidBridge != null) {
			jsAndroidBridge.handler("collegePaySuccess", null);
			onComplete.complete();
		}
	}

	@JavascriptInterface
	public void correctFinish(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Fire-and-forget: forwards the unwrapped payload and completes straight away, with or
		// without a bridge.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("correctFinish", realdata);
		}
		onComplete.complete();
	}

	//删除本地存储的数据
	@JavascriptInterface
	public void deleteHtmlJsondata(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Works on PrefsUtil directly and never forwards to the bridge; the bridge only gates the
		// call. A missing or JSON-null key field becomes "", which is still passed to remove2. The
		// reply is always the string "true", whatever remove2 did. Null data gives null realdata
		// and then no reply at all.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			if (null != realdata) {
				String key = getJsonString(realdata, "key");
				PrefsUtil.remove2(this.context, key);
				onComplete.complete("true");
			}
		}
	}

	//删除照片
	@JavascriptInterface
	public void deletedPhoto(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload describing the photo and completes at once; no result of the
		// deletion returns through this call.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("deletedPhoto", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void expAttCount(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the unwrapped payload and completes immediately, including when no bridge is
		// attached.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("expAttCount", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void getAnswerFromH5(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// The answer travels from page to native in realdata; the JS callback completes without a
		// value.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("getAnswerFromH5", realdata);
		}
		onComplete.complete();
	}

	/**
	 * The public getters let native code, after handling a forwarded event, fetch the stored JS
	 * callback and reply through it. Each returns null until its slot is written, either by the
	 * matching JS method run with a bridge attached or by a public setter.
	 */
	public CompletionHandler getCompleteHandler_chooseManyPersons() {
		return completeHandler_chooseManyPersons;
	}

	public CompletionHandler getCompleteHandler_chooseSomeone() {
		return completeHandler_chooseSomeone;
	}

	public CompletionHandler getCompleteHandler_getLinkMan() {
		return completeHandler_getLinkMan;
	}

	/**
	 * Looks up a request handler by the id that was written into args as h5_networkid. Returns
	 * null before any request has been made, when the array is empty, or when the id is absent or
	 * already removed, since SparseArray.get gives null for a missing key. The entry stays in
	 * place until removeCompleteHandler_getwork is called.
	 */
	public CompletionHandler getCompleteHandler_getwork(int netid) {
		if (completeHandler_h5getworks != null && completeHandler_h5getworks.size() > 0) {
			return completeHandler_h5getworks.get(netid);
		}
		return null;
	}

	public CompletionHandler getCompleteHandler_h5AddPoint() {
		return completeHandler_h5AddPoint;
	}

	public CompletionHandler getCompleteHandler_h5AlertDialog() {
		return completeHandler_h5AlertDialog;
	}

	public CompletionHandler getCompleteHandler_h5AlertSelectDialog() {
		return completeHandler_h5AlertSelectDialog;
	}

	/**
	 * Filled only by h5AttendanceGetTeamMembers through its private setter; this class has no
	 * other way to write the slot.
	 */
	public CompletionHandler getCompleteHandler_h5AttendanceGetTeamMembers() {
		return completeHandler_h5AttendanceGetTeamMembers;
	}

	/**
	 * Filled only by h5AttendanceSelectMultiPerson through the private setter.
	 */
	public CompletionHandler getCompleteHandler_h5AttendanceSelectMultiPerson() {
		return completeHandler_h5AttendanceSelectMultiPerson;
	}

	/**
	 * Filled only by h5AttendanceSelectPCTimes through the private setter.
	 */
	public CompletionHandler getCompleteHandler_h5AttendanceSelectPCTimes() {
		return completeHandler_h5AttendanceSelectPCTimes;
	}

	public CompletionHandler getCompleteHandler_h5AudioCurrentPlayInfo() {
		return completeHandler_h5AudioCurrentPlayInfo;
	}

	public CompletionHandler getCompleteHandler_h5AudioCurrentPlayItem() {
		return completeHandler_h5AudioCurrentPlayItem;
	}

	public CompletionHandler getCompleteHandler_h5AudioProgress() {
		return completeHandler_h5AudioProgress;
	}

	public CompletionHandler getCompleteHandler_h5ChooseStudyPersons() {
		return completeHandler_h5ChooseStudyPersons;
	}

	public CompletionHandler getCompleteHandler_h5CopyString() {
		return completeHandler_h5CopyString;
	}

	public CompletionHandler getCompleteHandler_h5CourseIsDownloaded() {
		return completeHandler_h5CourseIsDownloaded;
	}

	public CompletionHandler getCompleteHandler_h5CreateCompany() {
		return completeHandler_h5CreateCompany;
	}

	public CompletionHandler getCompleteHandler_h5GetAttendanceData() {
		return completeHandler_h5GetAttendanceData;
	}

	public CompletionHandler getCompleteHandler_h5GetAttendanceDayType() {
		return completeHandler_h5GetAttendanceDayType;
	}

	public CompletionHandler getCompleteHandler_h5GetAttendanceYearMonth() {
		return completeHandler_h5GetAttendanceYearMonth;
	}

	public CompletionHandler getCompleteHandler_h5GetAutoApprovalTeam() {
		return completeHandler_h5GetAutoApprovalTeam;
	}

	public CompletionHandler getCompleteHandler_h5GetCoursePlayTime() {
		return completeHandler_h5GetCoursePlayTime;
	}

	public CompletionHandler getCompleteHandler_h5GetCustomerInfo() {
		return completeHandler_h5GetCustomerInfo;
	}

	public CompletionHandler getCompleteHandler_h5GetDefaultInfo() {
		return completeHandler_h5GetDefaultInfo;
	}

	public CompletionHandler getCompleteHandler_h5GetDefaultPeople() {
		return completeHandler_h5GetDefaultPeople;
	}

	public CompletionHandler getCompleteHandler_h5GetDefaultWeek() {
		return completeHandler_h5GetDefaultWeek;
	}

	public CompletionHandler getCompleteHandler_h5GetGroupInfor() {
		return completeHandler_h5GetGroupInfor;
	}

	public CompletionHandler getCompleteHandler_h5GetInputMessage() {
		return completeHandler_h5GetInputMessage;
	}

	public CompletionHandler getCompleteHandler_h5GetLocationInfo() {
		return completeHandler_h5GetLocationInfo;
	}

	public CompletionHandler getCompleteHandler_h5GetSelectedSubtype() {
		return completeHandler_h5GetSelectedSubtype;
	}

	/**
	 * Filled only by h5GetTeamCreater through the private setter.
	 */
	public CompletionHandler getCompleteHandler_h5GetTeamCreater() {
		return completeHandler_h5GetTeamCreater;
	}

	public CompletionHandler getCompleteHandler_h5GetTimeSingle() {
		return completeHandler_h5GetTimeSingle;
	}

	public CompletionHandler getCompleteHandler_h5GetTimeStartEnd() {
		return completeHandler_h5GetTimeStartEnd;
	}

	public CompletionHandler getCompleteHandler_h5GetUserInfo() {
		return completeHandler_h5GetUserInfo;
	}

	public CompletionHandler getCompleteHandler_h5GoMemberCenter() {
		return completeHandler_h5GoMemberCenter;
	}

	public CompletionHandler getCompleteHandler_h5GoPurchaseRecord() {
		return completeHandler_h5GoPurchaseRecord;
	}

	public CompletionHandler getCompleteHandler_h5GoTaskCenter() {
		return completeHandler_h5GoTaskCenter;
	}

	public CompletionHandler getCompleteHandler_h5GreetingCardGetName() {
		return completeHandler_h5GreetingCardGetName;
	}

	public CompletionHandler getCompleteHandler_h5MediaOpenPersonVC() {
		return completeHandler_h5MediaOpenPersonVC;
	}

	public CompletionHandler getCompleteHandler_h5NetReqParamsEncrypt() {
		return completeHandler_h5NetReqParamsEncrypt;
	}

	public CompletionHandler getCompleteHandler_h5NetworkType() {
		return completeHandler_h5NetworkType;
	}

	public CompletionHandler getCompleteHandler_h5OpenSearchVC() {
		return completeHandler_h5OpenSearchVC;
	}

	public CompletionHandler getCompleteHandler_h5PayforAli() {
		return completeHandler_h5PayforAli;
	}

	public CompletionHandler getCompleteHandler_h5PayforWx() {
		return completeHandler_h5PayforWx;
	}

	public CompletionHandler getCompleteHandler_h5PurchasePopup() {
		return completeHandler_h5PurchasePopup;
	}

	/**
	 * Written by the JS method h5revocationDialog, whose name starts with a lower-case r, and by
	 * the public setter.
	 */
	public CompletionHandler getCompleteHandler_h5RevocationDialog() {
		return completeHandler_h5RevocationDialog;
	}

	public CompletionHandler getCompleteHandler_h5RevocationTransferDialog() {
		return completeHandler_h5RevocationTransferDialog;
	}

	public CompletionHandler getCompleteHandler_h5SendMsgToApp() {
		return completeHandler_h5SendMsgToApp;
	}

	public CompletionHandler getCompleteHandler_h5ShowAddressPicker() {
		return completeHandler_h5ShowAddressPicker;
	}

	public CompletionHandler getCompleteHandler_h5ShowCommunityShareView() {
		return completeHandler_h5ShowCommunityShareView;
	}

	/**
	 * This slot is shared by h5ShowShareView and h5ShowinforFlowShareView, so it holds the handler
	 * of whichever of the two ran last.
	 */
	public CompletionHandler getCompleteHandler_h5ShowShareView() {
		return completeHandler_h5ShowShareView;
	}

	public CompletionHandler getCompleteHandler_h5StuffLocation_Begin() {
		return completeHandler_h5StuffLocation_Begin;
	}

	public CompletionHandler getCompleteHandler_h5UniversalPopup() {
		return completeHandler_h5UniversalPopup;
	}

	public CompletionHandler getCompleteHandler_h5XYGetPlayAudioInfo() {
		return completeHandler_h5XYGetPlayAudioInfo;
	}

	public CompletionHandler getCompleteHandler_h5_gosearch() {
		return completeHandler_h5_gosearch;
	}

	public CompletionHandler getCompleteHandler_h5bottomPopup() {
		return completeHandler_h5bottomPopup;
	}

	public CompletionHandler getCompleteHandler_h5chooseAllUsers() {
		return completeHandler_h5chooseAllUsers;
	}

	public CompletionHandler getCompleteHandler_h5chosenManyPeople() {
		return completeHandler_h5chosenManyPeople;
	}

	public CompletionHandler getCompleteHandler_h5createAppreveParams() {
		return completeHandler_h5createAppreveParams;
	}

	public CompletionHandler getCompleteHandler_h5distance() {
		return completeHandler_h5distance;
	}

	public CompletionHandler getCompleteHandler_h5distanceNoOff() {
		return completeHandler_h5distanceNoOff;
	}

	public CompletionHandler getCompleteHandler_h5getMobLinkParams() {
		return completeHandler_h5getMobLinkParams;
	}

	public CompletionHandler getCompleteHandler_h5getWifi() {
		return completeHandler_h5getWifi;
	}

	/**
	 * Filled by h5playAudio through its private setter only.
	 */
	public CompletionHandler getCompleteHandler_h5playAudio() {
		return completeHandler_h5playAudio;
	}

	public CompletionHandler getCompleteHandler_h5sendFilesToServer() {
		return completeHandler_h5sendFilesToServer;
	}

	public CompletionHandler getCompleteHandler_h5wakeUpTime() {
		return completeHandler_h5wakeUpTime;
	}

	public CompletionHandler getCompleteHandler_h5workAttendanceLocation() {
		return completeHandler_h5workAttendanceLocation;
	}

	public CompletionHandler getCompleteHandler_isInAttendanceScope() {
		return completeHandler_isInAttendanceScope;
	}

	public CompletionHandler getCompleteHandler_nativeGetShareInfo() {
		return completeHandler_nativeGetShareInfo;
	}

	public CompletionHandler getCompleteHandler_obtainUserUid() {
		return completeHandler_obtainUserUid;
	}

	/**
	 * Filled by showRecordView through setCompleteHandler_showRecordView.
	 */
	public CompletionHandler getCompleteHandler_recordView() {
		return completeHandler_recordView;
	}

	/**
	 * Written by takePictures and by the public setter setCompleteHandler_takePictures.
	 */
	public CompletionHandler getCompleteHandler_takePictures() {
		return completeHandler_takePictures;
	}

	/**
	 * Filled by uploadFile through its private setter only.
	 */
	public CompletionHandler getCompleteHandler_uploadFile() {
		return completeHandler_uploadFile;
	}

	/**
	 * Returns the handler stored by the JS method h5GetNetworkState; the field and the JS method
	 * share that name.
	 */
	public CompletionHandler getH5GetNetworkState() {
		return h5GetNetworkState;
	}

	public CompletionHandler getH5GreetingCardAddButtonSend() {
		return h5GreetingCardAddButtonSend;
	}

	public CompletionHandler getH5GreetingCardOpenSelectPersonVC() {
		return h5GreetingCardOpenSelectPersonVC;
	}

	public CompletionHandler getH5GreetingCardSystemMessageOpenSelectPersonVC() {
		return h5GreetingCardSystemMessageOpenSelectPersonVC;
	}

	public CompletionHandler getH5NoteContentTransform() {
		return h5NoteContentTransform;
	}

	public CompletionHandler getH5PayCourseCoupon() {
		return h5PayCourseCoupon;
	}

	public CompletionHandler getH5RefreshMediaData() {
		return h5RefreshMediaData;
	}

	public CompletionHandler getH5SetLocationFunction() {
		return h5SetLocationFunction;
	}

	//查询本地存储的数据，没有时返回0
	@JavascriptInterface
	public void getHtmlJsondata(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Reads the value stored under key, as written by saveHtmlJsondata. A null or empty value
		// is answered as "0". For example, key "a" saved with "x" answers "x", while an unknown
		// key answers "0". A saved empty value also answers "0", so the page cannot tell it from a
		// missing entry. Nothing is forwarded to the bridge, which only gates the call.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			if (null != realdata) {
				String key = getJsonString(realdata, "key");
				String value = PrefsUtil.getString2(this.context, key);
				onComplete.complete(TextUtils.isEmpty(value) ? "0" : value);
			}
		}
	}

	/**
	 * Returns the attached bridge, or null when none has been set.
	 */
	public JsAndroidBridge getJsAndroidBridge() {
		return jsAndroidBridge;
	}

	/**
	 * 从JSONObject中提取出对应的key值，若没有则返回空字符串
	 */
	public String getJsonString(JSONObject jsonObject, String key) {
		// isNull is true both for an absent key and for JSON null, so each gives "". Android's
		// org.json getString also turns numbers and booleans into text, so {"key":5} gives "5".
		// The catch is only a fallback: it prints the trace and "" is returned. jsonObject must
		// not be null, and each caller in this class checks that first.
		if (!jsonObject.isNull(key)) {
			try {
				return jsonObject.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	@JavascriptInterface
	public void goAnswer(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards data exactly as received, without getrealJsonObject, so the bridge sees any
		// parameter or msg wrapper the page sent.
		if (jsAndroidBridge != null) {
			jsAndroidBridge.handler("goAnswer", data);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5AddCustomer(JSONObject data, CompletionHandler onComplete) throws JSONException {
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5AddCustomer", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5AddFriend(JSONObject data, CompletionHandler onComplete) throws JSONException {
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5AddFriend", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5AddNewAttendanceGroup(JSONObject data, CompletionHandler onComplete) throws JSONException {
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5AddNewAttendanceGroup", realdata);
		}
		onComplete.complete();
	}

	//数据埋点，回调保存在搜索回调中
	@JavascriptInterface
	public void h5AddPoint(final JSONObject data, final CompletionHandler onComplete) throws JSONException {
		// Nothing is completed here. The stored handler is the one
		// getCompleteHandler_h5OpenSearchVC returns, so a later h5OpenSearchVC call replaces it,
		// and the reverse also holds.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5OpenSearchVC(onComplete);
			jsAndroidBridge.handler("h5AddPoint", realdata);
		}
	}

	@JavascriptInterface
	public void h5AlertDialog(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: the dialog's result reaches the page only when native code fetches
		// getCompleteHandler_h5AlertDialog and completes it.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5AlertDialog(onComplete);
			jsAndroidBridge.handler("h5AlertDialog", realdata);
		}
	}

	@JavascriptInterface
	public void h5AlertSelectDialog(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred like h5AlertDialog but in its own slot, so both kinds of dialog can be pending
		// at the same time.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5AlertSelectDialog(onComplete);
			jsAndroidBridge.handler("h5AlertSelectDialog", realdata);
		}
	}

	@JavascriptInterface
	public void h5AllowRefresh(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the unwrapped payload and completes straight away.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5AllowRefresh", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5AlterMessage(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the unwrapped payload and completes straight away, with or without a bridge.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5AlterMessage", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5AnchorCount(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Fire-and-forget: forward, then complete with no value.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5AnchorCount", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5AppCommentDialog(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Fire-and-forget: forward, then complete with no value.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5AppCommentDialog", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5AttendanceGetTeamMembers(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through a private setter. Native code reads the handler with the public getter
		// and answers with the member list.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5AttendanceGetTeamMembers(onComplete);
			jsAndroidBridge.handler("h5AttendanceGetTeamMembers", realdata);
		}
	}

	@JavascriptInterface
	public void h5AttendanceSelectMultiPerson(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through a private setter, following the same flow as
		// h5AttendanceGetTeamMembers.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5AttendanceSelectMultiPerson(onComplete);
			jsAndroidBridge.handler("h5AttendanceSelectMultiPerson", realdata);
		}
	}

	@JavascriptInterface
	public void h5AttendanceSelectPCTimes(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through a private setter; the result is sent back via
		// getCompleteHandler_h5AttendanceSelectPCTimes.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5AttendanceSelectPCTimes(onComplete);
			jsAndroidBridge.handler("h5AttendanceSelectPCTimes", realdata);
		}
	}

	@JavascriptInterface
	public void h5AttentionAction(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Completion sits inside the bridge check, so with no bridge there is no reply.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5AttentionAction", realdata);
			onComplete.complete();
		}
	}

	@JavascriptInterface
	public void h5AudioCurrentPlayInfo(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: the handler is stored for native code to answer with the current playback
		// information.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5AudioCurrentPlayInfo(onComplete);
			jsAndroidBridge.handler("h5AudioCurrentPlayInfo", realdata);
		}
	}

	@JavascriptInterface
	public void h5AudioCurrentPlayItem(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// The payload is neither unwrapped nor used; null is forwarded and the handler is kept for
		// the reply.
		if (jsAndroidBridge != null) {
			this.setCompleteHandler_h5AudioCurrentPlayItem(onComplete);
			jsAndroidBridge.handler("h5AudioCurrentPlayItem", null);
		}
	}

	@JavascriptInterface
	public void h5AudioPause(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Playback control calls like this one ignore the payload, forward null, and complete only
		// when a bridge is attached.
		if (jsAndroidBridge != null) {
			jsAndroidBridge.handler("h5AudioPause", null);
			onComplete.complete();
		}
	}

	@JavascriptInterface
	public void h5AudioPlay(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Unlike the pause, stop, next and previous calls, play passes the unwrapped payload on to
		// native code.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5AudioPlay", realdata);
			onComplete.complete();
		}
	}

	@JavascriptInterface
	public void h5AudioPlayList(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the list payload and completes only when a bridge is attached.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5AudioPlayList", realdata);
			onComplete.complete();
		}
	}

	@JavascriptInterface
	public void h5AudioPlayNext(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// The payload is ignored and null is forwarded; the reply is sent only with a bridge.
		if (jsAndroidBridge != null) {
			jsAndroidBridge.handler("h5AudioPlayNext", null);
			onComplete.complete();
		}
	}

	@JavascriptInterface
	public void h5AudioPlayPrevious(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Same as h5AudioPlayNext, under the previous-track event name.
		if (jsAndroidBridge != null) {
			jsAndroidBridge.handler("h5AudioPlayPrevious", null);
			onComplete.complete();
		}
	}

	@JavascriptInterface
	public void h5AudioProgress(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Each call replaces the stored handler, so native code answering progress reaches only
		// the latest request, and an earlier pending one is dropped from the slot.
		if (jsAndroidBridge != null) {
			this.setCompleteHandler_h5AudioProgress(onComplete);
			jsAndroidBridge.handler("h5AudioProgress", null);
		}
	}

	@JavascriptInterface
	public void h5AudioSeekToTime(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the unwrapped payload; the reply comes right away and does not wait for the
		// seek to finish.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5AudioSeekToTime", realdata);
			onComplete.complete();
		}
	}

	@JavascriptInterface
	public void h5AudioSetPlayRate(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the rate payload and completes when a bridge is attached.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5AudioSetPlayRate", realdata);
			onComplete.complete();
		}
	}

	@JavascriptInterface
	public void h5AudioStop(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Null is forwarded; the reply is sent only with a bridge attached.
		if (jsAndroidBridge != null) {
			jsAndroidBridge.handler("h5AudioStop", null);
			onComplete.complete();
		}
	}

	//点击头像响应事件
	@JavascriptInterface
	public void h5AvatarOnClick(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the tapped-avatar payload and completes at once, with or without a bridge.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5AvatarOnClick", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5BeReachGoDataDetail(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Fire-and-forget forward; completes even with no bridge.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5BeReachGoDataDetail", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5BeReachSelectAlert(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload and completes immediately; the alert's selection does not come back
		// through this callback.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5BeReachSelectAlert", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5CEOBuyTopic(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the unwrapped payload and completes at once.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5CEOBuyTopic", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5CEOBuyTopicPackage(JSONObject data, CompletionHandler callback) {
		// Unlike the methods that declare throws JSONException, any exception from unwrapping or
		// from the bridge's handler is caught and printed here. If it is thrown before
		// callback.complete, the page gets no reply. With no bridge the call still completes.
		try {
			if (jsAndroidBridge != null) {
				JSONObject realdata = this.getrealJsonObject(data);
				jsAndroidBridge.handler("h5CEOBuyTopicPackage", realdata);
			}
			callback.complete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void h5CEOCallTheTeacher(JSONObject data, CompletionHandler callback) {
		// Same catch-all shape as h5CEOBuyTopicPackage: forward if a bridge exists, then complete.
		try {
			if (jsAndroidBridge != null) {
				JSONObject realdata = this.getrealJsonObject(data);
				jsAndroidBridge.handler("h5CEOCallTheTeacher", realdata);
			}
			callback.complete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void h5CEOGotoLessonAmbassador(JSONObject data, CompletionHandler callback) {
		// Catch-all variant: an exception thrown inside the bridge handler stops the completion
		// but does not propagate to DSBridge.
		try {
			if (jsAndroidBridge != null) {
				JSONObject realdata = this.getrealJsonObject(data);
				jsAndroidBridge.handler("h5CEOGotoLessonAmbassador", realdata);
			}
			callback.complete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void h5CEOGotoUseCoupon(JSONObject data, CompletionHandler callback) {
		// Catch-all variant: forwards the payload, then completes, and prints any exception.
		try {
			if (jsAndroidBridge != null) {
				JSONObject realdata = this.getrealJsonObject(data);
				jsAndroidBridge.handler("h5CEOGotoUseCoupon", realdata);
			}
			callback.complete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void h5CEOReceiveCoupon(JSONObject data, CompletionHandler callback) {
		// Catch-all variant; with no bridge the callback completes at once.
		try {
			if (jsAndroidBridge != null) {
				JSONObject realdata = this.getrealJsonObject(data);
				jsAndroidBridge.handler("h5CEOReceiveCoupon", realdata);
			}
			callback.complete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void h5ChatWithDingding(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Fire-and-forget: forwards the payload and completes immediately.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5ChatWithDingding", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5ChooseStudyPersons(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: the chosen people come back only through
		// getCompleteHandler_h5ChooseStudyPersons.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5ChooseStudyPersons(onComplete);
			jsAndroidBridge.handler("h5ChooseStudyPersons", realdata);
		}
	}

	@JavascriptInterface
	public void h5ClickToShare(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the share payload and completes straight away, bridge or not.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5ClickToShare", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5CloseQuestionnaire(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the unwrapped payload and completes at once.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5CloseQuestionnaire", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5ConfirmLogin(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload; the reply does not carry any login result.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5ConfirmLogin", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5ConfirmPay(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payment payload and completes at once; a payment result, if any, must reach
		// the page some other way than this callback.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5ConfirmPay", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5ConnectCustomer(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Fire-and-forget forward, completed with no value.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5ConnectCustomer", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5CopyString(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: the handler is stored so native code can report back after copying.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5CopyString(onComplete);
			jsAndroidBridge.handler("h5CopyString", realdata);
		}
	}

	@JavascriptInterface
	public void h5CourseIsDownloaded(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: native code answers with the download state through the stored handler.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5CourseIsDownloaded(onComplete);
			jsAndroidBridge.handler("h5CourseIsDownloaded", realdata);
		}
	}

	@JavascriptInterface
	public void h5CreateCompany(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: the handler waits in its slot until native code completes it.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5CreateCompany(onComplete);
			jsAndroidBridge.handler("h5CreateCompany", realdata);
		}
	}

	@JavascriptInterface
	public void h5CustomerFollowEnd(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload and completes at once.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5CustomerFollowEnd", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5DeviceType(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Answers the fixed string "2" without consulting the bridge, which only gates the reply.
		// With no bridge there is no reply.
		if (jsAndroidBridge != null) {
			onComplete.complete("2");
		}
	}

	@JavascriptInterface
	public void h5DownloadCourse(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the course payload and completes immediately; download progress is not reported
		// through this callback.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5DownloadCourse", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5FinishActivity(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload and completes; the completion is sent after the handler returns,
		// even when native code closes the screen during it.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5FinishActivity", realdata);
		}
		onComplete.complete();
	}

	//获取打卡详情信息
	@JavascriptInterface
	public void h5GetAttendanceData(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5GetAttendanceData slot.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GetAttendanceData(onComplete);
			jsAndroidBridge.handler("h5GetAttendanceData", realdata);
		}
	}

	//获取当前考勤详情的类型
	@JavascriptInterface
	public void h5GetAttendanceDayType(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through its own slot; native code replies with the day type.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GetAttendanceDayType(onComplete);
			jsAndroidBridge.handler("h5GetAttendanceDayType", realdata);
		}
	}

	@JavascriptInterface
	public void h5GetAttendanceYearMonth(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: the reply goes through getCompleteHandler_h5GetAttendanceYearMonth.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GetAttendanceYearMonth(onComplete);
			jsAndroidBridge.handler("h5GetAttendanceYearMonth", realdata);
		}
	}

	//获取自动审批的团队
	@JavascriptInterface
	public void h5GetAutoApprovalTeam(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5GetAutoApprovalTeam slot.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GetAutoApprovalTeam(onComplete);
			jsAndroidBridge.handler("h5GetAutoApprovalTeam", realdata);
		}
	}

	@JavascriptInterface
	public void h5GetCoursePlayTime(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: native code completes the stored handler with the play time.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GetCoursePlayTime(onComplete);
			jsAndroidBridge.handler("h5GetCoursePlayTime", realdata);
		}
	}

	@JavascriptInterface
	public void h5GetCoursePosition(JSONObject data, CompletionHandler callback) {
		// Catch-all variant: forwards the unwrapped payload, then completes with no value.
		try {
			if (jsAndroidBridge != null) {
				JSONObject realdata = this.getrealJsonObject(data);
				jsAndroidBridge.handler("h5GetCoursePosition", realdata);
			}
			callback.complete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void h5GetCustomerInfo(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: customer information is returned through the stored handler.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GetCustomerInfo(onComplete);
			jsAndroidBridge.handler("h5GetCustomerInfo", realdata);
		}
	}

	@JavascriptInterface
	public void h5GetDefaultInfo(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5GetDefaultInfo slot.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GetDefaultInfo(onComplete);
			jsAndroidBridge.handler("h5GetDefaultInfo", realdata);
		}
	}

	@JavascriptInterface
	public void h5GetDefaultPeople(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5GetDefaultPeople slot.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GetDefaultPeople(onComplete);
			jsAndroidBridge.handler("h5GetDefaultPeople", realdata);
		}
	}

	@JavascriptInterface
	public void h5GetDefaultWeek(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5GetDefaultWeek slot.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GetDefaultWeek(onComplete);
			jsAndroidBridge.handler("h5GetDefaultWeek", realdata);
		}
	}

	@JavascriptInterface
	public void h5GetGroupInfor(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: group information is returned through the stored handler.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GetGroupInfor(onComplete);
			jsAndroidBridge.handler("h5GetGroupInfor", realdata);
		}
	}

	@JavascriptInterface
	public void h5GetInputMessage(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: the handler is kept until native code has the entered message.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GetInputMessage(onComplete);
			jsAndroidBridge.handler("h5GetInputMessage", realdata);
		}
	}

	@JavascriptInterface
	public void h5GetLocationInfo(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: native code replies with location information via the getter.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GetLocationInfo(onComplete);
			jsAndroidBridge.handler("h5GetLocationInfo", realdata);
		}
	}

	@JavascriptInterface
	public void h5GetNetworkState(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Stores the handler in the unprefixed h5GetNetworkState field, read back with
		// getH5GetNetworkState.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setH5GetNetworkState(onComplete);
			jsAndroidBridge.handler("h5GetNetworkState", realdata);
		}
	}

	@JavascriptInterface
	public void h5GetSelectedSubtype(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5GetSelectedSubtype slot. Saving the subtype is handled
		// separately, by h5SaveSelectedSubtype.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GetSelectedSubtype(onComplete);
			jsAndroidBridge.handler("h5GetSelectedSubtype", realdata);
		}
	}

	@JavascriptInterface
	public void h5GetTeamCreater(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through a private setter; the public getter returns it.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GetTeamCreater(onComplete);
			jsAndroidBridge.handler("h5GetTeamCreater", realdata);
		}
	}

	@JavascriptInterface
	public void h5GetTimeSingle(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: native code completes the stored handler with the chosen time.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GetTimeSingle(onComplete);
			jsAndroidBridge.handler("h5GetTimeSingle", realdata);
		}
	}

	//从h5中获取开始和结束的时间
	@JavascriptInterface
	public void h5GetTimeStartEnd(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5GetTimeStartEnd slot.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GetTimeStartEnd(onComplete);
			jsAndroidBridge.handler("h5GetTimeStartEnd", realdata);
		}
	}

	@JavascriptInterface
	public void h5GetUserInfo(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: user information is sent back through the stored handler.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GetUserInfo(onComplete);
			jsAndroidBridge.handler("h5GetUserInfo", realdata);
		}
	}

	@JavascriptInterface
	public void h5GetUserList(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Unlike the other h5Get methods, this one completes at once with no value and keeps no
		// handler.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5GetUserList", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5GoMemberCenter(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: the handler is stored even though the call leads to navigation, so native code
		// can still answer it later.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GoMemberCenter(onComplete);
			jsAndroidBridge.handler("h5GoMemberCenter", realdata);
		}
	}

	@JavascriptInterface
	public void h5GoPurchaseRecord(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5GoPurchaseRecord slot.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GoPurchaseRecord(onComplete);
			jsAndroidBridge.handler("h5GoPurchaseRecord", realdata);
		}
	}

	@JavascriptInterface
	public void h5GoTaskCenter(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5GoTaskCenter slot.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GoTaskCenter(onComplete);
			jsAndroidBridge.handler("h5GoTaskCenter", realdata);
		}
	}

	@JavascriptInterface
	public void h5GotoCEOConversation(JSONObject data, CompletionHandler callback) {
		// Catch-all variant; forwards the payload and completes.
		try {
			if (jsAndroidBridge != null) {
				JSONObject realdata = this.getrealJsonObject(data);
				jsAndroidBridge.handler("h5GotoCEOConversation", realdata);
			}
			callback.complete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void h5GotoCEOWebview(JSONObject data, CompletionHandler callback) {
		// Catch-all variant; forwards the payload and completes.
		try {
			if (jsAndroidBridge != null) {
				JSONObject realdata = this.getrealJsonObject(data);
				jsAndroidBridge.handler("h5GotoCEOWebview", realdata);
			}
			callback.complete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//跳转到课程播放页面
	@JavascriptInterface
	public void h5GotoCoursePlay(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload; the reply is sent only when a bridge is attached.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5GotoCoursePlay", realdata);
			onComplete.complete();
		}
	}

	//H5通知原生，跳转创建公司
	@JavascriptInterface
	public void h5GotoCreateEnterprise(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// The payload is ignored and null is forwarded; completion happens even with no bridge.
		if (jsAndroidBridge != null) {
			jsAndroidBridge.handler("h5GotoCreateEnterprise", null);
		}
		onComplete.complete();
	}

	//H5通知原生，回到首页
	@JavascriptInterface
	public void h5GotoHomePage(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the unwrapped payload and completes at once.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5GotoHomePage", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5GotoLessonDirection(JSONObject data, CompletionHandler callback) {
		// Catch-all variant; forwards the payload, completes, and prints any exception.
		try {
			if (jsAndroidBridge != null) {
				JSONObject realdata = this.getrealJsonObject(data);
				jsAndroidBridge.handler("h5GotoLessonDirection", realdata);
			}
			callback.complete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void h5GotoMyDownload(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Null is forwarded regardless of the payload; the call always completes.
		if (jsAndroidBridge != null) {
			jsAndroidBridge.handler("h5GotoMyDownload", null);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5GotoRecharge(JSONObject data, CompletionHandler callback) {
		// Catch-all variant; forwards the payload and completes.
		try {
			if (jsAndroidBridge != null) {
				JSONObject realdata = this.getrealJsonObject(data);
				jsAndroidBridge.handler("h5GotoRecharge", realdata);
			}
			callback.complete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	* 跳转第二个界面
	* */
	@JavascriptInterface
	public void h5GotoSecondPage(JSONObject data, CompletionHandler callback) {
		// Catch-all variant; the reply is sent after the bridge handler returns.
		try {
			if (jsAndroidBridge != null) {
				JSONObject realdata = this.getrealJsonObject(data);
				jsAndroidBridge.handler("h5GotoSecondPage", realdata);
			}
			callback.complete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void h5GotoSubjectPage(JSONObject data, CompletionHandler callback) {
		// Catch-all variant; forwards the payload and completes.
		try {
			if (jsAndroidBridge != null) {
				JSONObject realdata = this.getrealJsonObject(data);
				jsAndroidBridge.handler("h5GotoSubjectPage", realdata);
			}
			callback.complete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void h5GotoSuperVip(JSONObject data, CompletionHandler callback) {
		// Catch-all variant; forwards the payload and completes.
		try {
			if (jsAndroidBridge != null) {
				JSONObject realdata = this.getrealJsonObject(data);
				jsAndroidBridge.handler("h5GotoSuperVip", realdata);
			}
			callback.complete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void h5GreetingCardAddButtonSend(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Stores the handler in the unprefixed h5GreetingCardAddButtonSend field, read back with
		// getH5GreetingCardAddButtonSend.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setH5GreetingCardAddButtonSend(onComplete);
			jsAndroidBridge.handler("h5GreetingCardAddButtonSend", realdata);
		}
	}

	@JavascriptInterface
	public void h5GreetingCardGetName(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5GreetingCardGetName slot.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5GreetingCardGetName(onComplete);
			jsAndroidBridge.handler("h5GreetingCardGetName", realdata);
		}
	}

	@JavascriptInterface
	public void h5GreetingCardOpenSelectPersonVC(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: the selected people return through getH5GreetingCardOpenSelectPersonVC.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setH5GreetingCardOpenSelectPersonVC(onComplete);
			jsAndroidBridge.handler("h5GreetingCardOpenSelectPersonVC", realdata);
		}
	}

	@JavascriptInterface
	public void h5GreetingCardSystemMessageOpenSelectPersonVC(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through its own field, separate from h5GreetingCardOpenSelectPersonVC, so both
		// pickers can be pending at once.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setH5GreetingCardSystemMessageOpenSelectPersonVC(onComplete);
			jsAndroidBridge.handler("h5GreetingCardSystemMessageOpenSelectPersonVC", realdata);
		}
	}

	@JavascriptInterface
	public void h5GuideFinished(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Fire-and-forget: forwards the payload and completes.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5GuideFinished", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5InforFlowDetailEmpty(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload and completes immediately.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5InforFlowDetailEmpty", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5IntoStore(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Only forwards the event, with a null payload; onComplete is not called here.
		if (jsAndroidBridge != null) {
			jsAndroidBridge.handler("h5IntoStore", null);
		}
	}

	@JavascriptInterface
	public void h5JudgeHasTeam(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload and completes at once with no value; no team answer comes back
		// through this callback.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5JudgeHasTeam", realdata);
		}
		onComplete.complete();
	}

	//相对位置埋点
	@JavascriptInterface
	public void h5ListItemPosition(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the position payload and completes straight away.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5ListItemPosition", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5MediaOpenPersonVC(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5MediaOpenPersonVC slot.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5MediaOpenPersonVC(onComplete);
			jsAndroidBridge.handler("h5MediaOpenPersonVC", realdata);
		}
	}

	@JavascriptInterface
	public void h5NetReqParamsEncrypt(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: native code completes the stored handler with the processed parameters.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5NetReqParamsEncrypt(onComplete);
			jsAndroidBridge.handler("h5NetReqParamsEncrypt", realdata);
		}
	}

	// 给请求参数args写入新的h5_networkid，并按该id保存回调
	@JavascriptInterface
	public void h5NetRequest(JSONObject data, CompletionHandler onComplete) throws JSONException {
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			// Incremented before any parsing, so this request's id is the new counter value. The
			// id is used up even when the parsing below throws.
			networkid++;
			if (realdata != null) {
				if (realdata.has("args")) {
					JSONObject args = null;
					// Android's org.json getString also returns an object value as its JSON text,
					// so args may arrive as a JSON string or as a nested object; either way it is
					// parsed into a new JSONObject here.
					String argsString = realdata.getString("args");
					// An empty args string leaves args null, and a new object is made below. A
					// non-empty string that is not a JSON object makes the constructor throw
					// JSONException out of this method before the handler is registered, so that
					// request gets no entry in the array.
					if (!TextUtils.isEmpty(argsString)) {
						args = new JSONObject(argsString);
					}
					if (args != null) {
						args.put("h5_networkid", networkid);
					} else {
						args = new JSONObject();
						args.put("h5_networkid", networkid);
					}
					// Replaces args with the parsed object, so the bridge always sees an object.
					// Example: args "{\"page\":1}" with the counter at 4 becomes
					// {"page":1,"h5_networkid":5}.
					realdata.put("args", args);
				} else {
					// A payload with no args key still gets args containing only the id, for
					// example {"h5_networkid":7}.
					JSONObject args = new JSONObject();
					args.put("h5_networkid", networkid);
					realdata.put("args", args);
				}
			}
			// Registered before forwarding, so a bridge that answers during the handler call can
			// already find it with getCompleteHandler_getwork. With null realdata the handler is
			// still stored under the id, but no args carries that id to the bridge.
			addCompleteHandler_getwork(onComplete, networkid);
			// Inside this class, the h5_networkid in args is the only link between the forwarded
			// request and its stored handler.
			jsAndroidBridge.handler("h5NetRequest", realdata);
		}
	}

	@JavascriptInterface
	public void h5NetRequest_OAuth(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Same id tagging and registration as h5NetRequest, forwarded as h5NetRequest_OAuth. It
		// shares the static counter and the SparseArray, so its ids never collide with those of
		// the other request methods until wraparound.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			networkid++;
			if (realdata != null) {
				if (realdata.has("args")) {
					JSONObject args = null;
					String argsString = realdata.getString("args");
					if (!TextUtils.isEmpty(argsString)) {
						args = new JSONObject(argsString);
					}
					if (args != null) {
						args.put("h5_networkid", networkid);
					} else {
						args = new JSONObject();
						args.put("h5_networkid", networkid);
					}
					realdata.put("args", args);
				} else {
					JSONObject args = new JSONObject();
					args.put("h5_networkid", networkid);
					realdata.put("args", args);
				}
			}
			addCompleteHandler_getwork(onComplete, networkid);
			jsAndroidBridge.handler("h5NetRequest_OAuth", realdata);
		}
	}

	@JavascriptInterface
	public void h5NetWebRequest(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Same id tagging as h5NetRequest, under the h5NetWebRequest event name.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			networkid++;
			if (realdata != null) {
				if (realdata.has("args")) {
					JSONObject args = null;
					String argsString = realdata.getString("args");
					if (!TextUtils.isEmpty(argsString)) {
						args = new JSONObject(argsString);
					}
					if (args != null) {
						args.put("h5_networkid", networkid);
					} else {
						args = new JSONObject();
						args.put("h5_networkid", networkid);
					}
					realdata.put("args", args);
				} else {
					JSONObject args = new JSONObject();
					args.put("h5_networkid", networkid);
					realdata.put("args", args);
				}
			}
			addCompleteHandler_getwork(onComplete, networkid);
			jsAndroidBridge.handler("h5NetWebRequest", realdata);
		}
	}

	@JavascriptInterface
	public void h5NetWebRequest1(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Same id tagging as h5NetRequest, under the h5NetWebRequest1 event name.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			networkid++;
			if (realdata != null) {
				if (realdata.has("args")) {
					JSONObject args = null;
					String argsString = realdata.getString("args");
					if (!TextUtils.isEmpty(argsString)) {
						args = new JSONObject(argsString);
					}
					if (args != null) {
						args.put("h5_networkid", networkid);
					} else {
						args = new JSONObject();
						args.put("h5_networkid", networkid);
					}
					realdata.put("args", args);
				} else {
					JSONObject args = new JSONObject();
					args.put("h5_networkid", networkid);
					realdata.put("args", args);
				}
			}
			addCompleteHandler_getwork(onComplete, networkid);
			jsAndroidBridge.handler("h5NetWebRequest1", realdata);
		}
	}

	@JavascriptInterface
	public void h5NetWebRequest2(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Same id tagging as h5NetRequest, under the h5NetWebRequest2 event name.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			networkid++;
			if (realdata != null) {
				if (realdata.has("args")) {
					JSONObject args = null;
					String argsString = realdata.getString("args");
					if (!TextUtils.isEmpty(argsString)) {
						args = new JSONObject(argsString);
					}
					if (args != null) {
						args.put("h5_networkid", networkid);
					} else {
						args = new JSONObject();
						args.put("h5_networkid", networkid);
					}
					realdata.put("args", args);
				} else {
					JSONObject args = new JSONObject();
					args.put("h5_networkid", networkid);
					realdata.put("args", args);
				}
			}
			addCompleteHandler_getwork(onComplete, networkid);
			jsAndroidBridge.handler("h5NetWebRequest2", realdata);
		}
	}

	@JavascriptInterface
	public void h5NetworkType(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// The payload is ignored; null is forwarded and the handler waits for native code to
		// report the network type.
		if (jsAndroidBridge != null) {
			this.setCompleteHandler_h5NetworkType(onComplete);
			jsAndroidBridge.handler("h5NetworkType", null);
		}
	}

	@JavascriptInterface
	public void h5NoteContentTransform(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Stores the handler in the unprefixed h5NoteContentTransform field for native code to
		// answer with the converted content.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setH5NoteContentTransform(onComplete);
			jsAndroidBridge.handler("h5NoteContentTransform", realdata);
		}
	}

	@JavascriptInterface
	public void h5OpenArticleDetailVC(JSONObject data, CompletionHandler onComplete) throws JSONException {
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5OpenArticleDetailVC", realdata);
			onComplete.complete();
		}
	}

	/*跳转课程播放列表页面
	 */
	@JavascriptInterface
	public void h5OpenCoursePlayList(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload and completes, with or without a bridge.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5OpenCoursePlayList", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5OpenMoreAttentionVC(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Null is forwarded regardless of input; the reply is sent only with a bridge.
		if (jsAndroidBridge != null) {
			jsAndroidBridge.handler("h5OpenMoreAttentionVC", null);
			onComplete.complete();
		}
	}

	// 点击搜索跳转搜索
	@JavascriptInterface
	public void h5OpenSearchVC(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred. This slot is also written by h5AddPoint, so the newer of the two calls owns
		// it.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5OpenSearchVC(onComplete);
			jsAndroidBridge.handler("h5OpenSearchVC", realdata);
		}
	}

	@JavascriptInterface
	public void h5OpenVideoDetailVC(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload; the reply is sent only with a bridge attached.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5OpenVideoDetailVC", realdata);
			onComplete.complete();
		}
	}

	@JavascriptInterface
	public void h5OrderDetailCopy(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Fire-and-forget: forwards the order payload and completes.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5OrderDetailCopy", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5PayCourseCoupon(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Stores the handler in the unprefixed h5PayCourseCoupon field, read with
		// getH5PayCourseCoupon.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setH5PayCourseCoupon(onComplete);
			jsAndroidBridge.handler("h5PayCourseCoupon", realdata);
		}
	}

	@JavascriptInterface
	public void h5PayforAli(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: the payment outcome returns only when native code completes
		// getCompleteHandler_h5PayforAli.
		if (jsAndroidBridge != null) {
			this.setCompleteHandler_h5PayforAli(onComplete);
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5PayforAli", realdata);
		}
	}

	@JavascriptInterface
	public void h5PayforWx(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred like h5PayforAli but in a separate slot, so both payment kinds can be pending
		// independently.
		if (jsAndroidBridge != null) {
			this.setCompleteHandler_h5PayforWx(onComplete);
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5PayforWx", realdata);
		}
	}

	@JavascriptInterface
	public void h5PreviewLocation(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the location payload and completes at once.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5PreviewLocation", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5ProductMode(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Answers the fixed string "1" without consulting the bridge; with no bridge there is no
		// reply.
		if (jsAndroidBridge != null) {
			onComplete.complete("1");
		}
	}

	@JavascriptInterface
	public void h5PurchasePopup(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5PurchasePopup slot.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5PurchasePopup(onComplete);
			jsAndroidBridge.handler("h5PurchasePopup", realdata);
		}
	}

	@JavascriptInterface
	public void h5RefreshCompleted(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload and completes straight away.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5RefreshCompleted", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5RefreshEbookProgress(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the progress payload; the reply is sent only with a bridge attached.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5RefreshEbookProgress", realdata);
			onComplete.complete();
		}
	}

	@JavascriptInterface
	public void h5RefreshMediaData(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Stores the handler in the unprefixed h5RefreshMediaData field for a later reply.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setH5RefreshMediaData(onComplete);
			jsAndroidBridge.handler("h5RefreshMediaData", realdata);
		}
	}

	@JavascriptInterface
	public void h5RevocationTransferDialog(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through its own slot, separate from the one h5revocationDialog uses.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5RevocationTransferDialog(onComplete);
			jsAndroidBridge.handler("h5RevocationTransferDialog", realdata);
		}
	}

	@JavascriptInterface
	public void h5RightShow(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Fire-and-forget: forward, then complete.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5RightShow", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5SaveSelectedSubtype(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the selection for native code to keep and completes at once. It is read back by
		// h5GetSelectedSubtype.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5SaveSelectedSubtype", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5SearchDataCompleted(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload and completes at once.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5SearchDataCompleted", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5SendCustomerData(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Fire-and-forget: forward, then complete.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5SendCustomerData", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5SendMsgToApp(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5SendMsgToApp slot; any answer from native code goes back through
		// that handler.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5SendMsgToApp(onComplete);
			jsAndroidBridge.handler("h5SendMsgToApp", realdata);
		}
	}

	@JavascriptInterface
	public void h5SendTaskDelayApprove(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload and completes at once.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5SendTaskDelayApprove", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5SetBuyStatus(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the status payload and completes at once.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5SetBuyStatus", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5SetLocationFunction(JSONObject data, CompletionHandler onComplete) throws JSONException {
		if (jsAndroidBridge != null) {
			// Stores the handler in the unprefixed h5SetLocationFunction field.
			JSONObject realdata = getrealJsonObject(data);
			this.setH5SetLocationFunction(onComplete);
			jsAndroidBridge.handler("h5SetLocationFunction", realdata);
		}
	}

	//设置右侧两个按钮
	@JavascriptInterface
	public void h5SetTitleInfo(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the button settings and completes straight away.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5SetTitleInfo", realdata);
		}
		onComplete.complete();
	}

	//设置标题文字
	@JavascriptInterface
	public void h5SetTitleName(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the title payload and completes at once.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5SetTitleName", realdata);
		}
		onComplete.complete();
	}

	//顶部右侧设置属性
	@JavascriptInterface
	public void h5SetTitleRight(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the right-side settings and completes at once.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5SetTitleRight", realdata);
		}
		onComplete.complete();
	}

	//分享内容
	@JavascriptInterface
	public void h5ShareAction(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the share payload; the reply is sent before any share outcome is known.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5ShareAction", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5ShareAttendanceOrder(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Fire-and-forget: forward, then complete.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5ShareAttendanceOrder", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5ShowAddressPicker(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: the picked address returns through getCompleteHandler_h5ShowAddressPicker.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5ShowAddressPicker(onComplete);
			jsAndroidBridge.handler("h5ShowAddressPicker", realdata);
		}
	}

	@JavascriptInterface
	public void h5ShowAttentionButton(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload and completes at once.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5ShowAttentionButton", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5ShowCommunityShareView(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through its own slot, separate from h5ShowShareView's.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5ShowCommunityShareView(onComplete);
			jsAndroidBridge.handler("h5ShowCommunityShareView", realdata);
		}
	}

	@JavascriptInterface
	public void h5ShowShareView(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred. The slot is shared with h5ShowinforFlowShareView, so a call to either one
		// replaces the other's pending handler.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5ShowShareView(onComplete);
			jsAndroidBridge.handler("h5ShowShareView", realdata);
		}
	}

	@JavascriptInterface
	public void h5ShowinforFlowShareView(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwarded under its own event name but stored in the h5ShowShareView slot, so native
		// code replies through getCompleteHandler_h5ShowShareView.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5ShowShareView(onComplete);
			jsAndroidBridge.handler("h5ShowinforFlowShareView", realdata);
		}
	}

	@JavascriptInterface
	public void h5SignNetRequest(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Same id tagging as h5NetRequest, under the h5SignNetRequest event name.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			networkid++;
			if (realdata != null) {
				if (realdata.has("args")) {
					JSONObject args = null;
					String argsString = realdata.getString("args");
					if (!TextUtils.isEmpty(argsString)) {
						args = new JSONObject(argsString);
					}
					if (args != null) {
						args.put("h5_networkid", networkid);
					} else {
						args = new JSONObject();
						args.put("h5_networkid", networkid);
					}
					realdata.put("args", args);
				} else {
					JSONObject args = new JSONObject();
					args.put("h5_networkid", networkid);
					realdata.put("args", args);
				}
			}
			addCompleteHandler_getwork(onComplete, networkid);
			jsAndroidBridge.handler("h5SignNetRequest", realdata);
		}
	}

	@JavascriptInterface
	public void h5StartChat(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload; the reply is sent only when a bridge is attached.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5StartChat", realdata);
			onComplete.complete();
		}
	}

	//设置是否需要监听安卓手机上的返回键
	@JavascriptInterface
	public void h5StopLeftDefalt(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the setting and completes at once; this class itself does not handle the back
		// key.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5StopLeftDefalt", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5StuffLocation_Begin(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5StuffLocation_Begin slot.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5StuffLocation_Begin(onComplete);
			jsAndroidBridge.handler("h5StuffLocation_Begin", realdata);
		}
	}

	@JavascriptInterface
	public void h5TabItemSelect(JSONObject data, CompletionHandler callback) {
		// Catch-all variant; forwards the payload and completes.
		try {
			if (jsAndroidBridge != null) {
				JSONObject realdata = this.getrealJsonObject(data);
				jsAndroidBridge.handler("h5TabItemSelect", realdata);
			}
			callback.complete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void h5TaskHandleAction(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Fire-and-forget: forward, then complete.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5TaskHandleAction", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5TaskTurnNewActivity(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload and completes at once.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5TaskTurnNewActivity", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5UniversalPopup(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: the popup's result comes back through the stored handler.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5UniversalPopup(onComplete);
			jsAndroidBridge.handler("h5UniversalPopup", realdata);
		}
	}

	//H5系统检查更新
	@JavascriptInterface
	public void h5UpdateVersion(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Null is forwarded; onComplete is not called in this method.
		if (jsAndroidBridge != null) {
			jsAndroidBridge.handler("h5UpdateVersion", null);
		}
	}

	@JavascriptInterface
	public void h5XYGetPlayAudioInfo(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// The payload is ignored; null is forwarded and the handler waits in its slot for the
		// reply.
		if (jsAndroidBridge != null) {
			this.setCompleteHandler_h5XYGetPlayAudioInfo(onComplete);
			jsAndroidBridge.handler("h5XYGetPlayAudioInfo", null);
		}
	}

	@JavascriptInterface
	public void h5XYPlayAudio(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the unwrapped payload; the reply is sent only with a bridge.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5XYPlayAudio", realdata);
			onComplete.complete();
		}
	}

	@JavascriptInterface
	public void h5XYReturnPlayView(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Null is forwarded; the reply is sent only with a bridge.
		if (jsAndroidBridge != null) {
			jsAndroidBridge.handler("h5XYReturnPlayView", null);
			onComplete.complete();
		}
	}

	@JavascriptInterface
	public void h5_gosearch(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5_gosearch slot, separate from the h5OpenSearchVC one.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5_gosearch(onComplete);
			jsAndroidBridge.handler("h5_gosearch", realdata);
		}
	}

	@JavascriptInterface
	public void h5bottomPopup(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: the chosen option returns through getCompleteHandler_h5bottomPopup.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5bottomPopup(onComplete);
			jsAndroidBridge.handler("h5bottomPopup", realdata);
		}
	}

	@JavascriptInterface
	public void h5chooseAllUsers(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5chooseAllUsers slot.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5chooseAllUsers(onComplete);
			jsAndroidBridge.handler("h5chooseAllUsers", realdata);
		}
	}

	@JavascriptInterface
	public void h5chosenManyPeople(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5chosenManyPeople slot.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5chosenManyPeople(onComplete);
			jsAndroidBridge.handler("h5chosenManyPeople", realdata);
		}
	}

	@JavascriptInterface
	public void h5createAppreveParams(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: native code answers with the built parameters through the stored handler.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5createAppreveParams(onComplete);
			jsAndroidBridge.handler("h5createAppreveParams", realdata);
		}
	}

	@JavascriptInterface
	public void h5deleteBeReachMessage(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload and completes at once.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5deleteBeReachMessage", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5distance(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5distance slot.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5distance(onComplete);
			jsAndroidBridge.handler("h5distance", realdata);
		}
	}

	@JavascriptInterface
	public void h5distanceNoOff(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through its own slot, separate from h5distance's, so the two can be pending
		// together.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5distanceNoOff(onComplete);
			jsAndroidBridge.handler("h5distanceNoOff", realdata);
		}
	}

	@JavascriptInterface
	public void h5getMobLinkParams(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: the stored handler receives the parameters native code returns.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5getMobLinkParams(onComplete);
			jsAndroidBridge.handler("h5getMobLinkParams", realdata);
		}
	}

	@JavascriptInterface
	public void h5getWifi(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: Wi-Fi information returns through the stored handler.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5getWifi(onComplete);
			jsAndroidBridge.handler("h5getWifi", realdata);
		}
	}

	@JavascriptInterface
	public void h5goCollageInfo(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload; the reply is sent only when a bridge is attached.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5goCollageInfo", realdata);
			onComplete.complete();
		}
	}

	@JavascriptInterface
	public void h5goRecommendInfo(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload; the reply is sent only when a bridge is attached.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5goRecommendInfo", realdata);
			onComplete.complete();
		}
	}

	@JavascriptInterface
	public void h5openWebView(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the page payload and completes immediately.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5openWebView", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5openxyindex(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Null is forwarded; onComplete is not called in this method.
		if (jsAndroidBridge != null) {
			jsAndroidBridge.handler("h5openxyindex", null);
		}
	}

	@JavascriptInterface
	public void h5playAudio(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through a private setter; native code replies via
		// getCompleteHandler_h5playAudio.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5playAudio(onComplete);
			jsAndroidBridge.handler("h5playAudio", realdata);
		}
	}

	@JavascriptInterface
	public void h5reloadWebView(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload and completes; the reply does not wait for the reload.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5reloadWebView", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5requestBackground(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Same id tagging as h5NetRequest, under the h5requestBackground event name. It shares the
		// counter and the array with the other request methods.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			networkid++;
			if (realdata != null) {
				if (realdata.has("args")) {
					JSONObject args = null;
					String argsString = realdata.getString("args");
					if (!TextUtils.isEmpty(argsString)) {
						args = new JSONObject(argsString);
					}
					if (args != null) {
						args.put("h5_networkid", networkid);
					} else {
						args = new JSONObject();
						args.put("h5_networkid", networkid);
					}
					realdata.put("args", args);
				} else {
					JSONObject args = new JSONObject();
					args.put("h5_networkid", networkid);
					realdata.put("args", args);
				}
			}
			addCompleteHandler_getwork(onComplete, networkid);
			jsAndroidBridge.handler("h5requestBackground", realdata);
		}
	}

	@JavascriptInterface
	public void h5revocationDialog(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5RevocationDialog slot, as set by the public setter of that name.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5RevocationDialog(onComplete);
			jsAndroidBridge.handler("h5revocationDialog", realdata);
		}
	}

	@JavascriptInterface
	public void h5sendFilesToServer(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: the upload result returns only through getCompleteHandler_h5sendFilesToServer.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5sendFilesToServer(onComplete);
			jsAndroidBridge.handler("h5sendFilesToServer", realdata);
		}
	}

	@JavascriptInterface
	public void h5share_lesson(JSONObject data, CompletionHandler onComplete) throws JSONException {
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			// Adds lesson_type "课程" only when the page left the key out. An existing value is
			// kept, even a JSON null, because has() is true for it.
			if (!realdata.has("lesson_type")) {
				realdata.put("lesson_type", "课程");
			}
			jsAndroidBridge.handler("h5share_lesson", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5stopAudio(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload and completes at once.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("h5stopAudio", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void h5wakeUpTime(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the h5wakeUpTime slot.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5wakeUpTime(onComplete);
			jsAndroidBridge.handler("h5wakeUpTime", realdata);
		}
	}

	@JavascriptInterface
	public void h5workAttendanceLocation(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: the location result returns through the stored handler.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_h5workAttendanceLocation(onComplete);
			jsAndroidBridge.handler("h5workAttendanceLocation", realdata);
		}
	}

	//隐藏分享按钮
	@JavascriptInterface
	public void hiddenShareButton(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload and completes straight away.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("hiddenShareButton", realdata);
		}
		onComplete.complete();
	}

	//获取是否在考勤组范围内
	@JavascriptInterface
	public void isInAttendanceScope(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: native code answers whether the user is inside the scope through
		// getCompleteHandler_isInAttendanceScope.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_isInAttendanceScope(onComplete);
			jsAndroidBridge.handler("isInAttendanceScope", realdata);
		}
	}

	@JavascriptInterface
	public void nativeGetShareInfo(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through the nativeGetShareInfo slot.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_nativeGetShareInfo(onComplete);
			jsAndroidBridge.handler("nativeGetShareInfo", realdata);
		}
	}

	@JavascriptInterface
	public void obtainUserUid(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: the uid returns through getCompleteHandler_obtainUserUid.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_obtainUserUid(onComplete);
			jsAndroidBridge.handler("obtainUserUid", realdata);
		}
	}

	//预览考勤区域
	@JavascriptInterface
	public void previewAttendanceScope(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload and completes at once.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("previewAttendanceScope", realdata);
		}
		onComplete.complete();
	}

	/**
	 * Drops the request handler for netid. Removing an absent id is a no-op, and the null and size
	 * checks skip the call before any request has been made.
	 */
	public void removeCompleteHandler_getwork(int netid) {
		if (completeHandler_h5getworks != null && completeHandler_h5getworks.size() > 0) {
			completeHandler_h5getworks.remove(netid);
		}
	}

	//存储键值数据到本地
	@JavascriptInterface
	public void saveHtmlJsondata(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Writes the value under key before forwarding the same realdata to the bridge, so a
		// bridge handler that reads PrefsUtil already sees the new value. A missing key or value
		// field is stored as "". Completes with no value, and only when both the bridge and
		// realdata are non-null.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			if (null != realdata) {
				String key = getJsonString(realdata, "key");
				String value = getJsonString(realdata, "value");
				PrefsUtil.putString2(this.context, key, value);
				jsAndroidBridge.handler("saveHtmlJsondata", realdata);
				onComplete.complete();
			}
		}
	}

	/**
	 * The public setters let native code install a handler directly or clear a slot by passing
	 * null, after which the matching getter returns null.
	 */
	public void setCompleteHandler_chooseManyPersons(CompletionHandler callback) {
		this.completeHandler_chooseManyPersons = callback;
	}

	/**
	 * Public setter that chooseSomeone itself calls; native code can also clear the slot through
	 * it.
	 */
	public void setCompleteHandler_chooseSomeone(CompletionHandler completeHandler_chooseSomeone) {
		this.completeHandler_chooseSomeone = completeHandler_chooseSomeone;
	}

	/**
	 * Only this setter writes completeHandler_getLinkMan; no JS method in this class stores into
	 * it.
	 */
	public void setCompleteHandler_getLinkMan(CompletionHandler callback) {
		this.completeHandler_getLinkMan = callback;
	}

	/**
	 * Only this setter writes completeHandler_h5AddPoint; the JS method h5AddPoint stores its
	 * handler in the h5OpenSearchVC slot instead.
	 */
	public void setCompleteHandler_h5AddPoint(CompletionHandler onComplete) {
		this.completeHandler_h5AddPoint = onComplete;
	}

	public void setCompleteHandler_h5AlertDialog(CompletionHandler callback) {
		this.completeHandler_h5AlertDialog = callback;
	}

	public void setCompleteHandler_h5AlertSelectDialog(CompletionHandler callback) {
		this.completeHandler_h5AlertSelectDialog = callback;
	}

	public void setCompleteHandler_h5AudioCurrentPlayInfo(CompletionHandler onComplete) {
		this.completeHandler_h5AudioCurrentPlayInfo = onComplete;
	}

	public void setCompleteHandler_h5AudioCurrentPlayItem(CompletionHandler onComplete) {
		this.completeHandler_h5AudioCurrentPlayItem = onComplete;
	}

	public void setCompleteHandler_h5AudioProgress(CompletionHandler onComplete) {
		this.completeHandler_h5AudioProgress = onComplete;
	}

	public void setCompleteHandler_h5ChooseStudyPersons(CompletionHandler onComplete) {
		this.completeHandler_h5ChooseStudyPersons = onComplete;
	}

	public void setCompleteHandler_h5CopyString(CompletionHandler onComplete) {
		this.completeHandler_h5CopyString = onComplete;
	}

	public void setCompleteHandler_h5CourseIsDownloaded(CompletionHandler onComplete) {
		this.completeHandler_h5CourseIsDownloaded = onComplete;
	}

	public void setCompleteHandler_h5CreateCompany(CompletionHandler onComplete) {
		this.completeHandler_h5CreateCompany = onComplete;
	}

	public void setCompleteHandler_h5GetAttendanceData(CompletionHandler callback) {
		this.completeHandler_h5GetAttendanceData = callback;
	}

	public void setCompleteHandler_h5GetAttendanceDayType(CompletionHandler onComplete) {
		this.completeHandler_h5GetAttendanceDayType = onComplete;
	}

	public void setCompleteHandler_h5GetAttendanceYearMonth(CompletionHandler callback) {
		this.completeHandler_h5GetAttendanceYearMonth = callback;
	}

	public void setCompleteHandler_h5GetAutoApprovalTeam(CompletionHandler onComplete) {
		this.completeHandler_h5GetAutoApprovalTeam = onComplete;
	}

	public void setCompleteHandler_h5GetCoursePlayTime(CompletionHandler callback) {
		this.completeHandler_h5GetCoursePlayTime = callback;
	}

	public void setCompleteHandler_h5GetCustomerInfo(CompletionHandler callback) {
		this.completeHandler_h5GetCustomerInfo = callback;
	}

	public void setCompleteHandler_h5GetDefaultInfo(CompletionHandler callback) {
		this.completeHandler_h5GetDefaultInfo = callback;
	}

	public void setCompleteHandler_h5GetDefaultPeople(CompletionHandler callback) {
		this.completeHandler_h5GetDefaultPeople = callback;
	}

	public void setCompleteHandler_h5GetDefaultWeek(CompletionHandler callback) {
		this.completeHandler_h5GetDefaultWeek = callback;
	}

	public void setCompleteHandler_h5GetGroupInfor(CompletionHandler callback) {
		this.completeHandler_h5GetGroupInfor = callback;
	}

	public void setCompleteHandler_h5GetInputMessage(CompletionHandler callback) {
		this.completeHandler_h5GetInputMessage = callback;
	}

	public void setCompleteHandler_h5GetLocationInfo(CompletionHandler callback) {
		this.completeHandler_h5GetLocationInfo = callback;
	}

	public void setCompleteHandler_h5GetSelectedSubtype(CompletionHandler callback) {
		this.completeHandler_h5GetSelectedSubtype = callback;
	}

	public void setCompleteHandler_h5GetTimeSingle(CompletionHandler callback) {
		this.completeHandler_h5GetTimeSingle = callback;
	}

	public void setCompleteHandler_h5GetTimeStartEnd(CompletionHandler callback) {
		this.completeHandler_h5GetTimeStartEnd = callback;
	}

	public void setCompleteHandler_h5GetUserInfo(CompletionHandler onComplete) {
		this.completeHandler_h5GetUserInfo = onComplete;
	}

	public void setCompleteHandler_h5GoMemberCenter(CompletionHandler onComplete) {
		this.completeHandler_h5GoMemberCenter = onComplete;
	}

	public void setCompleteHandler_h5GoPurchaseRecord(CompletionHandler callback) {
		this.completeHandler_h5GoPurchaseRecord = callback;
	}

	public void setCompleteHandler_h5GoTaskCenter(CompletionHandler callback) {
		this.completeHandler_h5GoTaskCenter = callback;
	}

	public void setCompleteHandler_h5GreetingCardGetName(CompletionHandler onComplete) {
		this.completeHandler_h5GreetingCardGetName = onComplete;
	}

	public void setCompleteHandler_h5MediaOpenPersonVC(CompletionHandler callback) {
		this.completeHandler_h5MediaOpenPersonVC = callback;
	}

	public void setCompleteHandler_h5NetReqParamsEncrypt(CompletionHandler callback) {
		this.completeHandler_h5NetReqParamsEncrypt = callback;
	}

	public void setCompleteHandler_h5NetworkType(CompletionHandler callback) {
		this.completeHandler_h5NetworkType = callback;
	}

	public void setCompleteHandler_h5OpenSearchVC(CompletionHandler callback) {
		this.completeHandler_h5OpenSearchVC = callback;
	}

	public void setCompleteHandler_h5PayforAli(CompletionHandler onComplete) {
		this.completeHandler_h5PayforAli = onComplete;
	}

	public void setCompleteHandler_h5PayforWx(CompletionHandler onComplete) {
		this.completeHandler_h5PayforWx = onComplete;
	}

	public void setCompleteHandler_h5PurchasePopup(CompletionHandler callback) {
		this.completeHandler_h5PurchasePopup = callback;
	}

	public void setCompleteHandler_h5RevocationDialog(CompletionHandler onComplete) {
		this.completeHandler_h5RevocationDialog = onComplete;
	}

	public void setCompleteHandler_h5RevocationTransferDialog(CompletionHandler callback) {
		this.completeHandler_h5RevocationTransferDialog = callback;
	}

	public void setCompleteHandler_h5SendMsgToApp(CompletionHandler callback) {
		this.completeHandler_h5SendMsgToApp = callback;
	}

	public void setCompleteHandler_h5ShowAddressPicker(CompletionHandler callback) {
		this.completeHandler_h5ShowAddressPicker = callback;
	}

	public void setCompleteHandler_h5ShowCommunityShareView(CompletionHandler callback) {
		this.completeHandler_h5ShowCommunityShareView = callback;
	}

	public void setCompleteHandler_h5ShowShareView(CompletionHandler callback) {
		this.completeHandler_h5ShowShareView = callback;
	}

	public void setCompleteHandler_h5StuffLocation_Begin(CompletionHandler callback) {
		this.completeHandler_h5StuffLocation_Begin = callback;
	}

	public void setCompleteHandler_h5UniversalPopup(CompletionHandler callback) {
		this.completeHandler_h5UniversalPopup = callback;
	}

	public void setCompleteHandler_h5XYGetPlayAudioInfo(CompletionHandler callback) {
		this.completeHandler_h5XYGetPlayAudioInfo = callback;
	}

	public void setCompleteHandler_h5_gosearch(CompletionHandler callback) {
		this.completeHandler_h5_gosearch = callback;
	}

	public void setCompleteHandler_h5bottomPopup(CompletionHandler callback) {
		this.completeHandler_h5bottomPopup = callback;
	}

	public void setCompleteHandler_h5chooseAllUsers(CompletionHandler callback) {
		this.completeHandler_h5chooseAllUsers = callback;
	}

	public void setCompleteHandler_h5chosenManyPeople(CompletionHandler callback) {
		this.completeHandler_h5chosenManyPeople = callback;
	}

	public void setCompleteHandler_h5createAppreveParams(CompletionHandler onComplete) {
		this.completeHandler_h5createAppreveParams = onComplete;
	}

	public void setCompleteHandler_h5distance(CompletionHandler callback) {
		this.completeHandler_h5distance = callback;
	}

	public void setCompleteHandler_h5distanceNoOff(CompletionHandler callback) {
		this.completeHandler_h5distanceNoOff = callback;
	}

	public void setCompleteHandler_h5getMobLinkParams(CompletionHandler callback) {
		this.completeHandler_h5getMobLinkParams = callback;
	}

	public void setCompleteHandler_h5getWifi(CompletionHandler callback) {
		this.completeHandler_h5getWifi = callback;
	}

	public void setCompleteHandler_h5sendFilesToServer(CompletionHandler onComplete) {
		this.completeHandler_h5sendFilesToServer = onComplete;
	}

	public void setCompleteHandler_h5wakeUpTime(CompletionHandler callback) {
		this.completeHandler_h5wakeUpTime = callback;
	}

	public void setCompleteHandler_h5workAttendanceLocation(CompletionHandler callback) {
		this.completeHandler_h5workAttendanceLocation = callback;
	}

	public void setCompleteHandler_isInAttendanceScope(CompletionHandler callback) {
		this.completeHandler_isInAttendanceScope = callback;
	}

	public void setCompleteHandler_nativeGetShareInfo(CompletionHandler completeHandler_nativeGetShareInfo) {
		this.completeHandler_nativeGetShareInfo = completeHandler_nativeGetShareInfo;
	}

	public void setCompleteHandler_obtainUserUid(CompletionHandler callback) {
		this.completeHandler_obtainUserUid = callback;
	}

	/**
	 * Used by takePictures and open to native code for replacing or clearing the slot.
	 */
	public void setCompleteHandler_takePictures(CompletionHandler callback) {
		this.completeHandler_takePictures = callback;
	}

	public void setH5GetNetworkState(CompletionHandler callback) {
		this.h5GetNetworkState = callback;
	}

	public void setH5GreetingCardAddButtonSend(CompletionHandler onComplete) {
		this.h5GreetingCardAddButtonSend = onComplete;
	}

	public void setH5GreetingCardOpenSelectPersonVC(CompletionHandler onComplete) {
		this.h5GreetingCardOpenSelectPersonVC = onComplete;
	}

	public void setH5GreetingCardSystemMessageOpenSelectPersonVC(CompletionHandler onComplete) {
		this.h5GreetingCardSystemMessageOpenSelectPersonVC = onComplete;
	}

	public void setH5NoteContentTransform(CompletionHandler onComplete) {
		this.h5NoteContentTransform = onComplete;
	}

	public void setH5PayCourseCoupon(CompletionHandler callback) {
		this.h5PayCourseCoupon = callback;
	}

	public void setH5RefreshMediaData(CompletionHandler callback) {
		this.h5RefreshMediaData = callback;
	}

	public void setH5SetLocationFunction(CompletionHandler callback) {
		this.h5SetLocationFunction = callback;
	}

	/**
	 * Attaches the receiver of all forwarded events. Passing null makes the forwarding methods
	 * send nothing on; some of them still complete the call.
	 */
	public void setJsAndroidBridge(JsAndroidBridge jsAndroidBridge) {
		this.jsAndroidBridge = jsAndroidBridge;
	}

	@JavascriptInterface
	public void showMenuList(JSONObject data, CompletionHandler onComplete) throws JSONException {
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("showMenuList", realdata);
		}
		onComplete.complete();
	}

	//点击录音
	@JavascriptInterface
	public void showRecordView(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through setCompleteHandler_showRecordView; the recording result is read back
		// with getCompleteHandler_recordView.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_showRecordView(onComplete);
			jsAndroidBridge.handler("showRecordView", realdata);
		}
	}

	@JavascriptInterface
	public void takePictures(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred: the picture result returns through getCompleteHandler_takePictures.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_takePictures(onComplete);
			jsAndroidBridge.handler("takePictures", realdata);
		}
	}

	@JavascriptInterface
	public void testAsyn(JSONObject msg, CompletionHandler handler) throws JSONException {
		// Echoes the msg field with a suffix, without using the bridge. getString throws
		// JSONException to DSBridge when the field is missing. Example: {"msg":"hi"} answers "hi [
		// asyn call]".
		handler.complete(msg.getString("msg") + " [ asyn call]");
	}

	public String testNever(JSONObject msg) throws JSONException {
		return msg.getString("msg") + "[ never call]";
	}

	@JavascriptInterface
	public void testNoArgAsyn(JSONObject msg, CompletionHandler handler) throws JSONException {
		// Ignores msg and completes at once with a fixed string.
		handler.complete("testNoArgAsyn  called [ asyn call]");
	}

	@JavascriptInterface
	public String testSyn(JSONObject msg) throws JSONException {
		// Synchronous: the return value is the reply, so no CompletionHandler is involved.
		// Example: {"msg":"hi"} returns "hi［syn call］".
		return msg.getString("msg") + "［syn call］";
	}

	//导航到考勤机记录列表
	@JavascriptInterface
	public void toMineAttHistory(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the payload and completes at once.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("toMineAttHistory", realdata);
		}
		onComplete.complete();
	}

	//上传文件
	@JavascriptInterface
	public void uploadFile(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Deferred through a private setter; the upload result returns through
		// getCompleteHandler_uploadFile.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			this.setCompleteHandler_uploadFile(onComplete);
			jsAndroidBridge.handler("uploadFile", realdata);
		}
	}

	//预览文件
	@JavascriptInterface
	public void viewFileInfo(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the file payload and completes straight away.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("viewFileInfo", realdata);
		}
		onComplete.complete();
	}

	//预览图片
	@JavascriptInterface
	public void viewPictureInfo(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards the picture payload and completes straight away.
		if (jsAndroidBridge != null) {
			JSONObject realdata = getrealJsonObject(data);
			jsAndroidBridge.handler("viewPictureInfo", realdata);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public void zwx(JSONObject data, CompletionHandler onComplete) throws JSONException {
		// Forwards data exactly as received, without getrealJsonObject, and then always completes.
		if (jsAndroidBridge != null) {
			jsAndroidBridge.handler("zwx", data);
		}
		onComplete.complete();
	}

	@JavascriptInterface
	public String testNoArgSyn(JSONObject msg) throws JSONException {
		// Synchronous and ignores msg; it returns a fixed string.
		return "testNoArgSyn called [ syn call]";
	}

	/**
	 * The single callback through which every forwarded event reaches native code. eventName is
	 * the JS method's name, or the fixed name that method passes, and data is the unwrapped
	 * payload, the raw payload for goAnswer and zwx, or null. It is called synchronously from
	 * inside the JS-facing method, on the thread that invoked that method.
	 */
	public interface JsAndroidBridge {
		void handler(String eventName, JSONObject data);
	}
}

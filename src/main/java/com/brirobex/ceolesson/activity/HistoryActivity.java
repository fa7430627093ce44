/*
 * Shows the play history web page inside CommonWebActivity and answers two calls from the page.
 * The user's history rows are read from LitePal on create and read again on each play-time
 * request, so progress saved in the meantime is included. h5GetCoursePlayTime returns each
 * requested cid with its saved position, or -1 if none. h5GotoCoursePlay opens video details with
 * a resume position for type "2", and audio details otherwise.
 */
package com.brirobex.ceolesson.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.entity.CoursePlayHistoryInfo;
import com.brirobex.ceolesson.util.CoursePlayListController;
import com.brirobex.ceolesson.util.SchoolPlayUtil;

import java.util.List;

import wendu.dsbridge.CompletionHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 播放历史界面
 */
public class HistoryActivity extends CommonWebActivity{
	private List<CoursePlayHistoryInfo> historyInfos;
	
	@Override
	public void getExras() {
		super.getExras();
		// This is set after super.getExras, so it replaces any URL set there.
		url = "https://web.coursehub.example/ceoapp/v2/#/history";
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		historyInfos = LitePal.where("uid = ?", getUser_2().getId()). find(CoursePlayHistoryInfo.class);
		title.setText("播放历史");
		showFresh = true;
	}
	
	public void otherMothdForH5(String methodName,JSONObject params) {
		super.otherMothdForH5(methodName, params);
		if ("h5GetCoursePlayTime".equals(methodName)) {
			h5GetCoursePlayTime(params);
		}
		else if ("h5GotoCoursePlay".equals(methodName)) {
			h5GotoCoursePlay(params);
		}
	}
	
	//获取播放时间
	private void h5GetCoursePlayTime(JSONObject params) {
		String cIds = getJsonString(params, "cIds");
		historyInfos = LitePal.where("uid = ?", getUser_2().getId()). find(CoursePlayHistoryInfo.class);
		JSONArray array = new JSONArray();
		if (!isNull(cIds)) {
			// For example, cIds "10,11" with 10 saved at 95 returns
			// [{"cid":"10","playtime":95},{"cid":"11","playtime":-1}]. The first matching row
			// wins, and empty cIds sends "[]".
			String[] cidArray = cIds.split(",");
			try {
				for (String cid : cidArray) {
					int currentTime = -1;
					if (historyInfos != null && historyInfos.size() > 0) {
						for (CoursePlayHistoryInfo item : historyInfos) {	
							if (item.getCid().equals(cid)) {
								currentTime = item.getCurrentTime();
								break;
							}
						}
					}
					JSONObject oj = new JSONObject();
					oj.put("cid", cid);
					oj.put("playtime", currentTime);
					array.put(oj);
				}
			}catch (JSONException e) {
				
			}
		}
		// If the page registered no handler, the built array is discarded.
		CompletionHandler completeHandler = jsApi.getCompleteHandler_h5GetCoursePlayTime();
		if (completeHandler != null) {
			completeHandler.complete(array.toString());
		}
		
	}
	
	private void h5GotoCoursePlay(JSONObject params) {
		String type = getJsonString(params, "type");
		String cid = getJsonString(params, "cid");
		String sid = getJsonString(params, "sid");
		String title = getJsonString(params, "title");

		if ("2".equals(type)) {
			SchoolPlayUtil mUtil = SchoolPlayUtil.getInstance(CEOLessonApplication.getmAppContext());
			// The school audio list is stopped and paused before the video screen opens.
			mUtil.stopPlayList();
			mUtil.pausePlayList();
			CoursePlayHistoryInfo historyInfo = LitePal.where("cid = ? and uid = ?", cid,getUser_2().getId()). findFirst(CoursePlayHistoryInfo.class);
			Intent intent = new Intent(mContext, CourseVideoDetailsActivity.class);
			intent.putExtra("start_from", 2);
			if (historyInfo != null) {	
				// A position at or past the duration, or within 3 of it, resumes at 1 instead. For
				// example, 298 of 300 starts at 1, while 120 of 300 resumes at 120.
				if (historyInfo.getCurrentTime() >= historyInfo.getDuration() || Math.abs(historyInfo.getCurrentTime() - historyInfo.getDuration()) < 3) {
					intent.putExtra("history_current_time", 1);
				}else {
					intent.putExtra("history_current_time", historyInfo.getCurrentTime());
				}
				intent.putExtra("history_url", historyInfo.getVideoUrl());
			}
			intent.putExtra("id", cid);
			intent.putExtra("title", title);
			startActivity(intent);
		}else {
			// The origin code 4 is set on the play list controller before the audio screen opens.
			CoursePlayListController.setFrom(4);
			Intent intent = new Intent(mContext, CourseAudioDetailsActivity.class);
			intent.putExtra("get_subject", true);
			intent.putExtra("id", cid);
			intent.putExtra("sid", sid);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}
	
}

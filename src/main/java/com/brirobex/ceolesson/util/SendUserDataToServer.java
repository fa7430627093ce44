/*
 * Collects the logged-in user's stored playback and usage records, merges them into one usage
 * summary per date, posts the summaries as a signed form and deletes the records once the server
 * accepts them. doInBackground loads the CoursePlayDetail rows and passes each one to
 * setAppDuration, setViewData and setStayData. Each of these acts only on its own keytype (2, 0
 * and 1) and adds the record's seconds from handleTime into that day's UseAgeData. The POST runs
 * synchronously on the background thread, and onPostExecute then saves a new app start time on the
 * UI thread.
 */
package com.brirobex.ceolesson.util;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.db.CoursePlayDetail;
import com.brirobex.ceolesson.entity.UseAgeData;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.http.HttpUtil;
import app.util2.AppInfo;
import app.util2.LogUtil;
import app.util2.PrefsUtil;

import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Runs as an AsyncTask whose parameters and result are unused: doInBackground ignores its
 * arguments and always returns null.
 */
public class SendUserDataToServer extends AsyncTask {
    // Duration in seconds; invalid records are deleted and count as 0
    private long handleTime(CoursePlayDetail coursePlayDetail) {
        long startTime = coursePlayDetail.getStartTime();
        long endTime = coursePlayDetail.getEndTime();
        long sub = endTime - startTime;
        LogUtil.info("SendUserDataToServer handleTime", "startTime==>" + startTime + "||endTime==>" + endTime + "|| duration==> " + sub);
        // Because handleTime can delete the row, calling it has a side effect, so each setter
        // calls it only once per record.
        if (startTime == 0 || endTime == 0 || endTime <= startTime) {
            coursePlayDetail.delete();
            return 0;
        }
        // Integer division truncates: a start of 1000 ms and an end of 61500 ms give 60500 ms,
        // which is returned as 60 seconds.
        return sub / 1000;
    }

    /**
     * Keytype 2 records add to the day's total app duration. A missing or non-numeric earlier
     * value counts as 0, so "120" plus a 60-second record becomes "180".
     */
    private void setAppDuration(UseAgeData useAgeData,CoursePlayDetail item) throws Exception{
        if (item.getKeytype() == 2){
            try {
                long oldDuration = 0;
                try {
                    oldDuration = Long.parseLong(useAgeData.getDuration());
                } catch (Exception ignored) {
                }
                useAgeData.setDuration(String.valueOf(oldDuration + handleTime(item)));
            } catch (Exception e) {}
        }
    }

    /**
     * Keytype 1 records add stay time to the course entry with the same cid. setViewData writes
     * view time into this same course_view_list, so one cid entry can hold both stay_time and
     * view_time.
     */
    private void setStayData(UseAgeData useAgeData, CoursePlayDetail item) throws Exception{
        if (item.getKeytype()==1){
            List<UseAgeData.CourseViewListBean> course_view_list = useAgeData.getCourse_view_list();
            if (course_view_list!=null){
                for (UseAgeData.CourseViewListBean beanCourse : course_view_list) {
                    // Only the first entry with a matching cid is updated, and the return skips
                    // the append below, so each date keeps at most one entry per cid.
                    if (TextUtils.equals(beanCourse.getCid(), item.cid)){
                        long newTime = handleTime(item);
                        String stay_time = beanCourse.getStay_time();
                        long l0 = 0;
                        try {
                            l0 = Long.parseLong(stay_time);
                        } catch (Exception e) {
                        }
                        beanCourse.setStay_time(String.valueOf(newTime+l0));
                        String end_time = beanCourse.getEnd_time();
                        long oldEndTime = 0;
                        try {
                            oldEndTime = Long.parseLong(end_time);
                        } catch (Exception e) {

                        }
                        // end_time is stored in seconds and only moves forward. An entry at 1700
                        // that gets a record ending at 1650000 ms (1650 s) keeps 1700.
                        long endTime = item.getEndTime()/1000;
                        if (endTime>oldEndTime)
                        beanCourse.setEnd_time(String.valueOf(item.getEndTime()/1000));
                        return;
                    }
                }
            }
            // Reached only when no entry matched. The list is created here and attached to
            // useAgeData before the append, so the new entry becomes part of the day's data.
            if ( course_view_list==null) {
                course_view_list = new ArrayList<>();
                useAgeData.setCourse_view_list(course_view_list);
            }
            UseAgeData.CourseViewListBean courseViewListBean = new UseAgeData.CourseViewListBean();
            courseViewListBean.setCid(item.getCid());
            courseViewListBean.setStay_time(String.valueOf(handleTime(item)));
            courseViewListBean.setEnd_time(String.valueOf(item.getEndTime()/1000));
            course_view_list.add(courseViewListBean);

        }

    }

    /**
     * Keytype 0 (playback) records whose audio source is "Academy" add view_time to the course
     * entry for their cid. All other sources go to the radio list, keyed by radio id. Both
     * branches merge the same way as setStayData: the time is summed and the end time only moves
     * forward.
     */
    private void setViewData(UseAgeData useAgeData,CoursePlayDetail item) throws Exception{
        if (item.getKeytype() == 0){
            //播放
            if (TextUtils.equals(item.getAudioSource(),"Academy")){
                //课程
                List<UseAgeData.CourseViewListBean> course_view_list = useAgeData.getCourse_view_list();
                if (course_view_list!=null){
                    for (UseAgeData.CourseViewListBean beanCourse : course_view_list) {
                        if (TextUtils.equals(beanCourse.getCid(), item.cid)){
                            long newTime = handleTime(item);
                            String view_time = beanCourse.getView_time();
                            long viewTime = 0;
                            try {
                                viewTime = Long.parseLong(view_time);
                            } catch (Exception e) {
                            }
                            beanCourse.setView_time(String.valueOf(newTime+viewTime));
                            String end_time = beanCourse.getEnd_time();
                            long oldEnd_time = 0;
                            try {
                                oldEnd_time = Long.parseLong(end_time);
                            } catch (Exception e) {
                            }
                            long endTime = item.getEndTime()/1000;
                            if (endTime>oldEnd_time) {
                                beanCourse.setEnd_time(String.valueOf(item.getEndTime()/1000));
                            }
                            return;
                        }
                    }
                }
                if ( course_view_list==null) {
                    course_view_list = new ArrayList<>();
                    useAgeData.setCourse_view_list(course_view_list);
                }
                UseAgeData.CourseViewListBean courseViewListBeans = new UseAgeData.CourseViewListBean();
                courseViewListBeans.setCid(item.getCid());
                courseViewListBeans.setView_time(String.valueOf(handleTime(item)));
                courseViewListBeans.setEnd_time(String.valueOf(item.getEndTime()/1000));
                course_view_list.add(courseViewListBeans);
            }else {
                List<UseAgeData.RadioListBean> radio_list = useAgeData.getRadio_list();
                if (radio_list!=null){
                    for (UseAgeData.RadioListBean beanRadio : radio_list) {
                        // Radio entries are matched on radio id instead of cid. TextUtils.equals
                        // treats two nulls as equal, so records without a radio id all merge into
                        // a single entry.
                        if (TextUtils.equals(beanRadio.getRadioid(),item.getRadioId())){
                            long newTime = handleTime(item);
                            String viewTime = beanRadio.getView_time();
                            long viewRadioTime = 0;
                            try {
                                viewRadioTime = Long.parseLong(viewTime);
                            } catch (Exception e) {

                            }
                            beanRadio.setView_time(String.valueOf(viewRadioTime + newTime));
                            String end_time = beanRadio.getEnd_time();
                            long oldEnd_time = 0;
                            try {
                                oldEnd_time = Long.parseLong(end_time);
                            } catch (Exception e) {
                            }
                            long endTime = item.getEndTime()/1000;
                            if (endTime>oldEnd_time) {
                                beanRadio.setEnd_time(String.valueOf(item.getEndTime()/1000));
                            }
                            return;
                        }
                    }
                }
                if ( radio_list==null) {
                    radio_list = new ArrayList<>();
                    useAgeData.setRadio_list(radio_list);
                }
                // A first radio record for this date starts its entry with this record's seconds
                // and end time.
                UseAgeData.RadioListBean radioListBeen = new UseAgeData.RadioListBean();
                radioListBeen.setRadioid(item.getRadioId());
                radioListBeen.setView_time(String.valueOf(handleTime(item)));
                radioListBeen.setEnd_time(String.valueOf(item.getEndTime()/1000));
                radio_list.add(radioListBeen);
            }
        }
    }
    /**
     * AsyncTask calls this on the main thread after doInBackground returns, including its early
     * null returns. The app start time is therefore reset whether or not anything was uploaded.
     */
    @Override
    public void onPostExecute(Object o) {
        LogUtil.info("SendUserDataToServer onPostExecute", "onPostExecute done");
        CoursePlayDetailUtils.getInstance().saveAppStartTime();
    }

    @Override
    public Object doInBackground(Object[] objects) {
        // The stored user id is both the upload's uid and the filter for which records are read.
        // Without one, nothing is read or sent.
        String userId = PrefsUtil.getString2(CEOLessonApplication.getmAppContext(), "userId");
        if (TextUtils.isEmpty(userId)) return null;
        LogUtil.info("SendUserDataToServer", "开始上传浏览数据");
        List<UseAgeData> dataList = new ArrayList<>();

        // Loads every stored record for this user across all dates. The callback below deletes
        // this same list after a successful reply.
        List<CoursePlayDetail> coursePlayDetails = LitePal.where("uid=? ", userId).find(CoursePlayDetail.class);
        if (coursePlayDetails == null || coursePlayDetails.isEmpty()) return null;
        for (CoursePlayDetail item : coursePlayDetails) {
            String date = item.getDate();
            boolean add = false;
            // A linear search for the day's summary. dataList never holds two summaries for one
            // date, because a new one is added only when none matched.
            for (int i = 0; i < dataList.size(); i++) {
                // An exception while merging is printed and the loop continues, so the remaining
                // records are still processed.
                try {
                    UseAgeData useAgeData = dataList.get(i);
                    if (TextUtils.equals(date, useAgeData.getDate())) {
                        setAppDuration(useAgeData,item);
                        setViewData(useAgeData,item);
                        setStayData(useAgeData,item);
                        add = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The first record for a date creates that date's summary. If a setter throws here,
            // the summary is not added to dataList.
            if (!add) {
                try {
                    UseAgeData useAgeData = new UseAgeData();
                    useAgeData.setDate(date);
                    setAppDuration(useAgeData,item);
                    setViewData(useAgeData,item);
                    setStayData(useAgeData,item);
                    dataList.add(useAgeData);
                } catch (Exception e) {
                }
            }
        }
        // The form carries the uid, the app version (left out if the package lookup fails) and
        // usage_data, which is the JSON of all daily summaries.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", userId);
        try {
            paramsMap.put("version", AppInfo.getVersionName(CEOLessonApplication.getmAppContext()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String s = GsonUtil.toJson(dataList);
        paramsMap.put("usage_data", s);

        // Signing has to come after every field is in the map and before the form is built,
        // because the loop below copies whatever the map holds at that point.
        HttpUtil.signParams(paramsMap, 1, CEOLessonApplication.getmAppContext());
        LogUtil.debug("SendUserDataToServer data", paramsMap.toString());
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : paramsMap.keySet()) {
            builder.add(key, paramsMap.get(key));
        }
        Request.Builder builder1 = new Request.Builder();
        builder1.url("http://usage.example:8084/other/api/usageLog");
        builder1.post(builder.build());
        // call.execute() blocks this background thread. The Callback is invoked directly rather
        // than enqueued, so its methods finish before doInBackground returns.
        Call call = okHttpClient.newCall(builder1.build());
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.error("SendUserDataToServer onFailure", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.info("SendUserDataToServer onResponse", response.message());
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    LogUtil.info("SendUserDataToServer", jsonObject.toString());
                    // Local records are deleted only when the JSON reply has code 0. Any other
                    // code, a non-JSON body or an I/O failure leaves them in place, to be merged
                    // and sent again on the next run.
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                        for (CoursePlayDetail item : coursePlayDetails) {
                            item.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        try {
            callback.onResponse(call, call.execute());
        } catch (IOException e) {
            callback.onFailure(call, e);
        }
        return null;
    }
}

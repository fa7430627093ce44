/*
 * Holds what one HTTP call needs: an id, a path, a parameter map, an optional map of files to
 * upload, an optional RequestCallback, a description, a creation time, a retry count and a
 * runNewest flag. Each constructor overload fills a different subset of these, and any field it
 * does not take keeps the Java default (null, 0 or false). Only tryTimes and runNewest can change
 * after construction. The maps are kept by reference and not copied, so changes made to them
 * elsewhere show through the getters.
 */
package app.http;

import java.util.HashMap;

import org.json.JSONObject;

import k.auth.BaseEntity;
import app.core.exception.ParseException2;

/**
 * 用来标识一个HTTP任务信息
 *
 */
public class HttpTask extends BaseEntity {
    private String path;
    /**
     * Stored as passed, not copied; whoever changes this map after construction changes what
     * getParams returns.
     */
    private HashMap<String, String> params;
    /**
     * Form field name to local file path, the shape HttpUtil.writeFiles reads; null unless a
     * constructor with a files map is used.
     */
    private HashMap<String, String> files;
    /**
     * Null in every constructor without a RequestCallback parameter.
     */
    private RequestCallback callBack;
    /**
     * 0 in the constructors that take no id parameter.
     */
    private int id;
    /**
     * Starts at 0 and changes only through setTryTimes.
     */
    private int tryTimes = 0;
    /**
     * False unless the runNewest constructor or setRunNewst sets it.
     */
    private boolean runNewest = false;
    private String description;
    /**
     * 0 unless a constructor with create_time is used.
     */
    private long create_time;

    public HttpTask(int id, String path, HashMap<String, String> params) {
        this.id = id;
        this.path = path;
        this.params = params;
    }

    /**
     * This constructor and the callback ones assign fields directly instead of chaining, so a
     * field added later has to be set in each of them as well.
     */
    public HttpTask(int id, String path, HashMap<String, String> params,
                    long create_time) {
        this.id = id;
        this.path = path;
        this.params = params;
        this.create_time = create_time;
    }

    /**
     * Chains to the three-argument constructor, so callBack stays null and create_time stays 0.
     */
    public HttpTask(int id, String path, HashMap<String, String> params,
                    HashMap<String, String> files) {
        this(id, path, params);
        this.files = files;
    }

    public HttpTask(int id, String path, HashMap<String, String> params,
                    RequestCallback callBack) {
        this.id = id;
        this.path = path;
        this.params = params;
        this.callBack = callBack;
    }

    public HttpTask(String path, HashMap<String, String> params,
                    RequestCallback callBack) {
        this.id = 0;
        this.path = path;
        this.params = params;
        this.callBack = callBack;
    }

    public HttpTask(String path, HashMap<String, String> params,
                    String description, RequestCallback callBack) {
        this.id = 0;
        this.path = path;
        this.params = params;
        this.description = description;
        this.callBack = callBack;
    }


    public HttpTask(int id, String path, HashMap<String, String> params,
                    String description) {
        this(id, path, params);
        this.description = description;
    }

    public HttpTask(int id, String path, HashMap<String, String> params,
                    String description, boolean runNewest) {
        this(id, path, params, description);
        this.runNewest = runNewest;
    }

    public HttpTask(int id, String path, HashMap<String, String> params,
                    String description, long create_time) {
        this(id, path, params);
        this.create_time = create_time;
        this.description = description;
    }


    public HttpTask(int id, String path, HashMap<String, String> params,
                    HashMap<String, String> files, String description) {
        this(id, path, params, files);
        this.description = description;
    }

    public HttpTask(int id, String path, HashMap<String, String> params,
                    HashMap<String, String> files, String description,
                    long create_time) {
        this(id, path, params, files);
        this.description = description;
        this.create_time = create_time;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public HashMap<String, String> getFiles() {
        return files;
    }

    public RequestCallback getCallBack() {
        return callBack;
    }

    public int getTryTimes() {
        return tryTimes;
    }

    public boolean getRunNewst() {
        return runNewest;
    }

    public void setTryTimes(int tryTimes) {
        this.tryTimes = tryTimes;
    }

    public void setRunNewst(boolean max) {
        runNewest = max;
    }

    public String getDescription() {
        return description;
    }

    public long getCreate_time() {
        return create_time;
    }

    /**
     * Always returns null, so this override yields no parsed object.
     */
    @Override
    public Object parse(JSONObject ResponseData) throws ParseException2 {
        return null;
    }

}

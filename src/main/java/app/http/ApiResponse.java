/*
 * Parses the common status fields of an API reply into public fields, turning three reply shapes
 * into one status and error_code pair. A null object, or one with none of the recognised keys,
 * leaves all fields at their defaults. JSON type errors are rethrown as ParseException2.
 */
package app.http;

import k.auth.BaseEntity;
import app.core.exception.ParseException2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API 返回的数据
 */
public class ApiResponse extends BaseEntity {

    public int status;

    public String msg;
    /**
     * current_time接口返回的时间
     */
    public String current_time;

    public int error_code;

    public ApiResponse(JSONObject jo) throws ParseException2 {
        super();

        if(jo == null) {
            return;
        }

        try {

            // A status key that is present wins; the errcode branches run only when it is absent
            // or JSON null.
            if (!jo.isNull("status")) {
                status = jo.getInt("status");
            } else if(!jo.isNull("errcode") && !jo.isNull("ret_code")){
                // Here errcode 200 maps to STATUS_SUCCESS and a ret_code of 200 becomes error_code
                // 0, so {errcode:200, ret_code:200} gives status 1 and error_code 0.
                status = jo.getInt("errcode");
                status = (status == 200) ? StatusCodes.STATUS_SUCCESS : StatusCodes.STATUS_FAILED;

                error_code = jo.getInt("ret_code");
                error_code = (error_code == 200) ? 0 : error_code;

                // ret_code 499 is stored as 200, and any positive error_code forces STATUS_FAILED,
                // so {errcode:200, ret_code:499} gives status 0 and error_code 200.
                error_code = (error_code == 499) ? 200 : error_code;
                status = (error_code > 0) ? StatusCodes.STATUS_FAILED : status;

            } else if (!jo.isNull("errcode")) {
                error_code = jo.getInt("errcode");
                // With only errcode present, it is kept as error_code and only 0 counts as
                // success.
                status = (error_code == 0) ? StatusCodes.STATUS_SUCCESS : StatusCodes.STATUS_FAILED;
            }

            msg = get(jo, "msg");
            current_time = get(jo, "current_time");

            // An explicit error_code key overrides whatever the branches above derived.
            if (!jo.isNull("error_code"))
                error_code = jo.getInt("error_code");

        }catch (JSONException e) {
            throw new ParseException2(e);
        }
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgStr(){
        return msg == null ? "" : msg;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public int getError_code() {
        return error_code;
    }

    public ApiResponse(int status, String msg, int error_code) {
        super();
        this.status = status;
        this.msg = msg;
        this.error_code = error_code;
    }

    public ApiResponse() {
        super();
    }
}

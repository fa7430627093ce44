/*
 * Status constants that ApiResponse assigns: success is 1, while STATUS_FAILED and
 * STATUS_SUCCESS_NEW are both 0.
 */
package app.http;

/**
 * 请求返回的状态码
 *
 */
public class StatusCodes {

    public static final int STATUS_SUCCESS_NEW = 0, STATUS_SUCCESS = 1, STATUS_FAILED = 0;
}

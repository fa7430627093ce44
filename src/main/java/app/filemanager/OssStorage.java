/*
 * Wraps one OSS SDK client for uploading, downloading and deleting objects in a single fixed
 * bucket. getInstance builds a shared object whose constructor runs initClient, which sets up a
 * credential provider and the client. Four of the five operations call initClient again if the
 * client is null. The provider gets temporary credentials for the SDK by posting a stored user
 * secret to a server address read from preferences. Downloads come either as a blocking stream or
 * as an async task, and uploads and deletes run as async tasks that report to the caller's
 * callback.
 */
package app.filemanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.brirobex.ceolesson.DingHandlerThread;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import k.auth.Config;
import app.util2.PrefsUtil;

import org.json.JSONObject;

/**
 * oss 文件上传、下载与删除
 */

public class OssStorage {

    /**
     * Lazily creates the shared instance without locking; the first context passed is kept and
     * later ones are ignored.
     */
    public static OssStorage getInstance(Context context) {
        if (instance == null) {
            instance = new OssStorage(context);
        }
        return  instance;
    }

    public Context context;
    public OSSCredentialProvider credentialProvider;
    public OSS ossClient;
    public static OssStorage instance = null;

    public OssStorage(Context context) {
        this.context = context;
        initClient();
    }

    /**
     * Builds a public URL by appending the object path to a fixed bucket host; the path is not
     * encoded.
     */
    public static String getFileUrl(String fullpath) { return "https://your-bucket-name.storage.example/" + fullpath; }

    public void initClient() {
        // The provider is made once and kept, so a later initClient call only rebuilds the
        // configuration and the client.
        if (credentialProvider == null) {
            credentialProvider = new OSSFederationCredentialProvider() {
                @Override
                public OSSFederationToken getFederationToken() {

                    HttpURLConnection conn = null;
                    try {
                        // Both the server URL and the secret are read from preferences on every
                        // token request, so changes apply from the next request on.
                        String stsServer = PrefsUtil.getString2(context, "sts_url");
                        String userSecret = PrefsUtil.getString2(context, "user_secret");
                        // The body is a single form field built by plain concatenation.
                        String msg = "user_secret=" + userSecret;
                        byte[] contentByte = msg.getBytes();
                        URL url = new URL(stsServer);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(Config.timeout);
                        conn.setReadTimeout(Config.timeout);
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        conn.setRequestProperty("Charset", Config.charset);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        // Content-Length is the byte count from getBytes in the platform default
                        // charset, so it matches what is actually written.
                        conn.setRequestProperty("Content-Length", String.valueOf(contentByte.length));
                        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                        dos.write(contentByte);
                        dos.flush();
                        dos.close();
                        int code = conn.getResponseCode();
                        // A status other than 200, or any exception from the network or from JSON
                        // parsing, ends in returning null.
                        if (code == 200) {
                            String responseString = IOUtils.readStreamAsString(conn.getInputStream(), Config.charset);
                            JSONObject jsonObjs = new JSONObject(responseString);
                            // Expects a JSON object whose "infor" array holds, first, an object
                            // with a "Credentials" object carrying AccessKeyId, AccessKeySecret,
                            // SecurityToken and Expiration.
                            JSONObject jsonObjInfor = jsonObjs.getJSONArray("infor").getJSONObject(0);
                            JSONObject jsonObj = jsonObjInfor.getJSONObject("Credentials");
                            String ak = jsonObj.getString("AccessKeyId");
                            String sk = jsonObj.getString("AccessKeySecret");
                            String token = jsonObj.getString("SecurityToken");
                            String expiration = jsonObj.getString("Expiration");
                            return new OSSFederationToken(ak, sk, token, expiration);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // finally runs on every path, including the successful return, so the
                        // connection is always closed.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                    return null;
                }
            };
        }

        ClientConfiguration conf = new ClientConfiguration();
        // 15 * 1000 is in milliseconds, so both timeouts are 15 seconds.
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        String endpoint = "https://oss-cn-hangzhou.aliyuncs.com";

        ossClient = new OSSClient(context, endpoint, credentialProvider, conf);

    }

    public InputStream getFileStream(String objectName, String xossimg) {
        if (ossClient == null) {
            initClient();
        }
        // The literal string "null" counts as no object and returns null without any request; a
        // real null objectName is not checked here.
        if( "null".equals(objectName)) {
            return null;
        }

        GetObjectRequest get = new GetObjectRequest("your-bucket-name", objectName);
        if(!TextUtils.isEmpty(xossimg)) {
            get.setxOssProcess(xossimg);
        }

        try {
            // getObject is the synchronous call and blocks until the response arrives; the caller
            // gets the open stream and should close it.
            GetObjectResult getResult = ossClient.getObject(get);
            InputStream inputStream = getResult.getObjectContent();  // 创建 输入流
            return inputStream;
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            Log.e("RequestId", e.getRequestId());
            Log.e("ErrorCode", e.getErrorCode());
            Log.e("HostId", e.getHostId());
            Log.e("RawMessage", e.getRawMessage());
            // Service errors are also appended to a log file through DingHandlerThread.write_file;
            // client errors only print a stack trace, and both paths return null.
            DingHandlerThread.write_file("-- start -- \n" + "ErrorCode :" + e.getErrorCode() + "\n" + "RawMessage :" + e.getRawMessage() + "\n");
        }
        return null;
    }

    // 异步调用
    public OSSAsyncTask downloadFileAsync(String objectName, OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        if(ossClient == null) {
            initClient();
        }
        GetObjectRequest get = new GetObjectRequest("your-bucket-name", objectName);
        // The request is built before this check so that the "null" case can still hand it to
        // onFailure, with both exception arguments null.
        if("null".equals(objectName)) {
            callback.onFailure(get, null, null);
            return null;
        }
        // Returns the SDK task, which the caller can cancel or wait on; results arrive only
        // through the callback.
        OSSAsyncTask task = ossClient.asyncGetObject(get, callback);
        return task;
    }

    public OSSAsyncTask deleteFile(String objectName, OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult> callback) {
        DeleteObjectRequest delete = new DeleteObjectRequest("your-bucket-name", objectName);

        // With no callback given, a default one only logs the outcome, so deletes made without a
        // callback still report errors to the log.
        if (callback == null) {
            callback = new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
                @Override
                public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                    Log.d("asyncCopyAndDelObject", "success!");
                }

                @Override
                public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    if (clientException != null) {
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                    }
                }
            };
        }

        // Needs ossClient to be set already, which the constructor does through initClient.
        OSSAsyncTask task = ossClient.asyncDeleteObject(delete, callback);
        return task;
    }

    /**
     * Builds a put request from a local file path. The progress callback is always set, even when
     * null, while metadata and server callback parameters and variables are attached only when
     * non-null.
     */
    public OSSAsyncTask uploadFileWithOptions(final String filePath, final String objectName, Map<String, String> callbackParams, Map<String, String> callbackVars, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback, OSSProgressCallback<PutObjectRequest> p, ObjectMetadata metadataVar) {
        if(ossClient == null) {
            initClient();
        }

        PutObjectRequest put = new PutObjectRequest("your-bucket-name", objectName, filePath);
        put.setProgressCallback(p);

        if(metadataVar != null) {
            put.setMetadata(metadataVar);
        }

        if(callbackParams != null) {
            put.setCallbackParam(callbackParams);
        }

        if(callbackVars != null) {
            put.setCallbackVars(callbackVars);
        }

        OSSAsyncTask task = ossClient.asyncPutObject(put, callback);
        return task;
    }

    /**
     * Plain upload of a local file to objectName with no progress, metadata or server callback
     * settings; the outcome reaches only the given callback.
     */
    public OSSAsyncTask uploadFile(String filePath, String objectName, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        if(ossClient == null) {
            initClient();
        }

        PutObjectRequest put = new PutObjectRequest("your-bucket-name", objectName, filePath);

        OSSAsyncTask task = ossClient.asyncPutObject(put, callback);
        return task;
    }

}

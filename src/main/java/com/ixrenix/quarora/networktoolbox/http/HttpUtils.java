/*
 * Wraps OkHttp for JSON requests and file downloads. postRequest, getRequest and putRequest all go
 * through buildRequest, which serializes the body with Gson, queues the call on the shared client
 * and maps the outcome to onResponse or onErrors. The act* helpers route each callback through
 * BaseProtocolAction's main-thread dispatch when the action supports it. downloadViaStream fetches
 * synchronously, either on the fixed pool or on the calling thread, and streams the body into a
 * file while reporting progress. The client, the media type and the pool are static and shared by
 * every call.
 */
package com.ixrenix.quarora.networktoolbox.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.LongSerializationPolicy;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

/**
 * <pre>
 *     desc  : OKHttp的封装，支持app内大多数的网络处理
 * </pre>
 */
public class HttpUtils {
    /**
     * A single client serves all requests so that connections are pooled. Connecting times out
     * after 10 seconds and reading after 60 seconds.
     */
    private static final OkHttpClient client;
    private static final MediaType JSON_TYPE;
    private static final int MAX_POOL_SIZE = 5;

    /**
     * Runs background downloads. At most 5 run at once, and further submissions wait in the pool's
     * queue.
     */
    private static ExecutorService exec;

    static {
        client = new OkHttpClient().newBuilder().connectTimeout(10L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).build();
        JSON_TYPE = MediaType.parse("application/json;charset=utf-8");
        exec = Executors.newFixedThreadPool(MAX_POOL_SIZE);
    }

    private HttpUtils() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    /**
     * 请求类型
     */
    private enum REQUEST_TYPE {
        POST,
        PUT,
        GET,
        DELETE
    }

    /**
     * 构造网络请求的方法入口，包括POST,PUT,GET
     *
     * @param addr     地址前缀
     * @param protocol 地址后缀
     * @param action   响应动作
     * @param type     请求类型
     * @param <T>      返回的Response类型
     * @param <E>      请求对象的类型
     * @throws Exception 不支持的请求类型
     */
    private static <T extends HttpProtocol.CommonResponse, E> void buildRequest(
            String addr,
            String protocol,
            E requestBody,
            @Nullable Headers headers,
            @NonNull final HttpProtocolAction<T> action,
            final Class<T> responseClass,
            @NonNull REQUEST_TYPE type) throws Exception {
        // Runs before the request is built, so onPreExecute is triggered or posted even if
        // building later throws.
        actPreExecute(action);
        // Long fields are written as JSON strings, so 42L becomes "42". The callback below
        // captures this same Gson instance to parse the reply.
        final Gson gson = new GsonBuilder().setLongSerializationPolicy(LongSerializationPolicy.STRING).create();

        // A null requestBody leaves body null, which OkHttp rejects for POST. Callers of POST need
        // a non-null requestBody.
        RequestBody body = null;
        if (requestBody != null) {
            // JSONObject reparses the Gson output, so the request object must serialize to a JSON
            // object. An array or a primitive makes JSONObject throw, and that exception
            // propagates out of this method.
            body = RequestBody.create(JSON_TYPE, new JSONObject(gson.toJson(requestBody)).toString().getBytes());
        }
        Request request;
        if (headers != null) {
            // addr and protocol are joined by plain concatenation, so addr must carry the trailing
            // separator. DELETE has no case in either switch, so it falls to default and throws a
            // bare Exception.
            switch (type) {
                case PUT:
                    request = new Request.Builder().url(addr + protocol).headers(headers).put(body).build();
                    break;
                case GET:
                    request = new Request.Builder().url(addr + protocol).headers(headers).get().build();
                    break;
                case POST:
                    request = new Request.Builder().url(addr + protocol).headers(headers).post(body).build();
                    break;
                default:
                    throw new Exception();
            }
        } else {
            switch (type) {
                case PUT:
                    request = new Request.Builder().url(addr + protocol).put(body).build();
                    break;
                case GET:
                    // Without headers the builder's default method is GET, so no explicit get()
                    // call is needed here.
                    request = new Request.Builder().url(addr + protocol).build();
                    break;
                case POST:
                    request = new Request.Builder().url(addr + protocol).post(body).build();
                    break;
                default:
                    throw new Exception();
            }
        }

        // enqueue returns at once. The callbacks below run on OkHttp's dispatcher threads, which
        // is why every result goes through the act* helpers.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求出错，直接返回异常信息
                HttpProtocol.ErrorMsg msg = new HttpProtocol.ErrorMsg();
                msg.errorCode = HttpProtocol.CALL_EXCEPTION_CODE;
                msg.errorMsg = e.toString();
                // Transport failures such as a refused connection or a timeout are reported with
                // CALL_EXCEPTION_CODE and the exception text.
                actError(action, buildErrorMsg(HttpProtocol.CALL_EXCEPTION_CODE, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // The body can be read only once, so it is parsed straight into the
                        // caller's class. An empty body makes Gson return null.
                        T infoResponse = gson.fromJson(response.body().string(), responseClass);
                        if (infoResponse != null) {
                            // An HTTP success code is not enough on its own; the payload's status
                            // must also equal "1". Otherwise the server's error object is passed
                            // on, and it is null if the payload omitted it.
                            if (infoResponse.status != null && infoResponse.status.equals("1")) {
                                actResponse(action, infoResponse);
                            } else {
                                actError(action, infoResponse.error);
                            }
                        } else {
                            actError(action, buildErrorMsg(HttpProtocol.EXCEPTION_ERROR_CODE, ""));
                        }
                    } else {
                        // A non-2xx reply whose body parses still goes to onResponse, so callers
                        // must check status themselves. Only an empty body falls back to the HTTP
                        // code and message; for example, a 404 gives errorCode "404".
                        T infoResponse = gson.fromJson(response.body().string(), responseClass);
                        if (infoResponse != null) {
                            actResponse(action, infoResponse);
                        } else {
                            actError(action, buildErrorMsg(String.valueOf(response.code()), response.message()));
                        }
                    }
                } catch (JsonSyntaxException jsonEx) {
                    // Malformed JSON from either branch ends here with EXCEPTION_ERROR_CODE and
                    // the parser's message.
                    actError(action, buildErrorMsg(HttpProtocol.EXCEPTION_ERROR_CODE, jsonEx.toString()));

                }
            }
        });
    }

    /**
     * 构造错误信息返回Bean
     *
     * @param errCode  错误码
     * @param errMsg   错误信息
     * @return  返回Bean
     */
    private static HttpProtocol.ErrorMsg buildErrorMsg(String errCode, String errMsg) {
        HttpProtocol.ErrorMsg errorMsg = new HttpProtocol.ErrorMsg();
        errorMsg.errorCode = errCode;
        errorMsg.errorMsg = errMsg;
        return errorMsg;
    }

    /**
     * 做响应分发
     *
     * @param action 响应动作
     * @param <T>    响应类型
     */
    private static <T extends HttpProtocol.CommonResponse> void actPreExecute(@NonNull final HttpProtocolAction<T> action) {
        // A BaseProtocolAction posts the callback to the main thread. Any other implementation is
        // called directly on the current thread, which is an OkHttp thread for responses and
        // errors.
        if (action instanceof BaseProtocolAction) {
            ((BaseProtocolAction) action).actPreExecute();
        } else {
            action.onPreExecute();
        }
    }

    private static <T extends HttpProtocol.CommonResponse> void actProgress(@NonNull final HttpProtocolAction<T> action, final long... progress) {
        // Routes progress values the same way actPreExecute routes its callback.
        if (action instanceof BaseProtocolAction) {
            ((BaseProtocolAction) action).actProgress(progress);
        } else {
            action.onProgressUpdate(progress);
        }
    }

    private static <T extends HttpProtocol.CommonResponse> void actResponse(@NonNull final HttpProtocolAction<T> action, final T response) {
        if (action instanceof BaseProtocolAction) {
            ((BaseProtocolAction) action).actResponse(response);
        } else {
            action.onResponse(response);
        }
    }

    private static <T extends HttpProtocol.CommonResponse> void actError(@NonNull final HttpProtocolAction<T> action, final HttpProtocol.ErrorMsg errorMsg) {
        if (action instanceof BaseProtocolAction) {
            ((BaseProtocolAction) action).actError(errorMsg);
        } else {
            action.onErrors(errorMsg);
        }
    }

    /**
     * POST请求
     *
     * @param addr      基本地址
     * @param protocol  请求协议
     * @param action    操作回调
     * @param <T>       返回的Data类型
     */
    public static <T extends HttpProtocol.CommonResponse, E> void postRequest(
            String addr,
            String protocol,
            E requestBody,
            @Nullable Headers headers,
            @NonNull final HttpProtocolAction<T> action,
            final Class<T> responseClass) throws Exception {
        buildRequest(addr, protocol, requestBody, headers, action, responseClass, REQUEST_TYPE.POST);
    }

    /**
     * GET请求
     *
     * @param addr      基本地址
     * @param protocol  请求协议
     * @param action    操作回调
     * @param <T>       返回的Data类型
     */
    public static <T extends HttpProtocol.CommonResponse> void getRequest(
            String addr,
            String protocol,
            @Nullable Headers headers,
            @NonNull final HttpProtocolAction<T> action,
            final Class<T> responseClass) throws Exception {
        // GET never sends a body, so requestBody is passed as null.
        buildRequest(addr, protocol, null, headers, action, responseClass, REQUEST_TYPE.GET);
    }

    /**
     * PUT请求
     *
     * @param addr      基本地址
     * @param protocol  请求协议
     * @param action    操作回调
     * @param <T>       返回的Data类型
     */
    public static <T extends HttpProtocol.CommonResponse, E> void putRequest(
            String addr,
            String protocol,
            E requestBody,
            @Nullable Headers headers,
            @NonNull final HttpProtocolAction<T> action,
            final Class<T> responseClass) throws Exception {
        buildRequest(addr, protocol, requestBody, headers, action, responseClass, REQUEST_TYPE.PUT);
    }

    /**
     * Headers的构造
     *
     * @param namesAndValues 名 值结构
     * @return HTTP Headers
     */
    public static Headers buildHeader(String[] namesAndValues) {
        Headers.Builder builder = new Headers.Builder();
        // Entries alternate name and value, and integer division halves the length, so a trailing
        // odd name is ignored. For example, a length-5 array yields 2 headers from indices 0 to 3.
        for (int counter = 0; counter < namesAndValues.length / 2; counter++) {
            builder.add(namesAndValues[counter * 2], namesAndValues[counter * 2 + 1]);
        }
        return builder.build();
    }

    /**
     * 以流的方式下载文件
     * 没考虑其他的header
     *
     * @param url    下载地址
     * @param file   存储的文件
     * @param action 下载动作响应
     */
    public static void downloadViaStream(String url, @NonNull File file, @NonNull HttpProtocolAction action, boolean doInBg) {
        // doInBg chooses between the pool and the calling thread. Neither path uses
        // BaseProtocolAction dispatch, so callbacks run on that thread. With doInBg false the call
        // blocks, and Android forbids that network access on the main thread.
        if (doInBg) {
            downloadViaStreamInBg(url, file, action);
        } else {
            downloadViaStreamInFg(url, file, action);
        }

    }

    /**
     * 起一个后台线程，以流的方式下载文件
     *
     * @param url    下载地址
     * @param file   目的存储地址
     * @param action 动作响应
     */
    private static void downloadViaStreamInBg(final String url, final File file, final HttpProtocolAction action) {
        // Wrapped in a FutureTask only so it can run on the pool; the result is always null.
        FutureTask ftask = new FutureTask<>(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    action.onPreExecute();
                    Request requestFile = new Request.Builder().url(url).build();
                    // execute blocks this pool thread until the response headers arrive, and the
                    // body is streamed below.
                    Response responseFile = client.newCall(requestFile).execute();
                    InputStream is = responseFile.body().byteStream();
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // The target file is created or truncated before the status check, so a failed
                    // request still leaves an empty file.
                    OutputStream os = new FileOutputStream(file);
                    long default_total = 0;
                    if (responseFile.isSuccessful()) {
                        Log.d("request response", "request success :" + responseFile.code());
                        // contentLength is -1 when the server sends no length, so total can be -1
                        // in the progress callbacks.
                        long total = responseFile.body().contentLength();
                        long counter = default_total;
                        byte[] data = new byte[1024];
                        int count;
                        // Each pass reads up to 1024 bytes, and progress fires after every chunk
                        // with the running byte count. A 2500-byte body read in full chunks
                        // reports 1024, 2048 and then 2500.
                        while ((count = bis.read(data)) != -1) {
                            counter += count;
                            os.write(data, 0, count);
                            action.onProgressUpdate(counter, total);
                        }
                        os.flush();
                        os.close();
                        bis.close();
                        // No parsed object exists for a download, so onResponse receives null to
                        // signal completion.
                        action.onResponse(null);
                    } else {
                        Log.d("request response", "request failed :" + responseFile.code());
                        os.close();
                        bis.close();
                        // A non-2xx status is reported with the HTTP code and an empty message.
                        action.onErrors(buildErrorMsg(String.valueOf(responseFile.code()), ""));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any IOException from connecting, opening the file or copying ends here with
                    // EXCEPTION_ERROR_CODE.
                    action.onErrors(buildErrorMsg(HttpProtocol.EXCEPTION_ERROR_CODE, e.toString()));
                }
                return null;
            }
        });

        // submit returns immediately, and the download runs later on a pool thread.
        exec.submit(ftask);
    }

    /**
     * 在当前线程以流的方式下载文件
     *
     * @param url    下载地址
     * @param file   目的存储地址
     * @param action 动作响应
     */
    private static void downloadViaStreamInFg(String url, File file, HttpProtocolAction action) {
        try {
            // Everything below, every callback included, runs on the caller's thread.
            action.onPreExecute();
            Request requestFile = new Request.Builder().url(url).build();
            Response responseFile = client.newCall(requestFile).execute();
            InputStream is = responseFile.body().byteStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            // Opening the stream creates or truncates the file even when the status check that
            // follows fails.
            OutputStream os = new FileOutputStream(file);
            long default_total = 0;
            // An error status is reported through onErrors instead of being saved as the file.
            if (!responseFile.isSuccessful()) {
                os.close();
                bis.close();
                action.onErrors(buildErrorMsg(String.valueOf(responseFile.code()), ""));
                return;
            }
            // As in the background path, total is -1 when the length is unknown.
            long total = responseFile.body().contentLength();
            long counter = default_total;
            byte[] data = new byte[1024];
            int count;
            while ((count = bis.read(data)) != -1) {
                counter += count;
                os.write(data, 0, count);
                action.onProgressUpdate(counter, total);
            }
            os.flush();
            os.close();
            bis.close();
            // onResponse(null) signals completion, as in the background path.
            action.onResponse(null);
        } catch (IOException e) {
            e.printStackTrace();
            // Failures reading or writing the stream end here with EXCEPTION_ERROR_CODE.
            action.onErrors(buildErrorMsg(HttpProtocol.EXCEPTION_ERROR_CODE, e.toString()));
        }
    }
}

/*
 * Moves request callbacks onto the Android main thread. The constructor binds a Handler to the
 * context's main looper, and each final act* method posts the matching callback through it. When
 * an action is a BaseProtocolAction, HttpUtils calls these act* methods from its network threads,
 * so a subclass implements onResponse and may override the empty hooks.
 */
package com.ixrenix.quarora.networktoolbox.http;

import android.content.Context;
import android.os.Handler;

/**
 * <pre>
 *     desc   : 做动作分发
 * </pre>
 */
public abstract class BaseProtocolAction<T extends HttpProtocol.CommonResponse> implements HttpProtocolAction<T> {
    /**
     * Bound to the main looper in the constructor and visible to the whole package. If it is null,
     * the act* methods run the callback directly on the calling thread.
     */
    Handler handler;

    public BaseProtocolAction(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * These hooks are empty by default, so a subclass only has to implement onResponse.
     */
    @Override
    public void onPreExecute() {

    }

    @Override
    public void onProgressUpdate(long... values) {

    }

    @Override
    public void onErrors(HttpProtocol.ErrorMsg error) {

    }

    /**
     * 切到UI线程执行onPreExecute
     */
    public final void actPreExecute() {
        if (handler != null) {
            // Posting queues the call instead of running it now, so onPreExecute runs after this
            // method returns, even when the caller is already on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPreExecute();
                }
            });
        } else {
            onPreExecute();
        }
    }

    /**
     * 切到UI线程执行onProgressUpdate
     */
    public final void actProgress(final long... progress) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(progress);
                }
            });
        } else {
            onProgressUpdate(progress);
        }
    }

    /**
     * 切到UI线程执行onResponse
     * @param response  返回结果
     */
    public final void actResponse(final T response) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onResponse(response);
                }
            });
        } else {
            onResponse(response);
        }
    }

    /**
     * 切到UI线程执行onError
     * @param error    错误信息
     */
    public final void actError(final HttpProtocol.ErrorMsg error) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onErrors(error);
                }
            });
        } else {
            onErrors(error);
        }
    }
}

package com.ixrenix.quarora.networktoolbox.http;

/**
 * <pre>
 *     desc   : 请求相应的动作分发
 * </pre>
 */
public interface HttpProtocolAction<T extends HttpProtocol.CommonResponse> {
    /**
     * 预操作，在执行请求之前的相关操作
     */
    void onPreExecute();

    /**
     * 请求响应
     * @param response  响应结果
     */
    void onResponse(T response);

    /**
     * 下载进度更新(文件下载类使用)
     *
     * @param values 已下载字节数与总字节数
     */
    void onProgressUpdate(long... values);

    /**
     * 请求出错
     * @param error    出错信息
     */
    void onErrors(HttpProtocol.ErrorMsg error);
}

/*
 * Sends a bitmap as raw bytes to a remote OCR endpoint and hands the parsed result to a callback.
 * buildRequest only prepares the Retrofit Call, encoding the stored bitmap as the request body,
 * and actionResponse turns the finished Response into a DroidActionResult for the caller.
 */
package net.quarora.xtiondroid.msVisionDroid;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;

import net.quarora.xtiondroid.DroidToolBox;
import net.quarora.xtiondroid.droidResearch.DroidActionResult;
import net.quarora.xtiondroid.droidResearch.DroidNetworkBaseWeapon;
import net.quarora.xtiondroid.droidResearch.DroidWeaponModel;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.MsResponse;
import net.quarora.xtiondroid.msVisionDroid.pojo.MsOcrResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

//使用微软vision API v1.0 OCR服务
public class StoreSignDetectAction extends DroidNetworkBaseWeapon<MsOcrResponse> {

    /**
     * Held from construction until buildRequest encodes it into the request body.
     */
    private Bitmap bitmap;

    public StoreSignDetectAction(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The base URL ends in a slash so that Retrofit resolves the relative path "ocr" under
     * vision/v1.0; Retrofit rejects a base URL without one. A new Retrofit instance is built on
     * every call.
     */
    @Override
    protected Call<MsOcrResponse> buildRequest() {
        // 1. 建立retrifit实例
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://southeastasia.api.cognitive.microsoft.com/vision/v1.0/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // 3. 创建service接口类实例
        StoreSignRequestService storeSignRequestService = retrofit.create(StoreSignRequestService.class);
        // 4. 创建mediaType
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), DroidToolBox.convertBitmapIntoByteArray(bitmap));
        // 5. 获取表达调用的Call类实例
        return storeSignRequestService.getCall("unk", true, fileBody);
    }

    @Override
    protected void actionResponse(Response<MsOcrResponse> response, DroidWeaponModel.ActionCallback callback) {
        // Retrofit sets errorBody only for non-2xx responses, so this branch separates failures
        // from successes.
        if (response.errorBody() != null) {
            Log.d("MsResponse code", String.valueOf(response.code()));
            Gson gson = new GsonBuilder().create();
            MsResponse msresp = null;
            try {
                // string() consumes the error body, so it can be read only once here; Gson returns
                // null for empty input, hence the null check below.
                msresp = gson.fromJson(response.errorBody().string(), MsResponse.class);
                if (msresp != null && msresp.getError() != null) {
                    Log.d("MsResponse msg", msresp.getError().getMessage());
                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
            // The callback is still invoked, even when parsing failed, but with both fields null,
            // so the error detail reaches only the log.
            callback.callback(new DroidActionResult<MsOcrResponse>(null, null));
        }// 发生错误返回的时候如何获取处理
        else {
            Log.d("MsReponse", "action success");
            DroidActionResult<MsOcrResponse> result = new DroidActionResult<>(response.body(), null);
            callback.callback(result);
        }
    }

    private interface StoreSignRequestService {
        /**
         * These headers go on every request, and the two query parameters are appended to the
         * "ocr" path.
         */
        @Headers({"Ocp-Apim-Subscription-Key: YOUR_SUBSCRIPTION_KEY", "content-type:application/octet-stream"})
        @POST("ocr")
        Call<MsOcrResponse> getCall(@Query("language") String language,
                                    @Query("detectOrientation") boolean orientation,
                                    @Body RequestBody imgByte);
    }
}

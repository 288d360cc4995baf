/*
 * Adds a face to an existing person in a person group on the remote face service. The face is sent
 * either as an image URL in a JSON body or as a Bitmap in raw bytes, and the constructor used
 * picks which: the URL one builds urlBody, while the Bitmap one leaves it null and keeps the
 * bitmap. buildRequest turns the stored ids and query values into a Retrofit POST Call.
 * actionResponse reads the Response and hands the callback a DroidActionResult, holding the parsed
 * FaceAddedResponse on success and no body on error.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.personActions;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import net.quarora.xtiondroid.DroidToolBox;
import net.quarora.xtiondroid.droidResearch.DroidActionResult;
import net.quarora.xtiondroid.droidResearch.DroidNetworkBaseWeapon;
import net.quarora.xtiondroid.droidResearch.DroidWeaponModel;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.FaceAddedResponse;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.MsResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class AddPersonFaceAction extends DroidNetworkBaseWeapon<FaceAddedResponse>{

    /**
     * Fills the personGroupId path segment. With groupId g1 and personId p1 the POST goes to
     * persongroups/g1/persons/p1/persistedFaces under the base URL.
     */
    private String groupId;
    private String personId;
    /**
     * userData and targetFace are optional query values; Retrofit leaves a null one out of the
     * query string.
     */
    private String userData;
    private String targetFace;
    /**
     * Set only by the Bitmap constructor and read only on the binary branch of buildRequest.
     */
    private Bitmap bitmap;

    /**
     * Null exactly when the Bitmap constructor was used, and buildRequest branches on that null
     * test.
     */
    private AddPersonFaceJsonRequestBody urlBody;

    /**
     * URL mode: wraps url in the JSON body, so Gson sends it as a single url key, and bitmap stays
     * null.
     */
    public AddPersonFaceAction(@NonNull String groupId,
                               @NonNull String personId,
                               @NonNull String url,
                               @Nullable String userData,
                               @Nullable String targetFace){
        this.groupId = groupId;
        this.personId = personId;
        this.userData = userData;
        this.targetFace = targetFace;
        urlBody = new AddPersonFaceJsonRequestBody();
        urlBody.setUrl(url);
    }

    /**
     * Binary mode: the Bitmap is kept by reference and converted only when buildRequest runs, so
     * it must still hold the image at that point.
     */
    public AddPersonFaceAction(@NonNull String groupId,
                               @NonNull String personId,
                               @NonNull Bitmap bitmap,
                               @Nullable String userData,
                               @Nullable String targetFace){
        this.groupId = groupId;
        this.personId = personId;
        this.userData = userData;
        this.targetFace = targetFace;
        this.bitmap = bitmap;
    }

    @Override
    protected Call<FaceAddedResponse> buildRequest() {
        // A new Retrofit instance is built on every call. Its Gson converter serializes the JSON
        // body and parses the FaceAddedResponse.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://westcentralus.api.cognitive.microsoft.com/face/v1.0/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Call<FaceAddedResponse> call;
        // The URL constructor sends the image URL as JSON; otherwise the bitmap is uploaded as raw bytes
        if (urlBody!=null){
            AddPersonFaceWithUrlService service = retrofit.create(AddPersonFaceWithUrlService.class);
            call = service.getCall(groupId,personId,userData,targetFace,urlBody);
        }else{
            AddPersonFaceWithBinaryService service = retrofit.create(AddPersonFaceWithBinaryService.class);
            // The bytes come from DroidToolBox.convertBitmapIntoByteArray and are sent with the
            // octet-stream media type, matching the header on the binary service.
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream")
                    ,DroidToolBox.convertBitmapIntoByteArray(bitmap));
            call = service.getCall(groupId,personId,userData,targetFace,body);
        }
        return call;
    }

    @Override
    protected void actionResponse(Response<FaceAddedResponse> response, DroidWeaponModel.ActionCallback callback) {
        // Failures are logged and the callback receives a result with no body, so callers get
        // notice of an error response.
        if (response.errorBody()!=null){
            // Retrofit gives an error body only for an unsuccessful response, so body() holds
            // nothing here and only the status code and error text can be logged.
            Log.d("MsResponse code",String.valueOf(response.code()));
            callback.callback(new DroidActionResult<FaceAddedResponse>(null,null));
            Gson gson = new GsonBuilder().create();
            MsResponse errorBody = null;
            try {
                // An error body that is empty or does not parse is only logged.
                errorBody = gson.fromJson(response.errorBody().string(), MsResponse.class);
                if (errorBody != null && errorBody.getError() != null) {
                    Log.d("MsResponse msg",errorBody.getError().getMessage());
                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
        }else{
            Log.d("MsReponse","action success");
            // On success the persisted face id from the body is logged, and the whole body is
            // passed on in the result.
            Log.d("MsReponse",response.body().getPersistedFaceId());
            DroidActionResult<FaceAddedResponse> result = new DroidActionResult<FaceAddedResponse>(response.body(),null);
            callback.callback(result);
        }
    }

    private interface AddPersonFaceWithUrlService{
        @Headers({"Ocp-Apim-Subscription-Key: YOUR_SUBSCRIPTION_KEY",
                "content-type:application/json"})
        @POST("persongroups/{personGroupId}/persons/{personId}/persistedFaces")
        Call<FaceAddedResponse> getCall(@Path("personGroupId") String personGroupId,
                                        @Path("personId")String personId,
                                        @Query("userData")String userData,
                                        @Query("targetFace")String targetFace,
                                        @Body AddPersonFaceJsonRequestBody body);
    }

    /**
     * Same endpoint as the URL service, but the body is a ready-made RequestBody, so no converter
     * touches the image bytes.
     */
    private interface AddPersonFaceWithBinaryService{
        @Headers({"Ocp-Apim-Subscription-Key: YOUR_SUBSCRIPTION_KEY",
                "content-type:application/octet-stream"})
        @POST("persongroups/{personGroupId}/persons/{personId}/persistedFaces")
        Call<FaceAddedResponse> getCall(@Path("personGroupId") String personGroupId,
                                        @Path("personId")String personId,
                                        @Query("userData")String userData,
                                        @Query("targetFace")String targetFace,
                                        @Body RequestBody body);
    }

    /**
     * JSON payload for URL mode; Gson writes its single field under the key url.
     */
    public class AddPersonFaceJsonRequestBody{
        @SerializedName("url")
        private String url;

        public void setUrl(String url){
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "AddPersonFaceJsonRequestBody{" +
                    "url = '" + url + '\'' +
                    "}";
        }
    }
}

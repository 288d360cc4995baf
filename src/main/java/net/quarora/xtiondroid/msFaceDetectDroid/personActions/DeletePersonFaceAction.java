/*
 * Removes one persisted face from a person in a person group on the remote face service using a
 * DELETE with no body. buildRequest fills the path with the three ids given to the constructor to
 * create the Retrofit Call, and actionResponse logs the result. The callback gets null after both
 * success and error.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.personActions;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;

import net.quarora.xtiondroid.droidResearch.DroidNetworkBaseWeapon;
import net.quarora.xtiondroid.droidResearch.DroidWeaponModel;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.MsResponse;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.DELETE;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public class DeletePersonFaceAction extends DroidNetworkBaseWeapon<Void> {

    /**
     * All three ids fill path segments, and Retrofit fails on a null path value when it builds the
     * request.
     */
    private String groupId;
    private String personId;
    private String persistedFaceId;

    public DeletePersonFaceAction(@NonNull String groupId,
                                  @NonNull String personId,
                                  @NonNull String persistedFaceId){
        this.groupId = groupId;
        this.personId = personId;
        this.persistedFaceId = persistedFaceId;
    }

    @Override
    protected Call<Void> buildRequest() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://westcentralus.api.cognitive.microsoft.com/face/v1.0/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        DeletePersonFaceService service = retrofit.create(DeletePersonFaceService.class);
        // Example: g1, p1, f1 gives DELETE persongroups/g1/persons/p1/persistedFaces/f1 under the
        // base URL.
        return service.getCall(groupId,personId,persistedFaceId);
    }

    @Override
    protected void actionResponse(Response<Void> response, DroidWeaponModel.ActionCallback callback) {
        // Failures are logged and the callback gets null, as on success.
        if (response.errorBody()!=null){
            // The status code is logged first, so it is recorded even if reading the error body
            // fails.
            Log.d("MsResponse code",String.valueOf(response.code()));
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
            callback.callback(null);
        }else{
            Log.d("MsReponse","action success");
            // Call<Void> carries nothing back, so null is all there is to pass.
            callback.callback(null);
        }
    }

    /**
     * Only the subscription key header is set, as the request has no body.
     */
    private interface DeletePersonFaceService{
        @DELETE("persongroups/{personGroupId}/persons/{personId}/persistedFaces/{persistedFaceId}")
        @Headers({"Ocp-Apim-Subscription-Key: YOUR_SUBSCRIPTION_KEY"})
        Call<Void> getCall(@Path("personGroupId") String personGroupId,
                           @Path("personId") String personId,
                           @Path("persistedFaceId") String persistedFaceId);
    }
}

/*
 * Fetches one persisted face of a person in a person group from the remote face service by GET,
 * and logs the face id and userData it returns. buildRequest builds the Retrofit Call from the
 * three stored ids, and actionResponse reads the Response. The parsed GetPersonResponse is only
 * logged, and the callback receives null whether the request succeeded or failed.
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
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.GetPersonResponse;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.MsResponse;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public class GetPersonAction extends DroidNetworkBaseWeapon<GetPersonResponse>{

    /**
     * The three ids fill the path in the order group, person, face. Retrofit fails on a null path
     * value when it builds the request.
     */
    private String groupId;
    private String personId;
    private String persistedFaceId;

    public GetPersonAction(@NonNull String groupId,
                           @NonNull String personId,
                           @NonNull String persistedFaceId){
        this.groupId = groupId;
        this.personId = personId;
        this.persistedFaceId = persistedFaceId;
    }

    @Override
    protected Call<GetPersonResponse> buildRequest() {
        // The Gson converter parses a successful JSON body into GetPersonResponse; actionResponse
        // parses error bodies separately.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://westcentralus.api.cognitive.microsoft.com/face/v1.0/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GetPersonService service = retrofit.create(GetPersonService.class);
        // Example: g1, p1, f1 gives GET persongroups/g1/persons/p1/persistedFaces/f1 under the
        // base URL.
        return service.getCall(groupId,personId,persistedFaceId);
    }

    @Override
    protected void actionResponse(Response<GetPersonResponse> response, DroidWeaponModel.ActionCallback callback) {
        // On error the status code and message are logged and the callback gets null.
        if (response.errorBody()!=null){
            // body() is null on this branch, so only the status code and the error text are
            // available.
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
            // The face id and userData are logged from the body. A null body
            // would make these Log calls throw.
            Log.d("MsReponse",response.body().getPersistedFaceId());
            // String.valueOf turns a null userData into the text null instead of failing.
            Log.d("MsReponse",String.valueOf(response.body().getUserData()));
            // The parsed body is not forwarded; the callback gets null, as on the error path.
            callback.callback(null);
        }
    }

    private interface GetPersonService{
        @GET("persongroups/{personGroupId}/persons/{personId}/persistedFaces/{persistedFaceId}")
        @Headers({"Ocp-Apim-Subscription-Key: YOUR_SUBSCRIPTION_KEY"})
        Call<GetPersonResponse> getCall(@Path("personGroupId") String personGroupId,
                                        @Path("personId") String personId,
                                        @Path("persistedFaceId") String persistedFaceId);
    }
}

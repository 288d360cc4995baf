/*
 * Fetches a single person of a person group from the remote face service by GET. It logs the
 * person's id, name, number of persisted face ids and userData. buildRequest builds the Retrofit
 * Call from the stored group and person ids, and actionResponse reads the Response. The callback
 * receives null on both success and error, so the parsed GetPersonFacesResponse is only logged.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.personActions;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import net.quarora.xtiondroid.droidResearch.DroidNetworkBaseWeapon;
import net.quarora.xtiondroid.droidResearch.DroidWeaponModel;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.GetPersonFacesResponse;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.MsResponse;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public class GetPersonFacesAction extends DroidNetworkBaseWeapon<GetPersonFacesResponse> {
    /**
     * Both ids fill path segments, and Retrofit fails on a null path value when it builds the
     * request.
     */
    private String groupId;
    private String personId;

    public GetPersonFacesAction(@NonNull String groupId,
                                @NonNull String personId){
        this.groupId = groupId;
        this.personId = personId;
    }

    @Override
    protected Call<GetPersonFacesResponse> buildRequest() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://westcentralus.api.cognitive.microsoft.com/face/v1.0/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GetPersonFacesService service = retrofit.create(GetPersonFacesService.class);
        // Example: g1 and p1 give GET persongroups/g1/persons/p1 under the base URL.
        return service.getCall(groupId,personId);
    }

    @Override
    protected void actionResponse(Response<GetPersonFacesResponse> response, DroidWeaponModel.ActionCallback callback) {
        // Failures are logged and the callback gets null, as on success.
        if (response.errorBody()!=null){
            // body() is null here, so the status code and any parsed error message are all that
            // get logged.
            Log.d("MsResponse code",String.valueOf(response.code()));
            Gson gson = new GsonBuilder().create();
            MsResponse errorBody = null;
            try {
                // An error body that is empty or does not parse is not logged as a message.
                errorBody = gson.fromJson(response.errorBody().string(), MsResponse.class);
                if (errorBody != null && errorBody.getError() != null) {
                    // String.valueOf logs the text null when the error has no message, rather than
                    // throwing.
                    Log.d("MsResponse msg",String.valueOf(errorBody.getError().getMessage()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            callback.callback(null);
        }else{
            Log.d("MsReponse","action success");
            // Each field is logged directly. A null name, or a null face id list,
            // would throw inside Log.d or size().
            Log.d("MsReponse",response.body().getPersonId());
            Log.d("MsReponse",response.body().getName());
            // Only the count of face ids is logged, for example 3 for a person with three faces.
            Log.d("MsReponse",String.valueOf(response.body().getPersistedFaceIds().size()));
            // String.valueOf logs a null userData as the text null.
            Log.d("MsReponse",String.valueOf(response.body().getUserData()));
            callback.callback(null);
        }
    }

    /**
     * Only the subscription key header is set, since this GET sends no body.
     */
    private interface GetPersonFacesService{
        @GET("persongroups/{personGroupId}/persons/{personId}")
        @Headers({"Ocp-Apim-Subscription-Key: YOUR_SUBSCRIPTION_KEY"})
        Call<GetPersonFacesResponse> getCall(@Path("personGroupId") String personGroupId,
                                             @Path("personId") String personId);
    }
}

/*
 * Deletes one person from a person group on the remote face service with a DELETE request that
 * carries no body. buildRequest builds the Retrofit Call from the stored group and person ids, and
 * actionResponse logs the outcome. The callback receives null on both success and error, so a
 * caller cannot tell the two apart from its argument.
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

public class DeletePersonAction extends DroidNetworkBaseWeapon<Void>{

    private String groupId;
    private String personId;

    public DeletePersonAction(@NonNull String groupId,
                              @NonNull String personId){
        this.groupId = groupId;
        this.personId = personId;
    }

    @Override
    protected Call<Void> buildRequest() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://westcentralus.api.cognitive.microsoft.com/face/v1.0/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        DeletePersonService service = retrofit.create(DeletePersonService.class);
        // With groupId g1 and personId p1 this becomes DELETE persongroups/g1/persons/p1 under the
        // base URL.
        return service.getCall(groupId,personId);
    }

    @Override
    protected void actionResponse(Response<Void> response, DroidWeaponModel.ActionCallback callback) {
        // On error the code and message are logged and the callback gets null.
        if (response.errorBody()!=null){
            // Only the status code is certain here; the message depends on the error body parsing
            // below.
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
            // Call<Void> has no body to parse, so success is reported with the same null as
            // failure.
            callback.callback(null);
        }
    }

    /**
     * Only the subscription key header is set, as nothing is sent in the body.
     */
    private interface DeletePersonService{
        @DELETE("persongroups/{personGroupId}/persons/{personId}")
        @Headers({"Ocp-Apim-Subscription-Key: YOUR_SUBSCRIPTION_KEY"})
        Call<Void> getCall(@Path("personGroupId") String personGroupId,
                           @Path("personId") String personId);
    }
}

/*
 * Lists the persons in a person group on the remote face service by GET, with optional start and
 * top query values. buildRequest builds the Retrofit Call, whose Gson converter parses the reply
 * into a List of ListPersonInGroupResponse. actionResponse logs the outcome, and the callback
 * receives null on both success and error, so the list is not passed on.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.personActions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.List;

import net.quarora.xtiondroid.droidResearch.DroidNetworkBaseWeapon;
import net.quarora.xtiondroid.droidResearch.DroidWeaponModel;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.ListPersonInGroupResponse;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.MsResponse;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class ListPersonInGroupAction extends DroidNetworkBaseWeapon<List<ListPersonInGroupResponse>>{

    private String groupId;
    /**
     * start and top are kept as strings and sent as given, and either may be null.
     */
    private String start;
    private String top;

    public ListPersonInGroupAction(@NonNull String groupId,
                                   @Nullable String start,
                                   @Nullable String top){
        this.groupId  = groupId;
        this.start = start;
        this.top = top;
    }

    @Override
    protected Call<List<ListPersonInGroupResponse>> buildRequest() {
        // The converter can read a JSON array reply because the Call's type is a List.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://westcentralus.api.cognitive.microsoft.com/face/v1.0/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ListPersonInGroupService service = retrofit.create(ListPersonInGroupService.class);
        // Example: group g1, start null and top 10 give GET persongroups/g1/persons?top=10 under
        // the base URL.
        return service.getCall(groupId,start,top);
    }

    @Override
    protected void actionResponse(Response<List<ListPersonInGroupResponse>> response, DroidWeaponModel.ActionCallback callback) {
        // On error the code and message are logged and the callback gets null.
        if (response.errorBody()!=null){
            // body() is null on this branch; the list exists only on success.
            Log.d("MsResponse code",String.valueOf(response.code()));
            Gson gson = new GsonBuilder().create();
            MsResponse errorBody = null;
            try {
                // An error body that is empty or does not parse is only logged.
                errorBody = gson.fromJson(response.errorBody().string(), MsResponse.class);
                if (errorBody != null && errorBody.getError() != null) {
                    // String.valueOf writes the text null for a missing message instead of
                    // throwing.
                    Log.d("MsResponse msg",String.valueOf(errorBody.getError().getMessage()));
                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
            callback.callback(null);
        }else{
            Log.d("MsReponse","action success");
            // Success is logged without looking at the list, and null goes to the callback as on
            // failure.
            callback.callback(null);
        }
    }

    /**
     * Only the subscription key header is sent with this GET.
     */
    private interface ListPersonInGroupService{
        // Null start/top are left out of the query string
        @GET("persongroups/{personGroupId}/persons")
        @Headers({"Ocp-Apim-Subscription-Key: YOUR_SUBSCRIPTION_KEY"})
        Call<List<ListPersonInGroupResponse>> getCall(@Path("personGroupId") String personGroupId,
                                                      @Query("start") String start,
                                                      @Query("top") String top);
    }
}

/*
 * Creates a person in a person group on the remote face service by POSTing a JSON body with a name
 * and userData. The constructor fixes the group id and the body, and buildRequest wraps them in a
 * Retrofit Call. actionResponse turns the Response into a DroidActionResult for the callback: the
 * parsed CreatePersonResponse on success, no body on error.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.personActions;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import net.quarora.xtiondroid.droidResearch.DroidActionResult;
import net.quarora.xtiondroid.droidResearch.DroidNetworkBaseWeapon;
import net.quarora.xtiondroid.droidResearch.DroidWeaponModel;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.CreatePersonResponse;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.MsResponse;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class CreatePersonAction extends DroidNetworkBaseWeapon<CreatePersonResponse> {

    private String groupId;
    /**
     * Built once in the constructor and sent unchanged by every Call that buildRequest creates.
     */
    private CreatePersonPostBody body;

    public CreatePersonAction(@NonNull String groupId,
                              @NonNull String name,
                              String userData){
        this.groupId=groupId;
        body = new CreatePersonPostBody();
        body.setName(name);
        // A null userData becomes an empty string, so the JSON always carries the key. For
        // example, name A with null userData is sent as {"userData":"","name":"A"}, whereas Gson
        // would drop a null field.
        body.setUserData(userData==null?"":userData);
    }

    @Override
    protected Call<CreatePersonResponse> buildRequest() {
        // Each call builds its own Retrofit with a Gson converter, which serializes
        // CreatePersonPostBody through its SerializedName keys.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://westcentralus.api.cognitive.microsoft.com/face/v1.0/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        CreatePersonService service = retrofit.create(CreatePersonService.class);
        // groupId fills the personGroupId path segment, giving persongroups/{groupId}/persons
        // under the base URL.
        return service.getCall(groupId,body);
    }

    @Override
    protected void actionResponse(Response<CreatePersonResponse> response, DroidWeaponModel.ActionCallback callback) {
        // On error the status code and message are logged and the callback gets a result with no
        // body.
        if (response.errorBody()!=null){
            Log.d("MsResponse code",String.valueOf(response.code()));
            Gson gson = new GsonBuilder().create();
            MsResponse errorBody = null;
            try {
                // A body that does not parse into MsResponse is skipped and no message is
                // logged.
                errorBody = gson.fromJson(response.errorBody().string(), MsResponse.class);
                if (errorBody != null && errorBody.getError() != null) {
                    Log.d("MsResponse msg",String.valueOf(errorBody.getError().getMessage()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            // Reached after logging even when reading or parsing fails, since both catch blocks
            // fall through to here.
            callback.callback(new DroidActionResult<CreatePersonResponse>(null,null));
        }else{
            Log.d("MsReponse","action success");
            // The new person id from the body is logged. The success result passes the body with
            // an empty string as its second argument, where the error path passes null.
            Log.d("MsReponse",response.body().getPersonId());
            DroidActionResult<CreatePersonResponse> result = new DroidActionResult<CreatePersonResponse>(response.body(),"");
            callback.callback(result);
        }
    }

    /**
     * POST with a JSON body; the Gson converter writes CreatePersonPostBody as the request entity.
     */
    private interface CreatePersonService{
        @Headers({"Ocp-Apim-Subscription-Key: YOUR_SUBSCRIPTION_KEY",
                "content-type:application/json"})
        @POST("persongroups/{personGroupId}/persons")
        Call<CreatePersonResponse> getCall(@Path("personGroupId")String personGroupId,
                                           @Body CreatePersonPostBody body);
    }

    /**
     * Request payload whose two fields map to the JSON keys userData and name.
     */
    public class CreatePersonPostBody{
        @SerializedName("userData")
        private String userData;
        @SerializedName("name")
        private String name;

        public void setUserData(String userData) {
            this.userData = userData;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getUserData() {
            return userData;
        }

        @Override
        public String toString() {
            return "CreatePersonPostBody{" +
                    "userData = '" + userData + '\'' +
                    ",name = '" + name + '\'' +
                    "}";
        }
    }
}

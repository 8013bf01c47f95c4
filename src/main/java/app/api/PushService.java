package app.api;

import com.idis.android.rasmobile.data.push.PushRequestData;
import com.idis.android.rasmobile.data.push.PushResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit description of the push server. Every call posts the same JSON body and gets the same
 * reply type back.
 */
public interface PushService {

    @POST("push/add")
    Call<PushResponse.PushResponseData> addPushDevice(@Body PushRequestData.EditPushDevice body);

    @POST("push/edit")
    Call<PushResponse.PushResponseData> editPushDevice(@Body PushRequestData.EditPushDevice body);

    @POST("push/delete")
    Call<PushResponse.PushResponseData> deletePushDevice(@Body PushRequestData.EditPushDevice body);
}

package app.api;

import com.idis.android.rasmobile.data.push.PushResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns a Retrofit result into one PushResponseListener call. A reply with a body passes the
 * body's values on. A reply without one (an HTTP error status, or 204/205) gives success false
 * with the HTTP code and message. A call that failed to run gives success false and -1.
 */
public final class PushCallback implements Callback<PushResponse.PushResponseData> {
    private final PushApi.PushResponseListener listener;

    public PushCallback(PushApi.PushResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<PushResponse.PushResponseData> call, Response<PushResponse.PushResponseData> response) {
        PushResponse.PushResponseData body = response.body();
        if (body != null) {
            listener.onPushResponse(body.success, body.resultCode, body.detail, body.notiId);
        } else {
            listener.onPushResponse(false, response.code(), response.message(), null);
        }
    }

    @Override
    public void onFailure(Call<PushResponse.PushResponseData> call, Throwable t) {
        listener.onPushResponse(false, -1, t.toString(), null);
    }
}

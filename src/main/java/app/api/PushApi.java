package app.api;

import com.costar.android.starnetmobileplus.R;
import com.idis.android.rasmobile.util.App;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one PushService of the app. It is built the first time this class is used, so
 * App.appContext must be set by then. The base URL comes from the push_server_url resource and
 * must end with "/".
 */
public final class PushApi {
    public static PushService service;

    static {
        service = new Retrofit.Builder()
                .baseUrl(App.appContext.getString(R.string.push_server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PushService.class);
    }

    /**
     * Receives the outcome of one push request, already reduced to plain values by PushCallback.
     * It is called on the thread Retrofit delivers on, so UI work must be posted by the listener.
     */
    public interface PushResponseListener {
        void onPushResponse(boolean success, int resultCode, String detail, String notiId);
    }
}

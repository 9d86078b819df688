package app.http;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

/**
 * The app's one HTTP client: ProbeApplication fills the holder's client and base URL, and every
 * request reads them from here.
 */
public class HttpClient {

    public OkHttpClient okHttpClient;
    public String baseUrl;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Application application;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public static class Holder {
        public static final HttpClient INSTANCE = new HttpClient();
    }
}

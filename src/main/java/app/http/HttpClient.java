package app.http;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import app.http.request.BaseRequest;
import app.http.request.PlainRequest;
import okhttp3.OkHttpClient;
import store.TagRegistry;

/**
 * The app's one HTTP client: ProbeApplication fills the holder's client and base URL, and every
 * request reads them from here.
 */
public class HttpClient {

    public OkHttpClient okHttpClient;
    public String baseUrl;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Application application;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    public TagRegistry tagStore = new TagRegistry();

    /** A GET request for the path, which gets baseUrl prepended when it is relative. */
    public static BaseRequest get(String path) {
        // Only url is set here; every other request field keeps its default.
        PlainRequest request = new PlainRequest();
        request.url = path;
        return request;
    }

    public static class Holder {
        /**
         * Created once per process, when Holder is first used, by the class-loading rules.
         */
        public static final HttpClient INSTANCE = new HttpClient();
    }

    /** Headers that the token and log requests send besides their own. */
    public static class ProbeDataManager {
        public static final ProbeDataManager instance = new ProbeDataManager();
        /**
         * Null until assigned, since it has no initializer.
         */
        public Map<String, String> commonHeaders;
    }
}

/*
 * Builds an OkHttp request from a url and a header map and sends it asynchronously through the
 * shared client held by HttpClient's holder. enqueue resolves the url against the base url, adds
 * the headers, and lets the subclass's buildRequest choose the method and body. It then hands the
 * call to a ResponseCallback, which calls cancelCall to clean up the tag registry once the call
 * ends.
 */
package app.http.request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentMap;

import app.http.HttpClient;
import app.http.listener.HttpResponseListener;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import store.TagRegistry;

/**
 * T is the concrete subclass itself, as in PlainRequest extends BaseRequest<PlainRequest>.
 */
public abstract class BaseRequest <T extends BaseRequest> {
    public OkHttpClient client;
    public String url;
    public TagRegistry tagStore;
    public Map<String, String> headers = new java.util.HashMap<String, String>();
    public HttpResponseListener listener;
    
    /**
     * The client and tag registry come from the shared holder, so requests share one client unless
     * the field is reassigned before enqueue.
     */
    public BaseRequest() {
        client = HttpClient.Holder.INSTANCE.okHttpClient;
        tagStore = HttpClient.Holder.INSTANCE.tagStore;
    }

    public void enqueue() {
        // 创建Call
        if (TextUtils.isEmpty(url)) {
            // A null or empty url fails here, before any url handling or network work.
            throw new NullPointerException("url is null");
        }
        String baseUrl = HttpClient.Holder.INSTANCE.baseUrl;
        // A url whose scheme is not http or https is appended to baseUrl as-is with no separator,
        // so a base ending in "/v1/" plus url "ping" gives the base followed by "ping"; the url
        // field itself is overwritten with the result.
        if (!TextUtils.isEmpty(baseUrl)) {
            Uri uri = Uri.parse(url);
            if (!"http".equalsIgnoreCase(uri.getScheme())
                    && !"https".equalsIgnoreCase(uri.getScheme())) {
                url = new StringBuilder(baseUrl)
                        .append(url).toString();
            }
        }
        OkHttpClient okHttpClient = this.client;
        Request.Builder builder = new Request.Builder();
        String urlStr = this.url;
        Objects.requireNonNull(urlStr, "url == null");
        // WebSocket schemes are requested over plain HTTP(S)
        if (urlStr.regionMatches(true, 0, "ws:", 0, 3)) {
            urlStr = "http:" + urlStr.substring(3);
        } else if (urlStr.regionMatches(true, 0, "wss:", 0, 4)) {
            urlStr = "https:" + urlStr.substring(4);
        }
        // HttpUrl.get throws IllegalArgumentException if the final string is still not a valid
        // http or https URL.
        builder.url(HttpUrl.get(urlStr));
        builder.tag(null);
        // Headers go on the builder before buildRequest runs, so a subclass builds on top of them.
        Iterator it = this.headers.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            String str2 = (String) this.headers.get(key);
            builder.addHeader(key, str2);
        }
        Request req = buildRequest(builder);
        Objects.requireNonNull(okHttpClient);
        // The client's dispatcher runs the call within its limits.
        okHttpClient.newCall(req).enqueue(new ResponseCallback(this, null));
    }

    public abstract Request buildRequest(Request.Builder builder);

    /**
     * Removes the call's entry from the registry's per-tag SparseArray, looked up by the tag's
     * string form and keyed by the call's hashCode; nothing happens if the registry, tag, call or
     * tag entry is absent.
     */
    public void cancelCall(Object tag, Call call) {
        TagRegistry registry = tagStore;
        if (registry != null && tag != null) {
            String keyTag = tag.toString();
            SparseArray sa = (SparseArray) ((ConcurrentMap) registry.tagMap).get(keyTag);
            if (call != null && sa != null) {
                int code = call.hashCode();
                int index = sa.indexOfKey(code);
                if (index >= 0) {
                    sa.delete(code);
                }
            }
        }
    }
}

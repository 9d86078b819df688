/*
 * Sends the builder unchanged, which OkHttp issues as a GET without a body.
 */
package app.http.request;

import okhttp3.Request;

public class PlainRequest extends BaseRequest<PlainRequest> {

    @Override
    public Request buildRequest(Request.Builder builder) {
        return builder.build();
    }
}

/*
 * Sends content as a POST body, encoded in the charset named by mediaType. When no media type is
 * set, it uses JSON in UTF-8.
 */
package app.http.request;

import android.text.TextUtils;

import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

public class PostStringRequest extends BaseRequest<PostStringRequest> {

    public String content;
    public String mediaType;

    @Override
    public Request buildRequest(Request.Builder builder) {
        // MediaType.parse returns null for an unparsable string; the body is then still encoded as
        // UTF-8 but sent without a content type.
        MediaType mtype = MediaType.parse(
                TextUtils.isEmpty(mediaType) ? "application/json; charset=utf-8" : mediaType);
        String body = this.content;
        Charset charset = Util.UTF_8;
        if (mtype != null) {
            try {
                charset = mtype.charset();
            } catch (IllegalArgumentException e) {
                charset = null;
            }
            // Fall back to UTF-8 and declare it in the media type
            if (charset == null) {
                charset = Util.UTF_8;
                // For example, "text/plain" has no charset parameter, so it becomes "text/plain;
                // charset=utf-8".
                mtype = MediaType.parse(mtype + "; charset=utf-8");
            }
        }
        // A null content throws NullPointerException here.
        byte[] bytes = body.getBytes(charset);
        int length = bytes.length;
        Util.checkOffsetAndCount(bytes.length, 0, length);
        builder.method("POST", RequestBody.create(mtype, bytes, 0, length));
        return builder.build();
    }
}

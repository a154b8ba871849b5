// Stand-in for the OkGo library's body-carrying request builder, written for this app from its
// callers. Requests run on OkHttp 3.
package com.lzy.okgo.request.base;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A request with a body (POST, PUT, DELETE). What is sent:
 * <ul>
 * <li>upJson(json): the JSON as an application/json body; the string parameters go into the
 * query string when isSpliceUrl(true), and are not sent otherwise;</li>
 * <li>else, isMultipart(true) or any File parameter: a multipart/form-data body with the string
 * parameters (unless spliced into the URL) and the files;</li>
 * <li>else: a form-urlencoded body with the string parameters (unless spliced into the URL).</li>
 * </ul>
 */
@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    protected String json;
    protected boolean spliceUrl;
    protected boolean multipart;
    protected final LinkedHashMap<String, List<File>> fileParams = new LinkedHashMap<>();

    protected BodyRequest(String url) {
        super(url);
    }

    /** Sends this JSON text as the body. */
    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    /** With true, the string parameters go into the URL's query string instead of the body. */
    public R isSpliceUrl(boolean spliceUrl) {
        this.spliceUrl = spliceUrl;
        return (R) this;
    }

    /** With true, the body is multipart/form-data even without files. */
    public R isMultipart(boolean multipart) {
        this.multipart = multipart;
        return (R) this;
    }

    /** Adds a file to upload as a multipart part named key. */
    public R params(String key, File file) {
        if (key != null && file != null) {
            List<File> files = fileParams.get(key);
            if (files == null) {
                files = new ArrayList<>();
                fileParams.put(key, files);
            }
            files.add(file);
        }
        return (R) this;
    }

    @Override
    protected HttpUrl generateUrl() {
        return spliceUrl ? urlWithParams() : super.generateUrl();
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (json != null) {
            return RequestBody.create(JSON, json);
        }
        boolean paramsInBody = !spliceUrl;
        if (multipart || !fileParams.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            boolean any = false;
            if (paramsInBody) {
                for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
                    for (String value : entry.getValue()) {
                        builder.addFormDataPart(entry.getKey(), value);
                        any = true;
                    }
                }
            }
            for (Map.Entry<String, List<File>> entry : fileParams.entrySet()) {
                for (File file : entry.getValue()) {
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(guessMediaType(file), file));
                    any = true;
                }
            }
            if (any) {
                return builder.build();
            }
            // A multipart body needs at least one part; with nothing to send, fall through to an
            // empty form body.
        }
        FormBody.Builder form = new FormBody.Builder();
        if (paramsInBody) {
            for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
                for (String value : entry.getValue()) {
                    form.add(entry.getKey(), value);
                }
            }
        }
        return form.build();
    }

    private static MediaType guessMediaType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType parsed = type == null ? null : MediaType.parse(type);
        return parsed == null ? OCTET_STREAM : parsed;
    }
}

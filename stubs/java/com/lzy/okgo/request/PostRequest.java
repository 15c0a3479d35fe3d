// Stand-in for OkGo 3.x (com.lzy.okgo.request.PostRequest): a POST built from params, files or JSON, run by OkHttp.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    private final String url;
    private Object tag;
    private boolean isMultipart;
    private String json;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<FilePart> files = new ArrayList<>();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    public PostRequest<T> headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest<T> params(String key, File file, String fileName) {
        files.add(new FilePart(key, file, fileName));
        return this;
    }

    /** Sends the text as the application/json body instead of the params. */
    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    /** Runs the request on the calling thread; the caller closes the response. */
    public okhttp3.Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).execute();
    }

    /** Runs the request in the background and delivers the result on the main thread. */
    public void execute(final Callback<T> callback) {
        final Call call;
        try {
            call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
        } catch (IllegalArgumentException e) {
            // An unusable url (e.g. no host set) fails like an unreachable server
            OkGo.getInstance().getDelivery().post(() -> callback.onError(Response.<T>error(-1, e)));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(call, () -> callback.onError(Response.<T>error(-1, e)));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                try {
                    final int code = response.code();
                    if (!response.isSuccessful()) {
                        deliver(call, () -> callback.onError(Response.<T>error(code,
                                new IOException("HTTP " + code))));
                        return;
                    }
                    final T body = callback.convertResponse(response);
                    deliver(call, () -> callback.onSuccess(Response.success(body, code)));
                } catch (Throwable e) {
                    deliver(call, () -> callback.onError(Response.<T>error(-1, e)));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final Call call, final Runnable result) {
        OkGo.getInstance().delivering.add(call);
        OkGo.getInstance().getDelivery().post(() -> {
            OkGo.getInstance().delivering.remove(call);
            if (!call.isCanceled()) {
                result.run();
            }
        });
    }

    private Request generateRequest() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.post(generateBody()).build();
    }

    private RequestBody generateBody() {
        if (json != null) {
            return RequestBody.create(JSON, json);
        }
        if (!isMultipart && files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            return form.build();
        }
        if (params.isEmpty() && files.isEmpty()) {
            // OkHttp refuses a multipart body without parts
            return new FormBody.Builder().build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            multipart.addFormDataPart(param.getKey(), param.getValue());
        }
        for (FilePart part : files) {
            // Every file part goes out as application/octet-stream, while OkGo guesses the media
            // type from the file name.
            multipart.addFormDataPart(part.key, part.fileName, RequestBody.create(STREAM, part.file));
        }
        return multipart.build();
    }

    private static class FilePart {
        final String key;
        final File file;
        final String fileName;

        FilePart(String key, File file, String fileName) {
            this.key = key;
            this.file = file;
            this.fileName = fileName;
        }
    }
}

/*
 * One shared instance installs an OkHttp client on OkGo that adds the stored Token and userid
 * headers to every call, then builds POST requests against the stored host. post sends JSON and
 * answers through an HttpCallback, upload sends multipart form data, and request blocks and parses
 * the reply with Gson. getInstance must run before any other OkGo request, or that request goes
 * out without the headers.
 */
package com.meltedex.tomato.net;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.meltedex.tomato.bean.response.CommonResponse;
import com.meltedex.tomato.shared.PrefsHelper;

import java.io.File;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts to the server at the stored "host" plus an ApiPaths path. JSON requests send the JSON text;
 * map requests send multipart form data, where the entry named fileKey holds local file paths
 * joined with "," and each existing file is sent as a file part under fileKey. The tag lets
 * OkGo.getInstance().cancelTag(tag) drop the request.
 */
public class HttpClient {

    private static HttpClient instance;

    /**
     * Synchronized so two threads cannot each build an instance and install a client twice.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * The headers are read from PrefsHelper on each request, so a token saved after login applies
     * without rebuilding the client.
     */
    private HttpClient() {
        // Every request, also those built directly on OkGo, carries the login headers
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Token", PrefsHelper.getString("Token"))
                        .header("Userid", PrefsHelper.getString("userid"))
                        .build()))
                .build();
        OkGo.getInstance().setOkHttpClient(client);
    }

    public void post(Object tag, String url, JSONObject params, HttpCallback callback) {
        post(tag, url, params, callback, null);
    }

    /** lastModified is the list tag of the last answer; an unchanged list is answered with onCache. */
    public void post(Object tag, String url, JSONObject params, HttpCallback callback, String lastModified) {
        // Runs asynchronously; OkGo delivers the outcome to the callback's Response overloads.
        jsonRequest(tag, url, params, lastModified).execute(callback);
    }

    public void upload(Object tag, String url, Map<String, String> params, String fileKey, HttpCallback callback) {
        PostRequest<String> request = OkGo.<String>post(PrefsHelper.getString("host") + url).tag(tag);
        request.isMultipart(true);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey().equals(fileKey)) {
                // For "/a.jpg,/b.jpg" this adds two file parts, both named fileKey.
                for (String path : entry.getValue().split(",")) {
                    File file = new File(path);
                    // Empty, missing or directory paths are dropped without notice, so the request
                    // may carry no file part at all.
                    if (file.isFile()) {
                        request.params(fileKey, file, file.getName());
                    }
                }
            } else {
                request.params(entry.getKey(), entry.getValue());
            }
        }
        request.execute(callback);
    }

    /**
     * Blocking request (call it off the main thread). The envelope is read into the type of the
     * anonymous CommonResponse subclass passed in; null when the request fails.
     */
    public <T> CommonResponse<T> request(Object tag, String url, JSONObject params, CommonResponse<T> type) {
        // try-with-resources closes the response and its body on every path, the early returns
        // included.
        try (Response response = jsonRequest(tag, url, params, null).execute()) {
            if (response.code() != 200 || response.body() == null) {
                return null;
            }
            // Pass an anonymous subclass such as new CommonResponse<Foo>(){}. Its generic
            // superclass is CommonResponse<Foo>, which gives Gson the full type.
            return new Gson().fromJson(response.body().string(), type.getClass().getGenericSuperclass());
        } catch (Exception e) {
            // Connection errors, a non-JSON body and a Gson mismatch all end here as null, so
            // callers cannot tell them apart.
            return null;
        }
    }

    private PostRequest<String> jsonRequest(Object tag, String url, JSONObject params, String lastModified) {
        PostRequest<String> request = OkGo.<String>post(PrefsHelper.getString("host") + url).tag(tag);
        if (lastModified != null && !lastModified.isEmpty()) {
            request.headers("Last-Modified", lastModified);
        }
        // A request without params (e.g. the account cancellation) sends an empty object
        return request.upJson(params == null ? "{}" : params.toString());
    }
}

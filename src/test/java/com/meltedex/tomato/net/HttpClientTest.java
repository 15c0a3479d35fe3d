/*
 * Checks which HttpCallback method HttpClient calls for each kind of answer from a backend server
 * started for each test. The possible calls are success with the body, error with the server's or
 * a network message, and cache when the lastModified tag matches. Recorder keeps the latest
 * callback as a string, and post blocks through AppHarness.waitUntil until one arrives. Also
 * covers the multipart upload and the blocking typed request, which runs on a worker thread.
 */
package com.meltedex.tomato.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meltedex.tomato.AppHarness;
import com.meltedex.tomato.backend.BackendServer;
import com.meltedex.tomato.bean.response.CommonResponse;
import com.meltedex.tomato.bean.response.UserResponse;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** HttpClient against the backend stand-in: the callback that each kind of answer reaches. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private BackendServer server;

    /** Records which callback ran and with what. */
    private static class Recorder extends HttpCallback {
        /**
         * Null until a callback runs; post and the upload test wait for it to be set.
         */
        String what;

        protected void onSuccess(String response) {
            // The "success " prefix is 8 characters, which the test strips before parsing the
            // body.
            what = "success " + response;
        }

        protected void onError(String msg) {
            what = "error " + msg;
        }

        protected void onCache(String response) {
            // Only the fact of a cache hit is kept, not the body.
            what = "cache";
        }
    }

    @Before
    public void setUp() {
        server = AppHarness.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Recorder post(String path, JSONObject params, String lastModified) {
        Recorder recorder = new Recorder();
        HttpClient.getInstance().post(this, path, params, recorder, lastModified);
        AppHarness.waitUntil(() -> recorder.what != null);
        return recorder;
    }

    @Test
    public void answersReachSuccessErrorCacheAndNetError() throws Exception {
        JSONObject login = new JSONObject().put("user", "13800000001").put("password", "123456");
        Recorder ok = post(ApiPaths.URL_USERS_LOGIN, login, "");
        // substring(8) removes "success " so the rest parses as JSON whose Userid must be "10001".
        assertTrue(ok.what, ok.what.startsWith("success ") && new JSONObject(ok.what.substring(8)).getString("Userid").equals("10001"));

        login.put("password", "000000");
        // A wrong password reaches onError with the server's message, not onSuccess.
        assertEquals("error 账号或密码错误", post(ApiPaths.URL_USERS_LOGIN, login, "").what);

        // The same list asked again with the tag of its last answer is not sent again
        AppHarness.login("13800000001", "123456");
        JSONObject page = new JSONObject().put("offset", 0).put("limit", "10");
        assertTrue(post(ApiPaths.URL_NEWS_TOPIC, page, "").what.startsWith("success "));
        // The second request passes the session's tag as lastModified and gets onCache instead of
        // a body.
        assertEquals("cache", post(ApiPaths.URL_NEWS_TOPIC, page, UserSession.getInstance().getTag()).what);

        // With the server stopped the request fails to connect and onError gets the network
        // failure text.
        server.stop();
        assertEquals("error 网络连接失败，请检查网络", post(ApiPaths.URL_NEWS_TOPIC, page, "").what);
    }

    @Test
    public void uploadSendsTheFilePartAndTheSession() throws Exception {
        AppHarness.login("13800000002", "123456");
        File picture = File.createTempFile("head", ".png");
        // Three bytes, so the server's recorded upload size of 3 proves the whole file part
        // arrived.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Map<String, String> params = new HashMap<>();
        params.put("pic", picture.getPath());
        Recorder recorder = new Recorder();
        HttpClient.getInstance().upload(this, ApiPaths.URL_USERS_UPDATE_SET, params, "pic", recorder);
        AppHarness.waitUntil(() -> recorder.what != null);
        assertTrue(recorder.what, recorder.what.startsWith("success"));
        assertEquals(1, server.store.uploads.size());
        assertEquals(3, server.store.uploads.values().iterator().next().size);
        // The upload also updates the logged-in user, whose icon path now points under /files/.
        assertTrue(server.store.user("10002").icon.startsWith("/files/"));
    }

    @Test
    public void synchronousRequestGivesTheTypedEnvelope() throws Exception {
        AppHarness.login("13800000001", "123456");
        JSONObject params = new JSONObject().put("userid", PrefsHelper.getString("userid")).put("mode", "1");
        CommonResponse<UserResponse>[] result = new CommonResponse[1];
        // request blocks, so it runs on a worker thread that is joined before the checks; the
        // empty anonymous subclass keeps CommonResponse<UserResponse> as a generic superclass that
        // can be read at runtime.
        Thread worker = new Thread(() -> result[0] = HttpClient.getInstance().request(this, ApiPaths.URL_USERS_GET_SET, params,
                new CommonResponse<UserResponse>() {
                }));
        worker.start();
        worker.join();
        assertEquals("200", result[0].getStatus());
        assertNotNull(result[0].getValues().getUserinfo());
        assertEquals("10001", result[0].getValues().getUserinfo().getUserid());
    }
}

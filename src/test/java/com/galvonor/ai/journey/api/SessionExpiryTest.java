/*
 * Covers how replies end a session and how the two callback types split a reply. A 401, whether as
 * HTTP status or as the body's code field, must clear the stored token and start LoginActivity.
 * IfRespCallback turns the code/message/data envelope into onBizResponse or onBizFailure, with
 * fixed fallback messages. The anonymous callbacks append to events, so each test asserts the
 * exact order in which callbacks fired.
 */
package com.galvonor.ai.journey.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galvonor.ai.journey.AppHarness;
import com.galvonor.ai.journey.ui.LoginActivity;
import com.galvonor.ai.journey.utils.JsonUtils;
import com.galvonor.ai.journey.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J15: a reply of code 401 ends the session; the envelope rules the callbacks rest on. */
public class SessionExpiryTest extends AppHarness {
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    private static ResponseBody body(String text) {
        return ResponseBody.create(MediaType.parse("application/json"), text);
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call checks one
     * fresh start of LoginActivity.
     */
    private void assertSessionEnded() {
        assertNull(SharedPreferencesUtil.getInstance(context).getToken());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void staleTokenShowsTheToastClearsItAndOpensLogin() throws Exception {
        login();
        // The test relies on this logout making the still-stored token unusable, so the launch's
        // first request meets the session-expiry path.
        RetrofitClient.getInstance().getApiService().logout().execute();
        app.launch();
        assertTrue(app.isOpen(LoginActivity.class));
        assertTrue(app.newToasts().contains("会话已过期"));
        assertNull(SharedPreferencesUtil.getInstance(context).getToken());
    }

    @Test
    public void ifRespCallbackSplitsTheEnvelope() {
        IfRespCallback callback = new IfRespCallback() {
            @Override
            public void onBizResponse(String result) {
                events.add("data " + result);
            }

            @Override
            public void onBizFailure(String msg) {
                events.add("failure " + msg);
            }
        };
        // The envelope code is a string. "200" passes only the data field, as JSON text, to
        // onBizResponse; any other code passes the message to onBizFailure.
        callback.onResponse(null, Response.success(body("{\"code\":\"200\",\"message\":\"success\",\"data\":{\"a\":1}}")));
        callback.onResponse(null, Response.success(body("{\"code\":\"400\",\"message\":\"手机号格式错误\",\"data\":null}")));
        // A blank body, an HTTP error status and a transport failure carry no envelope, so they
        // fall back to fixed messages: the first two share one and the failure has its own.
        callback.onResponse(null, Response.success(body(" ")));
        callback.onResponse(null, Response.error(502, body("")));
        callback.onFailure(null, new IOException("refused"));
        assertEquals(Arrays.asList("data {\"a\":1}", "failure 手机号格式错误", "failure 系统忙，请稍后重试！",
                "failure 系统忙，请稍后重试！", "failure 网络请求失败，请稍后重试！"), events);
    }

    private AuthenticatedCallback<Object> authenticatedCallback() {
        return new AuthenticatedCallback<Object>(context) {
            @Override
            public void onAuthenticatedResponse(Call<Object> call, Response<Object> response) {
                events.add("response " + response.code());
            }

            @Override
            public void onUnauthorized() {
                events.add("unauthorized");
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
            }
        };
    }

    @Test
    public void authenticatedCallbackRoutesHttp401AndCode401ToSessionExpiry() {
        // A stored token is needed so that its removal shows.
        SharedPreferencesUtil.getInstance(context).saveToken("t1");
        authenticatedCallback().onResponse(null, Response.error(401, body("{\"data\":\"expired\"}")));
        assertSessionEnded();

        // Saved anew because the HTTP 401 above cleared it; this time the 401 is only in the
        // body's code, with HTTP status 200.
        SharedPreferencesUtil.getInstance(context).saveToken("t2");
        CommonResult expired = JsonUtils.parseObject("{\"code\":\"401\",\"message\":\"x\",\"data\":\"expired\"}", CommonResult.class);
        authenticatedCallback().onResponse(null, Response.success(expired));
        assertSessionEnded();

        CommonResult ok = JsonUtils.parseObject("{\"code\":\"200\",\"message\":\"success\",\"data\":1}", CommonResult.class);
        authenticatedCallback().onResponse(null, Response.success(ok));
        authenticatedCallback().onResponse(null, Response.error(500, body("")));
        // Only the two 401 cases reach onUnauthorized. A 200 envelope and an HTTP 500 both go to
        // onAuthenticatedResponse, so a server error is not taken as expiry.
        assertEquals(Arrays.asList("unauthorized", "unauthorized", "response 200", "response 500"), events);
    }
}

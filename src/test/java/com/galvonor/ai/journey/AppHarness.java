package com.galvonor.ai.journey;

import android.content.Context;

import com.galvonor.ai.journey.api.ApiService;
import com.galvonor.ai.journey.api.LoginResponse;
import com.galvonor.ai.journey.api.RetrofitClient;
import com.galvonor.ai.journey.utils.JsonUtils;
import com.galvonor.ai.journey.utils.RSAUtils;
import com.galvonor.ai.journey.utils.SharedPreferencesUtil;

import java.nio.file.Paths;
import java.util.Random;

import apiserver.ApiServer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Shared by the tests: one API replacement per run, the app pointed at it by journey.api.url.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    private static int serverPort;
    protected static ApiServer server = startServer();
    private static final Random random = new Random();

    protected AppDriver app;
    protected Context context;

    private static ApiServer startServer() {
        return startServer(0);
    }

    private static ApiServer startServer(int port) {
        ApiServer started = ApiServer.start(port, Paths.get("stubs/api/data"));
        serverPort = started.getPort();
        System.setProperty("journey.api.url", "http://127.0.0.1:" + serverPort + "/");
        return started;
    }

    /** The server goes away: the app's requests fail as without a network. */
    protected static void stopServer() {
        server.stop();
    }

    /** A new server on the same address; its sessions are new, so log in again. */
    protected static void restartServer() {
        server = startServer(serverPort);
    }

    @Before
    public void setUpApp() {
        app = new AppDriver();
        context = app.context();
        // as SplashActivity does on every start
        RetrofitClient.getInstance().init(context);
    }

    protected static String newPhone() {
        return "139" + (10000000 + random.nextInt(90000000));
    }

    /** Logs a new user in through the app's API client, as LoginActivity does; returns the phone. */
    protected String login() throws Exception {
        String phone = newPhone();
        ApiService api = RetrofitClient.getInstance().getApiService();
        api.getVerificationCode(phone).execute();
        String text = new JSONObject().put("phone", phone).put("code", server.issuedCode(phone))
                .put("timestamp", System.currentTimeMillis()).toString();
        RequestBody body = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), RSAUtils.encrypt(text));
        String data = new JSONObject(api.login(body).execute().body().string()).getString("data");
        SharedPreferencesUtil.getInstance(context).saveToken(JsonUtils.parseObject(data, LoginResponse.class).getToken());
        SharedPreferencesUtil.getInstance(context).markNavigationSeen();
        return phone;
    }
}

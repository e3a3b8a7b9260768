/*
 * Shared Robolectric base for app tests. Before every test it starts the stub server once per JVM,
 * sets the app.baseUrl system property to the server's URL, and resets the server's state. The
 * helpers drive the app's own Retrofit Api against that server. json serializes requests with
 * Gson, loginAs and registerAs create signed-in users, await pumps the main looper until
 * asynchronous work completes, and previewFrame builds camera frames for scanning tests.
 */
package com.velrilio.android.demo;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.api.Api;
import com.velrilio.android.demo.network.request.LoginRequest;
import com.velrilio.android.demo.network.request.RegisterRequest;
import com.velrilio.android.demo.network.request.SmsRequest;
import com.velrilio.android.demo.network.response.LoginResponse;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.velrilio.android.stubserver.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Starts the stand-in server once, points the app's base URL at it and gives each test fresh
 * server state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The field is static because JUnit creates a new instance for each test method, and an
     * instance field would start a new server every time.
     */
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("app.baseUrl", server.baseUrl());
        }
        // The reset runs before every test, including the first, so tests cannot see one another's
        // server data.
        server.reset();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Queued main-looper tasks are run before each check. The 20 ms sleep between rounds
            // lets work on other threads progress and post more tasks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** An NV21 preview frame (white, QR code in the middle) of the camera's preview size. */
    protected static byte[] previewFrame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 stores a full-size luminance plane followed by a half-size chroma plane, hence
        // width*height*3/2 bytes. For example, 640x480 gives 460800 bytes. Filling with 0xFF makes
        // the image white, and only luminance bytes are later set to 0 for the dark QR modules.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        // These offsets centre the 300x300 code, which requires a preview at least 300 pixels in
        // each direction; otherwise the offsets go negative.
        int left = (size.width - 300) / 2;
        int top = (size.height - 300) / 2;
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (qr.get(x, y)) {
                    // Row-major index into the luminance plane: the row times the width, plus the
                    // column.
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    protected static RequestBody json(Object request) {
        return RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(request));
    }

    /** Logs in through the app's Api and stores the token and user as the login screen does. */
    protected static LoginResponse.LoginModel loginAs(String phone, String password) {
        LoginRequest request = new LoginRequest();
        request.setPhone(phone);
        request.setPassword(password);
        BaseResponse<LoginResponse.LoginModel> response =
                RetrofitUtil.getInstance().getApi().login(json(request)).blockingFirst();
        // The server's code field is a string, and any value other than "200" fails the test with
        // the server's message.
        if (!"200".equals(response.getCode())) {
            throw new AssertionError("login failed: " + response.getMsg());
        }
        UserSPHelper.setParam(RuntimeEnvironment.getApplication(), "TOKEN", response.data.getToken());
        UserSPHelper.setParam(RuntimeEnvironment.getApplication(), "USER_INFO", new Gson().toJson(response.data.user));
        return response.data;
    }

    /** Registers a new account with the code the stand-in server "sent", then logs in as it. */
    protected static LoginResponse.LoginModel registerAs(String phone, String password) {
        Api api = RetrofitUtil.getInstance().getApi();
        SmsRequest sms = new SmsRequest();
        sms.setPhone(phone);
        sms.setType("register");
        api.getCheckCode(json(sms)).blockingFirst();
        RegisterRequest register = new RegisterRequest();
        register.setPhone(phone);
        register.setPassword(password);
        // The code is read from what the stub server recorded for this phone, so the getCheckCode
        // call above must run first.
        register.setCode(server.lastSmsCode(phone));
        if (!"200".equals(api.register(json(register)).blockingFirst().getCode())) {
            throw new AssertionError("registration failed");
        }
        return loginAs(phone, password);
    }
}

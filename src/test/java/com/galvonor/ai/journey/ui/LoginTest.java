/*
 * Each test opens LoginActivity, requests a code for a fresh phone number, then types a code and
 * logs in. The issued code comes from the test server: the right one logs in and stores a token,
 * and a wrong one must leave the user on login with the server's message. settleUntil polls
 * because the answer arrives from a thread the driver cannot advance.
 */
package com.galvonor.ai.journey.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galvonor.ai.journey.AppHarness;
import com.galvonor.ai.journey.utils.SharedPreferencesUtil;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

/** J5: logging in with the SMS code stores the token and opens MainActivity. */
public class LoginTest extends AppHarness {
    /**
     * A new number per test instance keeps a code issued in one test from meeting another.
     */
    private final String phone = newPhone();

    @Before
    public void requestCode() {
        app.start(new Intent(context, LoginActivity.class));
        app.type("phoneInput", phone);
        app.tap("agreementCheckbox");
        app.tap("getCodeButton");
        // Drains the toasts from the code request so the exact list checked later holds only
        // login's.
        app.newToasts();
    }

    /** Login encrypts on a worker thread the driver does not see; settle until the answer shows. */
    private void settleUntil(BooleanSupplier done) {
        // A wall-clock limit of 10 s. settleUntil never fails by itself, so the assertion after it
        // is what reports a timeout.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) app.settle();
    }

    @Test
    public void issuedCodeLogsInAndOpensMain() {
        String code = server.issuedCode(phone);
        app.type("codeInput", code.substring(0, 5));
        assertFalse("login needs all six characters", app.view("loginButton").isEnabled());
        app.type("codeInput", code);
        app.tap("loginButton");
        settleUntil(() -> app.isOpen(MainActivity.class));
        assertTrue(app.screen(), app.isOpen(MainActivity.class));
        assertNotNull(SharedPreferencesUtil.getInstance(context).getToken());
        app.back();
        assertNull("login is not left behind main", app.top());
    }

    @Test
    public void wrongCodeShowsTheServerMessageAndReenablesLogin() {
        // Picks a six-digit code that cannot equal the issued one: 000000, or 111111 if 000000 was
        // issued.
        String wrong = "000000".equals(server.issuedCode(phone)) ? "111111" : "000000";
        app.type("codeInput", wrong);
        app.tap("loginButton");
        settleUntil(() -> app.view("loginButton").isEnabled());
        assertEquals("[验证码错误或已过期]", app.newToasts().toString());
        assertTrue(app.view("loginButton").isEnabled());
        assertTrue(app.isOpen(LoginActivity.class));
        assertNull(SharedPreferencesUtil.getInstance(context).getToken());
    }
}

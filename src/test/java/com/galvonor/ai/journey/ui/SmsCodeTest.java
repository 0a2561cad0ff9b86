/*
 * Drives LoginActivity's get-code button. A valid phone with the agreement checked must get a code
 * issued, enable the code field and turn the button into a disabled countdown. A bad phone or an
 * unchecked box must toast and issue nothing, and a failed request must restore the button.
 */
package com.galvonor.ai.journey.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.galvonor.ai.journey.AppHarness;
import com.galvonor.ai.journey.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

/** J4: LoginActivity checks phone and agreement, requests the SMS code and counts down 60 s. */
public class SmsCodeTest extends AppHarness {
    private final String phone = newPhone();

    @Before
    public void openLogin() {
        app.start(new Intent(context, LoginActivity.class));
    }

    private Button codeButton() {
        return app.view("getCodeButton");
    }

    /**
     * Reads countdown text such as "59s" as 59, failing if the button shows anything but digits
     * followed by s.
     */
    private int secondsShown() {
        String text = codeButton().getText().toString();
        assertTrue(text, text.matches("\\d+s"));
        return Integer.parseInt(text.substring(0, text.length() - 1));
    }

    @Test
    public void validRequestSendsTheCodeAndCountsDown() {
        assertFalse(app.view("codeInput").isEnabled());
        app.type("phoneInput", phone);
        app.tap("agreementCheckbox");
        app.tap("getCodeButton");
        assertNotNull(server.issuedCode(phone));
        assertTrue(app.view("codeInput").isEnabled());
        assertFalse(codeButton().isEnabled());
        int first = secondsShown();
        // Allowing 59 or 60 covers a tick of the timer before the first read.
        assertTrue("starts near 60 s: " + first, first >= 59 && first <= 60);
        app.waitFor(1000);
        assertTrue(secondsShown() < first);
        // 58 s have now passed in all, so the button must still be counting with seconds left.
        app.waitFor(57000);
        assertFalse("still counting after 58 s", codeButton().isEnabled());
        assertTrue(secondsShown() > 0);
        // At 60 s the countdown ends and the button is enabled again with its get_code text.
        app.waitFor(2000);
        assertTrue(codeButton().isEnabled());
        assertEquals(context.getString(R.string.get_code), codeButton().getText().toString());
    }

    @Test
    public void badPhoneOrUncheckedAgreementIsRefusedWithAToast() {
        // Ten digits; the agreement is checked here, so only the phone format is refused.
        app.type("phoneInput", "1239876543");
        app.tap("agreementCheckbox");
        app.tap("getCodeButton");
        assertEquals(Collections.singletonList(context.getString(R.string.phone_format_error)), app.newToasts());
        app.type("phoneInput", phone);
        // This second tap toggles the checkbox back off, so now only the agreement is missing.
        app.tap("agreementCheckbox");
        app.tap("getCodeButton");
        assertEquals(Collections.singletonList(context.getString(R.string.agreement_not_checked)), app.newToasts());
        assertNull(server.issuedCode(phone));
        assertTrue(codeButton().isEnabled());
        assertFalse(app.view("codeInput").isEnabled());
    }

    @Test
    public void failedRequestReenablesTheButton() {
        app.type("phoneInput", phone);
        app.tap("agreementCheckbox");
        stopServer();
        try {
            app.tap("getCodeButton");
        } finally {
            // Restarted in finally so a failing tap does not leave the server down for the checks
            // and tests that follow.
            restartServer();
        }
        assertEquals("[网络请求失败，请稍后重试！]", app.newToasts().toString());
        assertTrue(codeButton().isEnabled());
        assertEquals(context.getString(R.string.get_code), codeButton().getText().toString());
        assertFalse(app.view("codeInput").isEnabled());
    }
}

/*
 * Opens the profile tab of MainActivity as a non-member, as a member, and for logout. The member
 * case buys through the API and marks the trade paid on the test server before opening the tab, so
 * the profile loads paid state. Each link must open its page and return to MainActivity on back.
 */
package com.galvonor.ai.journey.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.galvonor.ai.journey.AppHarness;
import com.galvonor.ai.journey.api.RetrofitClient;
import com.galvonor.ai.journey.ui.LoginActivity;
import com.galvonor.ai.journey.ui.MainActivity;
import com.galvonor.ai.journey.ui.page.PageAboutUsActivity;
import com.galvonor.ai.journey.ui.page.PageFeedbackActivity;
import com.galvonor.ai.journey.ui.page.PageNewsActivity;
import com.galvonor.ai.journey.ui.page.PageVipActivity;
import com.galvonor.ai.journey.utils.SharedPreferencesUtil;

import org.junit.Test;

/** J9: the profile tab: phone, membership state, its links and logout. */
public class ProfileTest extends AppHarness {

    private void openProfile() {
        app.start(new Intent(context, MainActivity.class));
        app.tap("navigation_mine");
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void nonVipSeesPhoneAndOfferAndEveryLinkOpensItsPage() throws Exception {
        // login returns the phone number it used, which the profile must show as the user name.
        String phone = login();
        openProfile();
        assertEquals(phone, text("tv_user_name"));
        assertTrue(text("tv_expire_time"), text("tv_expire_time").startsWith("成为会员"));
        assertEquals("会员", text("btn_vip"));
        String[][] links = {
                {"btn_vip", PageVipActivity.class.getName()},
                {"newFeaturesItem", PageNewsActivity.class.getName()},
                {"feedbackItem", PageFeedbackActivity.class.getName()},
                {"aboutItem", PageAboutUsActivity.class.getName()}};
        // Each entry holds a row's view id and the activity that row must open; back must return
        // to MainActivity so the next row can be tapped.
        for (String[] link : links) {
            app.tap(link[0]);
            assertEquals(link[0], link[1], app.top().getClass().getName());
            app.back();
            assertTrue(app.isOpen(MainActivity.class));
        }
    }

    @Test
    public void vipSeesExpiryAndNoVipButton() throws Exception {
        login();
        // Creates a V30 order, then marks the last trade as paid so the account is a member before
        // the tab loads.
        RetrofitClient.getInstance().getApiService().aliPrepay("V30").execute();
        server.markPaid(server.lastTradeNo());
        openProfile();
        assertTrue(text("tv_expire_time"), text("tv_expire_time").matches("到期时间：\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertNull(app.find("btn_vip"));
    }

    @Test
    public void logoutClearsTheTokenAndOpensLogin() throws Exception {
        login();
        openProfile();
        app.tap("logoutButton");
        assertNull(SharedPreferencesUtil.getInstance(context).getToken());
        assertTrue(app.isOpen(LoginActivity.class));
        app.back();
        // No activity left means logout finished MainActivity as well as opening login.
        assertNull("logged-in screens are gone", app.top());
    }
}

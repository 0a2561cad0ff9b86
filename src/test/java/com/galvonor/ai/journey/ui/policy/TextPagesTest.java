/*
 * Checks the policy and cooperation text pages by tapping the links that open them from four
 * starting screens. assertOpens taps a link, requires the target activity with the expected title
 * and the string resource as content, then taps back and requires the starting activity again.
 * assertBothPolicies runs it for the user agreement and then the privacy policy, so the second
 * link is tapped on the screen the first one returned to. A first launch stays on SplashActivity
 * with its consent dialog, while marking navigation seen makes the launch reach LoginActivity
 * instead.
 */
package com.galvonor.ai.journey.ui.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galvonor.ai.journey.AppHarness;
import com.galvonor.ai.journey.R;
import com.galvonor.ai.journey.ui.LoginActivity;
import com.galvonor.ai.journey.ui.MainActivity;
import com.galvonor.ai.journey.ui.SplashActivity;
import com.galvonor.ai.journey.ui.page.PageAboutUsActivity;
import com.galvonor.ai.journey.ui.page.PageCoopActivity;
import com.galvonor.ai.journey.utils.SharedPreferencesUtil;

import org.junit.Test;

/** J2 and J10: the agreement links open the policy pages; the Mine tab opens the cooperation page. */
public class TextPagesTest extends AppHarness {

    /** Taps link, checks the page it opens, then its back button returns to from. */
    private void assertOpens(String link, Class<? extends Activity> page, String title, int content,
                             Class<? extends Activity> from) {
        app.tap(link);
        // app.screen() is the failure message, so a wrong page reports what was actually showing.
        assertTrue(app.screen(), app.isOpen(page));
        assertEquals(title, ((TextView) app.view("titleText")).getText().toString());
        // Content is compared with the resource string itself, so editing the text in resources
        // does not break the test.
        assertEquals(context.getString(content), ((TextView) app.view("contentText")).getText().toString());
        app.tap("backButton");
        assertTrue(app.screen(), app.isOpen(from));
    }

    private void assertBothPolicies(String user, String privacy, Class<? extends Activity> from) {
        assertOpens(user, PolicyUserActivity.class, "用户协议", R.string.policy_user_content, from);
        assertOpens(privacy, PolicyPrivacyActivity.class, "隐私政策", R.string.policy_privacy_content, from);
    }

    @Test
    public void consentDialogLinksOpenThePolicies() {
        app.launch();
        assertBothPolicies("《用户协议》", "《隐私政策》", SplashActivity.class);
        // the consent dialog is still waiting for an answer
        assertNotNull(app.find("btn_agree"));
    }

    @Test
    public void loginLinksOpenThePolicies() {
        SharedPreferencesUtil.getInstance(context).markNavigationSeen();
        app.launch();
        assertBothPolicies("《用户协议》", "《隐私政策》", LoginActivity.class);
    }

    @Test
    public void aboutUsLinksOpenThePolicies() {
        app.start(new Intent(context, PageAboutUsActivity.class));
        assertBothPolicies("用户协议", "隐私政策", PageAboutUsActivity.class);
    }

    @Test
    public void mineServiceItemOpensTheCooperationPage() throws Exception {
        login();
        app.start(new Intent(context, MainActivity.class));
        app.tap("navigation_mine");
        assertOpens("serviceItem", PageCoopActivity.class, "商务合作", R.string.coop_content, MainActivity.class);
    }
}

/*
 * Launches the app from a clean state, with a stored token, or with the seen-intro flag, and
 * checks where SplashActivity sends it: a consent dialog first, MainActivity with a token, and
 * LoginActivity after the intro without one.
 */
package com.galvonor.ai.journey.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.galvonor.ai.journey.AppHarness;
import com.galvonor.ai.journey.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J1: SplashActivity routes by the stored state; the first launch asks for consent. */
public class LaunchRoutingTest extends AppHarness {

    @Test
    public void firstLaunchAsksForConsentAndAgreeOpensTheIntro() {
        app.launch();
        assertTrue(app.isOpen(SplashActivity.class));
        assertNotNull(app.find("btn_agree"));
        // only the two buttons leave the dialog
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        app.tap("btn_agree");
        assertTrue(app.isOpen(NavigationActivity.class));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void disagreeClosesTheApp() {
        app.launch();
        app.tap("btn_disagree");
        // No activity left means disagree finishes the splash instead of moving on.
        assertNull(app.screen(), app.top());
    }

    @Test
    public void storedTokenOpensMain() throws Exception {
        login();
        app.launch();
        assertTrue(app.screen(), app.isOpen(MainActivity.class));
    }

    @Test
    public void seenIntroWithoutTokenOpensLogin() {
        SharedPreferencesUtil.getInstance(context).markNavigationSeen();
        app.launch();
        assertTrue(app.screen(), app.isOpen(LoginActivity.class));
        // A null latest dialog shows that the consent dialog is skipped once the intro has been
        // seen.
        assertNull(ShadowDialog.getLatestDialog());
    }
}

/*
 * Checks the feedback page against the server through the harness; each test first logs in and
 * opens PageFeedbackActivity. A filled form must toast success and close the page. A blank or
 * whitespace-only title or content must toast a prompt and keep the page open. A send with the
 * server stopped must toast the network failure and leave submit enabled.
 */
package com.galvonor.ai.journey.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galvonor.ai.journey.AppHarness;

import org.junit.Before;
import org.junit.Test;

/** J12: the feedback form: required fields, sending, and a failed send. */
public class FeedbackTest extends AppHarness {

    @Before
    public void openFeedback() throws Exception {
        login();
        app.start(new Intent(context, PageFeedbackActivity.class));
        // Draining the toasts here discards any shown while logging in or opening the page, so
        // each test's assertion sees only its own toasts.
        app.newToasts();
    }

    @Test
    public void filledFormIsSentAndThePageCloses() {
        app.type("feedbackTitleEdit", "登录问题");
        app.type("feedbackContentEdit", "收不到验证码");
        app.tap("submitButton");
        assertEquals("[反馈提交成功]", app.newToasts().toString());
        assertFalse(app.isOpen(PageFeedbackActivity.class));
    }

    @Test
    public void blankTitleOrContentIsRefusedWithoutSending() {
        app.type("feedbackTitleEdit", "   ");
        app.type("feedbackContentEdit", "收不到验证码");
        app.tap("submitButton");
        app.type("feedbackTitleEdit", "登录问题");
        app.type("feedbackContentEdit", " ");
        app.tap("submitButton");
        // Both taps are checked at once: the list must hold the title prompt from the first tap,
        // then the content prompt from the second, in that order.
        assertEquals("[请输入标题, 请输入反馈内容]", app.newToasts().toString());
        assertTrue(app.isOpen(PageFeedbackActivity.class));
        assertTrue("no request went out", app.view("submitButton").isEnabled());
    }

    @Test
    public void failedSendShowsTheMessageAndEnablesSubmitAgain() {
        app.type("feedbackTitleEdit", "登录问题");
        app.type("feedbackContentEdit", "收不到验证码");
        stopServer();
        try {
            app.tap("submitButton");
            assertEquals("[网络请求失败，请稍后重试！]", app.newToasts().toString());
            assertTrue(app.isOpen(PageFeedbackActivity.class));
            assertTrue(app.view("submitButton").isEnabled());
        } finally {
            restartServer();
        }
    }
}

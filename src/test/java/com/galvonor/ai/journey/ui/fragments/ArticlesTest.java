/*
 * Checks the article pages of the three article tabs through the HTML last given to their WebView
 * by loadDataWithBaseURL. Arrows page between articles. A locked article shows an overlay and an
 * unlock button, and reaches PageVipActivity two ways: by the button and by the page's JavaScript
 * bridge. A failed load shows the error view until retry.
 */
package com.galvonor.ai.journey.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;

import com.galvonor.ai.journey.AppHarness;
import com.galvonor.ai.journey.ui.MainActivity;
import com.galvonor.ai.journey.ui.page.PageVipActivity;

import org.junit.Before;
import org.junit.Test;

/** J8: the three article tabs: rendering, paging, the paywall and its unlock paths, error and retry. */
public class ArticlesTest extends AppHarness {

    @Before
    public void logIn() throws Exception {
        login();
    }

    private String html() {
        // Robolectric records the last loadDataWithBaseURL call, so this is the HTML of the
        // article shown now.
        return shadowOf((WebView) app.view("webView")).getLastLoadDataWithBaseURL().data;
    }

    private void assertShowsTitle(String title) {
        assertTrue(html(), html().contains(title));
    }

    @Test
    public void firstArticleIsRenderedAndArrowsPageForwardAndBack() {
        app.start(new Intent(context, MainActivity.class));
        assertTrue(html().contains("从零开始：做一款自己的App"));
        assertTrue(html().contains("2024-03-01"));
        assertTrue(html().contains("<p>想法先写在纸上：给谁用、解决什么问题、第一版只做哪三件事。</p>"));
        // The first article has no left arrow and no overlay, so nothing comes before it and it is
        // not locked.
        assertNull("no previous article", app.find("leftArrow"));
        assertNull(app.find("overlayLayout"));
        app.tap("rightArrow");
        assertShowsTitle("开发环境与项目结构");
        app.tap("leftArrow");
        assertShowsTitle("从零开始：做一款自己的App");
    }

    @Test
    public void lockedArticleInEveryTabOpensTheVipPageByButtonAndByItsScript() throws Exception {
        // tab, article 1's title, the first locked article's title (paging there one arrow at a time)
        String[][] tabs = {
                {"navigation_journey", "从零开始：做一款自己的App", "上架应用市场的完整流程"},
                {"navigation_ai", "常用AI工具一览", "用AI辅助写代码"},
                {"navigation_interview", "新行业观察：什么是新职业", "独立开发者的一天"}};
        app.start(new Intent(context, MainActivity.class));
        for (String[] tab : tabs) {
            app.tap(tab[0]);
            assertShowsTitle(tab[1]);
            // Pages right until the overlay appears, failing after three taps; the title check
            // that follows shows which article was reached.
            for (int i = 0; app.find("overlayLayout") == null; i++) {
                assertTrue(tab[0] + " never reached a locked article", i < 3);
                app.tap("rightArrow");
            }
            assertShowsTitle(tab[2]);
            assertTrue(html().contains("开通会员，解锁全文"));
            assertNotNull(app.find("unlockButton"));
            // A locked article hides the right arrow, so paging stops there.
            assertNull(app.find("rightArrow"));

            app.tap("unlockButton");
            assertTrue(tab[0], app.isOpen(PageVipActivity.class));
            app.back();
            // back on the tab the same article is reloaded, still locked
            assertShowsTitle(tab[2]);
            assertNotNull(app.find("overlayLayout"));

            // the page's mask calls window.Android.unlockArticle(), which JS reaches only if annotated
            assertTrue(html().contains("window.Android.unlockArticle()"));
            // Reads the object registered under the name Android and calls it by reflection, as
            // the page's script would.
            Object bridge = shadowOf((WebView) app.view("webView")).getJavascriptInterface("Android");
            assertNotNull(tab[0] + " has no Android interface", bridge);
            Method unlock = bridge.getClass().getMethod("unlockArticle");
            // WebView exposes to JavaScript only methods carrying @JavascriptInterface, so without
            // it the mask's call would reach nothing.
            assertTrue(unlock.isAnnotationPresent(JavascriptInterface.class));
            // Needed because the bridge may be a non-public class, and reflection cannot call its
            // public method directly.
            unlock.setAccessible(true);
            unlock.invoke(bridge);
            // Lets any work the call posted run before the new screen is checked.
            app.settle();
            assertTrue(tab[0], app.isOpen(PageVipActivity.class));
            app.back();
            assertTrue(app.isOpen(MainActivity.class));
        }
    }

    @Test
    public void failedLoadShowsTheErrorViewAndRetryLoadsTheArticle() throws Exception {
        stopServer();
        try {
            app.start(new Intent(context, MainActivity.class));
            assertNotNull(app.find("error_view"));
            assertNull(app.find("webView"));
            assertTrue(app.newToasts().contains("网络请求失败，请稍后重试！"));
        } finally {
            restartServer();
        }
        // Logs in again against the restarted server before tapping retry.
        login();
        app.tap("retryButton");
        assertNull(app.find("error_view"));
        assertShowsTitle("从零开始：做一款自己的App");
    }
}

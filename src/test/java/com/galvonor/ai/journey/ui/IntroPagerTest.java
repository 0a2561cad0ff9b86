/*
 * Walks the intro from NavigationActivity page by page with nextButton. On each page it checks the
 * visible title, which of the three indicators is active and which button shows. It then taps
 * start and expects the seen flag set and only LoginActivity left.
 */
package com.galvonor.ai.journey.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvonor.ai.journey.AppHarness;
import com.galvonor.ai.journey.R;
import com.galvonor.ai.journey.utils.SharedPreferencesUtil;

import org.junit.Test;

/** J3: the three-page intro with its indicators; start marks it seen and opens login. */
public class IntroPagerTest extends AppHarness {

    private void assertPage(int page, String title) {
        assertNotNull(app.screen(), app.find(title));
        for (int i = 0; i < 3; i++) {
            // Each indicator's background is compared by the drawable resource it was created
            // from, with indicator_active only at the page index; for example, page 1 makes
            // indicator2 active and indicators 1 and 3 inactive.
            int background = shadowOf(app.top().findViewById(new int[]{R.id.indicator1, R.id.indicator2, R.id.indicator3}[i])
                    .getBackground()).getCreatedFromResId();
            assertEquals("indicator " + (i + 1), i == page ? R.drawable.indicator_active : R.drawable.indicator_inactive, background);
        }
        // next on the first two pages, start only on the last
        assertEquals(page < 2, app.find("nextButton") != null);
        assertEquals(page == 2, app.find("startButton") != null);
    }

    @Test
    public void nextPagesThroughAndStartOpensLogin() {
        app.start(new Intent(context, NavigationActivity.class));
        assertPage(0, "欢迎使用");
        app.tap("nextButton");
        app.waitFor(500); // the smooth scroll
        assertPage(1, "系统化学习");
        app.tap("nextButton");
        app.waitFor(500); // the smooth scroll
        assertPage(2, "创业助手");
        // The flag stays false while paging; only start sets it.
        assertFalse(SharedPreferencesUtil.getInstance(context).hasSeenNavigation());
        app.tap("startButton");
        assertTrue(SharedPreferencesUtil.getInstance(context).hasSeenNavigation());
        assertTrue(app.screen(), app.isOpen(LoginActivity.class));
        app.back();
        // No activity behind login means NavigationActivity finished when it opened login.
        assertNull("the intro is not left behind login", app.top());
    }
}

/*
 * Taps the contact rows of PageAboutUsActivity and checks the intent each one sends out, with its
 * action and data built from the text the row shows. When no app can answer, the page must toast
 * and stay open.
 */
package com.galvonor.ai.journey.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galvonor.ai.journey.AppHarness;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J13: the about page's phone, mail and website rows, and back. */
public class AboutTest extends AppHarness {

    @Test
    public void contactRowsStartDialMailAndBrowserWithTheShownTexts() {
        app.start(new Intent(context, PageAboutUsActivity.class));
        String[][] rows = {
                {"phoneText", Intent.ACTION_DIAL, "tel:"},
                {"emailText", Intent.ACTION_SENDTO, "mailto:"},
                {"websiteText", Intent.ACTION_VIEW, ""}};
        for (String[] row : rows) {
            String shown = ((TextView) app.view(row[0])).getText().toString();
            // Cleared for each row so that every tap must send exactly one intent.
            app.externalIntents.clear();
            app.tap(row[0]);
            assertEquals(row[0], 1, app.externalIntents.size());
            assertEquals(row[1], app.externalIntents.get(0).getAction());
            // The data is the shown text after the scheme; the website row has no prefix, so its
            // text must already be a full address.
            assertEquals(row[2] + shown, app.externalIntents.get(0).getDataString());
        }
        assertTrue(app.isOpen(PageAboutUsActivity.class));
        app.tap("backButton");
        assertFalse(app.isOpen(PageAboutUsActivity.class));
    }

    @Test
    public void mailRowWithNoMailAppShowsAToastAndThePageStays() {
        app.start(new Intent(context, PageAboutUsActivity.class));
        // no app on this device answers mailto:
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for the unresolved
        // mailto intent, which the page must catch.
        app.tap("emailText");
        assertEquals("[未找到可以打开的应用]", app.newToasts().toString());
        assertTrue(app.isOpen(PageAboutUsActivity.class));
    }
}

package com.galvonor.ai.journey.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvonor.ai.journey.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * J7: the feature guide over the first three tabs on the first MainActivity visit. Text is laid out
 * as on a device (native graphics), so a description cut by a narrow card shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeatureGuideTest extends AppHarness {
    /** Fade out, transition delay, fade in (or teardown) all pass in this time. */
    private static final long STEP = 1000;

    @Before
    public void openMain() throws Exception {
        login();
        app.start(new Intent(context, MainActivity.class));
        app.waitFor(STEP);
    }

    private String title() {
        return ((TextView) app.view("tooltipTitle")).getText().toString();
    }

    private String button() {
        return ((TextView) app.view("nextButton")).getText().toString();
    }

    /** The tooltip sits above the tab it explains. */
    private void assertOverTab(String tab) {
        int[] tooltip = new int[2], target = new int[2];
        View card = (View) app.view("tooltipTitle").getParent().getParent();
        card.getLocationInWindow(tooltip);
        app.view(tab).getLocationInWindow(target);
        assertTrue(app.screen(), tooltip[1] + card.getHeight() <= target[1]);
    }

    /** The description is given the height all its lines need, so none is cut off. */
    private void assertWholeDescription() {
        TextView text = (TextView) app.view("tooltipDescription");
        assertTrue(app.screen(), text.getHeight() >= text.getLayout().getHeight());
    }

    @Test
    public void guideStepsThroughThreeTabsAndIsNotShownAgain() {
        assertEquals("‘历程’简介", title());
        assertEquals("下一步", button());
        assertWholeDescription();
        assertOverTab("navigation_journey");
        app.tap("nextButton");
        app.waitFor(STEP);
        assertEquals("‘AI’简介", title());
        assertWholeDescription();
        app.tap("nextButton");
        app.waitFor(STEP);
        assertEquals("‘新兴行业’简介", title());
        assertEquals("我知道了", button());
        assertWholeDescription();
        assertOverTab("navigation_interview");
        app.tap("nextButton");
        app.waitFor(STEP);
        assertNull(app.screen(), app.find("tooltipTitle"));
        assertFalse(FeatureGuideManager.shouldShowGuide(context));

        app.back();
        app.start(new Intent(context, MainActivity.class));
        app.waitFor(STEP);
        assertNull(app.screen(), app.find("tooltipTitle"));
    }

    @Test
    public void tapsDuringAnimationAreIgnoredAndAnUnfinishedGuideReturns() {
        app.tap("nextButton");
        app.tap("nextButton");
        app.waitFor(STEP);
        assertEquals("a second tap while fading skips no step", "‘AI’简介", title());

        app.back();
        assertTrue(FeatureGuideManager.shouldShowGuide(context));
        app.start(new Intent(context, MainActivity.class));
        app.waitFor(STEP);
        assertEquals("‘历程’简介", title());
    }
}

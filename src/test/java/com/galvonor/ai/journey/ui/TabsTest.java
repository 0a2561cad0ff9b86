/*
 * Logs in, opens MainActivity and taps each bottom-navigation item, checking which fragment class
 * sits in the container after every tap and ending back on the first tab.
 */
package com.galvonor.ai.journey.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galvonor.ai.journey.AppHarness;
import com.galvonor.ai.journey.R;
import com.galvonor.ai.journey.ui.fragments.AIFragment;
import com.galvonor.ai.journey.ui.fragments.InterviewFragment;
import com.galvonor.ai.journey.ui.fragments.JourneyFragment;
import com.galvonor.ai.journey.ui.fragments.MineFragment;

import org.junit.Test;

/** J6: the bottom navigation switches the fragment in MainActivity's container. */
public class TabsTest extends AppHarness {

    private Class<?> shown() {
        // Returns null for an empty container, so the assertion fails with a message naming the
        // expected fragment instead of throwing.
        Fragment f = ((AppCompatActivity) app.top()).getSupportFragmentManager().findFragmentById(R.id.container);
        return f == null ? null : f.getClass();
    }

    @Test
    public void eachTabShowsItsFragment() throws Exception {
        login();
        app.start(new Intent(context, MainActivity.class));
        assertEquals(JourneyFragment.class, shown());
        app.tap("navigation_ai");
        assertEquals(AIFragment.class, shown());
        app.tap("navigation_interview");
        assertEquals(InterviewFragment.class, shown());
        app.tap("navigation_mine");
        assertEquals(MineFragment.class, shown());
        // Returning to the first tab must bring JourneyFragment back after the others.
        app.tap("navigation_journey");
        assertEquals(JourneyFragment.class, shown());
    }
}

/*
 * Drives the change records page through the test harness. After logging in, one test opens
 * PageNewsActivity and checks that the list matches the JSON file of records, row by row. The
 * other opens the page with the server stopped and expects an error view and a failure toast in
 * place of the list. It then restarts the server and requires a retry to show the full list. Both
 * tests share one helper that reads the expected records from disk.
 */
package com.galvonor.ai.journey.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonor.ai.journey.AppHarness;
import com.galvonor.ai.journey.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** J11: the change records list, its error view and retry. */
public class ChangeRecordsTest extends AppHarness {

    /** Every record the server has, in order, as a row of type, time and content. */
    private void assertListShowsTheRecords() throws Exception {
        // Expected rows come from the JSON file under stubs/api/data, read relative to the working
        // directory, so editing that file changes what the test expects.
        JSONArray records = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/api/data/change-records.json")), "UTF-8"));
        RecyclerView list = app.view("newsRecyclerView");
        assertEquals(records.length(), list.getAdapter().getItemCount());
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            // Every row must already be laid out, because findViewHolderForAdapterPosition gives
            // null for a position that is not bound, and the dereference would then throw.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(record.getString("type"), ((TextView) row.findViewById(R.id.typeTextView)).getText().toString());
            assertEquals(record.getString("time"), ((TextView) row.findViewById(R.id.timeTextView)).getText().toString());
            assertEquals(record.getString("content"), ((TextView) row.findViewById(R.id.contentTextView)).getText().toString());
        }
    }

    @Test
    public void listShowsEveryRecordsTypeTimeAndContent() throws Exception {
        login();
        app.start(new Intent(context, PageNewsActivity.class));
        assertListShowsTheRecords();
    }

    @Test
    public void failureShowsTheErrorViewAndRetryShowsTheList() throws Exception {
        login();
        stopServer();
        // The server is down only while the failing start is checked, and finally restarts it even
        // when an assertion fails.
        try {
            app.start(new Intent(context, PageNewsActivity.class));
            assertNotNull(app.find("error_view"));
            assertNull(app.find("newsRecyclerView"));
            assertTrue(app.newToasts().contains("网络请求失败，请稍后重试！"));
        } finally {
            restartServer();
        }
        // Login is repeated after the restart, before retry is tapped on the page that is already
        // open, so the list must load there without a new start.
        login();
        app.tap("retryButton");
        assertNull(app.find("error_view"));
        assertListShowsTheRecords();
    }
}

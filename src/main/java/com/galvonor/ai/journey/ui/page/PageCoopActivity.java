/*
 * Shows a static business-cooperation text page. onCreate sets the shared text layout, then fills
 * the title and body, and the back button closes the activity with finish. The layout must provide
 * the ids titleText, contentText and backButton.
 */
package com.galvonor.ai.journey.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvonor.ai.journey.R;

/**
 * 商务合作页面，显示联系方式
 */
public class PageCoopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because findViewById returns null until a layout is set.
        setContentView(R.layout.activity_page_text);

        initViews();
        setupListeners();
    }

    private void initViews() {
        TextView titleText = findViewById(R.id.titleText);
        titleText.setText("商务合作");

        TextView contentText = findViewById(R.id.contentText);
        // The body comes from a string resource, while the title is a hardcoded literal.
        contentText.setText(R.string.coop_content);
    }

    private void setupListeners() {
        ImageButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

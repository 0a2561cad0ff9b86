/*
 * Hosts four bottom-navigation tabs, swapping one fragment into R.id.container for each selected
 * tab, and starts a feature guide when FeatureGuideManager reports that it should be shown.
 */
package com.galvonor.ai.journey.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.galvonor.ai.journey.R;
import com.galvonor.ai.journey.api.RetrofitClient;
import com.galvonor.ai.journey.ui.fragments.AIFragment;
import com.galvonor.ai.journey.ui.fragments.InterviewFragment;
import com.galvonor.ai.journey.ui.fragments.JourneyFragment;
import com.galvonor.ai.journey.ui.fragments.MineFragment;

public class MainActivity extends AppCompatActivity implements NavigationBarView.OnItemSelectedListener {
    private static final String TAG = "MainActivity";
    private BottomNavigationView bottomNavigationView;
    private FeatureGuideManager guideManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Passes the application context rather than this activity to the shared Retrofit client.
        RetrofitClient.getInstance().init(getApplicationContext());

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnItemSelectedListener(this);

        // Selecting the item runs onNavigationItemSelected, which loads JourneyFragment; on
        // recreation this is skipped because the fragment manager restores the fragment already
        // shown.
        if (savedInstanceState == null) {
            // 使用代码设置默认选中项
            bottomNavigationView.setSelectedItemId(R.id.navigation_journey);
        }

        // 初始化功能引导
        guideManager = new FeatureGuideManager(this);
        guideManager.setOnGuideCompletedListener(() -> {
            Log.d(TAG, "功能引导完成");
        });

        // 延迟显示功能引导（等待视图完全加载）
        checkAndShowFeatureGuide();
    }

    /**
     * 检查并显示功能引导
     */
    private void checkAndShowFeatureGuide() {
        // The guide starts only when shouldShowGuide returns true; posting to the navigation view
        // runs startGuide after the view's pending layout.
        if (FeatureGuideManager.shouldShowGuide(this)) {
            // 延迟显示，确保视图已完全加载
            bottomNavigationView.post(() -> {
                guideManager.startGuide();
            });
        }
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each selection builds a new fragment instance and replaces whatever the container holds;
        // returning true marks the item as selected, while an unknown id returns false and leaves
        // the selection unchanged.
        Fragment fragment = null;

        int itemId = item.getItemId();
        if (itemId == R.id.navigation_journey) {
            fragment = JourneyFragment.newInstance();
            Log.d(TAG, "切换到历程页面");
        } else if (itemId == R.id.navigation_ai) {
            fragment = AIFragment.newInstance();
            Log.d(TAG, "切换到AI页面");
        } else if (itemId == R.id.navigation_interview) {
            fragment = InterviewFragment.newInstance();
            Log.d(TAG, "切换到新兴行业页面");
        } else if (itemId == R.id.navigation_mine) {
            fragment = MineFragment.newInstance();
            Log.d(TAG, "切换到我的页面");
        }

        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
            return true;
        }

        return false;
    }
}

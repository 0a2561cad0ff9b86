/*
 * Shows a three-page introduction in a ViewPager2, with a Next button that advances one page and,
 * on the last page, a Start button that records the introduction as seen and opens LoginActivity.
 * Page content comes from three parallel arrays indexed by position. A page-change callback keeps
 * the dot indicators and the visibility of the two buttons in step with the current page.
 */
package com.galvonor.ai.journey.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galvonor.ai.journey.R;
import com.galvonor.ai.journey.utils.SharedPreferencesUtil;

public class NavigationActivity extends AppCompatActivity {
    private ViewPager2 viewPager;
    private Button nextButton;
    private Button startButton;
    /**
     * The three indicator views are tied to positions 0 to 2, so adding a page also needs a new
     * indicator and a branch in updateIndicators.
     */
    private View indicator1, indicator2, indicator3;

    /**
     * titles, descriptions and icons are read with the same position, and getItemCount uses
     * titles.length, so all three arrays must keep the same length and order.
     */
    private final String[] titles = {"欢迎使用", "系统化学习", "创业助手"};
    /**
     * The descriptions hold HTML font tags, which Html.fromHtml turns into colored spans when a
     * page is bound.
     */
    private final String[] descriptions = {
            "<font color='#FFAE42'>AI重塑未来</font>，解锁行业变革与新兴机遇，探索无限可能，现在一小步，明天一大步！",
            "系统化学习'应用从设计到上架的<font color='#FFAE42'>全流程</font>（涵盖公司、财务、技术等），<font color='#FFAE42'>AI视野</font>，以及<font color='#FFAE42'>新兴行业</font>'的内容，让您全面掌握关键知识！",
            "条条大道通罗马，秉持<font color='#FFAE42'>发现与记录的初心</font>，愿成为您创业路上的得力助手！"
    };

    private final int[] icons = {
            R.drawable.ic_nav_welcome,
            R.drawable.ic_nav_personalized,
            R.drawable.ic_nav_assistant
    };

    private NavigationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);


        viewPager = findViewById(R.id.viewPager);
        nextButton = findViewById(R.id.nextButton);
        startButton = findViewById(R.id.startButton);
        indicator1 = findViewById(R.id.indicator1);
        indicator2 = findViewById(R.id.indicator2);
        indicator3 = findViewById(R.id.indicator3);

        // With three pages, a limit of 2 keeps both neighbours of any page laid out, so every page
        // stays in memory.
        viewPager.setOffscreenPageLimit(2);
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TOP brings LoginActivity to the front and clears any activities
        // above an existing instance of it.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setupViewPager();

        nextButton.setOnClickListener(v -> {
            int currentItem = viewPager.getCurrentItem();
            // On the last page this does nothing; that page shows the Start button instead.
            if (currentItem < adapter.getItemCount() - 1) {
                viewPager.setCurrentItem(currentItem + 1, true);
            }
        });

        startButton.setOnClickListener(v -> {
            // Disabled at once so a double tap cannot start LoginActivity twice.
            startButton.setEnabled(false);
            // Marked as seen before the switch, because this activity finishes right after.
            SharedPreferencesUtil.getInstance(this).markNavigationSeen();
            startActivity(loginIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        });

        // 初始化按钮状态
        updateButtons(0);
    }

    private void setupViewPager() {
        adapter = new NavigationAdapter();
        viewPager.setAdapter(adapter);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
                updateButtons(position);
            }
        });
    }

    private void updateIndicators(int position) {
        // 更新指示器状态
        indicator1.setBackgroundResource(position == 0 ? R.drawable.indicator_active : R.drawable.indicator_inactive);
        indicator2.setBackgroundResource(position == 1 ? R.drawable.indicator_active : R.drawable.indicator_inactive);
        indicator3.setBackgroundResource(position == 2 ? R.drawable.indicator_active : R.drawable.indicator_inactive);
    }

    private void updateButtons(int position) {
        // With 3 pages the last position is 2, so only page 2 shows Start and hides Next.
        if (position == adapter.getItemCount() - 1) {
            nextButton.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
        }
    }

    /**
     * An inner, non-static class, so it can read the outer titles, descriptions and icons arrays
     * directly.
     */
    private class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.NavigationViewHolder> {

        @NonNull
        @Override
        public NavigationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_navigation_page, parent, false);
            return new NavigationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull NavigationViewHolder holder, int position) {
            holder.pageIcon.setImageResource(icons[position]);
            holder.titleText.setText(titles[position]);
            holder.descriptionText.setText(Html.fromHtml(descriptions[position]));
        }

        @Override
        public int getItemCount() {
            return titles.length;
        }

        class NavigationViewHolder extends RecyclerView.ViewHolder {
            ImageView pageIcon;
            TextView titleText;
            TextView descriptionText;

            NavigationViewHolder(@NonNull View itemView) {
                super(itemView);
                pageIcon = itemView.findViewById(R.id.pageIcon);
                titleText = itemView.findViewById(R.id.titleText);
                descriptionText = itemView.findViewById(R.id.descriptionText);

            }
        }
    }
}

/*
 * Shows a list of change records fetched from the API in a RecyclerView, with loading, error and
 * retry views. loadChangeRecords guards against overlapping requests with isLoading and switches
 * the views while the call runs. On success it parses the JSON into ChangeRecordVo items and
 * passes them to the adapter through updateUI. On failure it shows the error view and a toast.
 */
package com.galvonor.ai.journey.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonor.ai.journey.R;
import com.galvonor.ai.journey.adapter.NewsAdapter;
import com.galvonor.ai.journey.api.IfRespCallback;
import com.galvonor.ai.journey.api.RetrofitClient;
import com.galvonor.ai.journey.model.ChangeRecordVo;
import com.galvonor.ai.journey.utils.JsonUtils;
import com.galvonor.ai.journey.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PageNewsActivity extends AppCompatActivity {
    
    private RecyclerView newsRecyclerView;
    private NewsAdapter newsAdapter;
    private FrameLayout loadingView;
    private FrameLayout errorView;
    private Button retryButton;
    
    // 加载状态控制
    private boolean isLoading = false;
    
    /**
     * The adapter is built around this initial empty list. Later results replace the field with a
     * new list object, so the adapter only sees them through updateData.
     */
    private List<ChangeRecordVo> records = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_news);
        
        initViews();
        loadChangeRecords();
    }
    
    private void initViews() {
        // 设置标题
        TextView titleText = findViewById(R.id.titleText);
        titleText.setText("变更记录");
        
        ImageButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        newsRecyclerView = findViewById(R.id.newsRecyclerView);
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        newsAdapter = new NewsAdapter(records);
        newsRecyclerView.setAdapter(newsAdapter);
        
        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.error_view);
        retryButton = findViewById(R.id.retryButton);
        
        // Retry calls the same loader, so taps during a pending request are dropped by the
        // isLoading check.
        retryButton.setOnClickListener(v -> loadChangeRecords());
    }
    
    private void loadChangeRecords() {
        // 防重复请求
        if (isLoading) {
            return;
        }
        
        // The flag is cleared at the start of both callbacks, so after a failure the retry button
        // can start a new request.
        isLoading = true;
        // 显示加载状态
        showLoading(true);
        loadingView.setVisibility(View.VISIBLE);
        newsRecyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        
        RetrofitClient.getInstance().getApiService().getChangeRecords()
                .enqueue(new IfRespCallback() {
                    @Override
                    public void onBizResponse(@NonNull String data) {
                        isLoading = false;
                        // The parseList result is stored as is, and updateUI treats a null result
                        // the same as an empty list.
                        records = JsonUtils.parseList(data,ChangeRecordVo.class);
                        updateUI();
                        // 显示内容
                        loadingView.setVisibility(View.GONE);
                        newsRecyclerView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                    }
                    
                    @Override
                    public void onBizFailure(@NonNull String error) {
                        isLoading = false;
                        // 显示错误状态
                        loadingView.setVisibility(View.GONE);
                        newsRecyclerView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        ToastUtils.showShortToast(PageNewsActivity.this, error);
                    }
                });
    }
    
    private void updateUI() {
        // A null or empty list takes the empty-view branch, which hides the list without calling
        // the adapter, so the adapter keeps whatever rows it last received.
        if (records == null || records.isEmpty()) {
            // 显示空状态
            showEmptyView();
        } else {
            // 显示列表
            newsRecyclerView.setVisibility(View.VISIBLE);
            newsAdapter.updateData(records);
        }
    }
    
    /**
     * Only show == true has an effect; passing false leaves the list's visibility unchanged.
     */
    private void showLoading(boolean show) {
        if(show){
            // 加载中隐藏列表
            newsRecyclerView.setVisibility(View.GONE);
        }
    }
    
    private void showEmptyView() {
        // 显示空数据状态
        newsRecyclerView.setVisibility(View.GONE);
    }
}

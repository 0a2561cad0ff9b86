/*
 * Collects a feedback title and body, checks that neither is blank after trimming, and posts them
 * to the API as a FeedbackRequest. The submit button is disabled while the request runs. Success
 * closes the screen with a toast, and failure shows the callback's message and allows another
 * attempt.
 */
package com.galvonor.ai.journey.ui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.galvonor.ai.journey.R;
import com.galvonor.ai.journey.api.IfRespCallback;
import com.galvonor.ai.journey.api.RetrofitClient;
import com.galvonor.ai.journey.model.FeedbackRequest;
import com.galvonor.ai.journey.utils.ToastUtils;

public class PageFeedbackActivity extends AppCompatActivity {
    
    private EditText feedbackTitleEdit;
    private EditText feedbackContentEdit;
    private Button submitButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_feedback);
        
        initViews();
        setupListeners();
    }
    
    private void initViews() {
        TextView titleText = findViewById(R.id.titleText);
        titleText.setText("反馈问题");
        
        feedbackTitleEdit = findViewById(R.id.feedbackTitleEdit);
        feedbackContentEdit = findViewById(R.id.feedbackContentEdit);
        submitButton = findViewById(R.id.submitButton);
    }
    
    private void setupListeners() {
        ImageButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }
    
    private void submitFeedback() {
        // Both fields are trimmed before the checks, so input of only spaces counts as empty. The
        // title is checked first, so when both are empty only the title prompt is shown.
        String title = feedbackTitleEdit.getText().toString().trim();
        String content = feedbackContentEdit.getText().toString().trim();
        
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShortToast(this, "请输入标题");
            return;
        }
        
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, "请输入反馈内容");
            return;
        }
        
        // 禁用提交按钮
        submitButton.setEnabled(false);
        
        // 构建反馈数据
        FeedbackRequest feedbackRequest = new FeedbackRequest(title, content);
        
        // 提交反馈
        RetrofitClient.getInstance().getApiService().feedback(feedbackRequest)
                .enqueue(new IfRespCallback() {
                    // The button stays disabled until one of these callbacks runs, so repeated
                    // taps during the request cannot send the same feedback twice.
                    @Override
                    public void onBizResponse(@NonNull String data) {
                        // 提交成功
                        ToastUtils.showShortToast(PageFeedbackActivity.this, "反馈提交成功");
                        finish();
                    }
                    
                    @Override
                    public void onBizFailure(@NonNull String error) {
                        // 提交失败，恢复提交按钮以便重试
                        submitButton.setEnabled(true);
                        // The message passed to the failure callback is shown as is.
                        ToastUtils.showShortToast(PageFeedbackActivity.this, error);
                    }
                });
    }
}

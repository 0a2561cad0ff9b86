/*
 * Shows the signed-in user's profile screen. It fetches basic account info from the API, switches
 * between the loading, content and error views while the request runs, and fills in the phone
 * number and membership line from the result. Rows on the screen open the VIP, cooperation, news,
 * feedback and about pages. The logout row calls the logout API and then, whatever the outcome,
 * clears the stored token and restarts at the login screen. The isLoading flag is shared by the
 * first load in onCreateView, every onResume and the retry button, so only one info request is in
 * flight at a time.
 */
package com.galvonor.ai.journey.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.galvonor.ai.journey.R;
import com.galvonor.ai.journey.api.IfRespCallback;
import com.galvonor.ai.journey.api.RetrofitClient;
import com.galvonor.ai.journey.model.MyBasicInfoVo;
import com.galvonor.ai.journey.ui.LoginActivity;
import com.galvonor.ai.journey.ui.page.PageAboutUsActivity;
import com.galvonor.ai.journey.ui.page.PageCoopActivity;
import com.galvonor.ai.journey.ui.page.PageFeedbackActivity;
import com.galvonor.ai.journey.ui.page.PageNewsActivity;
import com.galvonor.ai.journey.ui.page.PageVipActivity;
import com.galvonor.ai.journey.utils.JsonUtils;
import com.galvonor.ai.journey.utils.SharedPreferencesUtil;
import com.galvonor.ai.journey.utils.ToastUtils;

public class MineFragment extends Fragment {

    private TextView userNameTv;
    private TextView expireTimeTv;
    private Button vipButton;
    private View logoutItem;
    
    // 统一加载相关视图
    private ConstraintLayout contentContainer;
    private View loadingView;
    private View errorView;
    private Button retryButton;
    
    // 加载状态控制
    private boolean isLoading = false;
    
    public static MineFragment newInstance() {
        return new MineFragment();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after the first onCreateView, so two loads are requested back
        // to back; the isLoading guard in loadUserData drops the second while the first is still
        // pending.
        loadUserData(); // 每次进入页面都重新加载数据
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initViews(view);
        loadUserData();
        return view;
    }
    
    private void initViews(View view) {
        // 初始化视图
        userNameTv = view.findViewById(R.id.tv_user_name);
        expireTimeTv = view.findViewById(R.id.tv_expire_time);
        vipButton = view.findViewById(R.id.btn_vip);
        logoutItem = view.findViewById(R.id.logoutButton);
        
        // 初始化统一加载视图
        contentContainer = view.findViewById(R.id.content_container);
        loadingView = view.findViewById(R.id.loading_view);
        errorView = view.findViewById(R.id.error_view);
        retryButton = view.findViewById(R.id.retryButton);
        
        // 初始化显示
        userNameTv.setText("");
        expireTimeTv.setText("");
        // With the text cleared, a tap before the data arrives matches neither "会员" nor "续费" in
        // the click handler and does nothing; only updateUI gives the button a text that opens the
        // VIP page.
        vipButton.setText("");
        
        // 实现充值/续费功能
        vipButton.setOnClickListener(v -> {
            String vipButtonText = vipButton.getText().toString();
            
            if ("会员".equals(vipButtonText)) {
                // 开通会员
                startActivity(new Intent(getContext(), PageVipActivity.class));
            } else if ("续费".equals(vipButtonText)) {
                // 续费VIP
                startActivity(new Intent(getContext(), PageVipActivity.class));
            }
        });
        
        // 设置点击事件监听器
        view.findViewById(R.id.serviceItem).setOnClickListener(v -> {
            startActivity(new Intent(getContext(), PageCoopActivity.class));
        });
        
        view.findViewById(R.id.newFeaturesItem).setOnClickListener(v -> {
             startActivity(new Intent(getContext(), PageNewsActivity.class));
        });
        
        view.findViewById(R.id.feedbackItem).setOnClickListener(v -> {
            startActivity(new Intent(getContext(), PageFeedbackActivity.class));
        });
        
        view.findViewById(R.id.aboutItem).setOnClickListener(v -> {
            startActivity(new Intent(getContext(), PageAboutUsActivity.class));
        });
        
        logoutItem.setOnClickListener(v -> {
            logout();
        });
        
        // 添加重试按钮监听器
        retryButton.setOnClickListener(v -> {
            // Retry goes through the same isLoading guard, so repeated taps while a request is
            // pending are ignored.
            loadUserData();
        });
    }
    
    @Override
    public Context getContext() {
        return super.getContext();
    }
    
    private void loadUserData() {
        // 防重复请求
        if (isLoading) {
            return;
        }

        // The flag is set before the request is queued and cleared first thing in both callbacks,
        // so a failed request still lets a later retry or onResume start a new one.
        isLoading = true;
        // 显示加载状态
        loadingView.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        
        // When the call finishes the loading view is hidden and one of the other two is shown:
        // content on success, or the error view plus a toast with the callback's message on
        // failure.
        RetrofitClient.getInstance().getApiService().getBasicInfo()
                .enqueue(new IfRespCallback() {
                    @Override
                    public void onBizResponse(@NonNull String onData) {
                        isLoading = false;
                        // The response string is parsed into MyBasicInfoVo, and updateUI reads the
                        // phone, VIP flag and expiry time from it.
                        MyBasicInfoVo userData = JsonUtils.parseObject(onData,MyBasicInfoVo.class);
                        updateUI(userData);
                        // 显示内容
                        loadingView.setVisibility(View.GONE);
                        contentContainer.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onBizFailure(@NonNull String error) {
                        isLoading = false;
                        // 显示错误状态
                        loadingView.setVisibility(View.GONE);
                        contentContainer.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        ToastUtils.showShortToast(getContext(),error);
                    }
                });
    }
    
    /**
     * Members get a gold expiry line and the VIP button is hidden. Non-members get a gold prompt
     * and the button shown again with the text "会员", which is what the click handler checks.
     */
    private void updateUI(MyBasicInfoVo userData) {
        userNameTv.setText(userData.getPhone());
        
        if(userData.isVip()){
            // 已是会员，显示到期时间
            expireTimeTv.setText(Html.fromHtml("<font color='#FFD700'>到期时间：" + userData.getExpiredTime() + "</font>"));
            expireTimeTv.setVisibility(View.VISIBLE);
            vipButton.setVisibility(View.GONE); // 隐藏VIP按钮
        }else {
            // 非会员，显示开通提示，VIP按钮文字设为“会员”
            expireTimeTv.setText(Html.fromHtml("<font color='#FFD700'>成为会员,享更多权益.....</font>"));
            expireTimeTv.setVisibility(View.VISIBLE);
            vipButton.setText("会员");
            vipButton.setVisibility(View.VISIBLE);
        }
    }
    
    private void logout() {
        // Returns at once when the fragment has no Context, since the toast and the request
        // callbacks both need one.
        if (getContext() == null) return;


        // 显示退出进度
        ToastUtils.showShortToast(getContext(),"正在退出...");
        
        RetrofitClient.getInstance().getApiService().logout()
                .enqueue(new IfRespCallback() {
                    @Override
                    public void onBizResponse(@NonNull String onData) {
                        handleLogout();
                    }
                    
                    @Override
                    public void onBizFailure(@NonNull String error) {
                        // 即使退出接口调用失败，也要清除本地数据
                        handleLogout();
                    }
                });
    }
    
    private void handleLogout() {
        // The callback can arrive after the fragment is detached; without a Context there is
        // nothing to clear the token with or start the login screen from, so nothing happens.
        if (getContext() == null) return;
        
        // 清除本地Token
        SharedPreferencesUtil.getInstance(getContext()).clearToken();
        
        // 跳转到登录页面
        Intent intent = new Intent(getContext(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the existing task, so Back
        // from the login screen cannot return to the signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        
        // 结束当前Activity
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}

/*
 * Loads an article by numeric id through getInterviewArticle on the shared Retrofit API service,
 * renders it as generated HTML in a WebView, and lets the reader step to neighbouring articles
 * with arrow buttons. Every load goes through loadArticle, which shows the loading view and hides
 * the arrows before the request; the callback renders the page and sets the overlay and arrows, or
 * switches to the error view. The click handlers, onResume and the callback share
 * currentArticleId, preId, nextId and isLoading. Unlocking, from either the native button or a
 * mask element in the page, opens PageVipActivity.
 */
package com.galvonor.ai.journey.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.galvonor.ai.journey.R;
import com.galvonor.ai.journey.api.IfRespCallback;
import com.galvonor.ai.journey.api.RetrofitClient;
import com.galvonor.ai.journey.model.ArticleVo;
import com.galvonor.ai.journey.ui.page.PageVipActivity;
import com.galvonor.ai.journey.utils.JsonUtils;
import com.galvonor.ai.journey.utils.ToastUtils;

public class InterviewFragment extends Fragment {

    private WebView webView;
    private FrameLayout overlayLayout;
    private Button unlockButton;
    private ImageView leftArrow, rightArrow;

    /**
     * Holds the id of the last request rather than the last shown article; it is updated before
     * the response, so retry and onResume re-request it after a failure too.
     */
    private int currentArticleId = 1;
    private String title = null;
    private String time = null;
    private String content = null;
    private boolean openLock = true;
    private String lockedContent = null;
    /**
     * These stay at -1 until a response sets them; the first loadArticle hides the arrows before
     * their listeners are attached, so the defaults do not reach an arrow tap.
     */
    private int nextId = -1;
    private int preId = -1;

    /**
     * Set while a request is outstanding and cleared by both callbacks; it keeps taps and
     * lifecycle calls from starting a second request.
     */
    private boolean isLoading = false; // 防止重复点击

    private FrameLayout loadingView, errorView;
    private Button retryButton;

    public static InterviewFragment newInstance() {
        return new InterviewFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadArticle(currentArticleId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interview, container, false);
        // 初始化视图
        webView = view.findViewById(R.id.webView);
        overlayLayout = view.findViewById(R.id.overlayLayout);
        unlockButton = view.findViewById(R.id.unlockButton);
        leftArrow = view.findViewById(R.id.leftArrow);
        rightArrow = view.findViewById(R.id.rightArrow);
        loadingView = view.findViewById(R.id.loading_view);
        errorView = view.findViewById(R.id.error_view);
        retryButton = view.findViewById(R.id.retryButton);
        // 设置 WebView
        setupWebView();
        // 初始化加载数据
        loadArticle(currentArticleId);
        // 设置点击事件
        unlockButton.setOnClickListener(v -> unlockContent());
        // Re-requests the id that failed: a left tap with preId 3 sets currentArticleId to 3
        // before the failure, so retry asks for 3.
        retryButton.setOnClickListener(v -> loadArticle(currentArticleId));
        // 设置上下页按钮点击事件
        leftArrow.setOnClickListener(v -> {
            // The arrows only become visible after an unlocked response, so preId and nextId here
            // come from that response.
            if (!isLoading) loadArticle(preId);
        });
        rightArrow.setOnClickListener(v -> {
            if (!isLoading) loadArticle(nextId);
        });
        return view;
    }

    private void setupWebView() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 页面脚本点击遮罩时调用window.Android.unlockArticle()
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void unlockArticle() {
                // JavascriptInterface methods are called on a WebView background thread, so
                // starting the activity is posted to the UI thread; the interface name Android is
                // what the page script calls as window.Android.
                webView.post(() -> unlockContent());
            }
        }, "Android");
    }

    private void loadArticle(int articleId) {
        if (isLoading) return; // 防止重复加载
        isLoading = true;
        // Stored before the request so that a failure still leaves the retry button pointing at
        // this id.
        currentArticleId = articleId;
        // 隐藏左右按钮
        updateArrows(false, false);
        // The WebView and the error view are hidden so that only the loading view shows until a
        // callback decides what comes next.
        loadingView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // 获取内容
        RetrofitClient.getInstance().getApiService().getInterviewArticle(currentArticleId).enqueue(new IfRespCallback() {


            @Override
            public void onBizResponse(String body) {
                ArticleVo article = JsonUtils.parseObject(body, ArticleVo.class);
                // Cleared first so that arrow and retry taps are accepted again once this page is
                // shown.
                isLoading = false;
                title = article.getTitle();
                time = article.getTime();
                content = article.getContent();
                openLock = article.isOpenLock();
                lockedContent = article.getLockedContent();
                nextId = article.getNextId();
                preId = article.getPreId();
                // 生成 HTML
                String html = generateHtml(article.getTitle(), article.getTime(), article.getContent(), article.getLockedContent(), openLock);
                // 加载内容
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                // 更新锁定状态
                loadingView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);

                // In the locked case the arrows keep the hidden state set when loading began, so
                // the overlay and unlock button are the only way forward. Otherwise each arrow
                // shows only when hasPre or hasNext is true.
                if (openLock) {
                    overlayLayout.setVisibility(View.VISIBLE);
                    unlockButton.setVisibility(View.VISIBLE);
                } else {
                    overlayLayout.setVisibility(View.GONE);
                    unlockButton.setVisibility(View.GONE);
                    updateArrows(article.isHasPre(), article.isHasNext());
                }
            }

            @Override
            public void onBizFailure(String msg) {
                // The error view stays up with its retry button until a later load succeeds; the
                // arrows remain hidden.
                isLoading = false;
                loadingView.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);

                ToastUtils.showShortToast(getContext(), msg);
            }
        });
    }

    private void updateArrows(boolean hasPre, boolean hasNext) {
        leftArrow.setVisibility(hasPre ? View.VISIBLE : View.GONE);
        rightArrow.setVisibility(hasNext ? View.VISIBLE : View.GONE);
    }

    /**
     * Title and time are escaped with htmlEncode, and String.valueOf writes a null one as the text
     * null; content and lockedContent are inserted unescaped as markup. The mask click hook needs
     * an element with id mask from that markup. Placing the script last in body means that element
     * is already parsed, and ?. turns a missing one into a no-op.
     */
    private String generateHtml(String title, String time, String content, String lockedContent, boolean openLock) {
        // 标题部分
        String titleHtml = "<div style='text-align:center; font-size:24px; font-weight:bold; margin-bottom:10px;'>" + TextUtils.htmlEncode(String.valueOf(title)) + "</div>";
        String timeHtml = "<div style='text-align:center; font-size:12px; font-weight:bold; margin-bottom:10px;'>" + TextUtils.htmlEncode(String.valueOf(time)) + "</div>";
        // 组合 HTML
        return "<html>" +
                "<head>" +
                "<style>" +
                "body{font-size:18px;padding:15px;line-height:1.6;} " +
                "#mask{cursor:pointer;font-size:20px;}" +
                "</style>" +
                "</head>" +
                "<body>" +
                titleHtml +
                timeHtml +
                content +
                lockedContent +
                "<script>" +
                "document.getElementById('mask')?.addEventListener('click', function() {" +
                "    window.Android.unlockArticle();" +
                "});" +
                "</script>" +
                "</body>" +
                "</html>";
    }

    /**
     * Shared by the native unlock button and the page's mask click; onResume reloads the article
     * once the user returns.
     */
    private void unlockContent() {
        // 触发付费流程
        startActivity(new Intent(getContext(), PageVipActivity.class));
    }
}

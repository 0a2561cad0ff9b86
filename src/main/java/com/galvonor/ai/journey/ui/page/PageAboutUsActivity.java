/*
 * Builds the about page: a back button, contact lines that hand their own displayed text to the
 * dialer, mail or browser apps, and an agreement sentence whose two policy terms become tappable
 * links. The links open the user agreement and privacy policy screens. Every external intent goes
 * through startOutsideActivity, so a device without a matching app shows a toast instead of
 * crashing.
 */
package com.galvonor.ai.journey.ui.page;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.galvonor.ai.journey.R;
import com.galvonor.ai.journey.ui.policy.PolicyPrivacyActivity;
import com.galvonor.ai.journey.ui.policy.PolicyUserActivity;
import com.galvonor.ai.journey.utils.ToastUtils;

public class PageAboutUsActivity extends AppCompatActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_aboutus);
        
        initViews();
        setupAgreementText();
        setupListeners();
    }
    
    private void initViews() {
        TextView titleText = findViewById(R.id.titleText);
        titleText.setText("关于我们");
    }
    
    private void setupListeners() {
        ImageButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView phoneText = findViewById(R.id.phoneText);
        phoneText.setOnClickListener(v -> {
            // The number is taken from the view's text, so the layout decides what is dialed;
            // ACTION_DIAL only opens the dialer with the number filled in and places no call.
            String phoneNumber = phoneText.getText().toString().trim();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            startOutsideActivity(intent);
        });

        TextView emailText = findViewById(R.id.emailText);
        emailText.setOnClickListener(v -> {
            String email = emailText.getText().toString().trim();
            // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email
            // addresses.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + email));
            startOutsideActivity(intent);
        });

        TextView websiteText = findViewById(R.id.websiteText);
        websiteText.setOnClickListener(v -> {
            // The text must be a full URL with a scheme.
            String url = websiteText.getText().toString().trim();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startOutsideActivity(intent);
        });
    }

    // 没有能处理的应用（拨号、邮件、浏览器）时提示，而不是崩溃
    private void startOutsideActivity(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(this, "未找到可以打开的应用");
        }
    }
    
    private void setupAgreementText() {
        TextView agreementText = findViewById(R.id.agreementText);
        String fullText = getString(R.string.agreement_text_allways);
        
        // 创建可点击的SpannableString
        SpannableString spannableString = new SpannableString(fullText);
        
        // 找到"用户协议"和"隐私政策"的位置
        int userAgreementStart = fullText.indexOf("用户协议");
        int privacyPolicyStart = fullText.indexOf("隐私政策");
        
        // 设置用户协议点击事件
        ClickableSpan userAgreementClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(PageAboutUsActivity.this, PolicyUserActivity.class);
                startActivity(intent);
            }
        };
        
        // 设置隐私政策点击事件
        ClickableSpan privacyPolicyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(PageAboutUsActivity.this, PolicyPrivacyActivity.class);
                startActivity(intent);
            }
        };
        
        // 应用点击事件
        spannableString.setSpan(userAgreementClick, userAgreementStart, userAgreementStart + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicyClick, privacyPolicyStart, privacyPolicyStart + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setText(spannableString);
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod; without it
        // the terms render but do nothing.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

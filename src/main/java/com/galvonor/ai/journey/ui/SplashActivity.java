/*
 * Decides on launch which screen follows the splash, using two stored flags. A logged-in user goes
 * straight to the main screen. Otherwise, a user who has not seen the navigation gets a privacy
 * dialog that cannot be cancelled: agreeing opens the navigation screen and disagreeing closes the
 * activity. Anyone else goes to login. Every exit path starts the next activity with a fade and
 * then finishes this one, so the splash never stays on the back stack.
 */
package com.galvonor.ai.journey.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galvonor.ai.journey.R;
import com.galvonor.ai.journey.api.RetrofitClient;
import com.galvonor.ai.journey.ui.policy.PolicyPrivacyActivity;
import com.galvonor.ai.journey.ui.policy.PolicyUserActivity;
import com.galvonor.ai.journey.utils.SharedPreferencesUtil;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the window is laid out without limits from the start,
        // letting content extend past the system bars.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );

        super.onCreate(savedInstanceState);
        // Runs on every launch, before any branch, and is given the application context rather
        // than this short-lived activity.
        RetrofitClient.getInstance().init(getApplicationContext());
        // Login takes priority over the navigation flag. The splash layout is only inflated on
        // paths that stay visible for a moment or host the dialog; the login path leaves without
        // it.
        if (SharedPreferencesUtil.getInstance(this).isLoggedIn()) {
            setContentView(R.layout.activity_splash);
            navigateToMain();
        } else {
            if (!SharedPreferencesUtil.getInstance(this).hasSeenNavigation()) {
                setContentView(R.layout.activity_splash);
                showPrivacyPolicyDialog();
            } else {
                navigateToLogin();
            }
        }
    }
    /**
     * Builds the dialog from a custom layout and wires both buttons before showing it, so no tap
     * can arrive unhandled.
     */
    private void showPrivacyPolicyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_privacy_policy, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false); // 禁止用户取消弹窗

        View agreeButton = dialogView.findViewById(R.id.btn_agree);
        agreeButton.setOnClickListener(v -> {
            // Dismissed before navigating, because navigateToNavigation finishes this activity and
            // the dialog should not outlive it.
            dialog.dismiss();
            navigateToNavigation();
        });

        View disagreeButton = dialogView.findViewById(R.id.btn_disagree);
        disagreeButton.setOnClickListener(v -> {
            dialog.dismiss();
            finish(); // 退出应用
        });

        // 设置可点击的部分
        setupAgreementText(dialogView);
        dialog.show();
    }

    /**
     * Makes the two bracketed titles in the agreement text tappable, each opening its own policy
     * screen.
     */
    private void setupAgreementText(View dialogView) {
        TextView agreementText = dialogView.findViewById(R.id.agreementText);

        String text = getString(R.string.agreement_text_once);
        SpannableString spannableString = new SpannableString(text);

        // 用户协议
        int userAgreementStart = text.indexOf("《用户协议》");
        // The span runs from the first occurrence of the title through its closing bracket,
        // brackets included.
        int userAgreementEnd = userAgreementStart + "《用户协议》".length();
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(SplashActivity.this, PolicyUserActivity.class);
                // Opened on top without finishing the splash, so pressing back from the policy
                // returns to the still-open dialog.
                startActivity(i);
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        spannableString.setSpan(userAgreementSpan, userAgreementStart, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 隐私政策
        int privacyPolicyStart = text.indexOf("《隐私政策》");
        int privacyPolicyEnd = privacyPolicyStart + "《隐私政策》".length();
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(SplashActivity.this, PolicyPrivacyActivity.class);
                startActivity(i);
            }
        };
        spannableString.setSpan(privacyPolicySpan, privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setText(spannableString);
        // Without LinkMovementMethod the TextView never routes taps to the ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public void onBackPressed() {
        // Only delegates, so back behaves as it does by default.
        super.onBackPressed();
    }


    private void navigateToMain() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // Must follow startActivity so the fade replaces the default transition for this switch.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    private void navigateToNavigation() {
        Intent intent = new Intent(SplashActivity.this, NavigationActivity .class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
    private void navigateToLogin() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}

/*
 * Runs the phone-number login screen: the user enters a number, ticks the agreement box, requests
 * a verification code, then submits the code, which is encrypted by RSAUtils.encrypt together with
 * a timestamp and sent to the login endpoint. A single-thread executor does the slow work, first
 * building the API service and later encrypting the login data, and mainHandler brings results
 * back to the main thread for view updates. The login button is enabled only when
 * updateLoginButtonState sees a valid number, a six-character code, a ticked box and a completed
 * code request. A successful login stores the returned token, if there is one, and replaces this
 * screen with MainActivity.
 */
package com.galvonor.ai.journey.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.galvonor.ai.journey.R;
import com.galvonor.ai.journey.api.ApiService;
import com.galvonor.ai.journey.api.IfRespCallback;
import com.galvonor.ai.journey.api.LoginResponse;
import com.galvonor.ai.journey.api.RetrofitClient;
import com.galvonor.ai.journey.ui.policy.PolicyPrivacyActivity;
import com.galvonor.ai.journey.ui.policy.PolicyUserActivity;
import com.galvonor.ai.journey.utils.JsonUtils;
import com.galvonor.ai.journey.utils.RSAUtils;
import com.galvonor.ai.journey.utils.SharedPreferencesUtil;
import com.galvonor.ai.journey.utils.ToastUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";

    /**
     * Accepts exactly eleven digits starting with 1 whose second digit is 3 to 9: "13812345678"
     * matches, while "12812345678" and the ten-digit "1381234567" do not.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    private static final String[] OPERATORS = {"+", "-", "x"};

    /**
     * Null until initApiService finishes on the executor thread; getVerificationCode and login
     * both check for null and show a retry toast instead of calling it.
     */
    private ApiService apiService;

    private TextInputEditText phoneInput;
    private TextInputEditText codeInput;
    private Button getCodeButton;
    private CheckBox agreementCheckbox;
    private TextView agreementText;
    private Button loginButton;

    private CountDownTimer countDownTimer;

    /**
     * Runs tasks one at a time in submission order, so the encryption task queued by login()
     * starts only after initApiService, queued in onCreate, has returned.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only after a verification code request succeeds; it gates both the login button state
     * and the check in login(), and nothing in this activity resets it.
     */
    private boolean isCodeRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before initViews looks up views, and
        // setupListeners uses the view fields that initViews assigns. API setup is handed to the
        // executor so onCreate does not wait on it.
        try {
            setContentView(R.layout.activity_login);
            initViews();
            executor.execute(this::initApiService);
            setupListeners();
        } catch (Exception e) {
            Log.e(TAG, "onCreate error: ", e);
            ToastUtils.showLongToast(this, "应用初始化出错: " + e.getMessage());
        }
    }

    private void initViews() {
        try {
            phoneInput = findViewById(R.id.phoneInput);
            codeInput = findViewById(R.id.codeInput);
            getCodeButton = findViewById(R.id.getCodeButton);
            agreementCheckbox = findViewById(R.id.agreementCheckbox);
            agreementText = findViewById(R.id.agreementText);
            loginButton = findViewById(R.id.loginButton);
            // The code field stays disabled until a code request succeeds and onBizResponse
            // enables it.
            codeInput.setEnabled(false);
            setupAgreementText();
        } catch (Exception e) {
            Log.e(TAG, "initViews error: ", e);
        }
    }

    /**
     * Makes the two bracketed titles inside agreement_text clickable, each opening its policy
     * screen. Both titles are six characters including the brackets, so a title found at index 10
     * gets a span from 10 to 16. If a title is missing from the string, indexOf returns -1,
     * setSpan throws, and the exception ends in the catch of initViews with the links not set.
     */
    private void setupAgreementText() {
        String text = getString(R.string.agreement_text);
        SpannableString spannableString = new SpannableString(text);

        int userAgreementStart = text.indexOf("《用户协议》");
        int privacyStart = text.indexOf("《隐私政策》");

        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(LoginActivity.this, PolicyUserActivity.class));
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(LoginActivity.this, PolicyPrivacyActivity.class));
            }
        };

        spannableString.setSpan(userAgreementSpan, userAgreementStart,
                userAgreementStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, privacyStart,
                privacyStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setText(spannableString);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Runs on the executor thread, so a failure is logged here and the toast is posted to the main
     * thread through mainHandler.
     */
    private void initApiService() {
        try {
            RetrofitClient.getInstance().init(this);
            apiService = RetrofitClient.getInstance().getApiService();
        } catch (Exception e) {
            Log.e(TAG, "initApiService error: ", e);
            mainHandler.post(() -> {
                ToastUtils.showShortToast(this, "网络服务初始化失败: " + e.getMessage());
            });
        }
    }

    /**
     * Edits to either field and changes to the checkbox all re-evaluate the login button through
     * one shared watcher; the final call sets the initial state, which is disabled because no code
     * has been requested yet.
     */
    private void setupListeners() {
        try {
            getCodeButton.setOnClickListener(v -> getVerificationCode());
            loginButton.setOnClickListener(v -> login());

            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(Editable s) {
                    updateLoginButtonState();
                }
            };

            phoneInput.addTextChangedListener(watcher);
            codeInput.addTextChangedListener(watcher);
            agreementCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> updateLoginButtonState());

            updateLoginButtonState();
        } catch (Exception e) {
            Log.e(TAG, "setupListeners error: ", e);
        }
    }

    private void updateLoginButtonState() {
        try {
            String phone = phoneInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();
            boolean isPhoneValid = PHONE_PATTERN.matcher(phone).matches();
            // Only the length is checked here, so any six characters pass: "12345" keeps the
            // button off, while "123456" allows it.
            boolean isCodeValid = code.length() == 6;
            boolean isAgreementChecked = agreementCheckbox.isChecked();

            loginButton.setEnabled(isPhoneValid && isCodeValid && isAgreementChecked && isCodeRequested);
        } catch (Exception e) {
            Log.e(TAG, "updateLoginButtonState error: ", e);
            // On an error the button is left disabled rather than in an unknown state.
            loginButton.setEnabled(false);
        }
    }

    /**
     * Checks that the API is ready, that the phone format is valid and that the agreement is
     * ticked, in that order, showing a toast and stopping at the first failure before any network
     * call.
     */
    private void getVerificationCode() {
        if (apiService == null) {
            ToastUtils.showShortToast(this, "网络服务未初始化，请稍后再试");
            return;
        }
        String phone = phoneInput.getText().toString().trim();
        if (!PHONE_PATTERN.matcher(phone).matches()) {
            ToastUtils.showShortToast(this, R.string.phone_format_error);
            return;
        }
        if (!agreementCheckbox.isChecked()) {
            ToastUtils.showShortToast(this, R.string.agreement_not_checked);
            return;
        }

        requestVerificationCode();
    }

    private void requestVerificationCode() {
        // Disabled before the request so repeated taps cannot send duplicates; it is re-enabled by
        // onBizFailure or when the countdown finishes.
        getCodeButton.setEnabled(false);
        String phone = phoneInput.getText().toString().trim();
        Call<ResponseBody> call = apiService.getVerificationCode(phone);
        call.enqueue(new IfRespCallback() {
            @Override
            public void onBizResponse(String respRawJson) {
                // On success the countdown keeps the button disabled for 60 seconds, the raw
                // response is shown as a toast, and the code field and login button state are
                // unlocked.
                startCountDown();
                // 标记已获取验证码
                isCodeRequested = true;
                ToastUtils.showLongToast(LoginActivity.this, respRawJson);
                codeInput.setEnabled(true);
                updateLoginButtonState();
            }

            @Override
            public void onBizFailure(String errMsg) {
                getCodeButton.setEnabled(true);
                ToastUtils.showShortToast(LoginActivity.this, errMsg);
            }
        });
    }

    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Sixty seconds with one-second ticks; integer division truncates, so 59400 ms left
        // displays as "59s". Any earlier timer is cancelled first so two timers never write to the
        // button.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                getCodeButton.setText(String.format("%ds", seconds));
            }

            @Override
            public void onFinish() {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.get_code);
            }
        }.start();
    }

    /**
     * Repeats the checks behind the button state, except that the code only has to be non-empty
     * here, then disables the button while the request is in flight.
     */
    private void login() {
        if (apiService == null) {
            ToastUtils.showShortToast(this, "网络服务未初始化，请稍后再试");
            return;
        }

        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();

        if (!PHONE_PATTERN.matcher(phone).matches()) {
            ToastUtils.showShortToast(this, R.string.phone_format_error);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortToast(this, R.string.code_empty);
            return;
        }

        if (!agreementCheckbox.isChecked()) {
            ToastUtils.showShortToast(this, R.string.agreement_not_checked);
            return;
        }

        if (!isCodeRequested) {
            ToastUtils.showShortToast(this, "请先获取验证码");
            return;
        }


        loginButton.setEnabled(false);
        // JSON building and encryption run on the executor, and the request itself is built and
        // enqueued back on the main thread through mainHandler. The timestamp is taken at
        // submission, in milliseconds since the epoch.
        executor.execute(() -> {
            try {
                JSONObject jsonData = new JSONObject();
                jsonData.put("phone", phone);
                jsonData.put("code", code);
                jsonData.put("timestamp", System.currentTimeMillis());

                String jsonString = jsonData.toString();

                String encryptedData = RSAUtils.encrypt(jsonString);
                Log.d(TAG, "加密后的数据: " + encryptedData);

                mainHandler.post(() -> {
                    // The encrypted string is sent as a plain-text UTF-8 body, not as JSON.
                    RequestBody textBody = RequestBody.create(
                            MediaType.parse("text/plain; charset=utf-8"),
                            encryptedData
                    );

                    Call<ResponseBody> call = apiService.login(textBody);
                    call.enqueue(new IfRespCallback() {
                        @Override
                        public void onBizResponse(String respRawJson) {
                            // 从响应中提取token保存到本地
                            LoginResponse loginResponse = JsonUtils.parseObject(respRawJson, LoginResponse.class);
                            // The token is saved only when the parsed response carries one;
                            // navigation to MainActivity follows in both cases.
                            if (loginResponse != null && loginResponse.getToken() != null) {
                                SharedPreferencesUtil.getInstance(LoginActivity.this).saveToken(loginResponse.getToken());
                            }
                            startMainActivity();
                        }

                        @Override
                        public void onBizFailure(String errMsg) {
                            loginButton.setEnabled(true);
                            ToastUtils.showShortToast(LoginActivity.this, errMsg);
                        }
                    });
                });

            } catch (Exception e) {
                // A failure while building or encrypting the payload re-enables the login button
                // on the main thread so the user can try again.
                Log.e(TAG, "登录加密失败", e);
                mainHandler.post(() -> {
                    loginButton.setEnabled(true);
                    ToastUtils.showShortToast(this, "登录失败: " + e.getMessage());
                });
            }

        });
    }

    private void startNavigationActivity() {
        startActivity(new Intent(this, NavigationActivity.class));
        finish();
    }

    /**
     * finish removes this screen so Back from MainActivity does not return to the login form.
     */
    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick calls from updating the button after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Lets a queued task finish, then ends the worker thread, which holds this activity.
        executor.shutdown();
    }
}

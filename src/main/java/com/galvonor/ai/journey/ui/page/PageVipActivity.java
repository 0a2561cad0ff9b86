/*
 * Shows the membership packages fetched from the server, lets the user pick one and a payment
 * channel, and runs the payment through the Alipay or WeChat SDK. onCreate wires the views, starts
 * fetchVipPackages and installs the static WeChat result handler. The buy button then sends the
 * selected package id to aliPrepay or wxPrepay, which ask the server for signed order data. Alipay
 * results return from a worker thread through alipayHandler and WeChat results through
 * wxpayHandler, and a success on either calls payFeedback with the order number, whose success
 * shows the closing dialog. packageList and selectedPackagePosition are shared by the buy button
 * and the adapter.
 */
package com.galvonor.ai.journey.ui.page;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galvonor.ai.journey.R;
import com.galvonor.ai.journey.api.AliPrepayResponse;
import com.galvonor.ai.journey.api.IfRespCallback;
import com.galvonor.ai.journey.api.RetrofitClient;
import com.galvonor.ai.journey.api.WxPrepayResponse;
import com.galvonor.ai.journey.model.AliPayResult;
import com.galvonor.ai.journey.model.VipPackageVo;
import com.galvonor.ai.journey.utils.JsonUtils;
import com.galvonor.ai.journey.utils.SharedPreferencesUtil;
import com.galvonor.ai.journey.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds both the list state and the payment state; the inner adapter reads packageList and
 * selectedPackagePosition from here instead of keeping its own copy.
 */
public class PageVipActivity extends AppCompatActivity {

    /**
     * Backing list for the adapter; each successful fetch clears and refills it in place, so the
     * adapter keeps reading the same list object.
     */
    private List<VipPackageVo> packageList = new ArrayList<>();
    private VipPackageAdapter adapter;
    /**
     * Index into packageList of the highlighted card; it starts at 0 and is reset to 0 after each
     * successful fetch, so the first package is preselected.
     */
    private int selectedPackagePosition = 0;
    /**
     * Stops fetchVipPackages from starting a second request while one is pending, for example on a
     * second tap on retry; both callbacks clear it.
     */
    private boolean isLoading = false;

    private RecyclerView rvVipPackages;
    private RadioGroup rgPaymentMethod;
    private Button btnBuyNow;
    private RadioButton rbAlipay, rbWechat;
    private LinearLayout contentLinearLayout;
    private View loadingView;
    private View errorView;
    private Button retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_vip);

        // initViews has to run first because fetchVipPackages toggles loadingView,
        // contentLinearLayout and errorView, which are looked up there.
        initViews();
        fetchVipPackages();
        initWxpayHandler();
    }

    private void initViews() {
        // 设置Toolbar
        ImageButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> finish());

        TextView titleText = findViewById(R.id.titleText);
        titleText.setText("会员");

        // 设置RecyclerView
        rvVipPackages = findViewById(R.id.rv_vip_packages);
        rvVipPackages.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VipPackageAdapter();
        rvVipPackages.setAdapter(adapter);

        // 设置支付方式选择
        rgPaymentMethod = findViewById(R.id.rg_payment_method);
        rbAlipay = findViewById(R.id.rb_alipay);
        rbWechat = findViewById(R.id.rb_wechat);
        contentLinearLayout = findViewById(R.id.content_linearlayout);
        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.error_view);
        retryButton = findViewById(R.id.retryButton);
        // Alipay is the default channel; the buy handler treats every state where Alipay is not
        // checked as WeChat.
        rbAlipay.setChecked(true);

        // 设置立即购买按钮
        btnBuyNow = findViewById(R.id.btn_buy_now);
        btnBuyNow.setOnClickListener(v -> {
            // 非空判断
            if (packageList.isEmpty() || selectedPackagePosition >= packageList.size()) {
                ToastUtils.showShortToast(this, "请选择套餐");
                return;
            }

            VipPackageVo selectedPackage = packageList.get(selectedPackagePosition);

            // 调用预支付统一下单接口
            if (rbAlipay.isChecked()) {
                aliPrepay(selectedPackage.getId());
            } else {
                wxPrepay(selectedPackage.getId());
            }
        });

        // 添加重试按钮点击事件
        retryButton.setOnClickListener(v -> fetchVipPackages());
    }

    /**
     * Tells the server that the order with this number has been paid. Only its success shows the
     * success dialog; a failure leaves the user on this page with a toast. Both the Alipay and
     * WeChat success paths call it.
     */
    private void payFeedback(String outTradeNo) {
        RetrofitClient.getInstance().getApiService().payFeedback(outTradeNo).enqueue(new IfRespCallback() {
            @Override
            public void onBizResponse(String payload) {
                showPaymentSuccessDialog();
            }

            @Override
            public void onBizFailure(String bizMessage) {
                ToastUtils.showShortToast(PageVipActivity.this, "系统忙，请重启应用或联系客服！");
            }
        });
    }

    /**
     * Requests a signed Alipay order for the package from the server, then hands the order string
     * to the Alipay SDK.
     */
    private void aliPrepay(String packageId) {
        RetrofitClient.getInstance().getApiService().aliPrepay(packageId).enqueue(new IfRespCallback() {
            @Override
            public void onBizResponse(String payload) {
                AliPrepayResponse aliPrepayResp = JsonUtils.parseObject(payload, AliPrepayResponse.class);

                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // payV2 blocks until the user leaves the Alipay flow, which is why this
                        // runs on its own thread instead of the UI thread.
                        PayTask alipay = new PayTask(PageVipActivity.this);
                        Map<String, String> result = alipay.payV2(aliPrepayResp.getParamsUrl(), true);
                        // The order number from the prepay response is added to the SDK result
                        // map, so that alipayHandler can pass it to payFeedback.
                        result.put("outTradeNo", aliPrepayResp.getOutTradeNo());
                        Message msg = new Message();
                        msg.obj = result;
                        // Posting to alipayHandler moves the result back to the thread on which
                        // the handler was created.
                        alipayHandler.sendMessage(msg);
                    }
                };

                // 在子线程中发起支付
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onBizFailure(String bizMessage) {
                ToastUtils.showShortToast(PageVipActivity.this, bizMessage);
            }
        });
    }

    /**
     * Requests WeChat prepay parameters for the package, stores what the later callback needs and
     * launches WeChat with a PayReq.
     */
    private void wxPrepay(String packageId) {
        RetrofitClient.getInstance().getApiService().wxPrepay(packageId).enqueue(new IfRespCallback() {
            @Override
            public void onBizResponse(String payload) {
                WxPrepayResponse wxPrepayResp = JsonUtils.parseObject(payload, WxPrepayResponse.class);

                // The app id and order number are kept in SharedPreferences because the WeChat
                // result later reaches wxpayHandler without them; the stored order number is what
                // payFeedback receives there. The old app id is cleared before the new one is
                // saved.
                SharedPreferencesUtil.getInstance(PageVipActivity.this).clearWxPayAppId();
                SharedPreferencesUtil.getInstance(PageVipActivity.this).saveWxPayAppId(wxPrepayResp.getAppId());
                SharedPreferencesUtil.getInstance(PageVipActivity.this).saveWxPayOutTradeNo(wxPrepayResp.getOutTradeNo());
                IWXAPI api = WXAPIFactory.createWXAPI(PageVipActivity.this, null);
                // Registration uses the app id returned by the server, which is the same value
                // stored above and set on the request below.
                api.registerApp(wxPrepayResp.getAppId());
                // 检查是否安装微信
                if (!api.isWXAppInstalled()) {
                    ToastUtils.showShortToast(PageVipActivity.this, "请先安装微信后再支付");
                    return;
                }

                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Every PayReq field is copied unchanged from the server response, because
                        // the server-computed sign covers these values.
                        PayReq request = new PayReq();
                        request.appId = wxPrepayResp.getAppId();
                        request.partnerId = wxPrepayResp.getPartnerId();
                        request.prepayId = wxPrepayResp.getPrepayId();
                        request.packageValue = wxPrepayResp.getPackageValue();
                        request.nonceStr = wxPrepayResp.getNonceStr();
                        request.timeStamp = wxPrepayResp.getTimeStamp();
                        request.sign = wxPrepayResp.getSign();
                        api.sendReq(request);
                    }
                };

                // 在子线程中发起支付
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onBizFailure(String bizMessage) {
                ToastUtils.showShortToast(PageVipActivity.this, bizMessage);
            }
        });
    }
    /**
     * As a field initializer, this no-argument Handler binds to the looper of the thread that
     * constructs the activity, the main thread, so handleMessage and its UI work run there.
     * msg.obj is the map built on aliPrepay's pay thread.
     */
    public Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                String outTradeNo = payResult.getOutTradeNo();
                payFeedback(outTradeNo);
            } else {
                // Any other status shows the SDK's memo text and does not contact the server.
                String memo = payResult.getMemo();
                ToastUtils.showShortToast(PageVipActivity.this, memo);
            }
        }
    };

    /**
     * Static, so it can be reached without a reference to this activity; each onCreate replaces it
     * with a handler bound to the newest activity instance.
     */
    public static IWXAPIEventHandler wxpayHandler;
    private void initWxpayHandler() {
        wxpayHandler = new IWXAPIEventHandler() {

            // 微信支付完成回调
            @Override
            public void onResp(BaseResp baseResp) {
                // Responses of other types are ignored; for a pay response, errCode 0 counts as
                // success and any other code shows errStr.
                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    if (baseResp.errCode == 0) {
                        // Reads back the order number saved in wxPrepay, so it belongs to the last
                        // WeChat order started from this page.
                        String outTradeNo = SharedPreferencesUtil.getInstance((PageVipActivity.this)).getWxPayOutTradeNo();
                        payFeedback(outTradeNo);
                        // The activity closes right after the feedback request is enqueued,
                        // without waiting for its result.
                        finish();
                    } else {
                        ToastUtils.showShortToast(PageVipActivity.this, baseResp.errStr);
                    }
                }
            }

            @Override
            public void onReq(BaseReq baseReq) {

            }
        };
    }

    public boolean isZfbAvilible() {
        return isPackageAvilible(this, "com.eg.android.AlipayGphone");
    }

    /**
     * Walks the full list of installed packages and compares names exactly; it returns false when
     * nothing matches, including when the list is empty.
     */
    public boolean isPackageAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equals(packageName))
                return true;
        }
        return false;
    }

    /**
     * Loads the package list and switches the page between three states: loading while the request
     * runs, content on success, and the error view with its retry button on failure.
     */
    private void fetchVipPackages() {
        if (isLoading) return;
        isLoading = true;
        
        // 显示加载动画，隐藏内容和错误信息
        loadingView.setVisibility(View.VISIBLE);
        contentLinearLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        RetrofitClient.getInstance().getApiService().getVipPackages().enqueue(new IfRespCallback() {
            @Override
            public void onBizResponse(String payload) {
                isLoading = false;
                // The list is cleared only on success, so a failed reload keeps the earlier
                // packages in the list even though the content area is hidden.
                packageList.clear();

                List<VipPackageVo> vipPackageList = JsonUtils.parseList(payload, VipPackageVo.class);
                packageList.addAll(vipPackageList);
                adapter.notifyDataSetChanged();

                // Resetting to 0 keeps the index in range after a reload. For example, with
                // position 2 selected and a reply of two packages, index 2 would otherwise fall
                // outside the list. An empty reply still leaves 0, which the buy button's isEmpty
                // check rejects.
                selectedPackagePosition = 0;
                adapter.notifyDataSetChanged();
                
                // 隐藏加载动画，显示内容
                loadingView.setVisibility(View.GONE);
                contentLinearLayout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }

            @Override
            public void onBizFailure(String bizMessage) {
                isLoading = false;
                
                // 隐藏加载动画和内容，显示错误信息
                loadingView.setVisibility(View.GONE);
                contentLinearLayout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                
                ToastUtils.showShortToast(PageVipActivity.this, bizMessage);
            }
        });
    }

    /**
     * Binds packageList to cards and marks the card at selectedPackagePosition; both live in the
     * outer activity, so any change to them appears only after a notify call.
     */
    private class VipPackageAdapter extends RecyclerView.Adapter<VipPackageAdapter.VipPackageViewHolder> {
        @NonNull
        @Override
        public VipPackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_vip_package, parent, false);
            return new VipPackageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull VipPackageViewHolder holder, int position) {
            VipPackageVo pkg = packageList.get(position);
            
            // 设置套餐基本信息
            holder.tvName.setText(pkg.getName());
            holder.tvPrice.setText(pkg.getCurrentPrice());
            
            // 设置原价
            if (pkg.getOriginalPrice() != null && !pkg.getOriginalPrice().isEmpty()) {
                holder.tvOriginalPrice.setVisibility(View.VISIBLE);
                holder.tvOriginalPrice.setText(pkg.getOriginalPrice());
                // 添加删除线效果
                holder.tvOriginalPrice.setPaintFlags(holder.tvOriginalPrice.getPaintFlags() 
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.tvOriginalPrice.setVisibility(View.GONE);
            }
            
            // 设置优惠标签
            if (pkg.getDiscountLabel() != null && !pkg.getDiscountLabel().isEmpty()) {
                holder.tvDiscountLabel.setVisibility(View.VISIBLE);
                holder.tvDiscountLabel.setText(pkg.getDiscountLabel());
            } else {
                holder.tvDiscountLabel.setVisibility(View.GONE);
            }
            
            // 设置权益描述
            if (pkg.getRights() != null && !pkg.getRights().isEmpty()) {
                holder.tvRights.setVisibility(View.VISIBLE);
                holder.tvRights.setText(pkg.getRights());
            } else {
                holder.tvRights.setVisibility(View.GONE);
            }

            // 设置选中状态样式
            boolean isSelected = position == selectedPackagePosition;
            // A new drawable is built on each bind. Selected cards get a light blue fill with a 4
            // px primary stroke and the others a white fill with a 4 px white stroke, so every
            // card keeps the same outline width. GradientDrawable takes the radius and the stroke
            // width in pixels.
            GradientDrawable background = new GradientDrawable();
            background.setColor(ContextCompat.getColor(PageVipActivity.this, 
                isSelected ? R.color.light_blue : R.color.white));
            background.setCornerRadius(16);
            background.setStroke(4, ContextCompat.getColor(PageVipActivity.this, 
                isSelected ? R.color.primary : R.color.white));
            holder.cardView.setBackground(background);

            // The captured position is refreshed on every rebind, and notifyDataSetChanged rebinds
            // all cards, so the old selection loses its highlight and the new one gains it.
            holder.itemView.setOnClickListener(v -> {
                selectedPackagePosition = position;
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return packageList.size();
        }

        class VipPackageViewHolder extends RecyclerView.ViewHolder {
            TextView tvName, tvPrice, tvOriginalPrice, tvDiscountLabel, tvRights;
            CardView cardView;

            VipPackageViewHolder(@NonNull View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.card_view);
                tvName = itemView.findViewById(R.id.tv_package_name);
                tvPrice = itemView.findViewById(R.id.tv_package_price);
                tvOriginalPrice = itemView.findViewById(R.id.tv_original_price);
                tvDiscountLabel = itemView.findViewById(R.id.tv_discount_label);
                tvRights = itemView.findViewById(R.id.tv_rights);
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the OK button, which also closes the page, is the only
     * way out.
     */
    private void showPaymentSuccessDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle("支付成功")
                .setMessage("您已成功开通会员，感谢您的支持！")
                .setPositiveButton("确定", (dialog, which) -> {
                    finish();
                })
                .setCancelable(false);
        
        AlertDialog dialog = builder.create();
        dialog.show();
        
        // 设置确定按钮的颜色
        dialog.setOnShowListener(dialogInterface -> {
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(Color.parseColor("#2080F0"));
        });
    }

}

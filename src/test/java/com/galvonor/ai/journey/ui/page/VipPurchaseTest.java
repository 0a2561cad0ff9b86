/*
 * Exercises the VIP page and both payment paths through the harness, with a logged-in user and
 * PageVipActivity open before each test. Purchases start from btn_buy_now. The Alipay path gets an
 * unpaid answer from PayTask unless PayTask.answerPaidOnce was called first. The WeChat path marks
 * the newest order paid on the server and delivers a WeChat result to WXPayEntryActivity. VIP
 * status is read from the Mine tab's expiry text, so isVip starts MainActivity and leaves it on
 * screen.
 */
package com.galvonor.ai.journey.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Objects;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.galvonor.ai.journey.AppHarness;
import com.galvonor.ai.journey.R;
import com.galvonor.ai.journey.utils.SharedPreferencesUtil;
import com.galvonor.ai.journey.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J14: VIP packages, Alipay and WeChat Pay, the pay result and VIP. */
public class VipPurchaseTest extends AppHarness {

    @Before
    public void openVipPage() throws Exception {
        login();
        app.start(new Intent(context, PageVipActivity.class));
    }

    /**
     * Reports VIP when tv_expire_time begins with the expiry label 到期时间. Calling it moves the test
     * away from the VIP page, so every check on that page has to come before it.
     */
    private boolean isVip() {
        app.start(new Intent(context, com.galvonor.ai.journey.ui.MainActivity.class));
        app.tap("navigation_mine");
        return ((TextView) app.view("tv_expire_time")).getText().toString().startsWith("到期时间");
    }

    /**
     * The success dialog must be the latest one Robolectric recorded, and tapping 确定 on it must
     * also finish PageVipActivity.
     */
    private void assertPaidDialog() {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(app.find("您已成功开通会员，感谢您的支持！"));
        app.tap("确定");
        assertFalse(app.isOpen(PageVipActivity.class));
    }

    @Test
    public void packagesAreListedAndTheTappedOneIsSelected() {
        RecyclerView list = app.view("rv_vip_packages");
        assertEquals(3, list.getAdapter().getItemCount());
        assertNotNull(app.find("月度会员"));
        app.tap("季度会员");
        int selected = ContextCompat.getColor(context, R.color.light_blue);
        int plain = ContextCompat.getColor(context, R.color.white);
        // Row 0 stays white and row 1, the tapped 季度会员 package, turns light blue; this holds only
        // while the quarterly package is the second of the three rows.
        assertEquals(plain, ((GradientDrawable) list.getChildAt(0).getBackground()).getColor().getDefaultColor());
        assertEquals(selected, ((GradientDrawable) list.getChildAt(1).getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void unpaidAlipayAnswerShowsItsMemoAndLeavesTheUserNotVip() {
        app.tap("btn_buy_now");
        // The expected toast is the memo PayTask.payV2 returns with resultStatus 4000 when no paid
        // answer was arranged.
        assertEquals("[支付未完成：本机无法使用支付宝付款]", app.newToasts().toString());
        assertTrue(app.isOpen(PageVipActivity.class));
        assertFalse(isVip());
    }

    @Test
    public void paidAlipayAnswerReachesTheSuccessDialogAndVip() throws Exception {
        PayTask.answerPaidOnce();
        String before = server.lastTradeNo();
        // The click is made directly, and the loop then polls in 10 ms steps until the server's
        // lastTradeNo differs from the value saved before. This shows the new order exists before
        // markPaid is given its number.
        app.view("btn_buy_now").performClick();
        while (Objects.equals(server.lastTradeNo(), before)) Thread.sleep(10);
        // the provider's confirmation reaches the server before the app asks it
        server.markPaid(server.lastTradeNo());
        app.settle();
        assertPaidDialog();
        assertTrue(isVip());
    }

    @Test
    public void weChatPayNeedsTheWeChatApp() {
        app.tap("rb_wechat");
        app.tap("btn_buy_now");
        assertEquals("[请先安装微信后再支付]", app.newToasts().toString());
        // Even with the WeChat app missing, the trade number of the newest server order must have
        // been stored through SharedPreferencesUtil, along with a WeChat app id.
        assertEquals(server.lastTradeNo(), SharedPreferencesUtil.getInstance(context).getWxPayOutTradeNo());
        assertNotNull(SharedPreferencesUtil.getInstance(context).getWxPayAppId());
    }

    @Test
    public void weChatResultDeliveredToTheEntryActivityReachesPayFeedback() {
        app.tap("rb_wechat");
        app.tap("btn_buy_now");
        // The order is marked paid before the result is delivered, so the pay feedback the app
        // asks for afterwards already reports it paid.
        server.markPaid(server.lastTradeNo());
        // WeChat hands its result to WXPayEntryActivity through the SDK's channel
        PayResp resp = new PayResp();
        // An errCode of 0 is the WeChat SDK's success code.
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + SharedPreferencesUtil.getInstance(context).getWxPayAppId();
        args.bundle = bundle;
        MMessageActV2.send(context, args);
        app.settle();
        assertTrue(isVip());
    }
}

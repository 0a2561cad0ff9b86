/*
 * Receives the payment callback intent from the WeChat SDK and passes it to the handler kept on
 * PageVipActivity, using the app id saved in shared preferences.
 */
package com.galvonor.ai.journey.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galvonor.ai.journey.ui.page.PageVipActivity;
import com.galvonor.ai.journey.utils.SharedPreferencesUtil;

public class WXPayEntryActivity extends Activity {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String wxAppId = SharedPreferencesUtil.getInstance(this).getWxPayAppId();
        // With no stored app id, the API cannot be created, so the activity closes and the intent
        // is never handled.
        if(wxAppId == null) {
            finish();
            return;
        }
        api = WXAPIFactory.createWXAPI(this, wxAppId);
        // The static handler on PageVipActivity receives the result.
        api.handleIntent(getIntent(), PageVipActivity.wxpayHandler);
    }
}

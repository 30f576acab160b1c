/*
 * Receives WeChat payment results through the Open SDK and rebroadcasts only the error code inside
 * this app, under the package name plus ".weixinpay", then finishes. Incoming requests are
 * ignored.
 */
package com.alrifen.buyer.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWxPay.Util;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent when the activity receives a new launch.
     */
    private IWXAPI mWxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = Util.getAppId(getApplicationContext());
        mWxApi = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, appId);
        mWxApi.handleIntent(getIntent(), WXPayEntryActivity.this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mWxApi.handleIntent(intent, WXPayEntryActivity.this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        return;
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("wxPay",String.valueOf(baseResp.errCode));
        Log.e("wxPay",String.valueOf(baseResp.errStr));
        Intent intent = new Intent();
        // Only errCode reaches receivers. errStr is written to the log and not forwarded.
        intent.putExtra("errCode", baseResp.errCode);
        intent.setAction(getPackageName() +".weixinpay");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }
}

/*
 * Bridges WeChat Open SDK callbacks back into the app. onCreate and onNewIntent pass the launching
 * intent to IWXAPI.handleIntent, which calls onReq for requests arriving from WeChat and onResp
 * for results of earlier calls. onReq sends a mini program's extInfo string to the UzWx.miniToApp
 * callback as "app_params". onResp copies the response fields into a broadcast limited to this
 * app's package, under an action ending in ".weixinshare", and then finishes the activity.
 */
package com.alrifen.buyer.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Anna", "=========onCreate============");
        String appId = Util.getAppId(getApplicationContext());
        // The third argument is the SDK's signature-check flag, which is passed as false here.
        api = WXAPIFactory.createWXAPI(WXEntryActivity.this, appId, false);
        api.handleIntent(getIntent(), WXEntryActivity.this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("Anna", "=========onNewIntent============");
        // Replacing the stored intent makes later getIntent calls return this newest launch, not
        // the original one.
        setIntent(intent);
        api.handleIntent(intent, WXEntryActivity.this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("Anna", "=========onReq============");
        if(baseReq!=null) {
            try {
                // Any request that is not a ShowMessageFromWX.Req, or whose media object is not a
                // WXAppExtendObject, throws on a cast. The catch below drops it, so no callback
                // fires.
                ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
                if(req!=null) {
                    WXMediaMessage wxMsg = req.message;
                    WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
                    String extInfo = obj.extInfo;
                    JSONObject job = new JSONObject();
                    job.put("app_params",extInfo);
                    // miniToApp is a static callback slot. When nothing has registered it, the
                    // extInfo is discarded.
                    if(UzWx.miniToApp!=null) {
                        UzWx.miniToApp.success(job, false);
                    }
                }
            } catch (Exception e){}
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("Anna", "=========onResp============");
        Intent intent = new Intent();
        // errCode, type and msg are set for every response. The extras added below depend on the
        // response type.
        intent.putExtra("errCode", resp.errCode);
        intent.putExtra("type", resp.getType());
        intent.putExtra("msg", resp.errStr);
        // Each cast depends on the type check before it.
        if(resp.getType()==ConstantsAPI.COMMAND_SENDAUTH) {
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
        } else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            intent.putExtra("extMsg",launchMiniProResp.extMsg);
        } else if(resp.getType()==ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE){
            SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
            intent.putExtra("templateId",subscribeMsgResp.templateID);
            intent.putExtra("action",subscribeMsgResp.action);
            intent.putExtra("openId",subscribeMsgResp.openId);
            intent.putExtra("reserved",subscribeMsgResp.reserved);
            intent.putExtra("scene",subscribeMsgResp.scene);
        }
        // The action is the package name plus ".weixinshare". setPackage keeps the broadcast
        // inside this app, so only its own receivers get it.
        intent.setAction(getPackageName() +".weixinshare");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

        // This switch only logs. Receivers have already been told the result by the broadcast
        // above.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //发送成功
                Log.v(TAG, "发送成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.v(TAG, "发送取消");
                //发送取消
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //发送被拒绝
                Log.v(TAG, "发送被拒绝");
                break;
            default:
                //发送返回
                Log.v(TAG, "发送返回");
                break;
        }
        // Finishing after each response closes this activity so it does not stay on the back
        // stack.
        finish();
    }
}

/*
 * Checks that the WeChat entry activity hands each kind of WeChat answer on inside the app. Three
 * kinds are checked: a login response, a mini program response and a subscribe-message show
 * request. A mini program launch request is also checked and goes to a script callback instead of
 * a broadcast. Each test passes a response or a bundle to WeChat.answer, then reads the last
 * broadcast or the collected callbacks.
 */
package com.alrifen.buyer.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Packs a show-message request the way WeChat sends it: messageExt carries the text and object
     * carries the media. Both are written into a bundle for WeChat.answer(Bundle, ...).
     */
    private static Bundle showMessage(String messageExt, WXMediaMessage.IMediaObject object) {
        WXMediaMessage message = new WXMediaMessage(object);
        message.messageExt = messageExt;
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = message;
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        return bundle;
    }

    @Test
    public void loginAnswerIsBroadcastWithItsCode() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-1";
        Activity activity = WeChat.answer(resp, WXEntryActivity.class);
        Intent sent = WeChat.lastBroadcast();
        assertEquals("com.alrifen.buyer.app.weixinshare", sent.getAction());
        assertEquals("com.alrifen.buyer.app", sent.getPackage());
        assertEquals(0, sent.getIntExtra("errCode", -1));
        // type carries the response's command type, which is expected to be 1 for this login
        // response.
        assertEquals(1, sent.getIntExtra("type", -1));
        assertEquals("auth-code-1", sent.getStringExtra("code"));
        // The activity finishes once it has passed the answer on.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void miniProgramAnswerIsBroadcastWithItsExtMsg() throws Exception {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "cancelled";
        resp.extMsg = "{\"order\":7}";
        WeChat.answer(resp, WXEntryActivity.class);
        Intent sent = WeChat.lastBroadcast();
        assertEquals(19, sent.getIntExtra("type", -1));
        // -2 is the ERR_USER_CANCEL set above, and it passes through unchanged.
        assertEquals(-2, sent.getIntExtra("errCode", 0));
        assertEquals("cancelled", sent.getStringExtra("msg"));
        assertEquals("{\"order\":7}", sent.getStringExtra("extMsg"));
    }

    @Test
    public void subscribeMessageAnswerIsBroadcastWithItsFields() throws Exception {
        // The messageExt query carries the subscribe-message fields. The broadcast must rename
        // some of them, turning template_id into templateId and openid into openId, and must turn
        // scene into an int.
        WeChat.answer(showMessage("wx://subscribe?wx_internal_resptype=subscribemessage&ret=0&openid=o-1"
                + "&template_id=t-1&scene=1000&action=confirm&reserved=r-1", new WXAppExtendObject()), WXEntryActivity.class);
        Intent sent = WeChat.lastBroadcast();
        assertEquals(18, sent.getIntExtra("type", -1));
        assertEquals("t-1", sent.getStringExtra("templateId"));
        assertEquals("confirm", sent.getStringExtra("action"));
        assertEquals("o-1", sent.getStringExtra("openId"));
        assertEquals("r-1", sent.getStringExtra("reserved"));
        assertEquals(1000, sent.getIntExtra("scene", -1));
    }

    @Test
    public void miniProgramLaunchRequestReachesTheListeningScript() throws Exception {
        List<String> callbacks = new ArrayList<>();
        // The callback records each script result. miniToApp is static, so it is reset to null
        // after the call to keep it out of other tests.
        UzWx.miniToApp = new UZModuleContext(new JSONObject(), (ret, err, delete) -> callbacks.add(ret.toString()));
        WXAppExtendObject object = new WXAppExtendObject();
        object.extInfo = "page=home";
        WeChat.answer(showMessage(null, object), WXEntryActivity.class);
        UzWx.miniToApp = null;
        // The launch request's extInfo must come back as app_params in exactly one callback.
        assertEquals("[{\"app_params\":\"page=home\"}]", callbacks.toString());
    }
}

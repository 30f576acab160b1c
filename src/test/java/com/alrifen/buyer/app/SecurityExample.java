/*
 * Runs one scripted session from start to finish and prints each step. A page opens the
 * set-password panel, draws the same four-dot pattern twice to store it, and asks whether a
 * password is stored. It then opens the check panel, draws one matching and one non-matching
 * pattern, and closes. Next, WeChat answers a login and a cancelled payment, and the broadcast for
 * each answer is printed with its extras. Every helper uses the same PageScript, so the panel and
 * the callbacks carry over from one call to the next.
 */
package com.alrifen.buyer.app;

import android.content.Intent;
import android.os.Bundle;

import com.alrifen.buyer.app.wxapi.WXEntryActivity;
import com.alrifen.buyer.app.wxapi.WXPayEntryActivity;
import com.alrifen.buyer.app.wxapi.WeChat;
import com.bririvo.Modules.gesturepassword.PageScript;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: a page script drives the gesture-password module with a finger on its panel, then
 * WeChat answers a login and a payment. Run with: mvn -q test -Dtest=SecurityExample
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityExample {
    private final PageScript page = new PageScript();

    private void call(String name, String params) throws Exception {
        System.out.println("script: " + name + " " + params + " -> " + page.call(name, params));
    }

    /**
     * PageScript.draw returns the last callback, so a draw that fires no callback prints the
     * previous one again.
     */
    private void draw(int... nodes) {
        String callback = page.draw(nodes);
        System.out.println("finger: " + java.util.Arrays.toString(nodes) + " -> " + callback);
    }

    private static void wechat(String what, BaseResp resp, Class<? extends android.app.Activity> entry) throws Exception {
        WeChat.answer(resp, entry);
        Intent sent = WeChat.lastBroadcast();
        Bundle extras = sent.getExtras();
        StringBuilder line = new StringBuilder("wechat: " + what + " -> broadcast " + sent.getAction());
        // The keys are sorted so the extras always print in a fixed order.
        for (String key : new java.util.TreeSet<>(extras.keySet())) {
            line.append(' ').append(key).append('=').append(extras.get(key));
        }
        System.out.println(line);
    }

    @Test
    public void run() throws Exception {
        call("openSetPassword", "{\"saveInLocal\":true,\"minLength\":4,\"rect\":{\"x\":0,\"y\":100,\"w\":300}}");
        draw(0, 1, 2, 5);
        // This second, identical draw confirms the first one, and saveInLocal stores it, so
        // isSettedPassword then reports true.
        draw(0, 1, 2, 5);
        call("isSettedPassword", "{}");
        call("openCheckPassword", "{\"mode\":1,\"rect\":{\"x\":0,\"y\":100,\"w\":300}}");
        draw(0, 1, 2, 5);
        // Mode 1 compares the drawing with the stored 0,1,2,5, so this three-dot pattern fails.
        draw(0, 4, 8);
        call("close", "{}");

        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "021-login-code";
        wechat("login answer", login, WXEntryActivity.class);
        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wechat("payment answer", pay, WXPayEntryActivity.class);
    }
}

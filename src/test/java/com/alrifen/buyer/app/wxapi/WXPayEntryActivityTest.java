/*
 * Checks that the payment entry activity broadcasts a WeChat payment response inside the app under
 * the pay action with its errCode, and then finishes.
 */
package com.alrifen.buyer.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void payAnswerIsBroadcastWithItsErrCode() throws Exception {
        PayResp resp = new PayResp();
        // Any errCode, here -1, is expected to reach the broadcast unchanged.
        resp.errCode = -1;
        resp.prepayId = "prepay-1";
        Activity activity = WeChat.answer(resp, WXPayEntryActivity.class);
        Intent sent = WeChat.lastBroadcast();
        assertEquals("com.alrifen.buyer.app.weixinpay", sent.getAction());
        assertEquals("com.alrifen.buyer.app", sent.getPackage());
        assertEquals(-1, sent.getIntExtra("errCode", 0));
        assertTrue(activity.isFinishing());
    }
}

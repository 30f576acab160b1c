package com.alrifen.buyer.app.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Plays WeChat's part for the tests and the example: its answer to the app, as the OpenSDK sends it. */
public class WeChat {

    /** Sends the answer to the app's entry class as WeChat does, and runs the activity that its intent starts. */
    public static Activity answer(BaseResp resp, Class<? extends Activity> entry) throws Exception {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return answer(bundle, entry);
    }

    /** Sends the answer's bundle to the app's entry class as WeChat does, and runs the activity that its intent starts. */
    public static Activity answer(Bundle bundle, Class<? extends Activity> entry) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.launchMode = 1;
        // The answer bundle carries this token key as WeChat's own messages do.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // Robolectric records the started intent instead of running it, so the activity is built
        // here. This is null if send started nothing, and the next line then throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> started = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, so the entry class handles the intent before this
        // returns.
        return Robolectric.buildActivity(started, intent).setup().get();
    }

    /** The last broadcast sent inside the app, or null. */
    public static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The shadow keeps every broadcast since the test began; the last one is the answer just
        // sent.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }
}

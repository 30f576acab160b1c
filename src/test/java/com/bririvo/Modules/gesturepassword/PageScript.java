package com.bririvo.Modules.gesturepassword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bririvo.Modules.gesturepassword.widget.PatternLayout;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the page's part for the tests and the example: an activity whose web view loads the module,
 * script calls by the engine's jsmethod_NAME rule, and a finger on the open panel.
 */
public class PageScript {
    /**
     * An empty activity whose content view takes the panels the module inserts.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final GesturepasswordModule module = new GesturepasswordModule(new UZWebView(activity));
    /** Every callback so far, as "success {...}" or "error {...}". */
    public final List<String> callbacks = new ArrayList<>();

    public UZModuleContext context(String params) throws Exception {
        return new UZModuleContext(new JSONObject(params),
                (ret, err, delete) -> callbacks.add(err == null ? "success " + ret : "error " + err));
    }

    /** Calls the script method NAME with JSON parameters, and returns the last callback. */
    public String call(String name, String params) throws Exception {
        // Script names map to jsmethod_NAME. An unknown name throws NoSuchMethodException, and an
        // exception inside the method comes out as InvocationTargetException.
        GesturepasswordModule.class.getMethod("jsmethod_" + name, UZModuleContext.class)
                .invoke(module, context(params));
        // If this call made no callback, this is an earlier call's callback, or null.
        return last();
    }

    public String last() {
        return callbacks.isEmpty() ? null : callbacks.get(callbacks.size() - 1);
    }

    /** The open panel: the last view put over the page, if it is one. */
    public PatternLayout panel() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With no children, getChildAt(-1) gives null, and so does this method.
        View top = content.getChildAt(content.getChildCount() - 1);
        return top instanceof PatternLayout ? (PatternLayout) top : null;
    }

    /** Draws the nodes in order with one finger, touching each at its centre, and returns the last callback. */
    public String draw(int... nodes) {
        // Needs an open panel and at least one node; otherwise this throws.
        PatternLayout panel = panel();
        // The panel adds its dots in its first measure; they get their places in the next layout pass.
        panel.requestLayout();
        // Runs the posted layout, so the dots have their bounds before they are touched.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < nodes.length; i++) {
            // The first node is ACTION_DOWN and the rest are ACTION_MOVE; the UP at the last node
            // ends the pattern.
            touch(panel, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, panel.getChildAt(nodes[i]));
        }
        touch(panel, MotionEvent.ACTION_UP, panel.getChildAt(nodes[nodes.length - 1]));
        return last();
    }

    private static void touch(View panel, int action, View node) {
        // The centre of a dot with left 100 and width 60 is at x 130.
        MotionEvent event = MotionEvent.obtain(0, 0, action, node.getLeft() + node.getWidth() / 2f,
                node.getTop() + node.getHeight() / 2f, 0);
        panel.dispatchTouchEvent(event);
        // Puts the event back in the pool, so the panel must not keep it.
        event.recycle();
    }
}

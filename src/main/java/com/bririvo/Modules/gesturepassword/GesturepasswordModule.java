/*
 * Shows a gesture-pattern grid panel in the current window and reports its results to script
 * callbacks. Each open call runs parseParams, which copies the call's options into fields and
 * keeps its context. showPanel then builds a PatternLayout, using one of three constructors chosen
 * by status. bindListeners registers this module as the panel's gesture, action and password
 * listener, and those callbacks reply on the stored context. Only one panel exists at a time
 * because the open methods remove any earlier panel. Locally saved patterns are read and cleared
 * through PasswordStore.
 */
package com.bririvo.Modules.gesturepassword;

import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.bririvo.Modules.gesturepassword.util.PasswordStore;
import com.bririvo.Modules.gesturepassword.widget.ActionListener;
import com.bririvo.Modules.gesturepassword.widget.GestureListener;
import com.bririvo.Modules.gesturepassword.widget.PasswordListener;
import com.bririvo.Modules.gesturepassword.widget.PatternLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class GesturepasswordModule extends UZModule implements ActionListener,
        PasswordListener, GestureListener {

    /**
     * These initial values apply only until the first parseParams call. parseParams has its own
     * defaults, which differ for some colours, for example "#0000ff" instead of "#00008B".
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private int size = 400;
    private String bgColor = "#FFFFFF";
    private String color = "#00008B";
    private String unTouchColor = "#CCCCCC";

    /**
     * After parseParams this holds pixels, converted from the dip value the caller gave.
     */
    private int pointDistance = 20;

    private RelativeLayout.LayoutParams layoutParams;
    private PatternLayout panel;

    private int columns = 3;
    private int minLength = 3;

    /**
     * These codes select the panel constructor and are also reported as "state" by the callbacks:
     * a failed check sends 3, a successful check sends 2, the first draw while setting sends 1,
     * and onError sends 4.
     */
    public static final int STATUS_SET_PWD = 1;// 设置密码
    public static final int STATUS_AGAIN_PWD = 2;// 验证密码 设置密码
    public static final int STATUS_CHECKED_PWD = 3;// 使用密码解锁
    public static final int STATUS_MODE_OTHER = 4;

    /**
     * Holds the context of the latest open call. Every listener callback replies to it, and
     * parseParams always runs before a panel is built, so it is set by then.
     */
    private UZModuleContext moduleContext;

    /**
     * Read from the "mode" option. It decides whether openCheckPassword requires a locally stored
     * pattern and is also passed to the check-panel constructor.
     */
    private int mode = STATUS_SET_PWD;
    private String comparePassword = "";

    private String fixedOn = "";
    private boolean fixed = false;
    private boolean saveInLocal = false;

    public GesturepasswordModule(UZWebView webView) {
        super(webView);

    }

    /**
     * Must run after showPanel, because panel is only assigned there.
     */
    private void bindListeners() {

        panel.setGestureListener(this);
        panel.setActionListener(this);
        panel.setPwdListener(this);

    }

    /**
     * SET builds a panel with minLength and saveInLocal, CHECKED with mode and comparePassword,
     * and MODE_OTHER with only the base options. The panel is square. For example, rect {x:10,
     * y:50, w:300} gives a 300×300 view with a left margin of 10 and a top margin of 50.
     */
    private void showPanel(final int status) {
        switch (status) {
            case STATUS_SET_PWD:
                panel = new PatternLayout(getContext(), bgColor, unTouchColor, color, columns,
                        minLength, pointDistance,saveInLocal);
                break;
            case STATUS_CHECKED_PWD:
                panel = new PatternLayout(getContext(), bgColor, unTouchColor, color, columns,
                        pointDistance,mode,comparePassword);
                break;

            case STATUS_MODE_OTHER:
                panel = new PatternLayout(getContext(), bgColor, unTouchColor, color, columns,
                        pointDistance);
                break;

            default:
                break;

        }
        panel.setState(status);
        layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.setMargins(offsetX, offsetY, 0, 0);
        insertViewToCurWindow(panel, layoutParams, fixedOn, fixed);
    }

    /**
     * When "rect" is absent, offsetX, offsetY and size keep their previous values, while every
     * other option falls back to its default. Only "w" is read, and it is used as both width and
     * height.
     */
    private void parseParams(UZModuleContext moduleContext) {
        this.moduleContext = moduleContext;
        JSONObject rect = moduleContext.optJSONObject("rect");
        if (!moduleContext.isNull("rect")) {
            offsetX = rect.optInt("x", 0);
            offsetY = rect.optInt("y", 0);
            size = rect.optInt("w", 400);
        }

        fixedOn = moduleContext.optString("fixedOn");
        fixed = moduleContext.optBoolean("fixed", true);

        bgColor = moduleContext.optString("bgColor", "#ffffff");
        color = moduleContext.optString("color", "#0000ff");
        unTouchColor = moduleContext.optString("unTouchColor", "#cccccc");
        //密码保存在本地的开关
        saveInLocal = moduleContext.optBoolean("saveInLocal", false);

        columns = moduleContext.optInt("columns", 3);
        minLength = moduleContext.optInt("minLength", 3);
        // Converts the dip value to pixels, so a value of 20 becomes 20 times the screen density.
        pointDistance = UZCoreUtil.dipToPix(moduleContext.optInt("pointDistance", 20));
        mode = moduleContext.optInt("mode", STATUS_SET_PWD);
        comparePassword = moduleContext.optString("comparePassword","");

    }

    @Override
    public void getPwd(String pwd) {
        // An empty pattern sends no callback at all.
        if (pwd.length() > 0) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("password", pwd);
            } catch (JSONException e) {

            }
            moduleContext.success(ret, false);
        }

    }

    /**
     * With no panel open nothing is sent back, so the callback never fires. show, clear and close
     * behave the same way.
     */
    public void hide(UZModuleContext moduleContext) {
        if (panel != null) {
            try {
                panel.setVisibility(View.GONE);
                JSONObject ret = new JSONObject();
                ret.put("result", "ok");
                moduleContext.success(ret, false);
            } catch (Exception e) {
                JSONObject err = new JSONObject();
                try {
                    err.put("msg", e.getMessage());
                } catch (JSONException e1) {

                }
                moduleContext.error(null, err, true);
            }
        }
    }

    /**
     * Resets the drawn pattern but leaves the panel on screen.
     */
    public void jsmethod_clear(UZModuleContext moduleContext) {

        if (panel != null) {
            try {
                panel.reset();
                JSONObject ret = new JSONObject();
                ret.put("result", "ok");
                moduleContext.success(ret, false);
            } catch (Exception e) {
                JSONObject err = new JSONObject();
                try {
                    err.put("msg", e.getMessage());
                } catch (JSONException e1) {

                }
                moduleContext.error(null, err, true);
            }
        }
    }

    /**
     * Works whether or not a panel is open, because it acts only on the stored pattern.
     */
    public void jsmethod_clearLocalPwd(UZModuleContext moduleContext) {

        try {
            JSONObject ret = new JSONObject();
            PasswordStore.clearPassword(getContext());
            ret.put("result", "ok");
            moduleContext.success(ret, false);
        } catch (Exception e) {
            JSONObject err = new JSONObject();
            try {
                err.put("msg", e.getMessage());
            } catch (JSONException e1) {

            }
            moduleContext.error(null, err, true);
        }
    }

    /**
     * Setting panel to null makes later hide, show, clear and setTempColor calls skip the removed
     * view.
     */
    public void jsmethod_close(UZModuleContext moduleContext) {

        if (panel != null) {
            try {
                removeViewFromCurWindow(panel);
                panel = null;
                JSONObject ret = new JSONObject();
                ret.put("result", "ok");
                moduleContext.success(ret, false);
            } catch (Exception e) {
                JSONObject err = new JSONObject();
                try {
                    err.put("msg", e.getMessage());
                } catch (JSONException e1) {

                }
                moduleContext.error(null, err, true);
            }
        }
    }

    public void jsmethod_isSettedPassword(UZModuleContext moduleContext) {
        try {
            JSONObject ret = new JSONObject();
            // Reports a boolean from PasswordStore, independent of any open panel.
            ret.put("result", PasswordStore.hasPassword(getContext()));
            moduleContext.success(ret, false);
        } catch (Exception e) {
            JSONObject err = new JSONObject();
            try {
                err.put("msg", e.getMessage());
            } catch (JSONException e1) {

            }
            moduleContext.error(null, err, true);
        }

    }

    public void jsmethod_open(UZModuleContext moduleContext) {
        // The old panel is removed before parsing, so a failure inside the try leaves no panel on
        // screen.
        if (panel != null) {
            removeViewFromCurWindow(panel);
            panel = null;
        }
        try {
            parseParams(moduleContext);
            showPanel(STATUS_MODE_OTHER);
            bindListeners();
            JSONObject ret = new JSONObject();
            ret.put("result", "ok");
            moduleContext.success(ret, false);
        } catch (Exception e) {
            JSONObject err = new JSONObject();
            try {
                err.put("msg", e.getMessage());
            } catch (JSONException e1) {

            }
            moduleContext.error(null, err, true);
        }
    }

    public void jsmethod_openCheckPassword(UZModuleContext moduleContext) {

        try {
            parseParams(moduleContext);
            // With mode left at its default of 1, a locally saved pattern is required. When none
            // exists, an error is sent and any panel already open stays in place. Any other mode
            // shows the check panel directly, using comparePassword from the options.
            if (mode == STATUS_SET_PWD) {
                String pwd = PasswordStore.getPassword(getContext());
                if (pwd.length() > 0) {
                    if (panel != null) {
                        removeViewFromCurWindow(panel);
                        panel = null;
                    }
                    showPanel(STATUS_CHECKED_PWD);
                    bindListeners();

                    JSONObject ret = new JSONObject();
                    ret.put("result", "ok");
                    moduleContext.success(ret, false);

                } else {
                    JSONObject err = new JSONObject();
                    err.put("msg", "未设置手势密码");

                    moduleContext.error(null, err, true);
                }

            }else{
                if (panel != null) {
                    removeViewFromCurWindow(panel);
                    panel = null;
                }
                showPanel(STATUS_CHECKED_PWD);
                bindListeners();
                JSONObject ret = new JSONObject();
                ret.put("result", "ok");
                moduleContext.success(ret, false);
            }


        } catch (Exception e) {
            JSONObject err = new JSONObject();
            try {
                err.put("msg", e.getMessage());
            } catch (JSONException e1) {

            }
            moduleContext.error(null, err, true);
        }

    }

    public void jsmethod_openSetPassword(UZModuleContext moduleContext) {
        // Replaces any open panel with a new panel for setting a pattern.
        if (panel != null) {
            removeViewFromCurWindow(panel);
            panel = null;
        }

        try {
            parseParams(moduleContext);
            showPanel(STATUS_SET_PWD);
            bindListeners();
            JSONObject ret = new JSONObject();
            ret.put("result", "ok");
            moduleContext.success(ret, false);
        } catch (Exception e) {
            JSONObject err = new JSONObject();
            try {
                err.put("msg", e.getMessage());
            } catch (JSONException e1) {

            }
            moduleContext.error(null, err, true);
        }

    }

    /**
     * Changes the line colour of the current panel only. This is the one panel method that answers
     * with an error when no panel is open.
     */
    public void jsmethod_setTempColor(UZModuleContext moduleContext) {
        if (panel != null) {

            try {
                panel.setLineColor(moduleContext.optString("color"));

                JSONObject ret = new JSONObject();
                ret.put("result", "ok");
                moduleContext.success(ret, false);
            } catch (Exception e) {
                JSONObject err = new JSONObject();
                try {
                    err.put("msg", e.getMessage());
                } catch (JSONException e1) {

                }
                moduleContext.error(null, err, true);
            }
        } else {
            JSONObject err = new JSONObject();
            try {
                err.put("msg", "请先打开密码板");
            } catch (JSONException e1) {
                e1.printStackTrace();

            }

            moduleContext.error(null, err, true);
        }
    }

    /**
     * Makes a hidden panel visible again. The panel is not rebuilt and its options are not
     * re-read.
     */
    public void show(UZModuleContext moduleContext) {
        if (panel != null) {
            try {
                panel.setVisibility(View.VISIBLE);
                JSONObject ret = new JSONObject();
                ret.put("result", "ok");
                moduleContext.success(ret, false);
            } catch (Exception e) {
                JSONObject err = new JSONObject();
                try {
                    err.put("msg", e.getMessage());
                } catch (JSONException e1) {

                }
                moduleContext.error(null, err, true);
            }

        }
    }


    /**
     * In the "error" branch, message is sent as "msg" in an error reply. Otherwise result is sent
     * back as "result".
     */
    @Override
    public void onAction(String message, String result) {

        try {
            if (result == "error") {
                JSONObject err = new JSONObject();
                err.put("msg", message);
                moduleContext.error(null, err, true);
            } else {
                JSONObject ret = new JSONObject();

                ret.put("result", result);
                moduleContext.success(ret, false);
            }
        } catch (JSONException e) {

        }

    }

    /**
     * Sends an event object with only a "type" field and no pattern.
     */
    public void onUnmatchedExceedBoundary() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("type", "onUnmatchedExceedBoundary");
        } catch (JSONException e) {

        }
        moduleContext.success(ret, false);
    }

    /**
     * Individual point selections are not reported to the script.
     */
    @Override
    public void onBlockSelected(int blockIndex) {

    }

    /**
     * Sends state 3 together with the drawn pattern, which PasswordStore.joinPattern turns into a
     * string from the panel's selected points.
     */
    @Override
    public void onValidateFailed() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("state", STATUS_CHECKED_PWD);
            ret.put("password", PasswordStore.joinPattern(panel.getSelected()));
        } catch (JSONException e) {

        }
        moduleContext.success(ret, false);
    }

    /**
     * Sends state 2 together with the pattern that passed the check.
     */
    @Override
    public void onValidateSuccess() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("state", STATUS_AGAIN_PWD);
            ret.put("password", PasswordStore.joinPattern(panel.getSelected()));
        } catch (JSONException e) {

        }
        moduleContext.success(ret, false);
    }

    /**
     * After the first draw while setting a pattern, this reports state 1 with that draw.
     */
    @Override
    public void onPromptEnterAgain() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("state", STATUS_SET_PWD);
            ret.put("password", PasswordStore.joinPattern(panel.getSelected()));
            // Switching the panel to AGAIN makes the next draw act as the confirmation of the
            // first one.
            panel.setState(STATUS_AGAIN_PWD);

        } catch (JSONException e) {

        }
        moduleContext.success(ret, false);
    }

    /**
     * Sends state 4 together with whatever pattern is currently selected on the panel.
     */
    @Override
    public void onError() {

        JSONObject ret = new JSONObject();
        try {
            ret.put("state", STATUS_MODE_OTHER);
            ret.put("password", PasswordStore.joinPattern(panel.getSelected()));
        } catch (JSONException e) {

        }
        moduleContext.success(ret, false);
    }
}

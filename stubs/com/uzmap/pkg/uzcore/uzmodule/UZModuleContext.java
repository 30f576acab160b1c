// Stand-in for the app engine's UZModuleContext, one script call: its JSON parameters and its callback; not the engine's code.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class UZModuleContext {

    /** Where the engine hands the call's callbacks: a success comes with err null. */
    public interface Callback {
        void onCallback(JSONObject ret, JSONObject err, boolean delete);
    }

    private final JSONObject params;
    private final Callback callback;

    public UZModuleContext(JSONObject params, Callback callback) {
        this.params = params;
        this.callback = callback;
    }

    public JSONObject optJSONObject(String name) {
        return params.optJSONObject(name);
    }

    public boolean isNull(String name) {
        return params.isNull(name);
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public String optString(String name, String fallback) {
        return params.optString(name, fallback);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return params.optBoolean(name, fallback);
    }

    public int optInt(String name, int fallback) {
        return params.optInt(name, fallback);
    }

    public void success(JSONObject ret, boolean delete) {
        callback.onCallback(ret, null, delete);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        callback.onCallback(ret, err, delete);
    }
}

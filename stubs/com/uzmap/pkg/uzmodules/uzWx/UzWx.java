// Stand-in for the app engine's WeChat module: only the script callback that listens for mini program launches; not the engine's code.
package com.uzmap.pkg.uzmodules.uzWx;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class UzWx {
    public static UZModuleContext miniToApp;
}

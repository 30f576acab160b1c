// Stand-in for the app engine's UZCoreUtil: only the unit conversion that modules call; not the engine's code.
package com.uzmap.pkg.uzcore;

import android.content.res.Resources;

public class UZCoreUtil {

    public static int dipToPix(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

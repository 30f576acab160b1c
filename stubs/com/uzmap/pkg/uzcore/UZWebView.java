// Stand-in for the app engine's UZWebView, the web view of the page that loads a module; not the engine's code.
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.WebView;

public class UZWebView extends WebView {

    public UZWebView(Context context) {
        super(context);
    }
}

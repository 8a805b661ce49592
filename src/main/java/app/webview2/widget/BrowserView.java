package app.webview2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BrowserView extends WebView {

    public BrowserView(Context context) {
        super(context);
    }

    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

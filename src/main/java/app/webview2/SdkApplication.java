package app.webview2;

import android.app.Application;
import android.content.Context;

public class SdkApplication extends Application {
    public static Context instance;
    public static boolean debugMode;
    public static boolean customViewShown;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

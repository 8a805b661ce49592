package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.webview2.WebHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/*
 * The start: does the host's part. Asks the package manager for the launcher activities,
 * starts each one and prints what its screen shows.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Every launcher activity in this package is built and printed, not only the first.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            Intent launch = new Intent(main).setClassName(app, info.activityInfo.name);
            // setup() takes the activity through create, start and resume, so the printed views
            // show the state after launch.
            Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
            System.out.println("== " + info.activityInfo.name);
            System.out.println("title: " + activity.getTitle());
            if (activity instanceof WebHost) {
                WebHost host = (WebHost) activity;
                System.out.println("url bar: \"" + host.urlEditText.getText() + "\" " + (host.urlEditText.isShown() ? "shown" : "hidden"));
                System.out.println("cover: " + (host.fullscreenContainer.isShown() ? "shown" : "hidden"));
                System.out.println("bottom bar: " + (host.bottomBar.isShown() ? "shown" : "hidden"));
            }
            printWebViews(activity.getWindow().getDecorView(), "");
        }
    }

    /**
     * Walks the whole view tree. The engine prefix becomes "X5 " inside an X5 view and carries
     * down to every descendant.
     */
    private static void printWebViews(View view, String engine) {
        if (view instanceof WebView) {
            System.out.println(engine + "web view " + (view.isShown() ? "shown" : "hidden") + ", asked to load: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            String inner = view instanceof com.tencent.smtt.sdk.WebView ? "X5 " : engine;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printWebViews(((ViewGroup) view).getChildAt(i), inner);
            }
        }
    }
}

package app.webview;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

// 拒绝定位请求
public final class GeoPermissionHandler implements DialogInterface.OnClickListener {
    public final ChromeClientImpl client;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public GeoPermissionHandler(ChromeClientImpl client, GeolocationPermissionsCallback callback, String origin) {
        this.client = client;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.invoke(origin, false, false);
    }
}

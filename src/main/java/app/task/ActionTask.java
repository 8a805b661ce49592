package app.task;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import app.webview2.StringDecoder;
import app.webview2.WebHost;

import actions.DialogAction;
import app.webmenu.RequestInterceptor;
import app.browser.DownloadHandler;
import app.webview.BrowserChromeClient;
import app.webview.ChromeClientImpl;
import compat.ActivityReflection;
import compat.LifecycleCallbacks;
import permissions.PermissionHelper;
import org.greenrobot.eventbus.EventBus;
import events.PendingEvent;
import jobs.Job;
import jobs.JobHandler;
import jobs.JobTracker;
import menu.MenuModel;
import ui.AlertDialogBuilder;
import ui.TaskDispatcher;
import util.ToastUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.main.R;

// تنسيق المهام الداخلية (Permissions, Download, Toast)
public final class ActionTask implements Runnable {
    public final int kind; // يحدد الفرع المنفّذ في run()
    public final Object first;
    public final Object second;

    // تهيئة المهمة بـ 3 معاملات
    public ActionTask(Object h, int t, Object r) {
        this.kind = t;
        this.first = h;
        this.second = r;
        marker();
    }

    // تهيئة المهمة بترتيب معاملات مختلف
    public ActionTask(Object h, Object r, int t) {
        this.kind = t;
        this.second = h;
        this.first = r;
        marker();
    }

    // تهيئة مهمة من النوع 6 مع مُعترض جديد
    public ActionTask(EventBus eb) {
        this.kind = 6;
        this.first = eb;
        this.second = new RequestInterceptor(10);
        marker();
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                    ChromeClient client = (ChromeClient) this.first;
                    MenuModel menu = client.menu;
                    if (menu != null && menu.callback != null) menu.callback.onModeChange(menu);
                    boolean ok = false;
                    View menuView = (View) client.menuView;
                    if (menuView != null && menuView.getWindowToken() != null) {
                        OverflowPopup popup = (OverflowPopup) this.second;
                        if (!popup.isShowing()) {
                            if (popup.anchor != null) {
                                popup.show(0, 0, false, false);
                                ok = true;
                            }
                        } else {
                            ok = true;
                        }
                        if (ok) client.overflowPopup = popup;
                    }
                    client.pendingOpen = null;
                    marker();
                }
                return;

            case 1:
                LifecycleCallbacks callbacks = (LifecycleCallbacks) this.second;
                callbacks.target = this.first;
                marker();
                return;

            case 2: // إلغاء تسجيل استدعاءات دورة الحياة
                Resources.getSystem();
                ((Application) this.second).unregisterActivityLifecycleCallbacks((LifecycleCallbacks) this.first);
                marker();
                return;

            case 3: // استدعاء بالانعكاس
                try {
                    Method mRemove = ActivityReflection.extendedMethod;
                    Object ls = this.first;
                    Object tk = this.second;
                    if (mRemove != null) {
                        marker();
                        String extraArg = StringDecoder.decodeBase64(decodeText("Zu6fiMSRZcO8xJN4NWpEdXNTTHg1akhuTVNEUVhCd1EyOXRjR0YwSUhKbFkzSmxZWFJwYjI3SG1NZWN4SVBGcTJMRWpRPT1lw7zEk8eUx5zEkQ=="));
                        Executors.defaultThreadFactory();
                        mRemove.invoke(tk, ls, false, extraArg);
                    }
                    else ActivityReflection.basicMethod.invoke(tk, ls, false);
                } catch (RuntimeException e) {
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null &&
                            e.getMessage().startsWith(StringDecoder.decodeBase64(decodeText("x5xlxINlw7zEkzdwK0l4NXpFa2NlWXg1ekVnMVZ1WVdKc1pTQjBieUJ6ZEc5d3g1akhuTVNEWm1URWt3PT1lw7zEk8eYx5TEgw=="))))
                        throw e;
                } catch (Throwable t) {
                    marker();
                    Collections.emptySet();
                    String k = StringDecoder.decodeBase64(decodeText("x5hmxJNlw7zEk1ptYkVqY2VZeDV6RWcwRmpkR2wyYVhSNVVtVmpjbVZoZEc5eXg1akhuTVNEdzduRHZNU1Blw7zEk2THmMST"));
                    marker();
                    TimeUnit.values();
                    String log = StringDecoder.decodeBase64(decodeText("Y2HElWXDvMSTeDVyRnE4U1B4NWpIbk1TRFJYaGpaWEIwYVc5dUlIZG9hV3hsSUdsdWRtOXJhVzVuSUhCbGNtWnZjbTFUZEc5d1FXTjBhWFpwZEhuSG1NZWN4SU5rN3ArSXhKRT1lw7zEk8O5x5TEgQ=="));
                    Log.e(k, log, t);
                }
                marker();
                return;

            case 4:
                RequestInterceptor interceptor = (RequestInterceptor) this.first;
                androidx.fragment.app.QueuedRequest queuedRequest = (androidx.fragment.app.QueuedRequest) this.second;
                if (queuedRequest != null) {
                    marker();
                    String tracker = StringDecoder.decodeBase64(decodeText("w7nDusSNZcO8xJNaY084eElmSG1NZWN4SU5sZG1WdWRDNXpaWEoyYVdObExtTnZibTVsWTNRdVkyaGhibWRsWk1lWXg1ekVnOGVhN3ArSXhJaz1lw7zEk8eWx5jEjQ=="));
                    LinkedList queue = interceptor.queues.get(tracker);
                    if (queue == null) {
                        synchronized (tracker.intern()) {
                            queue = interceptor.queues.get(tracker);
                            if (queue == null) return;
                        }
                    }
                    RequestInterceptor.deliver(queue, queuedRequest);
                    marker();
                    return;
                }
                interceptor.getClass();
                marker();
                throw new IllegalArgumentException(StringDecoder.decodeBase64(decodeText("YsecxI9lw7zEk1pjZWN4SW5IbU1lY3hJTmxkbVZ1ZENCdGRYTjBJRzV2ZENCaVpTQnVkV3hzSWNlWXg1ekVnMkxIbk1TTGXDvMSTw7rHmsSP")));

            case 5:
                JobTracker tracker = (JobTracker) this.first;
                JobHandler jobHandler = (JobHandler) tracker.host.handler;
                Job job = (Job) this.second;
                jobHandler.release(job);
                tracker.activeIds.remove(Integer.valueOf(job.id));
                marker();
                return;

            case 6:
                RequestInterceptor source = (RequestInterceptor) this.second;
                PendingEvent event = source.take();
                if (event != null) {
                    ((EventBus) this.first).post(event);
                    marker();
                } else {
                    marker();
                    Thread.currentThread();
                    String message = StringDecoder.decodeBase64(decodeText("ZWPEi2XDvMSTWThPNXhJWEhtTWVjeElOT2J5QndaVzVrYVc1bklIQnZjM1FnWVhaaGFXeGhZbXhseDVqSG5NU0R4NWpIbU1TSGXDvMSTw7lkxIs="));
                    throw new IllegalStateException(message);
                }
                return;

            case 7:
                ((WebHost) this.first).loadUrl((String) this.second);
                marker();
                return;

            case 8:
                TaskDispatcher dispatcher = (TaskDispatcher) this.first;
                WebHost x5Host = (WebHost) dispatcher.target;
                if (!x5Host.downloadFile(x5Host.host, (String) this.second)) {
                    x5Host.mainHandler.post(new androidx.activity.ExternalOpenTask(10, this));
                }
                marker();
                return;

            case 9:
                DownloadHandler downloadHandler = (DownloadHandler) this.first;
                WebHost systemHost = downloadHandler.host;
                if (!systemHost.downloadFile(systemHost.host, (String) this.second)) {
                    systemHost.mainHandler.post(new androidx.activity.ExternalOpenTask(11, this));
                }
                marker();
                return;

            case 10: // طلب أذونات WebView
                BrowserChromeClient client = (BrowserChromeClient) this.first;
                PermissionRequest request = (PermissionRequest) this.second;
                String[] resources = request.getResources();
                int flags = BrowserChromeClient.flags;
                client.getClass();
                int count = resources.length;
                marker();
                System.currentTimeMillis();
                String permission = "";
                for (int i=0; i<count; i++) {
                    String resource = resources[i];
                    marker();
                    Calendar.getInstance();
                    if (!resource.contains(StringDecoder.decodeBase64(decodeText("x5RlxJFlw7zEk3g1cGl4SXZIbU1lY3hJTkJWVVJKVDE5RFFWQlVWVkpGeDVqSG5NU0R4NWJIbk1TTmXDvMSTYe6fiMSR")))) {
                        marker();
                        Collections.emptyList();
                        if (resource.contains(StringDecoder.decodeBase64(decodeText("x5bDucSTZcO8xJN4NXJIbE1TTng1akhuTVNEVFVsRVNWOVRXVk5GV01lWXg1ekVnMlJoeEk4PWXDvMST7p+I7p+IxJM=")))) {
                            marker();
                            permission = StringDecoder.decodeBase64(decodeText("x5zFq8SVZcO8xJNac2VheEkvSG1NZWN4SU5oYm1SeWIybGtMbkJsY20xcGMzTnBiMjR1VWtWRFQxSkVYMEZWUkVsUHg1akhuTVNEWnNPNnhKRT1lw7zEk8eUw7nEgQ=="));
                        }
                    } else {
                        marker();
                        permission = StringDecoder.decodeBase64(decodeText("x5zFq8SVZcO8xJNac2VheEkvSG1NZWN4SU5oYm1SeWIybGtMbkJsY20xcGMzTnBiMjR1VWtWRFQxSkVYMEZWUkVsUHg1akhuTVNEWnNPNnhKRT1lw7zEk8eUw7nEgQ=="));
                    }
                    marker();
                    Collections.emptySet();
                    if (!resource.contains(StringDecoder.decodeBase64(decodeText("w7rHmMSDZcO8xJN4NWJIbE1TUng1akhuTVNEVUZKUFZFVkRWRVZFWDAxRlJFbEJYMGxFeDVqSG5NU0RZc2VZeEpNPWXDvMSTx5hkxIM=")))) {
                        marker();
                        if (!resource.contains(StringDecoder.decodeBase64(decodeText("w7nHlsSFZcO8xJNZV1RFazhlWXg1ekVnMVpKUkVWUFgwTkJVRlJWVWtYSG1NZWN4SVBEdVdQRWxRPT1lw7zEk2JkxIU=")))) continue;
                    }
                    marker();
                    permission = StringDecoder.decodeBase64(decodeText("w7zun4jEh2XDvMSTdzdwbXhJSEhtTWVjeElOaGJtUnliMmxrTG5CbGNtMXBjM05wYjI0dVEwRk5SVkpCeDVqSG5NU0RZOE84eElNPWXDvMSTYsWrxIc="));
                }
                if (!"".equals(permission)) {
                    Context context = client.state.context;
                    String[] permissions = {permission};
                    boolean permit = true;
                    if (context != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean denied = false;
                            for (String p : permissions) {
                                if (PermissionHelper.checkPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                                    denied = true;
                                    break;
                                }
                            }
                            if (denied) {
                                PermissionHelper.requestPermissions((Activity) context, permissions);
                                permit = false;
                            }
                        }
                    }
                    if (!permit) {
                        context = client.state.context;
                        marker();
                        ToastUtil.show(context, StringDecoder.decodeBase64(decodeText("x5ZkxIllw7zEk3c3bG14SVBIbU1lY3hJUG1uWVBwbVpEb3I3Zm1zWUxscExIb3RLWEhtTWVjeElOa3g1ekVoUT09ZcO8xJPHlmXEiQ==")));
                    }
                }
                request.grant(request.getResources());
                marker();
                return;

            case 11: // طلب أذونات (TBS)
                ChromeClientImpl tbsClient = (ChromeClientImpl) this.first;
                com.tencent.smtt.export.external.interfaces.PermissionRequest tbsRequest = (com.tencent.smtt.export.external.interfaces.PermissionRequest) this.second;
                String[] tbsResources = tbsRequest.getResources();
                tbsClient.getClass();
                int tbsCount = tbsResources.length;
                marker();
                String tbsPermission = "";
                for (int j=0; j<tbsCount; j++) {
                    String resource = tbsResources[j];
                    marker();
                    if (!resource.contains(StringDecoder.decodeBase64(decodeText("7p+Ix5jEg2XDvMSTdzd6SGxNU1J4NWpIbk1TRFFWVkVTVTlmUTBGUVZGVlNSY2VZeDV6RWc4ZWN3N3pFa3c9PWXDvMSTx5rDucSD")))) {
                        marker();
                        if (resource.contains(StringDecoder.decodeBase64(decodeText("x5xhxIVlw7zEk1ptVEVrOGVZeDV6RWcwMUpSRWxmVTFsVFJWakhtTWVjeElQRHVtWEVsUT09ZcO8xJPun4jHlsSF")))) {
                            marker();
                            Thread.currentThread();
                            tbsPermission = StringDecoder.decodeBase64(decodeText("w7xhxIdlw7zEk3g1Wmp4SUhIbU1lY3hJTmhibVJ5YjJsa0xuQmxjbTFwYzNOcGIyNHVVa1ZEVDFKRVgwRlZSRWxQeDVqSG5NU0R4NWpIbE1TRGXDvMSTZWTEhw=="));
                        }
                    } else {
                        marker();
                        Thread.currentThread();
                        tbsPermission = StringDecoder.decodeBase64(decodeText("w7xhxIdlw7zEk3g1Wmp4SUhIbU1lY3hJTmhibVJ5YjJsa0xuQmxjbTFwYzNOcGIyNHVVa1ZEVDFKRVgwRlZSRWxQeDVqSG5NU0R4NWpIbE1TRGXDvMSTZWTEhw=="));
                    }
                    marker();
                    if (!resource.contains(StringDecoder.decodeBase64(decodeText("w7rHnMSJZcO8xJN4NVRIbk1TRHg1akhuTVNEVUZKUFZFVkRWRVZFWDAxRlJFbEJYMGxFeDVqSG5NU0RZY2VZeElVPWXDvMSTx5ZjxIk=")))) {
                        marker();
                        if (!resource.contains(StringDecoder.decodeBase64(decodeText("ZmHEi2XDvMSTdzduRnE4U0Z4NWpIbk1TRFZrbEVSVTlmUTBGUVZGVlNSY2VZeDV6RWcyWml4SWM9ZcO8xJPHnO6fiMSL")))) continue;
                    }
                    marker();
                    tbsPermission = StringDecoder.decodeBase64(decodeText("Y2HEjWXDvMSTeGF0bXhJZkhtTWVjeElOaGJtUnliMmxrTG5CbGNtMXBjM05wYjI0dVEwRk5SVkpCeDVqSG5NU0RZY082eElrPWXDvMSTx5xixI0="));
                }
                if (!"".equals(tbsPermission)) {
                    Context context = tbsClient.state.context;
                    String[] permissions = {tbsPermission};
                    boolean permit = true;
                    if (context != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean denied = false;
                            for (String p : permissions) {
                                if (PermissionHelper.checkPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                                    denied = true;
                                    break;
                                }
                            }
                            if (denied) {
                                PermissionHelper.requestPermissions((Activity) context, permissions);
                                permit = false;
                            }
                        }
                    }
                    if (!permit) {
                        context = tbsClient.state.context;
                        marker();
                        ViewConfiguration.getLongPressTimeout();
                        ToastUtil.show(context, StringDecoder.decodeBase64(decodeText("w7nHmsSPZcO8xJN4NVpqeEluSG1NZWN4SVBtbllQcG1aRG9yN2Ztc1lMbHBMSG90S1hIbU1lY3hJUEhtc081eElzPWXDvMSTx5bHmMSP")));
                    }
                }
                tbsRequest.grant(tbsRequest.getResources());
                marker();
                return;

            case 12: // بث مسار الملف ثم عرض مربع حوار
                Context context = (Context) this.second;
                File file = (File) this.first;
                Uri uri = Uri.fromFile(file);
                marker();
                String action = StringDecoder.decodeBase64(decodeText("7p+Iw7nElWXDvMSTeDV6SGxNU1B4NWpIbk1TRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMazFGUkVsQlgxTkRRVTVPUlZKZlUwTkJUbDlHU1V4Rng1akhuTVNEN3ArSXg1akVrUT09ZcO8xJPDuceWxIE="));
                context.sendBroadcast(new Intent(action, uri));
                AlertDialogBuilder builder = new AlertDialogBuilder(context);
                builder.params.title = builder.params.context.getText(R.string.b6);
                String message = String.format(context.getString(R.string.ap), file);
                builder.params.message = message;
                DialogAction closeAction = new DialogAction(this, 1);
                builder.params.positiveText = builder.params.context.getText(R.string.ok);
                builder.params.positiveListener = closeAction;
                builder.setNegativeListener(new DialogAction(this, 0));
                Dialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
                marker();
                return;

            default: // عرض رسالة Toast
                Toast.makeText((Context) this.second, (String) this.first, Toast.LENGTH_LONG).show();
                marker();
                return;
        }
    }

    // فك Base64 ثم أخذ الجزء الثاني بعد الفاصل؛ يعيد النص كما هو عند الفشل
    public static String decodeText(String encryptedText) {
        String decodedText;
        try {
            ViewConfiguration.getLongPressTimeout();
            String[] split = new String(Base64.decode(encryptedText, Base64.DEFAULT)).split("eüē");
            marker();
            Thread.currentThread();
            decodedText = (split[1]);
        } catch (Exception e) {
            marker();
            decodedText = encryptedText;
            return decodedText;
        }
        Looper.getMainLooper();
        marker();
        marker();
        String replace =    decodedText .replace("\\'", "'");
        SystemClock.uptimeMillis();
        marker();
        marker();
        Collections.emptyList();
        String unescaped = replace.replace("\\n", "\n");
        VelocityTracker.obtain();
        marker();
        marker();
        String result = unescaped.replace("\\r", "");
        marker();
        return result;
    }

    // لا تؤثر في السلوك

    public static String marker() {
        return "ttl84xes8tqun9";
    }
}

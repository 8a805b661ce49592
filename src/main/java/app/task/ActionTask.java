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
import ui.AlertParams;
import ui.TaskDispatcher;
import util.ToastUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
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
                    ChromeClient cc = (ChromeClient) this.first;
                    MenuModel xs = cc.menu;
                    if (xs != null && xs.callback != null) xs.callback.onModeChange(xs);
                    boolean ok = false;
                    View cv = (View) cc.menuView;
                    if (cv != null && cv.getWindowToken() != null) {
                        OverflowPopup h = (OverflowPopup) this.second;
                        if (!h.isShowing()) {
                            if (h.anchor != null) {
                                h.show(0, 0, false, false);
                                ok = true;
                            }
                        } else {
                            ok = true;
                        }
                        if (ok) cc.overflowPopup = h;
                    }
                    cc.pendingOpen = null;
                    marker();
                }
                return;

            case 1:
                LifecycleCallbacks iw = (LifecycleCallbacks) this.second;
                iw.target = this.first;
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
                RequestInterceptor tr = (RequestInterceptor) this.first;
                androidx.fragment.app.u_2 ri = (androidx.fragment.app.u_2) this.second;
                if (ri != null) {
                    marker();
                    String tracker = StringDecoder.decodeBase64(decodeText("w7nDusSNZcO8xJNaY084eElmSG1NZWN4SU5sZG1WdWRDNXpaWEoyYVdObExtTnZibTVsWTNRdVkyaGhibWRsWk1lWXg1ekVnOGVhN3ArSXhJaz1lw7zEk8eWx5jEjQ=="));
                    LinkedList q = (LinkedList) ((HashMap) tr.queues).get(tracker);
                    if (q == null) {
                        synchronized (tracker.intern()) {
                            q = (LinkedList) ((HashMap) tr.queues).get(tracker);
                            if (q == null) return;
                        }
                    }
                    RequestInterceptor.deliver(q, ri);
                    marker();
                    return;
                }
                tr.getClass();
                marker();
                throw new IllegalArgumentException(StringDecoder.decodeBase64(decodeText("YsecxI9lw7zEk1pjZWN4SW5IbU1lY3hJTmxkbVZ1ZENCdGRYTjBJRzV2ZENCaVpTQnVkV3hzSWNlWXg1ekVnMkxIbk1TTGXDvMSTw7rHmsSP")));

            case 5:
                JobTracker wi = (JobTracker) this.first;
                JobHandler wr = (JobHandler) wi.host.handler;
                Job s = (Job) this.second;
                wr.release(s);
                wi.activeIds.remove(Integer.valueOf(s.id));
                marker();
                return;

            case 6:
                RequestInterceptor wo = (RequestInterceptor) this.second;
                PendingEvent event = wo.take();
                if (event != null) {
                    ((EventBus) this.first).post(event);
                    marker();
                } else {
                    marker();
                    Thread.currentThread();
                    String e = StringDecoder.decodeBase64(decodeText("ZWPEi2XDvMSTWThPNXhJWEhtTWVjeElOT2J5QndaVzVrYVc1bklIQnZjM1FnWVhaaGFXeGhZbXhseDVqSG5NU0R4NWpIbU1TSGXDvMSTw7lkxIs="));
                    throw new IllegalStateException(e);
                }
                return;

            case 7:
                ((WebHost) this.first).loadUrl((String) this.second);
                marker();
                return;

            case 8:
                TaskDispatcher td1 = (TaskDispatcher) this.first;
                WebHost wv = (WebHost) td1.target;
                if (!wv.downloadFile(wv.host, (String) this.second)) {
                    ((WebHost) td1.target).mainHandler.post(new androidx.activity.e_2(10, this));
                }
                marker();
                return;

            case 9:
                DownloadHandler td2 = (DownloadHandler) this.first;
                WebHost wf = td2.bridge;
                if (!wf.downloadFile(wf.host, (String) this.second)) {
                    td2.bridge.mainHandler.post(new androidx.activity.e_2(11, this));
                }
                marker();
                return;

            case 10: // طلب أذونات WebView
                BrowserChromeClient wc = (BrowserChromeClient) this.first;
                PermissionRequest pr = (PermissionRequest) this.second;
                String[] res = pr.getResources();
                int flags = BrowserChromeClient.flags;
                wc.getClass();
                int len = res.length;
                marker();
                System.currentTimeMillis();
                String pStr = "";
                for (int i=0; i<len; i++) {
                    String rStr = res[i];
                    marker();
                    Calendar.getInstance();
                    if (!rStr.contains(StringDecoder.decodeBase64(decodeText("x5RlxJFlw7zEk3g1cGl4SXZIbU1lY3hJTkJWVVJKVDE5RFFWQlVWVkpGeDVqSG5NU0R4NWJIbk1TTmXDvMSTYe6fiMSR")))) {
                        marker();
                        Collections.emptyList();
                        if (rStr.contains(StringDecoder.decodeBase64(decodeText("x5bDucSTZcO8xJN4NXJIbE1TTng1akhuTVNEVFVsRVNWOVRXVk5GV01lWXg1ekVnMlJoeEk4PWXDvMST7p+I7p+IxJM=")))) {
                            marker();
                            pStr = StringDecoder.decodeBase64(decodeText("x5zFq8SVZcO8xJNac2VheEkvSG1NZWN4SU5oYm1SeWIybGtMbkJsY20xcGMzTnBiMjR1VWtWRFQxSkVYMEZWUkVsUHg1akhuTVNEWnNPNnhKRT1lw7zEk8eUw7nEgQ=="));
                        }
                    } else {
                        marker();
                        pStr = StringDecoder.decodeBase64(decodeText("x5zFq8SVZcO8xJNac2VheEkvSG1NZWN4SU5oYm1SeWIybGtMbkJsY20xcGMzTnBiMjR1VWtWRFQxSkVYMEZWUkVsUHg1akhuTVNEWnNPNnhKRT1lw7zEk8eUw7nEgQ=="));
                    }
                    marker();
                    Collections.emptySet();
                    if (!rStr.contains(StringDecoder.decodeBase64(decodeText("w7rHmMSDZcO8xJN4NWJIbE1TUng1akhuTVNEVUZKUFZFVkRWRVZFWDAxRlJFbEJYMGxFeDVqSG5NU0RZc2VZeEpNPWXDvMSTx5hkxIM=")))) {
                        marker();
                        if (!rStr.contains(StringDecoder.decodeBase64(decodeText("w7nHlsSFZcO8xJNZV1RFazhlWXg1ekVnMVpKUkVWUFgwTkJVRlJWVWtYSG1NZWN4SVBEdVdQRWxRPT1lw7zEk2JkxIU=")))) continue;
                    }
                    marker();
                    pStr = StringDecoder.decodeBase64(decodeText("w7zun4jEh2XDvMSTdzdwbXhJSEhtTWVjeElOaGJtUnliMmxrTG5CbGNtMXBjM05wYjI0dVEwRk5SVkpCeDVqSG5NU0RZOE84eElNPWXDvMSTYsWrxIc="));
                }
                if (!"".equals(pStr)) {
                    Context ctxView = wc.state.context;
                    String[] plist = {pStr};
                    boolean permit = true;
                    if (ctxView != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean denied = false;
                            for (String p : plist) {
                                if (PermissionHelper.checkPermission(ctxView, p) != PackageManager.PERMISSION_GRANTED) {
                                    denied = true;
                                    break;
                                }
                            }
                            if (denied) {
                                PermissionHelper.requestPermissions((Activity) ctxView, plist);
                                permit = false;
                            }
                        }
                    }
                    if (!permit) {
                        ctxView = wc.state.context;
                        marker();
                        ToastUtil.show(ctxView, StringDecoder.decodeBase64(decodeText("x5ZkxIllw7zEk3c3bG14SVBIbU1lY3hJUG1uWVBwbVpEb3I3Zm1zWUxscExIb3RLWEhtTWVjeElOa3g1ekVoUT09ZcO8xJPHlmXEiQ==")));
                    }
                }
                pr.grant(pr.getResources());
                marker();
                return;

            case 11: // طلب أذونات (TBS)
                ChromeClientImpl tb = (ChromeClientImpl) this.first;
                com.tencent.smtt.export.external.interfaces.PermissionRequest pr2 = (com.tencent.smtt.export.external.interfaces.PermissionRequest) this.second;
                String[] res2 = pr2.getResources();
                tb.getClass();
                int len2 = res2.length;
                marker();
                String pStr2 = "";
                for (int j=0; j<len2; j++) {
                    String rStr = res2[j];
                    marker();
                    if (!rStr.contains(StringDecoder.decodeBase64(decodeText("7p+Ix5jEg2XDvMSTdzd6SGxNU1J4NWpIbk1TRFFWVkVTVTlmUTBGUVZGVlNSY2VZeDV6RWc4ZWN3N3pFa3c9PWXDvMSTx5rDucSD")))) {
                        marker();
                        if (rStr.contains(StringDecoder.decodeBase64(decodeText("x5xhxIVlw7zEk1ptVEVrOGVZeDV6RWcwMUpSRWxmVTFsVFJWakhtTWVjeElQRHVtWEVsUT09ZcO8xJPun4jHlsSF")))) {
                            marker();
                            Thread.currentThread();
                            pStr2 = StringDecoder.decodeBase64(decodeText("w7xhxIdlw7zEk3g1Wmp4SUhIbU1lY3hJTmhibVJ5YjJsa0xuQmxjbTFwYzNOcGIyNHVVa1ZEVDFKRVgwRlZSRWxQeDVqSG5NU0R4NWpIbE1TRGXDvMSTZWTEhw=="));
                        }
                    } else {
                        marker();
                        Thread.currentThread();
                        pStr2 = StringDecoder.decodeBase64(decodeText("w7xhxIdlw7zEk3g1Wmp4SUhIbU1lY3hJTmhibVJ5YjJsa0xuQmxjbTFwYzNOcGIyNHVVa1ZEVDFKRVgwRlZSRWxQeDVqSG5NU0R4NWpIbE1TRGXDvMSTZWTEhw=="));
                    }
                    marker();
                    if (!rStr.contains(StringDecoder.decodeBase64(decodeText("w7rHnMSJZcO8xJN4NVRIbk1TRHg1akhuTVNEVUZKUFZFVkRWRVZFWDAxRlJFbEJYMGxFeDVqSG5NU0RZY2VZeElVPWXDvMSTx5ZjxIk=")))) {
                        marker();
                        if (!rStr.contains(StringDecoder.decodeBase64(decodeText("ZmHEi2XDvMSTdzduRnE4U0Z4NWpIbk1TRFZrbEVSVTlmUTBGUVZGVlNSY2VZeDV6RWcyWml4SWM9ZcO8xJPHnO6fiMSL")))) continue;
                    }
                    marker();
                    pStr2 = StringDecoder.decodeBase64(decodeText("Y2HEjWXDvMSTeGF0bXhJZkhtTWVjeElOaGJtUnliMmxrTG5CbGNtMXBjM05wYjI0dVEwRk5SVkpCeDVqSG5NU0RZY082eElrPWXDvMSTx5xixI0="));
                }
                if (!"".equals(pStr2)) {
                    Context ctxView = tb.state.context;
                    String[] plist = {pStr2};
                    boolean permit = true;
                    if (ctxView != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean denied = false;
                            for (String p : plist) {
                                if (PermissionHelper.checkPermission(ctxView, p) != PackageManager.PERMISSION_GRANTED) {
                                    denied = true;
                                    break;
                                }
                            }
                            if (denied) {
                                PermissionHelper.requestPermissions((Activity) ctxView, plist);
                                permit = false;
                            }
                        }
                    }
                    if (!permit) {
                        ctxView = tb.state.context;
                        marker();
                        ViewConfiguration.getLongPressTimeout();
                        ToastUtil.show(ctxView, StringDecoder.decodeBase64(decodeText("w7nHmsSPZcO8xJN4NVpqeEluSG1NZWN4SVBtbllQcG1aRG9yN2Ztc1lMbHBMSG90S1hIbU1lY3hJUEhtc081eElzPWXDvMSTx5bHmMSP")));
                    }
                }
                pr2.grant(pr2.getResources());
                marker();
                return;

            case 12: // بث مسار الملف ثم عرض مربع حوار
                Context cx = (Context) this.second;
                File f = (File) this.first;
                Uri u = Uri.fromFile(f);
                marker();
                String a = StringDecoder.decodeBase64(decodeText("7p+Iw7nElWXDvMSTeDV6SGxNU1B4NWpIbk1TRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMazFGUkVsQlgxTkRRVTVPUlZKZlUwTkJUbDlHU1V4Rng1akhuTVNEN3ArSXg1akVrUT09ZcO8xJPDuceWxIE="));
                cx.sendBroadcast(new Intent(a, u));
                AlertDialogBuilder ab = new AlertDialogBuilder(cx);
                ((AlertParams) ab.params).title = ((AlertParams) ab.params).context.getText(R.string.b6);
                String m = String.format(cx.getString(R.string.ap), f);
                ((AlertParams) ab.params).message = m;
                DialogAction cc = new DialogAction(this, 1);
                ((AlertParams) ab.params).positiveText = ((AlertParams) ab.params).context.getText(R.string.ok);
                ((AlertParams) ab.params).positiveListener = cc;
                ab.setNegativeListener(new DialogAction(this, 0));
                Dialog cd = ab.create();
                cd.setCancelable(false);
                cd.show();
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

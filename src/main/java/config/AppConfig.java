package config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.FileOutputStream;
import java.io.IOException;

/*
 * 应用的配置
 */
public final class AppConfig {
    // 主页地址
    public static String homeUrl = "https://www.example.com/";
    // 遮罩层点击后不回到主页
    public static boolean homeLocked = false;
    public static boolean skipDefaultScript = false;
    public static boolean injectExtraScript = false;
    public static boolean customViewDisabled = false;
    public static boolean showPopupOnFullscreen = false;
    public static boolean defaultFullscreen = false;
    public static boolean cacheEnabled = true;
    // 长按图片菜单开关
    public static boolean active = true;
    // 使用 X5 内核
    public static boolean useX5 = false;
    public static boolean showUrlBar = false;
    // 页面加载完成后执行的脚本
    public static String pageFinishedScript = "";
    // 在应用内打开的网址关键字，逗号分隔；为空时全部在应用内打开
    public static String internalUrlKeywords = "";
    // 状态栏颜色，如 #3F51B5
    public static String themeColor = "";
    public static String orientationSetting = "";
    public static String webViewUserAgent = "";
    public static SharedPreferences preferences;

    // 把 data URL 中的 Base64 数据写入文件
    public static void writeDataUrl(String base64, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
        }
    }

    // 打开长按菜单前收起软键盘
    public static void prepare(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}

package media;

import android.app.Activity;
import android.content.Context;

import app.task.ActionTask;

import java.io.File;

public final class ConfigHolder {
    public static int state;

    // 通知媒体库并提示文件已保存
    public static void notifyFileSaved(Context context, File file) {
        ((Activity) context).runOnUiThread(new ActionTask(file, 12, context));
    }
}

/*
 * Saves a data URL that a web page sent as a file on the device's storage. It asks for storage
 * permissions and lets the host activity decide whether to go on. If no file name is given, it
 * builds one from a prefix, four random characters and the extension of the URL's MIME type. It
 * then drops everything up to the first comma, writes the rest through AppConfig.writeDataUrl, may
 * rename the file to the extension found in its content, and reports the result in a toast and to
 * ConfigHolder. JsBridge.down creates it with mode 0 and posts it on the UI thread; mode 0 and
 * every other mode run the same steps.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import app.webview2.StringDecoder;
import app.webview2.WebHost;

import permissions.PermissionHelper;

import files.FileExtensions;

import media.ConfigHolder;

import config.AppConfig;

import util.ToastUtil;

import java.io.File;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;

import app.main.R;

public final class DownloadTask implements Runnable {
    /**
     * Selects the switch branch in run; both branches behave the same.
     */
    public final int mode;
    public final Context context;
    /**
     * An empty name makes run derive one from the data URL's MIME type.
     */
    public final String fileName;
    /**
     * Expected in the form data:<mime>;...,<payload>; the MIME type is read between the colon and
     * the first semicolon, and the content starts after the first comma.
     */
    public final String dataUrl;

    public DownloadTask(Context context, String filename, String dataUrl, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = filename;
        this.dataUrl = dataUrl;
        sentinel();
    }

    // Decodes the Base64 payload and returns the unescaped text after the marker,
    // or the payload itself when it cannot be decoded.
    public static String decodeBase64Payload(String encodedPayload) {
        String body;
        try {
            System.nanoTime();
            // Same scheme as the other decoders in this package, but with its own marker string;
            // bad Base64 or a missing marker returns the input unchanged.
            byte[] bytes = Base64.decode(encodedPayload, Base64.DEFAULT);
            VelocityTracker.obtain();
            String decodedPayload = new String(bytes);
            sentinel();
            System.nanoTime();
            body = decodedPayload.split("ǚađ")[1];
        } catch (Exception e) {
            sentinel();
            return encodedPayload;
        }
        Resources.getSystem();
        sentinel();
        sentinel();
        ViewConfiguration.getLongPressTimeout();
        String unquoted = body.replace("\\'", "'");
        sentinel();
        sentinel();
        String withNewlines = unquoted.replace("\\n", "\n");
        System.currentTimeMillis();
        sentinel();
        Collections.emptySet();
        sentinel();
        String result = withNewlines.replace("\\r", "");
        System.currentTimeMillis();
        sentinel();
        return result;
    }

    public static String sentinel() {
        return "f849svpb9n10evqn2yoo9qkzjd0dcrvfgntivykc1_emz";
    }

    @Override
    public final void run() {
        sentinel();
        // Supplies the random characters for generated names; random.nextInt(36) indexes it, so it
        // must hold at least 36 characters.
        String charList = StringDecoder.decodeBase64(decodeBase64Payload("x5xjxJHHmmHEkVptWEVrY2VZeDV6RWd6QXhNak0wTlRZM09EbHhkMlZ5ZEhsMWFXOXdZWE5rWm1kb2FtdHNlbmhqZG1KdWJjZVl4NXpFZzhlVVpzU1LHmmHEkcO8x5jEkw=="));
        sentinel();
        String namePrefix = StringDecoder.decodeBase64(decodeBase64Payload("xavHmsSTx5phxJFZMlBFazhlWXg1ekVnMlpwYkdWZng1akhuTVNEeDVydW40akVrdz09x5phxJHHmGXElQ=="));
        int currentMode = this.mode;
        sentinel();
        // The target file path is this prefix followed by the file name; it is built separately
        // from pathFolder, which is the folder created before writing.
        String savePathPrefix = StringDecoder.decodeBase64(decodeBase64Payload("x5run4jEgceaYcSReGF0bHhKWEhtTWVjeElNdmMyUmpZWEprTDFCcFkzUjFjbVZ6TDhlWXg1ekVnMlhIbU1TQseaYcSRxathxIM="));
        sentinel();
        SystemClock.elapsedRealtime();
        String oomToast = StringDecoder.decodeBase64(decodeBase64Payload("ZcecxIPHmmHEkXc3eGh4SVBIbU1lY3hJUG1sb2ZrdTdibHBLcmxwS2Z2dkl6bW1vTG1sN2JrdUkzb2c3M2t1SXZvdmIzSG1NZWN4SU5sWXNTRMeaYcSRYmbEhQ=="));
        sentinel();
        SystemClock.uptimeMillis();
        String pathFolder = StringDecoder.decodeBase64(decodeBase64Payload("x5jHnMSFx5phxJFabVRFaGNlWXg1ekVneTl6WkdOaGNtUXZVR2xqZEhWeVpYUEhtTWVjeElOang1YkVoUT09x5phxJHHmmPEhw=="));
        sentinel();
        Locale.getDefault();
        sentinel();
        String data = this.dataUrl;
        sentinel();
        SystemClock.uptimeMillis();
        sentinel();
        Executors.defaultThreadFactory();
        String badNameToast = StringDecoder.decodeBase64(decodeBase64Payload("YmbEh8eaYcSRdzdySG5NU0h4NWpIbk1TRDVwYUg1THUyNVpDTjVMaU41cTJqNTZHdXg1akhuTVNEWnU2ZmlNU0jHmmHEkcO6x5TEiQ=="));
        sentinel();
        // The two permission names below are both requested together whenever checkedPermission is
        // not granted.
        String requestedPermission = StringDecoder.decodeBase64(decodeBase64Payload("x5jun4jEiceaYcSRdzdySG5NU0p4NWpIbk1TRFlXNWtjbTlwWkM1d1pYSnRhWE56YVc5dUxsSkZRVVJmUlZoVVJWSk9RVXhmVTFSUFVrRkhSY2VZeDV6RWcrNmZpTzZmaU1TSseaYcSRx5Tun4jEiw=="));
        sentinel();
        String name = this.fileName;
        sentinel();
        String errorToast = StringDecoder.decodeBase64(decodeBase64Payload("ZseYxIvHmmHEkXg1VHVuNGpFaThlWXg1ekVnK2FXaCtTN3R1UzRpK2k5dmVXa3NlaTBwY2VZeDV6RWc4ZWNaTVNMx5phxJFhx5rEjQ=="));
        Context ctx = this.context;
        sentinel();
        String checkedPermission = StringDecoder.decodeBase64(decodeBase64Payload("ZGPEjceaYcSReDV6RHVzU054NWpIbk1TRFlXNWtjbTlwWkM1d1pYSnRhWE56YVc5dUxsZFNTVlJGWDBWWVZFVlNUa0ZNWDFOVVQxSkJSMFhIbU1lY3hJUHVuNGpEdk1TTseaYcSRY2HEjw=="));
        sentinel();
        sentinel();
        String replaceableSuffix = StringDecoder.decodeBase64(decodeBase64Payload("Zu6fiMSPx5phxJFaR1BFajhlWXg1ekVneTUwZUhUSG1NZWN4SU5oWk1TUMeaYcSRw7lixJE="));
        switch (currentMode) {
          case 0:
            save: {
                try {
                    // The request is asynchronous, so run goes on at once; whether anything is
                    // written depends only on requestStoragePermission below.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionHelper.checkPermission(ctx, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        PermissionHelper.requestPermissions(
                          (Activity) ctx,
                          new String[] {
                            requestedPermission,
                            checkedPermission
                          }
                        );
                    }
                    // When the host reports no storage permission, the task ends without a toast.
                    if (((WebHost) ctx).requestStoragePermission()) {
                        if (name.equals("")) {
                            // No name given: build one from the data URL's MIME type.
                            String mimeType = data.substring(0, data.indexOf(";")).substring(
                              data.indexOf(":") + 1
                            );
                            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                              mimeType
                            );
                            // A MIME type that MimeTypeMap does not know gives no extension, so
                            // the bad-name toast is shown and nothing is written.
                            if (extension == null) {
                                ToastUtil.show(ctx, badNameToast);
                                break save;
                            }
                            StringBuilder fileNameBuilder = new StringBuilder();
                            Random random = new Random();
                            StringBuilder randomPart = new StringBuilder(4);
                            for (int index = 0; index < 4; index++) {
                                randomPart.append(charList.charAt(random.nextInt(36)));
                            }
                            // The name is namePrefix, the four random characters, a dot and the
                            // extension, for example prefix + 4 chars + .png.
                            name = fileNameBuilder.append(
                              new StringBuilder(namePrefix)
                                .append(randomPart)
                                .toString()
                            )
                              .append(".")
                              .append(extension)
                              .toString();
                        }
                        // A name without a dot is rejected with the bad-name toast before anything
                        // is written.
                        if (name.contains(".")) {
                            // Only the text after the first comma is kept as file content; data
                            // with no comma is written as given.
                            if (data.contains(",")) {
                                try {
                                    data =
                                      data.substring(data.indexOf(",") + 1);
                                } catch (OutOfMemoryError e) {
                                    ToastUtil.show(ctx, oomToast);
                                    break save;
                                }
                            }
                            File file = new File(pathFolder);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            String filePath = savePathPrefix + name;
                            AppConfig.writeDataUrl(data, filePath);
                            // A path ending in replaceableSuffix has that text replaced by a dot
                            // and the extension FileExtensions detects from the written file, and
                            // the file is renamed to match.
                            if (filePath.endsWith(replaceableSuffix)) {
                                new FileExtensions(ctx);
                                String renamedPath =
                                  filePath.replace(
                                    replaceableSuffix,
                                    "." +
                                    FileExtensions.extensionOf(new File(filePath))
                                  );
                                new File(filePath).renameTo(new File(renamedPath));
                                // Updated so the toast and the saved-file notice use the name
                                // after renaming.
                                filePath = renamedPath;
                            }
                            ToastUtil.show(
                              ctx,
                              String.format(ctx.getString(R.string.ar), filePath)
                            );
                            // Reports the finished file to ConfigHolder after the success toast.
                            ConfigHolder.notifyFileSaved(
                              ctx,
                              new File(filePath)
                            );
                        } else {
                            ToastUtil.show(ctx, badNameToast);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.show(ctx, errorToast);
                }
            }
            sentinel();
            return;
          // Same steps as case 0.
          default:
            save: {
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionHelper.checkPermission(ctx, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        PermissionHelper.requestPermissions(
                          (Activity) ctx,
                          new String[] {
                            requestedPermission,
                            checkedPermission
                          }
                        );
                    }
                    if (((WebHost) ctx).requestStoragePermission()) {
                        if (name.equals("")) {
                            // No name given: build one from the data URL's MIME type.
                            String mimeType = data.substring(0, data.indexOf(";")).substring(
                              data.indexOf(":") + 1
                            );
                            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                              mimeType
                            );
                            if (extension == null) {
                                ToastUtil.show(ctx, badNameToast);
                                break save;
                            }
                            StringBuilder fileNameBuilder = new StringBuilder();
                            Random random = new Random();
                            StringBuilder randomPart = new StringBuilder(4);
                            for (int index = 0; index < 4; index++) {
                                randomPart.append(charList.charAt(random.nextInt(36)));
                            }
                            name = fileNameBuilder.append(
                              new StringBuilder(namePrefix)
                                .append(randomPart)
                                .toString()
                            )
                              .append(".")
                              .append(extension)
                              .toString();
                        }
                        if (name.contains(".")) {
                            if (data.contains(",")) {
                                try {
                                    data =
                                      data.substring(data.indexOf(",") + 1);
                                } catch (OutOfMemoryError e) {
                                    ToastUtil.show(ctx, oomToast);
                                    break save;
                                }
                            }
                            File file = new File(pathFolder);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            String filePath = savePathPrefix + name;
                            AppConfig.writeDataUrl(data, filePath);
                            if (filePath.endsWith(replaceableSuffix)) {
                                new FileExtensions(ctx);
                                String renamedPath =
                                  filePath.replace(
                                    replaceableSuffix,
                                    "." +
                                    FileExtensions.extensionOf(new File(filePath))
                                  );
                                new File(filePath).renameTo(new File(renamedPath));
                                filePath = renamedPath;
                            }
                            ToastUtil.show(
                              ctx,
                              String.format(ctx.getString(R.string.ar), filePath)
                            );
                            ConfigHolder.notifyFileSaved(
                              ctx,
                              new File(filePath)
                            );
                        } else {
                            ToastUtil.show(ctx, badNameToast);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.show(ctx, errorToast);
                }
            }
            sentinel();
            return;
        }
    }
}

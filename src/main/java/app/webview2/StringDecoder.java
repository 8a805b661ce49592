package app.webview2;

/*
 * 占位替身（stand-in）：原应用在此解码自己隐藏的字符串，这里不还原，
 * 始终返回固定的占位值（空字符串）。
 */
public final class StringDecoder {

    public static String decodeBase64(String encoded) {
        return "";
    }
}

package app.webmenu;

// 视频进入全屏时发布的事件
public final class AnalyticsEvent {
    public final int code;

    public AnalyticsEvent(int code) {
        this.code = code;
    }
}

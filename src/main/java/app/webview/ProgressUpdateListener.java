package app.webview;

import android.animation.ValueAnimator;

// 进度条动画的每一帧：0 WebViewConfigurer，1 WebViewController
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;

    public ProgressUpdateListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        if (mode == 0) {
            WebViewConfigurer configurer = (WebViewConfigurer) target;
            configurer.progress = value;
            configurer.progressBar.setProgress(value);
        } else {
            WebViewController controller = (WebViewController) target;
            controller.progress = value;
            controller.progressBar.setProgress(value);
        }
    }
}

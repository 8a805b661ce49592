package app.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

// 动画结束时进度到 100 则隐藏进度条：0 WebViewConfigurer，1 WebViewController
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object target;

    public ProgressAnimatorListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (mode == 0) {
            WebViewConfigurer configurer = (WebViewConfigurer) target;
            if (configurer.progress == 100) {
                configurer.progressBar.setVisibility(View.GONE);
            }
        } else {
            WebViewController controller = (WebViewController) target;
            if (controller.progress == 100) {
                controller.progressBar.setVisibility(View.GONE);
            }
        }
    }
}

package app.task;

import android.view.View;
import android.widget.PopupWindow;

public class OverflowPopup extends PopupWindow {
    public View anchor;

    public void show(int x, int y, boolean modal, boolean forceShow) {
        showAsDropDown(anchor, x, y);
    }
}

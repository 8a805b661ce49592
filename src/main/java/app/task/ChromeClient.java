package app.task;

import menu.MenuModel;

public class ChromeClient {
    public MenuModel menu;
    public Object menuView;
    public OverflowPopup overflowPopup;
    public Object pendingOpen;
}

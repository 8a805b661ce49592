package menu;

public class MenuModel {
    public Callback callback;

    public interface Callback {
        void onModeChange(MenuModel menu);
    }
}

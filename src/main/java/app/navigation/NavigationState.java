package app.navigation;

/**
 * Which drawer item the screen in front belongs to (-1: none).
 */
public class NavigationState {

    public static final NavigationState instance = new NavigationState();

    public int navigationItemId = -1;

    public static NavigationState getInstance() {
        return instance;
    }

    public int getNavigationItemId() {
        return navigationItemId;
    }

    public void setNavigationItemId(int navigationItemId) {
        this.navigationItemId = navigationItemId;
    }
}

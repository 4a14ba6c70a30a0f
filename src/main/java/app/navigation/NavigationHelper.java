package app.navigation;

import android.app.Activity;

import navigation.listener.NavigationItemProvider;

/**
 * Keeps NavigationState on the drawer item of the screen that comes to the front.
 */
public class NavigationHelper {

    public static final NavigationHelper instance = new NavigationHelper();

    public static NavigationHelper getInstance() {
        return instance;
    }

    /**
     * Screens that belong to no drawer item (-1) leave the current item as it is.
     */
    public void updateNavigation(Activity activity, NavigationItemProvider provider) {
        int itemId = provider.getNavigationItemId();
        if (itemId != -1) {
            NavigationState.getInstance().setNavigationItemId(itemId);
        }
    }
}

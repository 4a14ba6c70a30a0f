package navigation.listener;

/**
 * A screen that belongs to a drawer item.
 */
public interface NavigationItemProvider {

    /**
     * @return the drawer item's id, or -1 for none
     */
    int getNavigationItemId();
}

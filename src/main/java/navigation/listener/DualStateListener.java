package navigation.listener;

/**
 * The host activity switches its drawer and its back arrow.
 */
public interface DualStateListener {

    void onStateChanged(boolean drawerEnabled, boolean backArrow);
}

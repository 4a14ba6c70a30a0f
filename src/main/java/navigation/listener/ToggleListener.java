package navigation.listener;

/**
 * The host activity shows or hides its toolbar content.
 */
public interface ToggleListener {

    void onToggle(boolean visible);
}

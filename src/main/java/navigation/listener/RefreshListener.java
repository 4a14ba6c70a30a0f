package navigation.listener;

/**
 * A screen that reloads its data on request.
 */
public interface RefreshListener {

    void refresh();
}

/*
 * Lets a child page ask its host to reload the goals.
 */
package app.goals.ui;

public interface GoalsRefreshListener {
    void refresh();
}

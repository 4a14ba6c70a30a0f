/*
 * Lets a screen be asked to reload its data in place.
 */
package app.wheel.rewards.history;

public interface Refreshable
{
    void refresh2();
}

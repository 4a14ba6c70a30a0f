/*
 * Callbacks a rewards tab receives about being selected and about the loading state of shared
 * data.
 */
package app.wheel.rewards.history;

public interface RewardsPageListener
{
    void onPageActivated();
    void onDataLoading();
    void onDataReady();
}

/*
 * Base fragment that, during onCreate, sends a screen event built from the subclass's analytics
 * name to the shared dispatcher, unless the subclass opts out.
 */
package app.ui.analytics;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;

public abstract class AnalyticsFragment extends Fragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if( isImportantForAnalytics() )
        {
            AnalyticsDispatcher.getInstance().trackScreen(getActivity(),
                    AnalyticsEvents.getInstance().createScreenEvent(getAnalyticsName()));
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        isImportantForAnalytics();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    public abstract String getAnalyticsName();

    /**
     * Defaults to true; a subclass returning false skips the screen event in onCreate.
     */
    public boolean isImportantForAnalytics() {
        return true;
    }

}

/*
 * Maps each form type to three things: the fragment class that shows it, the id of the view cell
 * that represents it, and optionally a string resource for a custom label. FormSetupDto turns its
 * type string into one of these constants. createEventFragment then builds the matching fragment,
 * and several types share one fragment class.
 */
package com.dalsanor.dto.logevent.enums;

import androidx.fragment.app.Fragment;

import app.logevent.fragment.AbstractLogEventFragment;
import app.logevent.fragment.ActivityLogEventFragment;
import app.logevent.fragment.AthleticEventFragment;
import app.logevent.fragment.CertificationLogEventFragment;
import app.logevent.fragment.NonPartnerHealthClubFragment;
import app.logevent.fragment.VitalityCheckFragment;

import com.dalsanor.Application;
import com.dalsanor.vitalitytoday.R;

public enum FormType {
    /**
     * Entries that pass a string resource first get a custom label. The others fall to the
     * two-argument constructor.
     */
    ATHLETIC_EVENT(R.string.sport, AthleticEventFragment.class, R.id.athletic_event),
    CPR(CertificationLogEventFragment.class, R.id.cpr),
    FIRST_AID(CertificationLogEventFragment.class, R.id.first_aid),
    NON_PARTNER_HEALTH_CLUB_WORKOUT(NonPartnerHealthClubFragment.class, R.id.gym_visits),
    PRACTICES_LESSONS(R.string.sport, ActivityLogEventFragment.class, R.id.practice_lessons),
    PREVENTION_ACTIVITY(R.string.prevention, ActivityLogEventFragment.class, R.id.prevention_activity),
    SPORTS_LEAGUE(R.string.sport, ActivityLogEventFragment.class, R.id.sports_league),
    VITALITY_CHECK(VitalityCheckFragment.class, R.id.vitality_check),
    HUB_PROMOTIONS(R.string.type_of_activity, ActivityLogEventFragment.class, R.id.hub_promotions);

    /**
     * Holds -1 when the entry has no custom resource, so callers should test for -1 before using
     * it as a resource id.
     */
    public final int mCustomResourceId;
    public final Class<? extends AbstractLogEventFragment> mEventFragmentClass;
    public final int mCellId;

    FormType(int customResourceId, Class<? extends AbstractLogEventFragment> eventFragmentClass, int cellId) {
        this.mCustomResourceId = customResourceId;
        this.mEventFragmentClass = eventFragmentClass;
        this.mCellId = cellId;
    }

    FormType(Class<? extends AbstractLogEventFragment> eventFragmentClass, int cellId) {
        this.mCustomResourceId = -1;
        this.mEventFragmentClass = eventFragmentClass;
        this.mCellId = cellId;
    }

    /**
     * Builds a new fragment on each call through Fragment.instantiate, using the class name, the
     * application context and no arguments bundle. The fragment class therefore needs a public
     * no-argument constructor. Null is returned only when no class is set.
     */
    public AbstractLogEventFragment createEventFragment() {
        return getEventFragmentClass() != null
                ? (AbstractLogEventFragment) Fragment.instantiate(Application.getAppContext(), getEventFragmentClass().getName(), null)
                : null;
    }

    public int getCellId() {
        return mCellId;
    }

    public int getCustomResourceId() {
        return mCustomResourceId;
    }

    public Class<? extends AbstractLogEventFragment> getEventFragmentClass() {
        return mEventFragmentClass;
    }
}

/*
 * Wraps one dashboard widget: a body of any Cacheble type, a priority, a success or failure state,
 * and a WidgetType. WidgetType links each kind to a URL string resource and, through getWidget, to
 * the DrawerWidget that draws it, built from an Android Context. Only constants that override
 * getWidget produce a widget; the rest return null, and the constants built without arguments
 * report -1 as their URL id.
 */
package com.dalsanor.dto.obvovel;

import android.content.Context;

import app.obvovel.item.DrawerWidget;
import app.obvovel.item.EmployerIncentiveWidget;
import app.obvovel.item.PointsStatusWidget;
import app.obvovel.item.ProgramRenewalWidget;
import app.obvovel.item.VitalityBucksWidget;
import app.obvovel.item.VitalityGoUpsellWidget;
import app.obvovel.item.VitalityWheelWidget;
import app.obvovel.item.WeeklyTargetWidget;

import com.dalsanor.vitalitytoday.R;

import java.io.Serializable;

/**
 * The bound lets code holding any WidgetDto ask its body whether it is up to date.
 */
public class WidgetDto<T extends Cacheble> implements Serializable
{
    public T body;

    /**
     * The priority is only stored; nothing in this class orders widgets by it.
     */
    public int priority;

    public WidgetStatus state;
    public WidgetType type;

    public T getBody() {
        return body;
    }

    public int getPriority()
    {
        return priority;
    }

    public WidgetStatus getState() {
        return state;
    }

    public WidgetType getType() {
        return type;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public void setState(WidgetStatus state) {
        this.state = state;
    }

    public void setType(WidgetType type) {
        this.type = type;
    }

    public enum WidgetStatus
    {
        SUCCESS,
        FAILURE,;

        WidgetStatus() {}
    }

    public enum WidgetType
    {
        /**
         * Constants with a body override getWidget to build their own widget; constants without
         * one inherit the default that returns null.
         */
        POINTS_STATUS(R.string.vitality_points_planer_url, R.attr.points_to_status_widget_layout)
        {
            @Override
            public DrawerWidget getWidget(Context context)
            {
                return new PointsStatusWidget(context);
            }
        },
        /**
         * Has a URL and a layout but no getWidget override, so it produces no widget.
         */
        PERSONAL_PATHWAY(R.string.vitality_points_planer_personal_pathway_url, R.attr.personal_pathway_widget_layout),
        VITALITY_BUCKS(R.string.vitality_bucks_url, R.attr.vitality_bucks_widget_layout)
        {
            @Override
            public DrawerWidget getWidget(Context context) {
                return new VitalityBucksWidget(context);
            }
        },
        /**
         * Uses the same URL string as VITALITY_WHEEL, so both lead to the same target.
         */
        WEEKLY_TARGET(R.string.vitality_view_home, R.attr.weekly_target_widget_layout)
        {
            @Override
            public DrawerWidget getWidget(Context context)
            {
                return new WeeklyTargetWidget(context);
            }
        },
        VITALITY_WHEEL(R.string.vitality_view_home, R.attr.vitality_wheel_widget_layout)
        {
            @Override
            public DrawerWidget getWidget(Context context) {
                return new VitalityWheelWidget(context);
            }
        },
        /**
         * Like PERSONAL_PATHWAY, this constant builds no widget.
         */
        SLEEP_WELL(R.string.vitality_healthy_mind_url, R.attr.sleep_well_widget_layout),
        EMPLOYER_INCENTIVE_PLAN(R.string.vitality_employer_incentive_plan_url, R.attr.eip_widget_layout)
        {
            @Override
            public DrawerWidget getWidget(Context context) {
                return new EmployerIncentiveWidget(context);
            }
        },
        /**
         * Uses the no-argument constructor, so it builds a widget but its URL id is -1.
         */
        PROGRAM_RENEWAL()
        {
            @Override
            public DrawerWidget getWidget(Context context) {
                return new ProgramRenewalWidget(context);
            }
        },
        VITALITY_GO_UPSELL(R.string.vitality_go_upsell_url, R.attr.vitality_go_upsell_widget_layout)
        {
            @Override
            public DrawerWidget getWidget(Context context) {
                return new VitalityGoUpsellWidget(context);
            }
        },
        /**
         * Has neither a URL nor a widget: its URL id is -1 and getWidget returns null.
         */
        PLACEHOLDER();

        public final int mUrlStringId;

        WidgetType() {
            this.mUrlStringId = -1;
        }

        // The layout attribute is accepted but not stored.
        WidgetType(int urlStringId, int layoutAttrId) {
            this.mUrlStringId = urlStringId;
        }

        /**
         * Several constants keep this default, so callers must check the result for null.
         */
        public DrawerWidget getWidget(Context context) {
            return null;
        }

        /**
         * Returns -1 for PROGRAM_RENEWAL and PLACEHOLDER, so test for that value before resolving
         * the string resource.
         */
        public int getUrlResourceId() {
            return mUrlStringId;
        }
    }
}

/*
 * Builds the data-entry views for the tracked measurements. Each HealthInfo from HealthInfoList is
 * paired with limits that depend on the current build flavour: the global flavour uses
 * GlobalUnitConfigs and METRIC, any other flavour uses DefaultUnitConfigs and IMPERIAL.
 * createInputViews walks the list in order and calls getUnitConfig for each entry.
 */
package app.units;

import android.content.Context;

import com.dalsanor.flavors.Flavor;
import com.dalsanor.uot.HealthInfo;
import com.dalsanor.uot.UnitConfiguration;
import com.dalsanor.uot.UnitsOfMeasureUtil;
import com.dalsanor.uot.view.BaseCompoundView;
import com.dalsanor.uot.view.EditTextDataInputView;

import java.util.ArrayList;
import java.util.List;

public class InputViewFactory {
    /**
     * Created eagerly when the class loads; getInstance returns whatever this field holds.
     */
    public static InputViewFactory instance = new InputViewFactory();

    public static InputViewFactory getInstance() {
        return instance;
    }

    public List<BaseCompoundView> createInputViews(Context context) {
        List<HealthInfo> healthInfoList = HealthInfoList.getTrackedHealthInfo();
        // Presized to the number of tracked measurements, since exactly one view is added per
        // entry.
        List<BaseCompoundView> inputViews = new ArrayList<>(healthInfoList.size());
        for (HealthInfo healthInfo : healthInfoList) {
            // Each view receives the context, its measurement and the limits chosen for the
            // current flavour.
            BaseCompoundView inputView = new EditTextDataInputView(context, healthInfo, getUnitConfig(healthInfo));
            inputViews.add(inputView);
        }
        return inputViews;
    }

    /**
     * The flavour is checked again and a new config object is built on every call. Being final,
     * this method cannot be overridden by subclasses.
     */
    public final UnitConfiguration getUnitConfig(HealthInfo healthInfo) {
        DefaultUnitConfigs unitConfigs = Flavor.currentFlavor().isGlobal() ? new GlobalUnitConfigs() : new DefaultUnitConfigs();
        switch (healthInfo) {
            case HEIGHT:
                return unitConfigs.getHeightConfig();
            case WAIST:
                return unitConfigs.getWaistConfig();
            case WEIGHT:
                return unitConfigs.getWeightConfig();
            case BLOOD_PRESSURE:
                return unitConfigs.getBloodPressureConfig();
            case GLUCOSE:
                return unitConfigs.getGlucoseConfig();
            case TOTAL_CHOLESTEROL:
                return unitConfigs.getTotalCholesterolConfig();
            case LDL_CHOLESTEROL:
                return unitConfigs.getLdlConfig();
            case HDL_CHOLESTEROL:
                return unitConfigs.getHdlConfig();
            case TRIGLYCERIDES_CHOLESTEROL:
                return unitConfigs.getTriglyceridesConfig();
            case HBA1C:
                return unitConfigs.getHba1cConfig();
            // Any HealthInfo without a case here yields null; the athletic-event configuration is
            // never reached from this method.
            default:
                return null;
        }
    }

    /**
     * Uses the same flavour test as getUnitConfig, so the unit system returned matches the one the
     * chosen config class mainly bounds.
     */
    public UnitsOfMeasureUtil.UnitOfMeasure getUnitOfMeasure() {
        return Flavor.currentFlavor().isGlobal() ? UnitsOfMeasureUtil.UnitOfMeasure.METRIC : UnitsOfMeasureUtil.UnitOfMeasure.IMPERIAL;
    }
}

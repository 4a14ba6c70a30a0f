/*
 * Fixes which health measurements the app offers and in what order. InputViewFactory builds one
 * input view per entry, in this order.
 */
package app.units;

import com.dalsanor.uot.HealthInfo;

import java.util.ArrayList;
import java.util.List;

import static com.dalsanor.uot.HealthInfo.BLOOD_PRESSURE;
import static com.dalsanor.uot.HealthInfo.GLUCOSE;
import static com.dalsanor.uot.HealthInfo.HBA1C;
import static com.dalsanor.uot.HealthInfo.HDL_CHOLESTEROL;
import static com.dalsanor.uot.HealthInfo.HEIGHT;
import static com.dalsanor.uot.HealthInfo.LDL_CHOLESTEROL;
import static com.dalsanor.uot.HealthInfo.TOTAL_CHOLESTEROL;
import static com.dalsanor.uot.HealthInfo.TRIGLYCERIDES_CHOLESTEROL;
import static com.dalsanor.uot.HealthInfo.WAIST;
import static com.dalsanor.uot.HealthInfo.WEIGHT;

public class HealthInfoList {
    /**
     * Returns a new mutable list on each call, so a caller can change its copy without affecting
     * later calls. Each of the ten entries has a matching case in InputViewFactory.getUnitConfig.
     */
    public static List<HealthInfo> getTrackedHealthInfo() {
        List<HealthInfo> healthInfoList = new ArrayList<>();
        healthInfoList.add(HEIGHT);
        healthInfoList.add(WEIGHT);
        healthInfoList.add(WAIST);
        healthInfoList.add(BLOOD_PRESSURE);
        healthInfoList.add(GLUCOSE);
        healthInfoList.add(HBA1C);
        healthInfoList.add(TOTAL_CHOLESTEROL);
        healthInfoList.add(LDL_CHOLESTEROL);
        healthInfoList.add(HDL_CHOLESTEROL);
        healthInfoList.add(TRIGLYCERIDES_CHOLESTEROL);
        return healthInfoList;
    }
}

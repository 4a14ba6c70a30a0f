/*
 * Declares one hook, onStatusLoaded, receiving a VitalityWheelStatusDto.
 */
package c.k.w.callbacks;

import com.dalsanor.dto.vitalitywheel.VitalityWheelStatusDto;

public interface WheelStatusCallback {
    void onStatusLoaded(VitalityWheelStatusDto statusDto);
}

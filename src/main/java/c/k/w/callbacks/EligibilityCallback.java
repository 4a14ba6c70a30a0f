/*
 * Declares two hooks taking an eligibility object and a boxed Boolean flag, plus a getter
 * returning one.
 */
package c.k.w.callbacks;

import com.dalsanor.dto.melvozo.EligibilityDto;

public interface EligibilityCallback {
    void onEligibilityReceived(EligibilityDto eligibility, Boolean refresh);

    void onEligibilityUpdated(EligibilityDto eligibility, Boolean loading);

    EligibilityDto getEligibility();
}

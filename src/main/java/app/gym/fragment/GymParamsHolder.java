package app.gym.fragment;

import com.dalsanor.dto.common.GymParamsV2Dto;

/**
 * Fragments implementing this interface must
 * provide a way to set Gym Params.
 *
 */

public interface GymParamsHolder {

    /**
     * Hands the gym params to the implementing fragment.
     */
    void setParams(GymParamsV2Dto gymParamsDto);

    GymParamsV2Dto getGymParams();
}

/*
 * Wraps a single EmployerIncentiveDto with accessors and a readable toString.
 */
package com.dalsanor.dto.eip;

public class EmployerIncentiveWrapperDto {

    public EmployerIncentiveDto incentivePlan;

    public EmployerIncentiveDto getIncentivePlan() {
        return incentivePlan;
    }

    public void setIncentivePlan(EmployerIncentiveDto incentivePlan) {
        this.incentivePlan = incentivePlan;
    }

    @Override
    public String toString() {
        // The plan prints as null when unset, otherwise in Object's default class-and-hash form,
        // since EmployerIncentiveDto has no toString.
        return "EmployerIncentiveWrapperDto{" +
                "incentivePlan=" + incentivePlan +
                '}';
    }
}

/*
 * Pairs one attempt with a reason string; unlike the other DTOs here it does not implement
 * Serializable, so Java serialization of it throws NotSerializableException.
 */
package com.dalsanor.dto.ixdatix;

public class IxdaTixSubmissionResultDto {
    public IxdaTixAttemptDto sleepAttempt;
    public String reason;

    public String getReason() {
        return reason;
    }

    public IxdaTixAttemptDto getSleepAttempt() {
        return sleepAttempt;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSleepAttempt(IxdaTixAttemptDto sleepAttempt) {
        this.sleepAttempt = sleepAttempt;
    }
}

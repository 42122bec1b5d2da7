package com.bridabex.subtemp.database.manager;

/**
 * Whether a product can be measured, and if not, why.
 */
public class MeasurementEligibility {
    private final boolean eligible;
    private final String reason;

    public MeasurementEligibility(boolean eligible, String reason) {
        this.eligible = eligible;
        this.reason = reason;
    }

    public boolean isEligible() {
        return eligible;
    }

    /**
     * Why the product can't be measured; empty when it can.
     */
    public String getReason() {
        return reason;
    }
}

package com.bridabex.subtemp.realm.pojos;

import android.content.Context;

import com.bridabex.subtemp.utilities.Error;

/**
 * A product's rule that a count of it updates another product's count: written
 * "<target product key>:<factor>", the target getting the count times the factor.
 */
public class UpdateRule {
    public String targetProductKey;
    public double factor;

    /**
     * Reads the rule; a malformed one leaves its reason in error.
     */
    public void updateRuleFromString(String ruleString, Error error) {
        int separator = ruleString.lastIndexOf(':');
        if (separator <= 0) {
            error.description = "Invalid update rule \"" + ruleString + "\"";
            error.localizedDescription = error.description;
            return;
        }
        targetProductKey = ruleString.substring(0, separator).trim();
        try {
            factor = Double.parseDouble(ruleString.substring(separator + 1).trim());
        } catch (NumberFormatException e) {
            error.description = "Invalid factor in update rule \"" + ruleString + "\"";
            error.localizedDescription = error.description;
        }
    }

    /**
     * Whether the rule can apply to counts of the product: it names another product and a factor
     * above 0.
     */
    public boolean validateWithSourceProduct(Context context, Product product, Error error) {
        if (error.description != null) {
            return false;
        }
        if (targetProductKey == null || targetProductKey.isEmpty() || targetProductKey.equals(product.getKey()) || factor <= 0) {
            error.description = "Update rule of " + product.getKey() + " has no other product or no factor";
            error.localizedDescription = error.description;
            return false;
        }
        return true;
    }

    public String stringValue() {
        return targetProductKey + ":" + factor;
    }
}

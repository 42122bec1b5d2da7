/*
 * Pairs an update rule with an error, both created empty rather than starting null.
 */
package com.bridabex.subtemp.utilities;

import com.bridabex.subtemp.realm.pojos.UpdateRule;

public class UpdateRuleResponse {
    public UpdateRule updateRule;
    public Error error;

    public UpdateRuleResponse() {
        updateRule = new UpdateRule();
        error = new Error();
    }
}

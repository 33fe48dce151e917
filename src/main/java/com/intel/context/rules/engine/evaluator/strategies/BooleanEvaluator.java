package com.intel.context.rules.engine.evaluator.strategies;

import com.intel.context.rules.engine.evaluator.ForwardChangingRule;
import com.intel.context.rules.engine.evaluator.errors.EvaluationException;

/**
 * Class used to get boolean evaluation.
 */
public final class BooleanEvaluator implements EvaluationStrategy {
    @Override
    public boolean evaluate(final ForwardChangingRule rule) throws EvaluationException {
        // check in case that value is a boolean, if it's not
        // consider as true because the expression do not have more conditions compounds
        boolean result = true;
        // Any value that is not a Boolean, null included, counts as true.
        Object obj = rule.getValue();
        if (obj instanceof Boolean) {
            result = (Boolean) obj;
        }
        return result;
    }
}

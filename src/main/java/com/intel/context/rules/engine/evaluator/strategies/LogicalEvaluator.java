/*
 * Evaluates a logical node by running each member's own strategy on that member and combining the
 * results, so evaluation recurses through nested nodes. Operation 0 returns the first member
 * alone, 3 is AND, 2 is OR, 1 is the negated OR, and any other code yields false.
 */
package com.intel.context.rules.engine.evaluator.strategies;

import com.intel.context.rules.engine.evaluator.ForwardChangingRule;
import com.intel.context.rules.engine.evaluator.errors.EvaluationException;

/**
 * Logic group used for evaluate a logical expression.
 */
public final class LogicalEvaluator implements EvaluationStrategy {

    @Override
    public boolean evaluate(final ForwardChangingRule rule) throws EvaluationException {
        boolean result = true;
        int operation = rule.getOperation();
        // Both strategies are fetched before operation 0 is checked. So a second member must exist
        // even when only the first member is evaluated.
        EvaluationStrategy evalFirstMember = rule.getFirstMember().getEvalEstrategy();
        EvaluationStrategy evalSecondMember = rule.getSecondMember().getEvalEstrategy();
        // operation 0 means only the first member is evaluated
        if (operation == 0) {
            return evalFirstMember.evaluate(rule
                    .getFirstMember());
        }
        // AND and OR short-circuit. Once the first member decides the result, the second is not
        // evaluated and so cannot throw.
        switch (operation) {
            // assume that values are already valid
            case 3:
                // and
                result = evalFirstMember.evaluate(rule.getFirstMember())
                        && evalSecondMember.evaluate(rule.getSecondMember());
                break;

            case 1:
                // true only when neither member holds
                result = !(evalFirstMember.evaluate(rule.getFirstMember()) || evalSecondMember
                        .evaluate(rule.getSecondMember()));
                break;

            case 2:
                // or
                result = evalFirstMember.evaluate(rule.getFirstMember())
                        || evalSecondMember.evaluate(rule.getSecondMember());
                break;
            default:
                // not recognized
                result = false;
        }
        return result;
    }
}

package com.intel.context.rules.engine.evaluator.strategies;

import com.intel.context.rules.engine.evaluator.ForwardChangingRule;
import com.intel.context.rules.engine.evaluator.errors.EvaluationException;

/**
 * Strategy used for execute of a certain evaluation.
 */
public interface EvaluationStrategy {

    /**
     * Evaluate expression related to the rule.
     *
     * @param rule Rule with callback methods.
     * @return Evaluation result.
     * @throws EvaluationException an error has occurred.
     */
    boolean evaluate(final ForwardChangingRule rule) throws EvaluationException;

}

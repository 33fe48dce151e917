package com.intel.context.rules.engine.evaluator.operators;

import com.intel.context.rules.engine.evaluator.ForwardChangingRule;

/**
 * Interface used for parse operators on each rule.
 */
public interface RuleParser {

    /**
     * Parse content of a rule.
     *
     * @param rule Rule to parse.
     * @return Rule parsed.
     */
    ForwardChangingRule parse(final ForwardChangingRule rule);
}

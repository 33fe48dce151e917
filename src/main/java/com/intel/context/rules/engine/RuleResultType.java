package com.intel.context.rules.engine;

public enum RuleResultType {

    /**
     * Only the int is kept (TRUE is 1, FALSE is 0). The string label passed to the constructor is
     * discarded.
     */
    TYPE_TRUE("TRUE", 1), TYPE_FALSE("FALSE", 0);

    /**
     * Rule type value.
     */
    private int value;

    RuleResultType(final String ruleResultType, final int ruleResultTypeValue) {
        value = ruleResultTypeValue;
    }

    /**
     * @return the rule type value
     */
    public final int getValue() {
        return value;
    }

}

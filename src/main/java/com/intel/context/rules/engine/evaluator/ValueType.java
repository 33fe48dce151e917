/*
 * Enumerates the kinds of value that a context reports from getType.
 */
package com.intel.context.rules.engine.evaluator;

public enum ValueType {
    STRING, INTEGER, DOUBLE, DATE, BOOLEAN, CONTEXT_WRAPPER, CONTEXT_WRAPPER_LIST
}

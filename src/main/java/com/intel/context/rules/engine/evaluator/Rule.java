package com.intel.context.rules.engine.evaluator;

import com.intel.context.rules.action.IRuleAction;
import com.intel.context.rules.engine.evaluator.errors.EvaluationException;

import java.util.List;
import java.util.Map;

/**
 * Represents the interface of a rule.
 *
 */
public interface Rule {

    /**
     * Get the list of context location.
     *
     * @return Input list.
     */
    List<String> getInputKeys();

    /**
     * Get rule condition.
     *
     * @return Rule condition.
     */
    String getCondition();

    /**
     * Get actions to execute when condition result is true.
     *
     * @return List with actions.
     */
    List<IRuleAction> getActionsTrue();

    /**
     * Get actions to execute when condition result is false.
     *
     * @return List with actions.
     */
    List<IRuleAction> getActionsFalse();

    /**
     * Set actions to execute when condition result is true.
     *
     * @param onTrueActions List with actions.
     */
    void setOnTrueActions(List<IRuleAction> onTrueActions);

    /**
     * Set actions to execute when condition result is false.
     *
     * @param onFalseActions List with actions.
     */
    void setOnFalseActions(List<IRuleAction> onFalseActions);

    /**
     * get the rule name.
     *
     * @return the rule name.
     */
    String getName();

    /**
     * get rule description.
     *
     * @return Description in string format.
     */
    String getDescription();

    /**
     * Evaluate the rule.
     *
     * @param contextList List of context objects (values) to lookup for values.
     * @return the rule evaluation.
     * @throws EvaluationException identifies a error.
     */
    boolean eval(Map<String, ContextValue> contextList) throws EvaluationException;

    /**
     * Each implementation decides what this flag means; none of the evaluators or parsers in this
     * package read it.
     */
    boolean enableProviderAutomatically();
}

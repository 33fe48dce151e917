package com.intel.context;

import com.intel.context.exception.RulesException;
import com.intel.context.rules.action.IRuleAction;
import com.intel.context.rules.engine.RulesEngine;
import com.intel.context.rules.engine.evaluator.ForwardChangingRule;
import com.intel.context.rules.engine.evaluator.errors.ParseError;
import com.intel.context.rules.engine.state.CollectorFactory;
import com.intel.util.CoreProvider;

import java.util.List;

/**
 * Representation of a rule that determines the application behavior
 */
public final class Rule {

    /* Encapsulated ForwardChangingRule; set by name through reflection in RuleManager */
    private ForwardChangingRule mRule = null;

    /**
     * The expression is parsed and syntax-checked here, so a Rule with an invalid expression
     * cannot be constructed.
     */
    public Rule(String name, String description, String expression,
                List<IRuleAction> onTrueActions,
                List<IRuleAction> onFalseActions) {
        ForwardChangingRule rule = new ForwardChangingRule(name, description,
                expression);
        rule.parseExpression();
        if (!rule.evaluateSyntax()) {
            // Error has been found in rule expression.
            // Provide list of errors as exception
            String messageErrors = "";
            List<ParseError> errorList = rule.getErrors();
            for (ParseError error : errorList) {
                // Every message ends with a newline, including the last.
                messageErrors += error.getMessage() + "\n";
            }
            throw new IllegalArgumentException(messageErrors);
        }
        rule.setOnTrueActions(onTrueActions);
        rule.setOnFalseActions(onFalseActions);

        // Assigned only after the syntax check passes.
        mRule = rule;
    }

    /**
     * Builds a Rule with empty onFalseActions
     * 
     * @param name
     * @param description
     * @param expression
     * @param onTrueActions
     */
    public Rule(String name, String description, String expression,
                List<IRuleAction> onTrueActions) {
        // onFalseActions is passed as null, not as an empty list.
        this(name, description, expression, onTrueActions, null);
    }

    /**
     * Activates the rule
     * 
     * @param autoEnableProviders
     *            specifies whether the providers needed for this rule are
     *            enabled automatically.
     * @throws RulesException
     */
    public final void activate(Boolean autoEnableProviders)
            throws RulesException {
        CollectorFactory collectorFactory = CoreProvider.getRulesEngine();
        // Each operation builds a new RulesEngine from the collector factory returned by
        // CoreProvider.
        RulesEngine engine = new RulesEngine(collectorFactory);
        // The provider flag is set on the rule before it is started.
        mRule.enableProviderAutomatically(autoEnableProviders);
        engine.startRule(mRule);
    }

    /**
     * Activates the rule enabling the providers automatically
     * 
     * @throws RulesException
     */
    public final void activate() throws RulesException {
        activate(true);
    }

    /**
     * Deactivates the rule
     */
    public final void deactivate() {
        CollectorFactory collectorFactory = CoreProvider.getRulesEngine();
        RulesEngine engine = new RulesEngine(collectorFactory);
        engine.stopRule(mRule);
    }

    /**
     * Saves the rule
     */
    public final void save() throws RulesException {
        CollectorFactory collectorFactory = CoreProvider.getRulesEngine();
        RulesEngine engine = new RulesEngine(collectorFactory);
        engine.addRule(mRule);

    }

    /**
     * Removes the Rule from the list of stored rules
     */
    public final void remove() {
        CollectorFactory collectorFactory = CoreProvider.getRulesEngine();
        RulesEngine engine = new RulesEngine(collectorFactory);
        engine.removeRule(mRule);
    }

    /**
     * Returns the actions run when the rule becomes true
     * 
     * @return The list of actions on rule goes true.
     */
    public final List<IRuleAction> getOnTrueActions() {
        return mRule.getActionsTrue();
    }

    /**
     * Returns the actions run when the rule becomes false
     * 
     * @return The list of actions on rule goes false.
     */
    public final List<IRuleAction> getOnFalseActions() {
        return mRule.getActionsFalse();
    }

    /**
     * Returns the name of the rule
     * 
     * @return The name of the rule.
     */
    public final String getName() {
        return mRule.getName();
    }

    /**
     * Returns the description of the rule
     * 
     * @return The description of the rule.
     */
    public final String getDescription() {
        return mRule.getDescription();
    }


}

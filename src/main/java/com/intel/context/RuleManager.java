package com.intel.context;

import com.intel.context.exception.RuleLearnerException;
import com.intel.context.exception.RulesException;
import com.intel.context.rules.engine.RulesEngine;
import com.intel.context.rules.engine.state.CollectorFactory;
import com.intel.context.rules.learner.LearnerManager;
import com.intel.util.CoreProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as an interface with the background Rule Engine managing the rules and
 * learner sessions. Allows querying the state of the engine to retrieve active
 * and stored rules and learners.
 */
public final class RuleManager {

    /**
     * Operation modes of the rule engine.
     */
    public enum RULE_OPERATION_MODE {
        /**
         * Represents the ECONOMY rule operation mode.
         */
        ECONOMY(0),

        /**
         * Represents the REGULAR rule operation mode.
         */
        REGULAR(1),

        /**
         * Represents the FAST rule operation mode.
         */
        FAST(2);

        /**
         * Explicit codes 0, 1 and 2, in declaration order.
         */
        private final int value;

        private RULE_OPERATION_MODE(int value) {
            this.value = value;
        }

        /**
         * Gets the value of the Rule Operation Mode
         *
         * @return Value of the Rule Operation Mode.
         */
        public final int getValue() {
            return this.value;
        }

    }

    /**
     * Gets the list of the currently activated rules in the rule engine
     *
     * @return The list of activated rules
     */
    public final List<Rule> getActiveRules() throws RulesException {
        List<Rule> userRules = new ArrayList<Rule>();
        CollectorFactory collectorFactory = CoreProvider.getRulesEngine();
        // The engine instance is discarded. Active rules are read through the static method after
        // construction.
        new RulesEngine(collectorFactory);
        populateRules(RulesEngine.getActiveRules(), userRules, true);
        return userRules;
    }

    /**
     * Gets the list of the stored rules in the rule engine
     *
     * @return The list of stored rules
     */
    public final List<Rule> getStoredRules() throws RulesException {
        List<Rule> userRules = new ArrayList<Rule>();
        CollectorFactory collectorFactory = CoreProvider.getRulesEngine();
        RulesEngine engine = new RulesEngine(collectorFactory);
        populateRules(engine.getRules(), userRules, false);
        return userRules;
    }

    /**
     * Gets the active learning sessions in the system
     *
     * @return The list of active learning sessions.
     */
    public final List<RuleLearner> getActiveLearners()
            throws RuleLearnerException {
        // The instance is discarded. Learners are read through the static method after
        // construction.
        new LearnerManager();
        return LearnerManager.getLearners();
    }

    /**
     * Provides the current Rule Engine Operation Mode.
     *
     * @return Current Rule Engine Operation Mode.
     */
    public final RULE_OPERATION_MODE getOperationMode() {
        return RulesEngine.getOperationMode();
    }

    /**
     * Sets the desired Rule Engine Operation Mode.
     *
     * @param operationMode
     *            Specifies the desired Rule Engine Operation Mode.
     */
    public final void setOperationMode(RULE_OPERATION_MODE operationMode) {
        RulesEngine.setOperationMode(operationMode);
    }

    /**
     * Populates the rules in a list with objects of type Rule which is
     * suitable for the Rule Manager.
     *
     * @param engineRuleList
     *            Specifies the list containing the rules to be populated
     * @param userRules
     *            Specifies the list where the new Rule objects are saved
     * @param activeRule
     *            Specifies if the engine rule is set into the new Rule
     */
    private static void populateRules(
            List<com.intel.context.rules.engine.evaluator.Rule> engineRuleList,
            List<Rule> userRules, Boolean activeRule)
            throws RulesException {
        // Rebuilding each Rule parses its condition again. A stored condition that fails the
        // syntax check aborts the whole listing with RulesException.
        for (com.intel.context.rules.engine.evaluator.Rule engineRule : engineRuleList) {
            try {
                Rule newRule = new Rule(engineRule.getName(),
                        engineRule.getDescription(),
                        engineRule.getCondition(),
                        engineRule.getActionsTrue(),
                        engineRule.getActionsFalse());
                // For active rules, the newly parsed rule is replaced with the engine's own rule
                // object through the private mRule field, so later calls act on that object. The
                // engine rule must be a ForwardChangingRule or f.set throws
                // IllegalArgumentException, and renaming mRule breaks this with
                // NoSuchFieldException.
                if (activeRule) {
                /* Use reflection to set the rule as activated */
                    Class clazz = newRule.getClass();
                    Field f = clazz.getDeclaredField("mRule");
                    f.setAccessible(true);
                    f.set(newRule, engineRule);
                }
                userRules.add(newRule);
            } catch (IllegalArgumentException e) {
                String logMessage = "Error obtaining active rules: " + e.getMessage();
                throw new RulesException(e.getMessage());
            } catch (IllegalAccessException e) {
                String logMessage = "Error obtaining active rules: " + e.getMessage();
                throw new RulesException(e.getMessage());
            } catch (SecurityException e) {
                String logMessage = "Error obtaining active rules: " + e.getMessage();
                throw new RulesException(e.getMessage());
            } catch (NoSuchFieldException e) {
                String logMessage = "Error obtaining active rules: " + e.getMessage();
                throw new RulesException(e.getMessage());
            } catch (Exception e) {
                String logMessage = "Error obtaining active rules: " + e.getMessage();
                throw new RulesException(e.getMessage());
            }
        }
    }
}

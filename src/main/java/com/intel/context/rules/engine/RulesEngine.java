package com.intel.context.rules.engine;

import android.util.Log;

import com.intel.context.RuleManager.RULE_OPERATION_MODE;
import com.intel.context.action.ActionDispatcher;
import com.intel.context.action.ActionDispatcher2;
import com.intel.context.action.ActionException;
import com.intel.context.action.ActionType;
import com.intel.context.core.LocalService;
import com.intel.context.exception.RulesException;
import com.intel.context.rules.engine.database.RulesStore;
import com.intel.context.rules.engine.evaluator.ContextValue;
import com.intel.context.rules.engine.evaluator.Rule;
import com.intel.context.rules.engine.evaluator.errors.EvaluationException;
import com.intel.context.rules.engine.state.CollectionListener;
import com.intel.context.rules.engine.state.Collector;
import com.intel.context.rules.engine.state.CollectorFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for controlling rules and actions from the framework to the data
 * collection.
 */
public final class RulesEngine {


    /**
     * Static, so every RulesEngine instance shares the same active set. The map also serves as the
     * lock for startRule and stopRule.
     */
    private static Map<Rule, Collector> activeRules = new HashMap<Rule, Collector>();

    /**
     * Last evaluation per rule. It is never cleared by stopRule, so a restarted rule only fires
     * actions once its result differs from the value before the stop.
     */
    private static Map<Rule, Boolean> lastResults = new HashMap<Rule, Boolean>();

    /**
     * Starts at REGULAR. The setter guarantees it never becomes null.
     */
    private static RULE_OPERATION_MODE operationMode = RULE_OPERATION_MODE.REGULAR;


    private RulesStore ruleEvaluator = null;
    private CollectorFactory ruleFactory = null;
    private AutoSensingConductor autoSensingConductor;

    /**
     * Context Sensing Rule Engine Constructor.
     */
    public RulesEngine(final CollectorFactory factory) {
        ruleFactory = factory;
        ruleEvaluator = new RulesStore(LocalService.getAppContext());
        autoSensingConductor = AutoSensingConductor.getInstance();
    }


    /**
     * Starts a context rule.
     *
     * @param rule a rule object which specifies which context types should be queried, and with which frequency
     * @throws RulesException if the given rule is already active or the service is not running.
     */
    public void startRule(final Rule rule) throws RulesException {

        synchronized (activeRules) {

            // Checked inside the lock so that no collector is created while the service is
            // missing.
            if (LocalService.getInstance() == null) {
                throw new RulesException("The Sensing service is not started. Please start it and retry this operation.");
            }

            if (activeRules.containsKey(rule)) {
                String msg = "The rule " + rule.getName() + " is already active.";
                throw new RulesException("The rule " + rule.getName() + " is already active.");

            } else {

                // The collector is started before the rule is stored. If enabling providers then
                // throws, the rule stays active with its collector running.
                Collector collector = ruleFactory.createCollector(rule);

                collector.start(new CollectionListener() {
                    /**
                     * Callback for CollectionListener
                     *
                     * @param rule          is the rule to validate
                     * @param contextValues the collected context values
                     */
                    @Override
                    public void onCollected(final Rule rule, final Map<String, ContextValue> contextValues) {

                        try {

                            // Runs on the collector's callback. Any exception, including a null
                            // result, is logged and that evaluation is dropped.
                            Boolean evalResults = rule.eval(contextValues);
                            String msg = "Evaluation for the rule '" + rule.getName() + "' was: " + evalResults;

                            // Actions fire only when the result changes. The first evaluation of a
                            // rule always counts as a change.
                            if (!lastResults.containsKey(rule) || lastResults.get(rule) != evalResults) {
                                try {

                                    ActionDispatcher2 actionDispatcher = ActionDispatcher.getInstance();

                                    if (evalResults) {

                                        if (rule.getActionsTrue() != null) {

                                            msg = "The onTrue actions for the rule '" + rule.getName() + "' were executed";

                                            actionDispatcher.dispatch(ActionType.RULE_ACTION, rule.getActionsTrue(), null);
                                        }
                                    } else if (rule.getActionsFalse() != null) {

                                        msg = "The onFalse actions for the rule '" + rule.getName() + "' were executed";

                                        actionDispatcher.dispatch(ActionType.RULE_ACTION, rule.getActionsFalse(), null);
                                    }

                                } catch (ActionException ex) {
                                    ex.getMessage();
                                    Log.e("RulesEngine", "validateRule failed");
                                }

                                // The result is recorded even when dispatch threw, so failed
                                // actions are not retried until the result flips. It is also
                                // recorded when no action list exists for that result.
                                lastResults.remove(rule);
                                lastResults.put(rule, evalResults);
                            }

                        } catch (EvaluationException ex) {
                            ex.getMessage();
                            Log.e("RulesEngine", "validateRule failed");
                        } catch (Exception ex) {
                            ex.getMessage();
                            Log.e("RulesEngine", "validateRule failed");
                        }

                    }
                });

                activeRules.put(rule, collector);

                // Providers are enabled only after the rule is registered, so the collector's
                // types are known to AutoSensingConductor.
                if (rule.enableProviderAutomatically()) {
                    autoSensingConductor.enableProvidersForRule(collector, rule);
                }
            }
        }
        return;
    }

    /**
     * Stops a context rule that is currently active.
     *
     * @param rule a rule object which specifies which context types should be queried, and with which frequency
     */
    public void stopRule(final Rule rule) {

        synchronized (activeRules) {
            // Stopping a rule that is not active does nothing.
            if (activeRules.containsKey(rule)) {

                Collector collector = activeRules.get(rule);
                collector.stop();
                activeRules.remove(rule);

                // Disabling uses the same collector that enabling used, so the same context types
                // are released.
                if (rule.enableProviderAutomatically()) {
                    autoSensingConductor.disableProvidersForRule(collector, rule);
                }
            }
        }
    }

    /**
     * Add the rule to the context service.
     *
     * @param rule The ContextRule
     * @throws RulesException if the rule can not be stored.
     */
    public void addRule(final Rule rule) throws RulesException {
        ruleEvaluator.saveRule(rule);
    }

    /**
     * Remove the rule from the context service.
     *
     * @param rule The rule object to remove.
     */
    public void removeRule(final Rule rule) {
        ruleEvaluator.deleteRule(rule);
    }

    /**
     * @return A list of rules that are currently being observed.
     */
    public static List<Rule> getActiveRules() {
        // Returns a copy, so callers may change the list without touching the active set.
        List<Rule> actives = new ArrayList<Rule>(activeRules.keySet());
        return actives;
    }

    /**
     * @return A collection of rules that are available at the context service.
     */
    public List<Rule> getRules() {
        return ruleEvaluator.getRules();
    }

    public static synchronized void setOperationMode(final RULE_OPERATION_MODE mode) {

        if (mode == null) {
            throw new IllegalArgumentException("Invalid Rule Operation Mode");
        }

        // Only providers enabled after this change receive the new mode's settings.
        operationMode = mode;

    }

    public static synchronized RULE_OPERATION_MODE getOperationMode() {
        return operationMode;
    }

}

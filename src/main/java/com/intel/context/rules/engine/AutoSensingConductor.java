package com.intel.context.rules.engine;

import android.os.Bundle;
import android.util.Log;

import com.intel.context.RuleManager.RULE_OPERATION_MODE;
import com.intel.context.core.ILocalService;
import com.intel.context.core.LocalService;
import com.intel.context.core.ServiceException;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.exception.RulesException;
import com.intel.context.item.ContextType;
import com.intel.context.rules.engine.evaluator.Rule;
import com.intel.context.rules.engine.state.Collector;

import java.util.HashMap;
import java.util.Map;

/**
 * This class manages the data providers (e.g. Activity Recognition) for the rules that activated them automatically
 */

public final class AutoSensingConductor {

    /**
     * Singleton instance.
     */
    private static AutoSensingConductor instance;

    /**
     * It counts how many rules use each provider.
     */
    private static Map<ContextType, Integer> providerUsageCounts;

    /**
     * Get singleton instance.
     */
    public static AutoSensingConductor getInstance() {

        // Lazy creation. The constructor also creates the static usage map, so getInstance() must
        // run before any enable or disable call.
        if (instance == null) {
            instance = new AutoSensingConductor();
        }

        return instance;
    }

    /**
     * private constructor for singleton pattern.
     */
    private AutoSensingConductor() {
        providerUsageCounts = new HashMap<ContextType, Integer>();
    }

    /**
     * Tries to enable the required providers for a rule.
     *
     * @param collector The context data collector for the rule
     * @param rule      The rule itself
     */
    public void enableProvidersForRule(Collector collector, Rule rule) throws RulesException {
        enableProviders(collector, "rule " + rule.getName());
    }

    /**
     * Tries to enable the required providers for a learned rule.
     *
     * @param collector     The context data collector for the rule
     * @param learnedRuleId The id of the learned rule
     */
    public void enableProvidersForLearnedRule(final Collector collector, final String learnedRuleId) throws RulesException {
        enableProviders(collector, "learned rule " + learnedRuleId);
    }

    /**
     * Tries to enable all the required providers for a rule, mode or learned rule.
     *
     * @param collector The context data collector
     * @param reason    The reason why this method is called
     */
    private void enableProviders(final Collector collector, final String reason) throws RulesException {

        for (ContextType type : collector.getContextTypes()) {

            // Use a single location provider for cloud providers
            if (isCloudType(type)) {
                // All cloud types collapse onto LOCATION, so they share one usage count and one
                // running provider.
                type = ContextType.LOCATION;
            }

            // Get instance of LocalService
            ILocalService localService = LocalService.getInstance();

            // A provider that is already running is not re-enabled. It is counted only if this
            // class is already counting it.
            if (!localService.isProviderRunning(type)) {

                Bundle settingsForFastMode = new Bundle();

                RULE_OPERATION_MODE operationMode = RulesEngine.getOperationMode();

                ProviderSettings.getInstance();
                // Settings come from the current operation mode at enable time, so a later mode
                // change does not affect providers already running. For a type with no entry the
                // bundle is null.
                settingsForFastMode = ProviderSettings.getBundle(operationMode, type);

                try {

                    localService.enableProvider(type, settingsForFastMode);

                    // The count rises only after enableProvider returns, so a failed enable leaves
                    // it unchanged.
                    if (providerUsageCounts.containsKey(type)) {
                        providerUsageCounts.put(type, providerUsageCounts.get(type) + 1);
                    } else {
                        providerUsageCounts.put(type, 1);
                    }

                    String successMsg = "The provider: " + type.getIdentifier() + " was automatically enabled by "
                            + reason;
                } catch (ServiceException e) {
                    // Service and provider failures are only logged. The loop goes on with the
                    // next type.
                    Log.e("AutoSensingConductor", "Error trying to enable the provider: " + type.getIdentifier()
                            + " for " + reason);
                } catch (ContextProviderException e1) {
                    Log.e("AutoSensingConductor", "Error trying to enable the provider: " + type.getIdentifier()
                            + " for " + reason);
                } catch (IllegalArgumentException exception) {

                    // This aborts the loop. Providers enabled earlier in the same call stay
                    // enabled and counted.
                    String errMsg = "Provider: " + type.getIdentifier() + " can not be activated for " + reason;
                    Log.e("AutoSensingConductor", "enableAllRequiredProviders failed");
                    throw new RulesException(errMsg);
                }
            } else if (providerUsageCounts.containsKey(type)) {
                providerUsageCounts.put(type, providerUsageCounts.get(type) + 1);
            }
        }

    }

    /**
     * Disables all the required providers for a rule.
     *
     * @param collector The context data collector for the rule
     * @param rule      The rule itself
     */
    public void disableProvidersForRule(Collector collector, Rule rule) {
        disableProviders(collector, "rule " + rule.getName());
    }

    /**
     * Disables all the required providers for a learned rule.
     *
     * @param collector     The context data collector for the rule
     * @param learnedRuleId The id of the learned rule
     */
    public void disableProvidersForLearnedRule(Collector collector, String learnedRuleId) {
        disableProviders(collector, "learned rule " + learnedRuleId);
    }

    /**
     * Tries to disable all the required providers for a rule, mode or learned rule.
     *
     * @param collector The context data collector
     * @param reason    The reason why this method is called
     */
    private void disableProviders(final Collector collector, final String reason) {

        for (ContextType type : collector.getContextTypes()) {

            // Use a single location provider for cloud providers
            if (isCloudType(type)) {
                type = ContextType.LOCATION;
            }

            // Types never counted here are ignored, so a provider this class did not start is
            // never disabled by it.
            if (providerUsageCounts.containsKey(type)) {
                providerUsageCounts.put(type, providerUsageCounts.get(type) - 1);

                // The provider is disabled only when the last counted user releases it. If
                // disabling fails, the entry stays at 0.
                if (providerUsageCounts.get(type) == 0) {

                    // Get instance of LocalService
                    ILocalService localService = LocalService.getInstance();

                    try {
                        localService.disableProvider(type);

                        String successMsg = "The provider: " + type.getIdentifier() + " was disabled by " + reason;
                    } catch (ContextProviderException e) {
                        Log.e("AutoSensingConductor", "Error trying to disable the provider: " + type.getIdentifier()
                                + " for " + reason);
                    }
                }
            }
        }
    }

    private static boolean isCloudType(final ContextType type) {

        // A type counts as cloud purely by the package of its item class.
        return type.getItemClass().getPackage().getName().startsWith("com.intel.context.item.cloud");
    }
}

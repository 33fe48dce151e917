package com.intel.context.action;

/**
 * Enum to identify the service types offered by {@link ActionDispatcher}
 */
public enum ActionType {
    
    /**
     * Each constant is a key for at most one executor in ActionDispatcher.
     */
    STATE_UPDATE,
    
    SET_ITEM_TO_SENSING_CSP,
    
    GET_ITEM_FROM_SENSING_CSP,
    
    SET_ITEM_TO_HISTORICAL_CSP,
    
    GET_ITEM_FROM_HISTORICAL_CSP,
    
    RULE_ACTION,
    
    NOTIFY_ERROR
    
}

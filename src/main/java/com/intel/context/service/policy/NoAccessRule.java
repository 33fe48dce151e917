package com.intel.context.service.policy;

/**
 * Rule of the "noaccess" operations of a permission: they are denied.
 */
public final class NoAccessRule extends AccessRule {
    @Override
    public String getEffect() {
        return "Deny";
    }
}

package com.intel.context.service.policy;

/**
 * Rule of the "access" operations of a permission: they are permitted.
 */
public final class AllowAccessRule extends AccessRule {
    @Override
    public String getEffect() {
        return "Permit";
    }
}

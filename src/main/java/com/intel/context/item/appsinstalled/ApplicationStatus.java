package com.intel.context.item.appsinstalled;

/**
 * Indicator of the state of an application:
 * <ul>
 * <li>Installed: Application is installed.
 * <li>Uninstalled: Application is not installed.
 * <li>Updated: Application is updated.
 * <ul/>
 */
public enum ApplicationStatus {
    /**
     * Declaration order fixes ordinals; add new states at the end to keep existing values.
     */
    INSTALLED, UNINSTALLED, UPDATED
}

package com.intel.context.statemanager.itemhelpers;

/**
 * Base class of the item helpers that ItemHelper finds by reflection.
 */
public abstract class BaseHelper {
}

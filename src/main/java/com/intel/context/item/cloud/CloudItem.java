package com.intel.context.item.cloud;

import com.intel.context.item.Item;

/**
 * Base class of the context items that come from the cloud.
 */
public abstract class CloudItem extends Item {
}

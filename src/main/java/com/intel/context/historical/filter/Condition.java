package com.intel.context.historical.filter;

/**
 * The Class Condition.
 */
abstract class Condition {
	/**
	 * Convert to a MongoDB specific filter format
	 * 
	 * @return The string with the MongoDB filter in the appropriate format
	 */
	public abstract String toMongoDBFilter();

	/**
	 * Convert to a OData specific filter format.
	 * 
	 * @return The string with the OData filter in the appropriate format
	 */
	public abstract String toODataFilter();
}

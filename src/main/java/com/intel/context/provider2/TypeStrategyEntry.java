/*
 * Pairs a context type with its sync strategy; equality and hashing depend on the type alone.
 */
package com.intel.context.provider2;

import com.intel.context.item.ContextType;

/**
 * POJO object that associates a Sync Strategy to a Context Type
 * 
 */
public final class TypeStrategyEntry {
	private ContextType type;
	private SyncStrategy strategy;

	public TypeStrategyEntry(ContextType t, SyncStrategy s) {
		this.type = t;
		this.strategy = s;
	}

	public final ContextType getType() {
		return type;
	}

	public final SyncStrategy getStrategy() {
		return strategy;
	}

	@Override
	public final boolean equals(Object obj) {
		boolean result = false;
		if (null != obj) {
			// check same pointer
			if (obj == this) {
				result = true;
			} else {
				if (obj instanceof TypeStrategyEntry) {
					TypeStrategyEntry ref = (TypeStrategyEntry) obj;
					// compare context types
					result = ref.type.equals(this.type);
				}
			}
		}
		return result;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 0;
		// The hash is the type's hash plus 31, so a type hash of 10 gives 41, which keeps it
		// consistent with type-only equality.
		int h = (type == null) ? 0 : type.hashCode();
		result += h;
		result += prime;
		return result;
	}
}

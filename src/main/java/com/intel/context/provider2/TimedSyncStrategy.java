package com.intel.context.provider2;

import android.content.Context;
import android.util.Log;

import com.intel.context.action.ActionCallback;
import com.intel.context.action.ActionDispatcher2;
import com.intel.context.action.ActionException;
import com.intel.context.action.ActionFailedException;
import com.intel.context.action.ActionType;
import com.intel.context.item.ContextType;
import com.intel.context.timer.AlarmTimer;
import com.intel.context.timer.Timer;
import com.intel.context.timer.TimerException;
import com.intel.context.timer.ExpiryListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link SyncStrategy} which executes the synchronization
 * after a period of time, using an alarm based timer.
 * <p>
 * When the period of time is zero, the synchronization is executed right away
 * each time the strategy is executed.
 * </p>
 * 
 * 
 */
public final class TimedSyncStrategy implements SyncStrategy {

	/** ContextType for which this strategy refreshes information */
	private ContextType contextType;
	/** Time interval to get the refresh data */
	private long interval;
	/** Sets whether the synchronization should occur repeatedly. */
	private boolean repeating;
	/** Indicates if the items with this strategy should be pushed to Sensing */
	private boolean sensingSync;
	/** Indicated if the items of this strategy should be pushed to Situation */
	private boolean situationSync;
	/** Indicates if the items of this strategy have historical support */
	private boolean historical;
	/** Action dispatcher, used to execute the synchronization action */
	private ActionDispatcher2 actionDispatcher;
	/** Android context required to make Alarm operations */
	private Context context;
	/** Number of times the request has been re-done */
	private int retryCount;
	/** Timer object. */
	private Timer timer;

	/**
	 * Creates a new instance of this type.
	 * 
	 * @param type
	 *            Type of shared context for which this strategy is executed
	 * @param interval
	 *            The interval after which the strategy will re-configure the
	 *            shared context
	 * @param repeating
	 *            Not used; the synchronization is always scheduled once
	 * @param sensingSync
	 *            true to be synchronized from Context Sensing, false otherwise
	 * @param situationSync
	 *            true to be synchronized to Situation, false otherwise
	 * @param historical
	 *            true to support historical functionality on this strategy,
	 *            false otherwise
	 * @param actionDispatcher
	 *            ActionDispatcher instance
	 * @param context
	 *            Android context for scheduling the synchronization
	 */
	public TimedSyncStrategy(ContextType type, long interval,
			boolean repeating, boolean sensingSync, boolean situationSync,
			boolean historical, ActionDispatcher2 actionDispatcher,
			Context context) {

		this.contextType = type;
		this.interval = interval;
		// The argument is ignored, so scheduleSync always takes the scheduleOnce branch.
		this.repeating = false;
		this.sensingSync = sensingSync;
		this.situationSync = situationSync;
		this.historical = historical;
		this.actionDispatcher = actionDispatcher;
		this.context = context;
		this.retryCount = 0;
		// One timer per strategy: scheduleSync cancels it first, so each instance has at most one
		// pending alarm and executing again replaces the earlier schedule.
		this.timer = new AlarmTimer(this.context);
	}

	/** {@inheritDoc} */
	@Override
	public final ContextType getContextType() {
		return this.contextType;
	}

	/** {@inheritDoc} */
	@Override
	public final long getInterval() {
		return this.interval;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isSensingSync() {
		return sensingSync;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isSituationSync() {
		return situationSync;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isHistorical() {
		return historical;
	}

	/** {@inheritDoc} */
	@Override
	public final void execute(ContextType type, ActionCallback callback) {

		// Sanity checks
		if (type == null) {
			Log.e("Synchronization",
					"Strategy cannot be executed for a null context type");
			throw new IllegalArgumentException("Context type cannot be null");
		}

		String message = "Executing strategy for " + type.toString();
		// Interval 0 fetches immediately; any other value defers the fetch through the timer.
		if (this.interval == 0) {
			// Synchronize right now
			this.syncFromSensing(type, callback);
		} else {
			// Schedule the synchronization
			this.scheduleSync(type, callback);
		}
	}

	/**
	 * Executes the synchronization to get pending items from Context Sensing.
	 * 
	 * @param type
	 *            ContextType to synchronize with
	 * @param callback
	 *            PushCallback instance to manage the situation push actions
	 */
	private void syncFromSensing(ContextType type, ActionCallback callback) {

		List<ContextType> singleType = new ArrayList<ContextType>();
		singleType.add(type);
		// Other ActionExceptions are not retried and are reported to the callback below.
		try {
			String message = "Synchronizing " + type.toString()
					+ " from Context Sensing";
			this.actionDispatcher.dispatch(ActionType.GET_ITEM_FROM_SENSING_CSP,
					singleType, callback);
			this.retryCount = 0;
		} catch (ActionFailedException e) {
			// Re-schedule the synchronization
			if (this.retryCount < 3) {
				// Up to three retries, each after one interval: with counts 0, 1 and 2 the fetch
				// is rescheduled, and the fourth consecutive failure gives up. The counter is
				// shared by all types executed through this instance.
				Log.w("Synchronization", this.retryCount
						+ " retry syncronizing for " + type.toString());
				this.retryCount++;
				this.scheduleSync(type, callback);
			} else {
				String message = "Error syncronizing " + type.toString()
						+ " because of " + e.getMessage();
				Log.e("Synchronization", "Error syncronizing");
				// Reset so a later execute starts with a fresh retry budget; the callback is
				// told of this failure.
				this.retryCount = 0;
				callback.onError(e);
			}
		} catch (ActionException e) {
			String message = "Error syncronizing " + type.toString()
					+ " because of " + e.getMessage();
			Log.e("Synchronization", "Error syncronizing");
			// Non-retryable errors reach the callback, as does the exhausted-retry case above.
			callback.onError(e);
		}
	}

	/**
	 * Sets the timer to execute this strategy after the interval of this
	 * strategy, cancelling any previous schedule.
	 * 
	 * @param type
	 *            ContextType to synchronize with
	 * @param callback
	 *            ActionCallback instance to handle the retrieval of data
	 */
	private void scheduleSync(ContextType type, ActionCallback callback) {

		try {
			// A failed cancel does not stop the new schedule from being set.
			this.timer.cancel();
		} catch (TimerException e) {
			// ignore
		}
		// Post an alarm to redo the request
		try {
			if (repeating) {
				String message = "Initializing the timer to execute the strategy repeatedly every "
						+ this.interval + " seconds";
				this.timer.scheduleRepeating(this.interval,
						new StrategyExpiryListener(type, callback));
			} else {
				String message = "Initializing the timer to execute the strategy after "
						+ this.interval + " seconds";
				this.timer.scheduleOnce(this.interval,
						new StrategyExpiryListener(type, callback));
			}
		} catch (TimerException e) {
			String message = "Error initializing strategy " + e.getMessage();
			Log.e("Synchronization", "Error initializing strategy");
			// Surfaces as a RuntimeException, which setSyncStrategy in SyncManager converts to
			// SyncException.
			throw new IllegalStateException(e.getMessage());
		}
	}

	/**
	 * Internal class implementation to work with Alarm manager when being
	 * triggered.
	 * 
	 */
	class StrategyExpiryListener implements ExpiryListener {

		/** Outer class instance */
		private TimedSyncStrategy outer = TimedSyncStrategy.this;
		/** Class tag */
		private final String tag = StrategyExpiryListener.class.getName();
		/** ContextType to synchronized with */
		private ContextType contextType;
		/** ActionCallback associated to push data */
		private ActionCallback callback;

		/**
		 * Constructor
		 * 
		 * @param type
		 *            Type to retrieve after the time interval
		 * @param callback
		 *            ActionCallback instance to handle the retrieval of data
		 */
		public StrategyExpiryListener(ContextType type, ActionCallback callback) {
			this.contextType = type;
			this.callback = callback;
		}

		/** {@inheritDoc} */
		@Override
		public void onExpired() {
			String message = "Executing the strategy for "
					+ this.contextType.toString() + " after timer expiration";
			// Uses the type and callback captured at scheduling time and goes through the same
			// retry path as a direct fetch.
			outer.syncFromSensing(this.contextType, this.callback);
		}
	}
}

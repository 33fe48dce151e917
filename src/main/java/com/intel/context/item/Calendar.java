package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.calendar.CalendarEvent;

import java.util.List;

/**
 * Calendar Context Item for creating a Context Event. Calendar events have
 * calendar related information: The calendar events registered in the user's
 * agenda.
 */
public final class Calendar extends Item {

	/**
	 * Never null after construction, because the constructor and setter both reject null.
	 */
	@SerializedName("events")
	private List<CalendarEvent> mEvents;

	/**
	 * Constructor of the parameter class with needed parameters. Parameters
	 * restrictions: - The list of events can not be null.
	 * 
	 * @param events
	 *            the current list of calendar events of the user.
	 */
	public Calendar(List<CalendarEvent> events) {
		// Routed through the setter so construction applies the same null check.
		this.setEvents(events);
	}

	/**
	 * Sets the current calendar events of the user.
	 * <p>
	 * Change the current list of events to <code>events</code>.
	 * 
	 * @param events
	 *            the current list of calendar events of the user.
	 * @throws IllegalArgumentException
	 *             if <code>events</code> is null.
	 */
	public final void setEvents(List<CalendarEvent> events) {
		if (events == null)
			throw new IllegalArgumentException(
					"Events list can not be null");
		// Stored by reference; later changes to the caller's list show up in this item.
		mEvents = events;
	}

	/**
	 * Gets the current calendar events of the user.
	 * @return the list of calendar events.
	 */
	public final List<CalendarEvent> getEvents() {
		return mEvents;
	}

	@Override
	public final String getContextType() {
		return ContextType.CALENDAR.getIdentifier();
	}

}

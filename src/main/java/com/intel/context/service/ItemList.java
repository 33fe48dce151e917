/*
 * Parcelable ordered list of Item objects backed by an ArrayList, used to carry items across
 * Binder: it writes the list with writeTypedList and rebuilds it with Item.CREATOR.
 */
package com.intel.context.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ItemList implements Parcelable {
	private List<Item> inner = new ArrayList<Item>();
	
	public ItemList() {}
	
	private ItemList(Parcel in) {
		readFromParcel(in);
	}

	public int count() {
		return this.inner.size();
	}
	public boolean isEmpty() {
		return this.inner.isEmpty();
	}
	public void clear() {
		this.inner.clear();
	}
	public void remove(Item value) {
		this.inner.remove(value);
	}
	
	public void append(Item value) {
		this.inner.add(value);
	}
	
	/**
	 * Throws IndexOutOfBoundsException on an empty list, so callers check isEmpty first.
	 */
	public Item front() {
		return this.inner.get(0);
	}
	
	/**
	 * On an empty list count() - 1 is -1, so get throws IndexOutOfBoundsException.
	 */
	public Item back() {
		return this.inner.get(this.count() - 1);
	}
	
	public static final Parcelable.Creator<ItemList > CREATOR
		= new Parcelable.Creator<ItemList >() {
		
		public final ItemList  createFromParcel(Parcel source) {
			return new ItemList (source);
		}
		public final ItemList [] newArray(int size) {
			return new ItemList [size];
		}
	};
	
	public Item at(int index) {
		return this.inner.get(index);
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel out, int flags) {
		out.writeTypedList(this.inner);
	}
	
	private void readFromParcel(Parcel in) {
		// Fills the list created at field initialisation, using Item.CREATOR for each element,
		// which matches the writeTypedList layout.
		in.readTypedList(this.inner, Item.CREATOR);
	}
}

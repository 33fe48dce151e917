/*
 * Describes one persistent column as a name and a Java type, and moves that column's value into
 * and out of an entity object by reflection. fromField turns an entity field into a column,
 * readValue reads the field, and writeValue sets it.
 */
package com.intel.context.rules.engine.database2;

import java.lang.reflect.Field;
import java.util.Locale;

public final class ColumnInfo {
	private String name = null;
	private Class<?> type = null;

	public ColumnInfo() {}
	public ColumnInfo(String name, Class<?> type){
		this.name = name;
		this.type = type;
	}
	
	public final String getName(){
		return name;
	}
	
	public final Class<?> getType(){
		return type;
	}
	/**
	 * returns a ColumnInfo instance form a field if is a valid persistent field.
	 * @param field
	 * @return ColumnInfo
	 */
	public static ColumnInfo fromField(Field field){
		 // Returns null for a field that does not qualify, and callers use that to skip the field.
		 ColumnInfo ci = null;
//		Skip fields with all-uppercase names, only persist String, Integer, int
		if (field.getName().toUpperCase(Locale.ENGLISH) != field.getName() && 
			(field.getType() == String.class || field.getType() == Integer.class || field.getType() == int.class)){
			ci = new ColumnInfo();
			ci.name = field.getName();
			ci.type = field.getType();
          
		}
		return ci;
	}
	
	/** gets value for the attribute mapped */
	@SuppressWarnings("unchecked")
	public final<T> Object readValue(T o) {
		Object value = null;
		// The placeholder column has no backing field on the entity, so an empty string stands in
		// for its value.
		if(name.equals("internal_dummy")) return "";
		try {
			@SuppressWarnings("rawtypes")
			Class clazz = o.getClass();
			// getDeclaredField searches only the runtime class itself, not its superclasses.
			Field field = clazz.getDeclaredField(name);
			field.setAccessible(true);
			value = field.get(o);
		}catch (Exception e) {
			String msg = "Value for attribute '" + name + "' can't be obtained in class '" + o.getClass() + "'";
		}
		return value;
	}

	public final<T> void writeValue(T o, Object value) {
		
		// The generated key and the placeholder column are never written back into the entity,
		// because the entity has no fields for them.
		if(name.equals("internal_id") || name.equals("internal_dummy"))
			return;
	
		try {
			@SuppressWarnings("rawtypes")
			Class clazz = o.getClass();
			Field field = clazz.getDeclaredField(name);
			field.setAccessible(true);
			field.set(o, value);
		}catch (Exception e) {
			String msg = "Value for attribute '" + name + "' can't be set in class '" + o.getClass() + "'";
		}
	}
}

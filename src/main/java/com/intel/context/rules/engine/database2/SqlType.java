/*
 * Pairs SQLite column type names with the Java types that may be stored in them. sqlTypeOf maps
 * Integer and int both to "INTEGER", maps String to "TEXT", maps null to "NULL", and maps any
 * other type to an empty string.
 */
package com.intel.context.rules.engine.database2;

public enum SqlType {
	TYPE_INTEGER("INTEGER", Integer.class),
	TYPE_TEXT("TEXT",String.class),
	TYPE_BLOB("BLOB",String.class),
	TYPE_NULL("NULL",null),
	TYPE_INT("INTEGER",int.class);
	
	private String sqlName;
	private Class<?> javaType;

	private SqlType(String sqlName, Class<?> javaType){
		this.sqlName = sqlName;
		this.javaType = javaType;
	}
	
	public final Class<?> getJavaType(){
		return javaType;
	}
	
	public static String sqlTypeOf(Class<?> pojoType ){
		
		return pojoType == Integer.class ?  TYPE_INTEGER.sqlName:
			pojoType == String.class ?  TYPE_TEXT.sqlName:
			pojoType == int.class ?  TYPE_INT.sqlName:
				pojoType == null ? TYPE_NULL.sqlName:
			"";
	}


}

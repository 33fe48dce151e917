/*
 * Derives a table layout from an entity class and turns it into SQL text and row mapping. forClass
 * must build the schema first, because it sets the entity class, the data columns and the single
 * internal_id key column that every other method relies on. The CREATE TABLE text, column lists
 * and id clause are built from these lists, and readRow creates an entity and fills it from the
 * current Cursor row through the ColumnInfo setters.
 */
package com.intel.context.rules.engine.database2;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Maps class names to table names */
public final class TableSchema {
	
	private Class<?> entityClass;
	private List<ColumnInfo> idColumns = new ArrayList<>();
	private List<ColumnInfo> columns = new ArrayList<>();

	/** returns a persistence's table name */
	public final String getTableName(){
		// The table takes the class name after its last dot, so com.example.Note becomes the table
		// "Note".
		return simpleName(entityClass.getName());
	}

	
	/** return the simple class name: without a package name */
	public static String simpleName(String className){		
		// For "a.b.C" the last dot is at index 3, so "C" is returned; a name with no dot is
		// returned unchanged.
		int inx = className.lastIndexOf(".");
		if (inx >= 0) 
			className = className.substring(inx+1);
		return className;
	}

	/** returns all mapped columns */
	public final String joinColumnNames() {		
		 String names = new String();
		// Gives the data columns only, without the id, separated by commas: columns name and age
		// give "name,age", and no columns give "".
		for (int inx=0; inx < columns.size(); inx++) {
			names += columns.get(inx).getName();
			if (inx < columns.size()-1)
				names += ",";
		}
		return names;
	}

	/** returns all mapped column plus the id. */
	public final String[] getColumnNamesWithId() {
		
		// The extra last slot holds the id, so columns name and age give {name, age, internal_id};
		// forClass always adds that id column.
		String[] buffer = new String[columns.size() + 1];
		for (int inx=0; inx < buffer.length-1; inx++) 
			buffer[inx] = columns.get(inx).getName();	
		
		buffer[buffer.length-1] = idColumns.get(0).getName();  
		
		return buffer;
	}

	/** generates a part of a WHERE clause */
	public final String idClause(Object id) {
		String clause = "";
		if (idColumns.size() > 0) {
			// The id is appended without quoting, so 5 gives "internal_id=5".
			clause = idColumns.get(0).getName() + "=" + id;
		}
		return clause;
	}


	/** reads object field values from "cursor" at current location */
	@SuppressWarnings("unchecked")
	public final Object readRow(Cursor cursor) {
		Object result = newInstance2();
		if(result == null) return null;
		@SuppressWarnings("rawtypes")
		List columns = new ArrayList(this.columns);
		if (idColumns.size() > 0)
			columns.add(idColumns.get(0));
		for (ColumnInfo column : (List<ColumnInfo>)columns) {
			// Integer and int columns are read with getInt and String columns with getString, each
			// looked up by column name; columns of any other type are skipped.
			if((column.getType().equals(SqlType.TYPE_INTEGER.getJavaType())) || 
				column.getType().equals(SqlType.TYPE_INT.getJavaType())){
				column.writeValue(result, cursor.getInt(cursor.getColumnIndex(column.getName())));
			}
			else{
				if((column.getType().equals(SqlType.TYPE_TEXT.getJavaType())) || 
					column.getType().equals(SqlType.TYPE_BLOB.getJavaType())){
					column.writeValue(result, cursor.getString(cursor.getColumnIndex(column.getName())));
				}
			}
		}
		return result;
	}
	
	/** Instantiates the class through the first constructor with the fewest parameters, passing default arguments */
	private Object newInstance2(){
		Object obj = null;
		Constructor<?>[] constructor = entityClass.getDeclaredConstructors();
		// fatherInx == -1 takes the first constructor, and later ones replace it only when they
		// have strictly fewer parameters, so counts 2, 0, 0 pick index 1.
		int fatherInx = -1;
		int parameterMin = 0;
		for(int i = 0; i < constructor.length; i++){
			int actualParameter = constructor[i].getParameterTypes().length;

			if(parameterMin > actualParameter || fatherInx == -1){
				parameterMin = actualParameter;
				fatherInx = i;
			}
		}
		if(fatherInx>=0){
			try{	
				Constructor<?> father = constructor[fatherInx];
				Class<?>[] parametersClass = father.getParameterTypes();
				Object[] parameters = new Object[parametersClass.length];
				// Each argument is a default value: false for boolean, 0 for int, and otherwise a
				// new instance from the parameter type's no-argument constructor.
				for(int i = 0; i < parametersClass.length; i++){
					parameters[i] = null;
					if(parametersClass[i].equals(boolean.class)){
						parameters[i] = Boolean.FALSE;
					}
					else{
						if(parametersClass[i].equals(int.class)){
							parameters[i] = Integer.valueOf(0);
						}
						else{
							parameters[i] = parametersClass[i].newInstance();
						}
					}
				}
				obj = father.newInstance(parameters);
			}catch (Exception e){
				String msg = "Error trying to populate a row to '" + entityClass.getName() + "' class. Because the class does not have a constructor by default";
				e.printStackTrace();
			}
		}

		return obj;
	}
	

	/** returns an SQL statement used to create a table. */
	public final String createTableSql() {

		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE " +  getTableName());
		sql.append(" (");

		if (idColumns.size() > 0) {
			// The id is always the first column and is generated by SQLite.
			sql.append(idColumns.get(0).getName() + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
		}

		if (columns.size() > 0) {
			for (ColumnInfo column : columns) {
				// An entity with a String name and an int age gives "CREATE TABLE Note
				// (internal_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, age INTEGER)".
				sql.append(column.getName() + " " + SqlType.sqlTypeOf(column.getType()));
				if (columns.indexOf(column) < columns.size() - 1)
					sql.append(", ");
			}
		}

		sql.append(")");
		return sql.toString();
	}
	
	/** Returns the columns object representation */
	public final List<ColumnInfo> getColumns(){
		// The live list is returned, so changes a caller makes to it also change the SQL and row
		// mapping.
		return columns;
	}

	/** Inspects the class fields and set up its schema */
	public static TableSchema forClass(Class<?> entity ){
		TableSchema schema = null;
		if (entity.getName() != null) {
			schema = new TableSchema();
			schema.entityClass = entity;
			// Only fields declared on the class itself are considered; inherited fields never
			// become columns.
			for (Field field : entity.getDeclaredFields()) {
				ColumnInfo ci = ColumnInfo.fromField(field);
				if(ci != null) 
					schema.columns.add(ci);
			}
			// can't create a table without any columns
			if(schema.columns.size() == 0){
				schema.columns.add(new ColumnInfo("internal_dummy",String.class));
			}
			// add the ID column
			schema.idColumns.add(new ColumnInfo("internal_id",Integer.class));
		}
		return schema;
	} 
}

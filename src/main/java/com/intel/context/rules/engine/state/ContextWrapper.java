package com.intel.context.rules.engine.state;

import com.intel.context.exception.RulesException;
import com.intel.context.rules.engine.evaluator.ContextValue;
import com.intel.context.rules.engine.evaluator.ValueType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * ContextWrapper wraps an object and stores the values of its
 * parameterless getters by lower-case property name, so they can be
 * looked up with dotted keys. A key that is not found raises a
 * RulesException.
 */
public final class ContextWrapper implements ContextValue {
	
	/** Wrapped object.*/
	private Object wrapped;
	
	/** Auxiliary object, used to mapping object */
    private Map<String, Slot> values = new HashMap<String, Slot>();
    
    /**
     * Auxiliary class that holds a property value and its type.
     */
    final class Slot{
        private Object value;
        private ValueType type;
 
        public Slot(Object object, ValueType valueType){
                this.value = object;
                this.type = valueType;
        }
        
        public final Object getValue(){
                return this.value;
        }
        public final ValueType getType(){
                return this.type;
        }
    }
    
    /**
     * This constructor is private to avoid having to control a recursivity.
     * With this way all logic to make the wrapping is controlled by a simple 
     * way
     * @param instance to be wrapped.
     * @param level how many levels of objects outside com.intel.context may still be wrapped.
     */
    private ContextWrapper(Object instance, int level){ 
    	this.wrapped = instance;
        // getMethods also returns public inherited methods, so any parameterless non-void method
        // is read, including hashCode and getClass.
        List<Method> declaredMethods = Arrays.asList(wrapped.getClass().getMethods());
        for (Method declaredMethod : declaredMethods) {
            Class<?> type = declaredMethod.getReturnType();
                if (type.equals(void.class) || (declaredMethod.getParameterTypes().length != 0))
                        continue;
                try {
                    // gets the attribute according to the following implementation:getIdentifier().
                    String property = declaredMethod.getName().replaceFirst("^get", "");
                    property = property.substring(0,1).toLowerCase(Locale.ENGLISH) + property.substring(1);
                    // calls the getter
                    Object value = declaredMethod.invoke(wrapped);
                    // Null results are not stored, so looking them up raises RulesException.
                    if(value != null){
                        ValueType valueType = null;
                        if(type.equals(int.class) || type.equals(long.class) ){
                                    valueType = ValueType.INTEGER;
                        } 
                        else if( type.equals(double.class) || type.equals(float.class)){
                                    valueType = ValueType.DOUBLE;
                        }
                        else if(type.equals(Date.class)){
                                    valueType = ValueType.DATE;
                        }
                        else if(type.equals(boolean.class)){
                                    valueType = ValueType.BOOLEAN;
                        }
                        else {
                            if(value instanceof String){
                                valueType = ValueType.STRING;
                            }
                            else if(value instanceof List){
                            	  List<Object> list = new ArrayList<Object>();
                            	  for (Object object : (List<?>)value ){
                            		  // Null elements and elements whose package name does not
                            		  // contain "com.intel.context" are dropped from the list.
                            		  if(object != null && object.getClass().getPackage().getName().contains("com.intel.context")){
                            			  // The public constructor is used, so nesting depth
                            			  // starts again at 1.
                            			  list.add(new ContextWrapper(object));
                            		  }
                            	  }
                                  value = list;
                                  valueType = ValueType.CONTEXT_WRAPPER_LIST;
                            }
                            else if(value.getClass().isEnum()) {
                                // Typed as STRING, but the enum constant itself is stored, not its
                                // name.
                                valueType = ValueType.STRING;
                            }
                            else if(value.getClass().getPackage() != null && value.getClass().getPackage().getName().contains("com.intel.context")){
                                      value = new ContextWrapper(value);
                                  valueType = ValueType.CONTEXT_WRAPPER;
                            }
                            else if(level>0 && !property.contains("class")){
                                    value = new ContextWrapper(value, level - 1);
                                    valueType = ValueType.CONTEXT_WRAPPER;
                            } else {
                            	// Typed as STRING, but the original object is stored unconverted.
                            	valueType = ValueType.STRING;
                            }
                        }
                        // saves it lowercase only, this way in the logical expression could be written any way (uppercase/lowercase)
                        this.values.put(property.toLowerCase(Locale.ENGLISH), new Slot(value,valueType));
                    }
                } catch (IllegalArgumentException e) {
                    String msg = "The method :" + declaredMethod.getName() + " could not be proccessed.";
                }   catch (IllegalAccessException e) {
                	String msg = "The method :" + declaredMethod.getName() + " could not be proccessed.";
                }   catch (InvocationTargetException e) {
                	String msg = "The method :" + declaredMethod.getName() + " could not be proccessed.";
                }
        }
    }
    
    /**
     * Instantiates the ContextWrapper object. It is necessary some internal
     * logic to procceed with the getValue and getType operations.
     * @param instance object to be wrapped
     */
    public ContextWrapper(Object instance){ 
    	this(instance,1);
    }
    
	@Override
	public final Object lookupValue(String key) throws RulesException {
		if (key == null) {
			throw new IllegalArgumentException("the key argument can not be null");
		}
		 // get all keys split by the character '.'
        List<String>keys = Arrays.asList(key.split("[.]+"));
        // selects the element wrapper (could be recursive in the local class)
        ContextWrapper element = this;
        // gets the value(the last level of all ccontextWrapper)
        Object value = null;
        // cycle to keys
        for (String keyLookup : keys) {
            // changes to lowercase
            keyLookup = keyLookup.toLowerCase(Locale.ENGLISH);
            // asks if the key is present
            if(element.values.containsKey(keyLookup)){
                    value = element.values.get(keyLookup).getValue();
                    // testes if this is the last level, in positive case, point out the ContextWrapper to the current element
                    if (value instanceof ContextWrapper)
                    		element = (ContextWrapper)value;
                    else
                    		break;		
            }
            else{
                    throw new RulesException("Getting Value: The key could not be find on the object " + wrapped.getClass());
            }
        }
        // If the last key names a nested object, the ContextWrapper itself is returned, not the
        // object it wraps.
        return value;
	}

	@Override
	public final ValueType getType(String key) throws RulesException {
		if (key == null) {
			throw new IllegalArgumentException("The key argument can not be null.");
		}
		ValueType valueType = null;
		List<String>keys = Arrays.asList(key.split("[.]+"));
		ContextWrapper element = this;
		Object value = null;
		for (String keyLookup : keys) {
            keyLookup = keyLookup.toLowerCase(Locale.ENGLISH);
                if(element.values.containsKey(keyLookup)){
                	value = element.values.get(keyLookup).getValue();
                    // Follows the same walk as lookupValue and returns the type of the last slot
                    // reached.
                    valueType = element.values.get(keyLookup).getType();
                    if (value instanceof ContextWrapper) {
                        element = (ContextWrapper)value;
                    }else{
                    	break;
                    }
                } else{
                    throw new RulesException("Getting Type: The key could not be find on the object " + wrapped.getClass());
                }
        }
        return valueType;
	}

	@Override
	public final Object getValue() {
		// Returns the original object, not the stored property map.
		return wrapped;
	}
}

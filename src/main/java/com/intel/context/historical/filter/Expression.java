package com.intel.context.historical.filter;

import com.intel.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Class to set a filter expression.
 */
public class Expression extends Condition {
	/**
	 * Filter Operators.
	 */
	public enum Operator {
		/**
		 * ALL, IN and NIN are rendered only for zero or several values; the comparison operators
		 * only for exactly one value.
		 */
		ALL, EQUAL, GREATER, LESS, GREATER_EQUAL, LESS_EQUAL, NOT_EQUAL, IN, NIN
	}

	private String attribute;
	private Operator operator;
	private List<Object> values;

	/**
	 * Instantiates a new expression.
	 * 
	 */
	public Expression() {
		// Starts empty, and the single-value setters append to it. Calling one twice therefore
		// leaves two values and switches the expression to the multi-value form.
		values = new ArrayList<Object>();
	}

	/**
	 * Sets the attribute, operator and a single value to this expression
	 * filter. The attribute represents the item, the operator defines how the
	 * filter will be applied to the item, and the value is the item the will be
	 * filtered.
	 * 
	 * @param attr
	 *            the attribute to be filtered
	 * @param op
	 *            the operator
	 * @param value
	 *            the value
	 */
	public void setAttrOperValue(String attr, Operator op, String value) {
		setAttribute(attr);
		setOperator(op);
		// Appends rather than replaces. The attribute and operator are overwritten, but earlier
		// values stay.
		addValue(value);
	}

	/**
	 * Sets the attribute, operator and a single value to this expression
	 * filter. The attribute represents the item, the operator defines how the
	 * filter will be applied to the item, and the value is the item the will be
	 * filtered.
	 * 
	 * @param attr
	 *            the attribute to be filtered
	 * @param op
	 *            the operator
	 * @param value
	 *            the value
	 */
	public void setAttrOperValue(String attr, Operator op, Integer value) {
		setAttribute(attr);
		setOperator(op);
		addValue(value);
	}

	/**
	 * Sets the attribute, operator and a single value to this expression
	 * filter. The attribute represents the item, the operator defines how the
	 * filter will be applied to the item, and the value is the item the will be
	 * filtered.
	 * 
	 * @param attr
	 *            the attribute to be filtered
	 * @param op
	 *            the operator
	 * @param value
	 *            the value
	 */
	public void setAttrOperValue(String attr, Operator op, Double value) {
		setAttribute(attr);
		setOperator(op);
		addValue(value);
	}

	/**
	 * Sets the attribute, operator and a single value to this expression
	 * filter. The attribute represents the item, the operator defines how the
	 * filter will be applied to the item, and the value is the item the will be
	 * filtered.
	 * 
	 * @param attr
	 *            the attribute to be filtered
	 * @param op
	 *            the operator
	 * @param value
	 *            the value
	 */
	public void setAttrOperValue(String attr, Operator op, Boolean value) {
		setAttribute(attr);
		setOperator(op);
		addValue(value);
	}

	/**
	 * Sets the attribute, operator and multiple values to this expression
	 * filter. The attribute represents the item, the operator defines how the
	 * filter will be applied to the item, and the values are the items the will
	 * be filtered.
	 * 
	 * @param attr
	 *            the attribute to be filtered
	 * @param op
	 *            the operator
	 * @param values
	 *            the values
	 */
	public void setAttrOperValue(String attr, Operator op, List<Object> values) {
		setAttribute(attr);
		setOperator(op);
		// Replaces the list and keeps the caller's own list, so later addValue calls also change
		// the caller's list.
		setValues(values);
	}

	/**
	 * Adds a value to this expression filter, will be used more than one value
	 * associated with the same filter attribute and operator.
	 * 
	 * @param value
	 *            the value
	 */
	public void addValue(Object value) {
		values.add(value);
	}

	/**
	 * 
	 * Getters and Setters.
	 * 
	 * 
	 */
	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	public List<Object> getValues() {
		// Returns the live list; changes made through it affect both filter outputs.
		return values;
	}

	public void setValues(List<Object> values) {
		this.values = values;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.intel.context.historical.filter.Condition#toMongoDBFilter()
	 */
	@Override
	public String toMongoDBFilter() {
		JSONObject o = new JSONObject();

		try {
			JSONObject oper = new JSONObject();
			// Exactly one value selects the comparison form. Zero or several values select the
			// array form, so an empty list with IN gives {"attr":{"$in":[]}}.
			if (values.size() == 1) {
				switch (operator) {
				case NOT_EQUAL:
					oper.put("$ne", values.get(0));
					o.put(attribute, oper);
					break;
				case EQUAL:
					// Equality uses the plain shape without an operator object, e.g. attribute
					// "level" with value 5 gives {"level":5}.
					o.put(attribute, values.get(0));
					break;
				case GREATER:
					oper.put("$gt", values.get(0));
					o.put(attribute, oper);
					break;
				case LESS:
					oper.put("$lt", values.get(0));
					o.put(attribute, oper);
					break;
				case GREATER_EQUAL:
					oper.put("$gte", values.get(0));
					o.put(attribute, oper);
					break;
				case LESS_EQUAL:
					oper.put("$lte", values.get(0));
					o.put(attribute, oper);
					break;
				// ALL, IN and NIN with a single value add nothing, so the result is "{}".
				default:
					break;
				}
			} else {
				JSONArray a = new JSONArray();
				for (int i = 0; i < values.size(); i++)
					a.put(values.get(i));

				// Comparison operators with several values reach default here and also give "{}".
				// IN with values 1 and 2 gives {"attr":{"$in":[1,2]}}.
				switch (operator) {
				case ALL:
					oper.put("$all", a);
					o.put(attribute, oper);
					break;
				case IN:
					oper.put("$in", a);
					o.put(attribute, oper);
					break;
				case NIN:
					oper.put("$nin", a);
					o.put(attribute, oper);
				default:
					break;
				}
			}

		} catch (Exception e) {
			// A null operator throws when the switch runs and ends up here, so the returned text
			// is "{}".
			e.printStackTrace();
		}

		return o.toString();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.intel.context.historical.filter.Condition#toODataFilter()
	 */
	@Override
	public String toODataFilter() {
		StringBuilder sb = new StringBuilder();
		try {
			// Only the six single-value comparison operators have an OData form. ALL, IN, NIN and
			// every multi-value expression return "".
			if (values.size() == 1) {
				switch (operator) {
				case NOT_EQUAL:
					// The cast makes the attribute go through the same Object overload of
					// formatValue that the values use.
					sb.append(Utils.formatValue((Object) attribute));
					sb.append(" ne ");
					sb.append(Utils.formatValue(values.get(0)));
					break;
				case EQUAL:
					sb.append(Utils.formatValue((Object) attribute));
					sb.append(" eq ");
					sb.append(Utils.formatValue(values.get(0)));
					break;
				case GREATER:
					sb.append(Utils.formatValue((Object) attribute));
					sb.append(" gt ");
					sb.append(Utils.formatValue(values.get(0)));
					break;
				case LESS:
					sb.append(Utils.formatValue((Object) attribute));
					sb.append(" lt ");
					sb.append(Utils.formatValue(values.get(0)));
					break;
				case GREATER_EQUAL:
					sb.append(Utils.formatValue((Object) attribute));
					sb.append(" ge ");
					sb.append(Utils.formatValue(values.get(0)));
					break;
				case LESS_EQUAL:
					sb.append(Utils.formatValue((Object) attribute));
					sb.append(" le ");
					sb.append(Utils.formatValue(values.get(0)));
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}
}

/*
 * Builds the conjunction of a list of expressions in two query syntaxes: a MongoDB JSON filter
 * whose "$and" array holds each expression's own JSON, and an OData string joining expression
 * filters with " and ". Both renderers read the same list in insertion order, so the order of
 * addExpression calls is the output order.
 */
package com.intel.context.historical.filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class ANDCondition.
 */
public class ANDCondition extends Condition {
	private List<Expression> expressions;

	/**
	 * Instantiates a new AND condition.
	 * 
	 */
	public ANDCondition() {
		expressions = new ArrayList<Expression>();
	}

	/**
	 * Add the specified {@link Expression}
	 * 
	 * @param exp
	 *            the expression to be added
	 */
	public void addExpression(Expression exp) {
		expressions.add(exp);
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
			JSONArray exprs = new JSONArray();
			for (int i = 0; i < expressions.size(); i++) {
				// Each child's string is reparsed into a JSONObject so it nests as an object
				// rather than a quoted string, e.g. {"$and":[{"a":1},{"b":{"$gt":2}}]}.
				JSONObject obj = new JSONObject(expressions.get(i)
						.toMongoDBFilter());
				exprs.put(i, obj);
			}

			o.put("$and", exprs);

		} catch (Exception e) {
			// A failure is printed and swallowed, and the object built so far, possibly "{}", is
			// returned.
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
			Iterator<Expression> it = expressions.iterator();

			while (it.hasNext()) {
				Expression e = it.next();
				sb.append(e.toODataFilter());

				// The separator goes only between items, so one expression yields no " and " and
				// an empty list yields "".
				if (it.hasNext())
					sb.append(" and ");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}
}

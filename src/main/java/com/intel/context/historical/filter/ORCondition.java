package com.intel.context.historical.filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class ORCondition.
 */
public class ORCondition extends Condition {
	private List<Expression> expressions;
	/**
	 * Optional; when set, it is combined with the expressions in both output forms.
	 */
	private ANDCondition andCondition;

	/**
	 * Instantiates a new OR condition.
	 * 
	 */
	public ORCondition() {
		this.expressions = new ArrayList<Expression>();
	}

	/**
	 * Instantiates a new OR condition.
	 * 
	 * @param exp
	 *            the list of expressions related to this OR condition
	 */
	public ORCondition(List<Expression> exp) {
		// Keeps the caller's list itself. A null list drops the "$or" key from the MongoDB form.
		this.expressions = exp;
	}

	/**
	 * Add the specified {@link Expression}.
	 * 
	 * @param exp
	 *            the expression to be added
	 */
	public void addExpression(Expression exp) {
		expressions.add(exp);
	}

	/**
	 * Set the specified ANDCondition.
	 * 
	 * @param con
	 *            the condition
	 */
	public void setANDCondition(ANDCondition con) {
		andCondition = con;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.intel.context.historical.filter.Condition#toMongoDBFilter()
	 */
	@Override
	public String toMongoDBFilter() {
		JSONObject o;
		String s;

		try {
			if (andCondition != null) {
				// The AND part's JSON becomes the base object, so "$and" sits beside "$or" as
				// sibling top-level keys. MongoDB requires both to match.
				o = new JSONObject(andCondition.toMongoDBFilter());
			} else {
				o = new JSONObject();
			}

			if (expressions != null) {
				JSONArray exprs = new JSONArray();
				for (int i = 0; i < expressions.size(); i++) {
					JSONObject obj = new JSONObject(expressions.get(i)
							.toMongoDBFilter());
					exprs.put(i, obj);
				}
				o.put("$or", exprs);
			}

			s = o.toString();

		} catch (Exception e) {
			// Any failure gives "" here, whereas ANDCondition and Expression return their partial
			// JSON.
			s = "";
			e.printStackTrace();
		}

		return s;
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
			if (andCondition != null) {
				// In OData the AND part is joined with " and ", e.g. "a eq 1 and b eq 2 and (c eq 3)".
				sb.append(andCondition.toODataFilter());
				sb.append(" and (");
			}

			Iterator<Expression> it = expressions.iterator();
			while (it.hasNext()) {
				Expression e = it.next();
				sb.append(e.toODataFilter());

				if (it.hasNext())
					sb.append(" or ");
			}

			if (andCondition != null) {
				sb.append(")");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}
}

package com.intel.context.rules.engine.evaluator.strategies;

import com.intel.context.rules.engine.evaluator.ForwardChangingRule;
import com.intel.context.rules.engine.evaluator.errors.EvaluationException;

import java.util.Date;

/**
 * Comparator used to get an evaluation of a comparative condition.
 */
public final class ComparisonEvaluator implements EvaluationStrategy {

    /**
     * Operation codes match those set by ComparisonParser: 0 plain value, 1 ==, 2 >, 3 <, 4 >=, 5
     * <=, 6 !=.
     */
    @Override
    public boolean evaluate(final ForwardChangingRule rule) throws EvaluationException {
        // operation 0 means a plain value without comparison
        if (rule.getOperation() != 0) {
            Object firstValue = rule.getFirstMember().getValue();
            Object secondValue = rule.getSecondMember().getValue();
            switch (rule.getOperation()) {
                // assume that values are already valid
                case 1:
                    // ==
                    return isEqual(firstValue, secondValue);

                case 2:
                    // >
                    return isGreaterThan(firstValue, secondValue);

                case 3:
                    // <
                    return isLessThan(firstValue, secondValue);

                // This is the negation of isLessThan, so a pair that isLessThan does not handle,
                // such as two Booleans, gives true here.
                case 4:
                    // >=
                    return !(isLessThan(firstValue, secondValue));

                // This is the negation of isGreaterThan, so pairs that isGreaterThan does not
                // handle give true.
                case 5:
                    // <=
                    return !isGreaterThan(firstValue, secondValue);

                // This is the negation of isEqual, so mismatched types such as a Date against a
                // number give true.
                case 6:
                    // !=
                    return !(isEqual(firstValue, secondValue));
                default:
                    // not recognized
                    return false;
            }
        }
        return true;
    }

    /**
     * is equal.
     * <p>Private method responsible for perform the equal operationable between any of these types: String, Integer,
     * Double, Date and Boolean.</p>
     */
    private static boolean isEqual(final Object obj1, final Object obj2) {

        boolean result = true;
        // String checks come first, so a String against any other type compares as text. Integer 5
        // equals '5' because 5 + "" is "5", and null on the other side becomes "null".
        if (obj1 instanceof String && obj2 instanceof String) {
            result = ((String) obj1).compareTo((String) obj2) == 0;
        } else if (obj1 instanceof String) {
            // do not throw a exception just try a possible comparison
            result = ((String) obj1).compareTo(obj2 + "") == 0;
        } else if (obj2 instanceof String) {
            // do not throw a exception just try a possible comparison
            result = (obj1 + "").compareTo((String) obj2) == 0;
        } else if (obj1 instanceof Integer && obj2 instanceof Integer) {
            // Compares unboxed ints, because == on two Integer objects would test identity.
            result = ((Integer) obj1).intValue() == ((Integer) obj2).intValue();
        } else if (obj1 instanceof Double && obj2 instanceof Double) {
            result = ((Double) obj1).doubleValue() == ((Double) obj2).doubleValue();
        } else if (obj1 instanceof Double && obj2 instanceof Integer) {
            // The int is widened to double, so 2.0 equals 2.
            result = ((Double) obj1).doubleValue() == ((Integer) obj2).intValue();
        } else if (obj1 instanceof Integer && obj2 instanceof Double) {
            result = ((Integer) obj1).intValue() == ((Double) obj2).doubleValue();
        } else if (obj1 instanceof Date && obj2 instanceof Date) {
            // Dates are equal when they hold the same millisecond instant.
            result = ((Date) obj1).compareTo((Date) obj2) == 0;
        } else if (obj1 instanceof Boolean && obj2 instanceof Boolean) {
            result = ((Boolean) obj1).compareTo((Boolean) obj2) == 0;
        } else {
            // Every other pair is unequal, including null against null and Date against Integer.
            result = false;
        }
        return result;
    }

    /**
     * is greater than.
     * <p>Private method responsible for perform the greater than operation comparison between any of these types:
     * String, Integer, Double and Date.</p>
     */
    private static boolean isGreaterThan(final Object obj1, final Object obj2) {

        boolean result = true;
        if (obj1 instanceof String && obj2 instanceof String) {
            // The text comparison is lexicographic. Integer 10 against '9' compares "10" with "9",
            // which gives less, not greater.
            result = ((String) obj1).compareTo((String) obj2) > 0;
        } else if (obj1 instanceof String) {
            // do not throw a exception just try a possible comparison
            result = ((String) obj1).compareTo(obj2 + "") > 0;
        } else if (obj2 instanceof String) {
            // do not throw a exception just try a possible comparison
            result = (obj1 + "").compareTo((String) obj2) > 0;
        } else if (obj1 instanceof Integer && obj2 instanceof Integer) {
            // Unboxing cannot see null here, because instanceof already rejects null.
            result = (Integer) obj1 > (Integer) obj2;
        } else if (obj1 instanceof Double && obj2 instanceof Double) {
            result = (Double) obj1 > (Double) obj2;
        } else if (obj1 instanceof Double && obj2 instanceof Integer) {
            result = (Double) obj1 > (Integer) obj2;
        } else if (obj1 instanceof Integer && obj2 instanceof Double) {
            result = (Integer) obj1 > (Double) obj2;
        } else if (obj1 instanceof Date && obj2 instanceof Date) {
            result = ((Date) obj1).compareTo((Date) obj2) > 0;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * is less than.
     * <p>Private method responsible for perform the lest than operation comparison between any of these types:
     * String, Integer, Double and Date.</p>
     */
    private static boolean isLessThan(final Object obj1, final Object obj2) {

        boolean result = true;
        // These are the same text-first rules as isGreaterThan, with the order reversed.
        if (obj1 instanceof String && obj2 instanceof String) {
            // do not throw a exception just try a possible comparison
            result = ((String) obj1).compareTo((String) obj2) < 0;
        } else if (obj1 instanceof String) {
            // do not throw a exception just try a possible comparison
            result = ((String) obj1).compareTo(obj2 + "") < 0;
        } else if (obj2 instanceof String) {
            // do not throw a exception just try a possible comparison
            result = (obj1 + "").compareTo((String) obj2) < 0;
        } else if (obj1 instanceof Integer && obj2 instanceof Integer) {
            result = (Integer) obj1 < (Integer) obj2;
        } else if (obj1 instanceof Double && obj2 instanceof Double) {
            result = (Double) obj1 < (Double) obj2;
        } else if (obj1 instanceof Double && obj2 instanceof Integer) {
            result = (Double) obj1 < (Integer) obj2;
        } else if (obj1 instanceof Integer && obj2 instanceof Double) {
            result = (Integer) obj1 < (Double) obj2;
        } else if (obj1 instanceof Date && obj2 instanceof Date) {
            result = (((Date) obj1).compareTo((Date) obj2) < 0);
        } else {
            result = false;
        }
        return result;
    }

}

package com.intel.context.rules.engine.evaluator.operators;

import com.intel.aware.csp.datalooper.v2.DataNode;
import com.intel.context.rules.engine.evaluator.ForwardChangingRule;
import com.intel.context.rules.engine.evaluator.errors.ParseError;
import com.intel.context.rules.engine.evaluator.errors.ParseErrorCode;

import java.util.Locale;

/**
 * This class splits a rule by searching for an operator in the base expression
 * (not in inner parts between round brackets). The first OR/NOR operator found
 * (or else the last AND) splits the expression in two members. This operation
 * is recursively executed for each member until all operators has been
 * processed.
 */
public final class OperatorSplitter implements RuleParser {

    private ForwardChangingRule rule;
    private String expression = "";

    @Override
    public final ForwardChangingRule parse(ForwardChangingRule inputRule) {

        this.expression = inputRule.getOriginalExpression().trim();
        inputRule.setOriginalExpression(expression);
        this.rule = inputRule;
        int brackets = 0;
        int lastAnd = 0;
        boolean booleanOperatorFound = false;

        // Search for boolean operators in base expression.
        for (int i = 0; i < expression.length(); i++) {

            char idx = expression.charAt(i);

            if (idx == '(') {
                brackets++;
            }
            if (idx == ')') {
                brackets--;
            }

            if (brackets == 0) {

                String tempExpression = expression.toUpperCase(Locale.ENGLISH);

                booleanOperatorFound = (tempExpression.startsWith(" ", i - 1)
                        && (tempExpression.startsWith("NOR", i)
                                ? tempExpression.startsWith(" ", i + 3)
                                : tempExpression.startsWith("OR", i)
                                        && tempExpression.startsWith(" ", i + 2)));

                if (booleanOperatorFound) {
                    // A boolean operator has been found. Split up the rule.
                    splitOperator(i);
                    return this.rule;
                }

            }

            if (brackets == 0 && expression.toUpperCase(Locale.ENGLISH).startsWith(" AND ", i - 1)) {
                lastAnd = i;
            }
        }

        if (lastAnd > 0) {
            // No boolean operator has been found, but the [AND] has been
            // detected.
            splitOperator(lastAnd);
            inputRule = this.rule;
        } else if (DataNode.isWrapped(expression)) {
            // No boolean operator has been found, so remove the round
            // brackets, which have been already processed and continue with the
            // analysis of this rule element.
            inputRule.setOriginalExpression(expression.substring(1, expression.length() - 1));
            ForwardChangingRule tempRule = new ForwardChangingRule(inputRule.getOriginalExpression(),
                    inputRule.getRelativePosition() + 1);
            tempRule.parseExpression();
            inputRule.setFirstMember(tempRule.getFirstMember());
            inputRule.setSecondMember(tempRule.getSecondMember());
            inputRule.setOperation(tempRule.getOperation());
        }

        return inputRule;
    }

    /**
     * This method splits the rule from the [inputRule] in two parts generating
     * two members OR or AND/NOR member (depending upon occurrence)
     * 
     * @param index
     *            The index where the operator was found in the original
     *            inputRule.
     */
    private void splitOperator(int index) {

        int baseNumber = 3;
        char prev = expression.charAt(index - 1);

        String tempExpression = expression.toUpperCase(Locale.ENGLISH);
        String nextExpression = "";
        char next = '\u0000';

        if (tempExpression.startsWith("AND", index)) {
            baseNumber = 3;
            rule.setOperation(3);
            nextExpression = expression.substring(index + baseNumber).trim();
            next = expression.charAt(index + baseNumber);
        } else if (tempExpression.startsWith("OR", index)) {
            baseNumber = 2;
            rule.setOperation(2);
            nextExpression = expression.substring(index + baseNumber).trim();
            next = expression.charAt(index + baseNumber);
        } else if (tempExpression.startsWith("NOR", index)) {
            baseNumber = 3;
            rule.setOperation(1);
            nextExpression = expression.substring(index + baseNumber).trim();
            next = expression.charAt(index + baseNumber);
        } else {
            baseNumber = 0;
            next = ' ';
        }

        if ((prev == ' ' && next == ' ')) {

            String prevExpression = expression.substring(0, index).trim();
            rule.setFirstMember(new ForwardChangingRule(prevExpression, rule.getRelativePosition()));
            rule.setSecondMember(new ForwardChangingRule(nextExpression, baseNumber + (rule.getRelativePosition() + index)));

            rule.getFirstMember().parseExpression();
            rule.getSecondMember().parseExpression();

        } else {
            if (prev != ' ') {
                rule.addError(new ParseError(expression, rule.getRelativePosition() + index + 1,
                        ParseErrorCode.MUST_BE_PRECEDED_BY_BLANK_SPACE));
            }

            if (next != ' ') {
                rule.addError(new ParseError(expression, rule.getRelativePosition() + index + 1,
                        ParseErrorCode.MUST_BE_FOLLOWED_BY_BLANK_SPACE));
            }
        }
    }
}

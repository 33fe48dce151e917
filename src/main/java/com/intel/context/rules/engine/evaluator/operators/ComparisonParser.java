/*
 * Splits a condition at its first comparison operator that sits outside any parentheses, and
 * builds one member for each side. Each member is then parsed through parseExpression. The
 * operator must have whitespace on both sides, otherwise errors are recorded on the node. Text
 * with no top-level comparison is only handled when the whole of it is wrapped in parentheses: the
 * inner text is parsed in a separate node, and its structure is copied back. parse sets the rule
 * and expression fields at the start of every call.
 */
package com.intel.context.rules.engine.evaluator.operators;

import com.intel.aware.csp.datalooper.v2.DataNode;
import com.intel.context.rules.engine.evaluator.ForwardChangingRule;
import com.intel.context.rules.engine.evaluator.errors.ParseError;
import com.intel.context.rules.engine.evaluator.errors.ParseErrorCode;

/**
 * Parse comparisons expressions.
 */
public final class ComparisonParser implements RuleParser {

    /**
     * These hold the node being parsed and its trimmed text, and every parse call overwrites them.
     */
    private ForwardChangingRule rule;
    private String expression = "";

    @Override
    public ForwardChangingRule parse(final ForwardChangingRule actualRule) {
        expression = actualRule.getOriginalExpression().trim();
        actualRule.setOriginalExpression(expression);
        rule = actualRule;

        boolean isComposed = false;
        int i = 0;
        int countP = 0;

        // The scan stops at the first top-level operator, so "a == b == c" splits into "a" and "b
        // == c". "<" and ">" also match at the start of "<=" and ">=". This causes no problem,
        // because the branches below test the two-character forms first.
        for (i = 0; i < expression.length(); i++) {
            char character = expression.charAt(i);
            if (character == '(') {
                countP++;
            }
            if (character == ')') {
                countP--;
            }

            // Depth must be zero, so "(a < b) == c" skips the '<' inside the group and splits at
            // "==" into "(a < b)" and "c".
            if (countP == 0 && (expression.startsWith("==", i) || expression.startsWith("!=", i) || expression
                    .startsWith("<=", i) || expression.startsWith(">=", i) || expression.startsWith("<", i)
                    || expression.startsWith(">", i))) {

                // If is any of these symbols ['==', '!=', '>', '<', '>=', '<=']
                isComposed = true;
                break;
            }
        }

        // Get this symbol and save it
        int symbolLength = 0;
        char after = ' ';
        String firstMember = "";
        String secondMember = "";
        if (isComposed) {
            char before = expression.charAt(i - 1);

            // The operation codes are 1 for ==, 2 for >, 3 for <, 4 for >=, 5 for <= and 6 for !=.
            // Each two-character form is tested before its one-character prefix, so "a >= b" is
            // not read as '>' followed by "= b".
            if (expression.startsWith("==", i)) {
                rule.setOperation(1);
                symbolLength = 2;
                secondMember = expression.substring(i + 2).trim();
                after = i + 2 < expression.length() ? expression.charAt(i + 2) : '\0';
            } else if (expression.startsWith("!=", i)) {
                rule.setOperation(6);
                symbolLength = 2;
                secondMember = expression.substring(i + 2).trim();
                after = i + 2 < expression.length() ? expression.charAt(i + 2) : '\0';
            } else if (expression.startsWith(">=", i)) {
                rule.setOperation(4);
                symbolLength = 2;
                secondMember = expression.substring(i + 2).trim();
                after = i + 2 < expression.length() ? expression.charAt(i + 2) : '\0';
            } else if (expression.startsWith(">", i)) {
                rule.setOperation(2);
                symbolLength = 1;
                secondMember = expression.substring(i + 1).trim();
                after = i + 1 < expression.length() ? expression.charAt(i + 1) : '\0';
            } else if (expression.startsWith("<=", i)) {
                rule.setOperation(5);
                symbolLength = 2;
                secondMember = expression.substring(i + 2).trim();
                after = i + 2 < expression.length() ? expression.charAt(i + 2) : '\0';
            } else if (expression.startsWith("<", i)) {
                rule.setOperation(3);
                symbolLength = 1;
                secondMember = expression.substring(i + 1).trim();
                after = i + 1 < expression.length() ? expression.charAt(i + 1) : '\0';
            }

            // For "x.a >= 5" at offset 0, i is 4, and both neighbours are spaces. The first member
            // is "x.a" at offset 0, and the second is "5" at offset 6, just past the operator.
            if (before == ' ' && after == ' ') {
                firstMember = expression.substring(0, i).trim();
                rule.setFirstMember(new ForwardChangingRule(firstMember, rule.getRelativePosition()));
                rule.setSecondMember(new ForwardChangingRule(secondMember, rule.getRelativePosition() + i
                        + symbolLength));
                // recursive process so we can get and deal with identation
                rule.getFirstMember().parseExpression();
                rule.getSecondMember().parseExpression();
            } else {
                // Both errors can be recorded, each at the node offset plus i + 1, and no members
                // are built in this case.
                if (before != ' ') {
                    rule.addError(new ParseError(
                            expression,
                            rule.getRelativePosition() + i + 1,
                            ParseErrorCode.MUST_BE_PRECEDED_BY_BLANK_SPACE));
                }
                if (after != ' ') {
                    rule.addError(new ParseError(expression, rule.getRelativePosition() + i + 1, ParseErrorCode
                            .MUST_BE_FOLLOWED_BY_BLANK_SPACE));
                }
            }
        } else {
            // means that is not composed.
            if (DataNode.isWrapped(expression)) {
                // see if need be splitted but in parenthesis
                actualRule.setOriginalExpression(expression.substring(1, expression.length() - 1));
                // The inner text goes into a node one position to the right. Only its members and
                // operation are copied back, so "(a < b)" ends up with the same shape as "a < b".
                ForwardChangingRule secondaryRule = new ForwardChangingRule(
                    actualRule.getOriginalExpression(),
                    actualRule.getRelativePosition() + 1
                );
                // recursive process so the inner expression gets parsed
                secondaryRule.parseExpression();
                actualRule.setFirstMember(secondaryRule.getFirstMember());
                actualRule.setSecondMember(secondaryRule.getSecondMember());
                actualRule.setOperation(secondaryRule.getOperation());
            }
        }
        // Text that is neither compared nor wrapped comes back without members or an operation set
        // here.
        return actualRule;
    }

}

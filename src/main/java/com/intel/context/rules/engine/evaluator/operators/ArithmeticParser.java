/*
 * Parses one arithmetic operand into a tree of ForwardChangingRule nodes, and records problems as
 * ParseError entries on the node instead of throwing. parse scans the trimmed text once, tracking
 * parenthesis depth and single-quote parity, so only top-level operators outside string literals
 * count. It splits at the last such binary + or -, or else at the last *, / or %, so the
 * lower-precedence operator becomes the root and chains group from the left. splitOperands reads
 * the rule and expression fields that parse has just set. Text with no top-level operator becomes
 * a leaf: a literal, a reference or a built-in call.
 */
package com.intel.context.rules.engine.evaluator.operators;

import com.intel.aware.csp.datalooper.v2.DataNode;
import com.intel.context.rules.engine.evaluator.ForwardChangingRule;
import com.intel.context.rules.engine.evaluator.errors.ParseError;
import com.intel.context.rules.engine.evaluator.errors.ParseErrorCode;
import com.intel.context.rules.engine.evaluator.functions.Functions;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Parser for arithmetic operations.
 */
public final class ArithmeticParser implements RuleParser {

    /**
     * These hold the node being parsed and its trimmed text. Every parse call overwrites both,
     * including the recursive call for a wrapped expression, and splitOperands reads them.
     */
    private ForwardChangingRule rule;
    private String expression = "";

    /**
     * Returns the same node it was given, changed in place. A split gives it members, an operation
     * code and type 4. A leaf gives it a value, a type code and operation 0. Bad input only adds
     * errors.
     */
    @Override
    public ForwardChangingRule parse(final ForwardChangingRule actualRule) {
        rule = actualRule;
        expression = actualRule.getOriginalExpression().trim();
        actualRule.setOriginalExpression(expression);

        // lastSubtraction and lastMultOrDiv keep the index of the latest qualifying operator. Zero
        // means none was found, since an operator at index 0 is never treated as binary.
        boolean isComposed = false;
        int countP = 0;
        int countA = 0;
        int lastSubtraction = 0;
        int lastMultOrDiv = 0;

        // For "2 * 3 + 4", the '*' at index 2 and the '+' at index 6 are both at depth 0 outside
        // quotes, and '+' wins. "1 - 2 - 3" splits at index 6 into "1 - 2" and "3".
        for (int i = 0; i < expression.length(); i++) {
            char character = expression.charAt(i);
            if (character == ')') {
                countP--;
            }
            if (character == '(') {
                countP++;
            }
            // Each quote flips the parity, so an odd count means the scan is inside a string
            // literal.
            if (character == '\'') {
                countA++;
            }
            if (character == '+' || character == '-') {
                // special case to deal with the '-' symbol meaning negative numbers: at the start, or after
                // another operator or an opening bracket, it is a sign
                String before = expression.substring(0, i).trim();
                // The trimmed prefix always has a last character here, because i > 0 is tested
                // first and the expression was trimmed. In "2 - -3", the '-' at index 4 follows
                // '-', so it is a sign; the split is at index 2, and "-3" later parses as the
                // integer -3.
                if (i > 0 && countP == 0 && countA % 2 == 0
                        && !(character == '-' && "+-*/%(".indexOf(before.charAt(before.length() - 1)) >= 0)) {
                    lastSubtraction = i;
                    isComposed = true;
                }
            }
            // Multiplicative operators only matter when no additive split exists, which is why
            // isComposed is not set here.
            if (character == '*' || character == '/' || character == '%') {
                if (countP == 0 && countA % 2 == 0) {
                    lastMultOrDiv = i;
                }
            }
        }

        if (isComposed) {
            splitOperands(lastSubtraction);
        } else {
            // A '*', '/' or '%' at index 0 leaves this value at 0, so it is not split.
            if (lastMultOrDiv > 0) {
                splitOperands(lastMultOrDiv);
            } else {
                // means that is not composed.
                if (DataNode.isWrapped(expression)) {
                    // see if need be splitted but in parenthesis
                    actualRule.setOriginalExpression(expression.substring(1, expression.length() - 1));
                    // The inner text is parsed into this same node one position to the right to
                    // account for the removed '(', so its positions still point into the outer
                    // text, and a leaf such as (3.0) keeps its value and type.
                    actualRule.setRelativePosition(actualRule.getRelativePosition() + 1);
                    // recursive process so we can get and deal with identation
                    return parse(actualRule);
                } else if (expression.startsWith("'")) {
                    // Drops the first and last characters and assumes the literal ends with a
                    // quote: 'abc' gives the value "abc". The node's expression also becomes the
                    // unquoted text.
                    actualRule.setOriginalExpression(expression.substring(1, expression.length() - 1));
                    // string literal
                    actualRule.setType(1);
                    actualRule.setValue(actualRule.getOriginalExpression());
                    actualRule.setOperation(0);
                } else if (expression.matches("[0-9]{1}.*") || expression.startsWith("-")) {
                    // If begins with a number or - continues the parse
                    if (expression.contains(".")) {
                        // means that it's double
                        try {
                            // A '.' anywhere selects Double, so "3.5" becomes 3.5 with type 5,
                            // while "1.2.3" fails to parse and is reported as WRONG_FORMAT_NUMBER.
                            actualRule.setValue(Double.valueOf(expression));
                            actualRule.setType(5);
                            actualRule.setOperation(0);
                        } catch (Exception e) {
                            actualRule.addError(new ParseError(actualRule.getOriginalExpression(), -1, ParseErrorCode
                                    .WRONG_FORMAT_NUMBER));
                        }
                    } else {
                        // means that it's integer
                        try {
                            // Without a dot, the text must fit an int. "-3" gives -3 with type 2,
                            // while "3abc", "-x" or 3000000000 throw and are reported with
                            // position -1.
                            actualRule.setValue(Integer.valueOf(expression));
                            actualRule.setType(2);
                            actualRule.setOperation(0);
                        } catch (Exception e) {
                            actualRule.addError(new ParseError(actualRule.getOriginalExpression(), -1, ParseErrorCode
                                    .WRONG_FORMAT_NUMBER));
                        }
                    }

                } else if (expression.toUpperCase(Locale.ENGLISH).compareTo("TRUE") == 0) {
                    // The match ignores case. Upper-casing with Locale.ENGLISH keeps the result
                    // independent of the default locale, so "True" and "TRUE" both give type 3.
                    actualRule.setValue(true);
                    actualRule.setType(3);
                    actualRule.setOperation(0);
                } else if (expression.toUpperCase(Locale.ENGLISH).compareTo("FALSE") == 0) {
                    actualRule.setValue(false);
                    actualRule.setType(3);
                    actualRule.setOperation(0);
                } else if (expression.matches("[a-z,A-Z]+[.][a-z,A-Z]+.*")) {
                    // dotted reference to a context value
                    actualRule.setType(0);
                    // Matches letters, a dot, then letters, as in "device.state". The raw text is
                    // kept with type 0, and nothing is resolved at parse time.
                    actualRule.setValue(expression);
                    actualRule.setOperation(0);
                } else {
                    // Anything else is treated as a call. The name is the text before the first
                    // '(' with its first letter lower-cased, so "Max(a, b)" looks for a method
                    // named "max" among the public methods of Functions.
                    String functionName = expression.substring(0, expression.indexOf("("));
                    functionName = functionName.substring(0, 1).toLowerCase(Locale.ENGLISH) + functionName
                            .substring(1);
                    // verify if exists the Built-in function used.
                    Method[] methods = Functions.class.getMethods();
                    boolean incompherenceArguments = false;
                    // The first method with the right name and parameter count is accepted at
                    // once. A name match with the wrong count only sets the flag, so a later
                    // overload can still match.
                    for (Method md : methods) {
                        if (md.getName().equals(functionName)) {

                            // The argument text runs from just after the first '(' to the
                            // character before the last one, which assumes the call ends with ')'.
                            String argumentsStr = expression.substring(expression.indexOf("(") + 1, expression
                                    .length() - 1);
                            Object[] evaluationArguments = DataNode.splitArgs(argumentsStr);
                            Class<?>[] parameters = md.getParameterTypes();
                            if (evaluationArguments.length == parameters.length) {
                                actualRule.setValue(expression);
                                actualRule.setMethodName(functionName);
                                // built-in function call
                                actualRule.setType(6);
                                actualRule.setOperation(0);
                                return actualRule;
                            }
                            incompherenceArguments = true;
                        }

                    }

                    // When no method accepted the call, the error tells whether the name existed
                    // at all.
                    if (incompherenceArguments) {
                        actualRule.addError(new ParseError(
                                expression,
                                -1,
                                ParseErrorCode.NUMBER_OF_ARGUMENTS_DO_NOT_MATCH));
                    } else {
                        actualRule.addError(new ParseError(
                                expression,
                                -1,
                                ParseErrorCode.FUNCTION_DO_NOT_EXIST));
                    }
                }

            }
        }
        return actualRule;
    }

    /**
     * split operands.
     * <p>Private method responsible to split the expression into two operands around the operator at the given
     * position and parse both of them recursively. The operator must be surrounded by whitespace, otherwise
     * errors are reported.</p>
     */
    private void splitOperands(int lastSubtraction) {

        // index - 1 is valid because parse only splits at positions above 0. after becomes '\0'
        // when the operator ends the text, which fails the whitespace test below.
        char before = expression.charAt(lastSubtraction - 1);
        char subtract = expression.charAt(lastSubtraction);
        char after = lastSubtraction + 1 < expression.length() ? expression.charAt(lastSubtraction + 1) : '\0';

        if (before == ' ' && after == ' ') {
            String firstMember = expression.substring(0, lastSubtraction).trim();
            String secondMember = expression.substring(lastSubtraction + 1).trim();
            // The first member keeps this node's offset. The second is placed at the operator
            // index plus 2, past the operator and one space. For "2 * 3 + 4" at offset 0, the
            // member "4" gets offset 8, its index in the full text.
            rule.setFirstMember(new ForwardChangingRule(firstMember, rule.getRelativePosition()));
            rule.setSecondMember(new ForwardChangingRule(secondMember, rule.getRelativePosition() + lastSubtraction
                    + 2));
            // recursive process so we can get and deal with identation
            rule.getFirstMember().parseExpression();
            rule.getSecondMember().parseExpression();
            // Operation codes are 1 for +, 2 for -, 3 for *, 4 for / and 5 for %. Both members are
            // already parsed when the code is set.
            if (subtract == '+') {
                rule.setOperation(1);
            } else if (subtract == '-') {
                rule.setOperation(2);
            } else if (subtract == '*') {
                rule.setOperation(3);
            } else if (subtract == '/') {
                rule.setOperation(4);
            } else if (subtract == '%') {
                rule.setOperation(5);
            }
            // arithmetic operation
            rule.setType(4);
        } else {
            // One operator can record both errors, each at the operator's offset in the whole
            // condition. No members are created, and this path sets neither an operation nor a
            // type.
            if (before != ' ') {
                rule.addError(new ParseError(
                        expression,
                        rule.getRelativePosition() + lastSubtraction,
                        ParseErrorCode.MUST_BE_PRECEDED_BY_BLANK_SPACE));
            }
            if (after != ' ') {
                rule.addError(new ParseError(
                        expression,
                        rule.getRelativePosition() + lastSubtraction,
                        ParseErrorCode.MUST_BE_FOLLOWED_BY_BLANK_SPACE));
            }
        }
    }

}

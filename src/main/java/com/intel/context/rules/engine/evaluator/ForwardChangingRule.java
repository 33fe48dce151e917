/*
 * Holds one rule condition as text and turns it into a tree of nodes that can be checked for
 * errors and evaluated against context values. Each constructor stores the text, removes outer
 * wrapping, picks a parse and an evaluation strategy from the operator found at parenthesis depth
 * zero (logical connector first, then comparison, else arithmetic), and checks that parentheses
 * and single quotes are balanced. parseExpression must run before getErrors or eval can see child
 * nodes. eval first registers the context map with the shared ProviderRegistry singleton and then
 * hands the node to its strategy. Node values come from getValue, which uses the type code to
 * return a literal, look up a context value, do arithmetic on the two children, or call a method
 * of Functions by reflection.
 */
package com.intel.context.rules.engine.evaluator;

import com.intel.aware.awareservice.client.AwareClientUtils;
import com.intel.aware.csp.datalooper.v2.DataNode;
import com.intel.context.rules.action.IRuleAction;
import com.intel.context.rules.engine.evaluator.errors.EvaluationException;
import com.intel.context.rules.engine.evaluator.errors.ParseError;
import com.intel.context.rules.engine.evaluator.errors.ParseErrorCode;
import com.intel.context.rules.engine.evaluator.functions.Functions;
import com.intel.context.rules.engine.evaluator.operators.ArithmeticParser;
import com.intel.context.rules.engine.evaluator.operators.ComparisonParser;
import com.intel.context.rules.engine.evaluator.operators.OperatorSplitter;
import com.intel.context.rules.engine.evaluator.operators.RuleParser;
import com.intel.context.rules.engine.evaluator.strategies.BooleanEvaluator;
import com.intel.context.rules.engine.evaluator.strategies.ComparisonEvaluator;
import com.intel.context.rules.engine.evaluator.strategies.EvaluationStrategy;
import com.intel.context.rules.engine.evaluator.strategies.LogicalEvaluator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Forward Chaining Rule Representation.
 */
public class ForwardChangingRule implements Rule {

    /**
     * Type from a node with a object obtained from main context once is
     * entered.
     */
    public static final int TYPE_CONTEXT_INTEL_OBJECT = 0;
    /**
     * Type from a node with a string value.
     */
    public static final int TYPE_STRING = 1;
    /**
     * Type from a node with a int value.
     */
    public static final int TYPE_INT = 2;
    /**
     * Type from a node with a boolean value.
     */
    public static final int TYPE_BOOLEAN = 3;
    /**
     * Type from a node with a formula value.
     */
    public static final int TYPE_NORMAL = 4;
    /**
     * Type from a node with a formula double value.
     */
    public static final int TYPE_DOUBLE = 5;
    /**
     * Type from a node with a function value.
     */
    public static final int TYPE_FUNCTION = 6;
    /**
     * Key under which each list element is registered while filtering.
     */
    public static final String FILTER_PREFIX = "Filter";
    /**
     * Division operator.
     */
    public static final int OPERATION_DIVISION = 4;
    /**
     * Operation codes run from 1 to 5. They are stored in the operation field and read by
     * resolveOperation; the code 0 is kept for setOperation, which drops both children when it
     * receives it.
     */
    public static final int OPERATION_MINUS = 2;
    private static final String TAG = "RulesEngine";
    public static final int OPERATION_MODULUS = 5;
    public static final int OPERATION_MULTIPLY = 3;
    public static final int OPERATION_PLUS = 1;
    /**
     * constant to access to context elements.
     */
    public static final String CONTEXT_PREFIX = "[a-z,A-Z]+[.][a-z,A-Z]+.*";
    public static final int EQUAL = 1;
    public static final int GREATER_THAN = 2;
    public static final int MINOR_THAN = 3;
    public static final int GREATER_EQUAL_THAN = 4;
    public static final int MINOR_EQUAL_THAN = 5;
    public static final int DISTINCT = 6;
    /**
     * Character offsets used by isSafeLogicSeparator, which needs the space after a three-letter
     * AND or NOR and after the two-letter OR, and by evaluateFilters, which adds TWO and 8 to skip
     * the ten characters of ".contains(".
     */
    private static final int THREE = 3;
    private static final int TWO = 2;
    public static final int CONDITION_NOR = 1;
    public static final int CONDITION_OR = 2;
    public static final int CONDITION_AND = 3;
    /**
     * isSafeLogicSeparator and parseFilter compare these texts against upper-cased text, so
     * connectors match in any letter case.
     */
    public static final String ST_CONDITION_NOR = "NOR";
    public static final String ST_CONDITION_OR = "OR";
    public static final String ST_CONDITION_AND = "AND";
    /**
     * Both strategies are set by identifyStrategy in every constructor that takes an expression.
     * The no-argument constructor leaves them null until the setters are called.
     */
    private EvaluationStrategy evalStrategy;
    private RuleParser parseStrategy;
    /**
     * The two children are copied in by parseExpression from the node that the parse strategy
     * returns. The arithmetic code in resolveOperation needs both to be present.
     */
    private ForwardChangingRule firstMember;
    private ForwardChangingRule secondMember;
    private int operation;
    private String originalExpression;
    /**
     * Holds one of the TYPE_ codes and is read by getValue. The field starts at 0, which equals
     * TYPE_CONTEXT_INTEL_OBJECT, so a node whose type is never set resolves its value as a context
     * lookup.
     */
    private int type;
    /**
     * function value.
     */
    private Object value;
    /**
     * resolveFunction compares this name with the names of the public methods of Functions to
     * choose which one to call.
     */
    private String methodName;
    /**
     * Whether the expression can be parsed.
     */
    private boolean isParseable;
    /**
     * Name directive.
     */
    private String mName;
    /**
     * Description directive.
     */
    private String mDescription;
    /**
     * Relative position at during parsing time.
     */
    private int mRelativePosition;
    /**
     * Set of actions that will be launched in case that directive is true.
     */
    private List<IRuleAction> mActionsTrue;
    /**
     * Set of actions that will be launched in case that directive is false.
     */
    private List<IRuleAction> mActionsFalse;
    /**
     * Error list from the actual node with evaluation errors.
     */
    private List<ParseError> errors;
    /**
     * Returned by enableProviderAutomatically. It is false unless the boolean setter changes it.
     */
    private boolean mEnableProvider;

    /**
     * Leaves the expression and both strategies null. setOriginalExpression has to run before
     * identifyStrategy, getInputKeys or getErrors, because each of them reads the expression.
     */
    public ForwardChangingRule() {
        mRelativePosition = 0;
        mActionsTrue = new ArrayList<IRuleAction>();
        mActionsFalse = new ArrayList<IRuleAction>();
        errors = new ArrayList<ParseError>();
        isParseable = true;
    }

    /**
     * Constructor of the node.
     * 
     * @param pExp Expression that must be processed by the node process.
     */
    public ForwardChangingRule(final String pExp) {
        mRelativePosition = 0;
        mActionsTrue = new ArrayList<IRuleAction>();
        mActionsFalse = new ArrayList<IRuleAction>();
        // The expression is stored before identifyStrategy, which may shorten it by removing outer
        // wrapping. The balance check that follows then counts characters in the shortened text.
        setOriginalExpression(pExp);
        errors = new ArrayList<ParseError>();
        isParseable = true;
        identifyStrategy();
        evalParenthesisAndQuotes();
    }

    /**
     * Constructor of the node.
     * 
     * @param pExp Expression that must be processed by the node process.
     * @param pRelativePosition Relative position of the expression.
     */
    public ForwardChangingRule(final String pExp, int pRelativePosition) {
        // The relative position is only stored here. In this class nothing but its getter and
        // setter reads it.
        mRelativePosition = pRelativePosition;
        mActionsTrue = new ArrayList<IRuleAction>();
        mActionsFalse = new ArrayList<IRuleAction>();
        setOriginalExpression(pExp);
        errors = new ArrayList<ParseError>();
        isParseable = true;
        identifyStrategy();
        evalParenthesisAndQuotes();
    }

    /**
     * Constructor with parameters defined.
     * 
     * @param pName Name of the rule.
     * @param pDescription Description of the rule.
     * @param pExp Expression of the rule.
     */
    public ForwardChangingRule(final String pName, final String pDescription, final String pExp) {
        mName = pName;
        mDescription = pDescription;
        mRelativePosition = 0;
        mActionsTrue = new ArrayList<IRuleAction>();
        mActionsFalse = new ArrayList<IRuleAction>();
        setOriginalExpression(pExp);
        errors = new ArrayList<ParseError>();
        isParseable = true;
        identifyStrategy();
        evalParenthesisAndQuotes();
    }

    public ForwardChangingRule(final String pName, final String pDescription, final String pExp,
            int pRelativePosition) {
        mName = pName;
        mDescription = pDescription;
        mRelativePosition = pRelativePosition;
        mActionsTrue = new ArrayList<IRuleAction>();
        mActionsFalse = new ArrayList<IRuleAction>();
        setOriginalExpression(pExp);
        errors = new ArrayList<ParseError>();
        isParseable = true;
        identifyStrategy();
        evalParenthesisAndQuotes();
    }

    /**
     * Dispatch to the parse strategy of this node.
     */
    public final void parseExpression() {
        // A node that failed the balance check is never split, so its children stay null and the
        // balance error is the only error recorded for it.
        if (isParseable) {
            ForwardChangingRule tmpCopy = getParseEstrategy().parse(this);
            firstMember = tmpCopy.getFirstMember();
            secondMember = tmpCopy.getSecondMember();
            // The children are assigned before setOperation, so an operation code of 0 returned by
            // the parser clears the children that were just copied.
            setOperation(tmpCopy.getOperation());
        }
    }

    /**
     * Evaluate a expression as a decision tree.
     * 
     * @param pChildNodes Context values by key.
     * @return Evaluation result.
     * @throws EvaluationException
     */
    public final boolean eval(final HashMap<String, ContextValue> pChildNodes)
            throws EvaluationException {
        // Registration has to happen before evaluation, because getValueFromContextObject finds
        // each context value by the key in front of the first dot through ProviderRegistry.
        ProviderRegistry.getInstance().register(pChildNodes);
        return getEvalEstrategy().evaluate(this);
    }

    /**
     * Get all the input keys for this directive. nNodes defined into the
     * expression.
     * 
     * @return List of ids of all input provider.
     */
    @Override
    public final ArrayList<String> getInputKeys() {
        // Collects the distinct context keys named in the expression. Quoted literals made of
        // letters, digits and spaces are first replaced by STRING so that words inside them are
        // not read as keys. The text is then split on spaces. A token containing "(" is split
        // again on "(" so that arguments of a function are found too. Example: "battery.level > 20
        // AND location.city == 'New York'" yields ["battery", "location"]. The contains check
        // keeps the first occurrence of each key only.
        final ArrayList<String> mInputs = new ArrayList<String>();
        final String mOriginalExpression = getOriginalExpression().replaceAll(
                "[\\']{1}[a-zA-Z0-9 ]*[\\']{1}", "STRING");
        final String[] mArrayExpressions = mOriginalExpression.split(" ");
        for (String mExpression : mArrayExpressions) {
            if (!mExpression.contains("(")) {
                if (mExpression.matches(CONTEXT_PREFIX) && isNotConnector(mExpression)) {
                    // Only the part in front of the first dot is kept, so "max(battery.level,"
                    // gives the key "battery".
                    mExpression = mExpression.substring(0, mExpression.indexOf("."));
                    if (!mInputs.contains(mExpression)) {
                        mInputs.add(mExpression);
                    }
                }
            } else {
                final String[] functionArray = mExpression.split("\\(");
                for (String function : functionArray) {
                    if (function.matches(CONTEXT_PREFIX) && isNotConnector(function)) {
                        function = function.substring(0, function.indexOf("."));
                        if (!mInputs.contains(function)) {
                            mInputs.add(function);
                        }

                    }
                }

            }
        }

        return mInputs;

    }

    /**
     * Compares the text, without regard to case, against AND, OR, NOR, TRUE and FALSE. It returns
     * false on a match.
     */
    private boolean isNotConnector(String substring) {
        boolean isValid = true;
        substring = substring.toUpperCase(Locale.ENGLISH);
        if ((substring.compareTo("AND") == 0) || (substring.compareTo("OR") == 0)
                || (substring.compareTo("NOR") == 0)
                || (substring.compareTo(Boolean.TRUE.toString().toUpperCase(Locale.ENGLISH)) == 0)
                || (substring.compareTo(Boolean.FALSE.toString().toUpperCase(Locale.ENGLISH)) == 0)) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Evaluate the expression syntax. Check that all operations are valid.
     * 
     * @return Evaluation result.
     */
    public final boolean evaluateSyntax() {
        // getErrors rebuilds the error list for the whole tree. Each call also appends
        // strategy-mismatch errors to this node's own list, so the list grows with every call.
        return getErrors().size() == 0;
    }

    /**
     * Setter of the naming for easier identification.
     * 
     * @param pName Name to set.
     */
    public void setName(final String pName) {
        mName = pName;
    }

    /**
     * In case that the node is in the root of the tree, identify the strategy
     * for that expression.
     */
    public final void identifyStrategy() {
        // Picks the strategies from the structure of the expression. The first scan goes through
        // the whole text and looks for an AND, OR or NOR connector at depth zero. If none is
        // found, the second scan stops at the first comparison operator at depth zero. Otherwise
        // the arithmetic parser is paired with BooleanEvaluator. Examples: "(a.x > 1) AND b.y"
        // takes the logical strategy, "a.x > 1" takes the comparison strategy, and "a.x + 2" takes
        // the arithmetic strategy.
        EvaluationStrategy evalStrategytmp = null;
        RuleParser parserstrategy = null;
        boolean found = false;
        String tmpUpperCaseString;
        // Removes the first and last characters for as long as DataNode.isWrapped accepts the
        // text. This changes the stored expression, so getCondition and the error messages
        // afterwards show the shortened text.
        while (DataNode.isWrapped(getOriginalExpression())) {
            originalExpression = getOriginalExpression().substring(1,
                    getOriginalExpression().length() - 1);
        }
        int parenthesis = 0;
        final String preferenceExpression = getOriginalExpression();
        for (int i = 0; i < preferenceExpression.length(); i++) {
            final char ch = preferenceExpression.charAt(i);
            if (ch == '(') {
                parenthesis++;
            }
            if (ch == ')') {
                parenthesis--;
            }
            tmpUpperCaseString = preferenceExpression.toUpperCase(Locale.ENGLISH);
            // A connector only counts at depth zero, so "(a.x > 1 AND b.y) == true" is not split
            // on its AND and goes on to the comparison scan.
            if (isSafeLogicSeparator(tmpUpperCaseString, i) && (parenthesis == 0)) {
                parserstrategy = new OperatorSplitter();
                evalStrategytmp = new LogicalEvaluator();
                found = true;
            }

        }
        if (!found) {
            int leftParenthesis = 0;
            found = false;
            final String preferenceExpressionUpperCase = getOriginalExpression();
            for (int i = 0; (i < preferenceExpressionUpperCase.length()) && !(found); i++) {
                final char ch = preferenceExpressionUpperCase.charAt(i);
                if (ch == '(') {
                    leftParenthesis++;
                }
                if (ch == ')') {
                    leftParenthesis--;
                }
                // Two-character operators are tested before single "<" and ">". The loop stops at
                // the first match, so ">=" is found as one operator at its first character.
                if (preferenceExpressionUpperCase.startsWith("==", i)
                        || preferenceExpressionUpperCase.startsWith("!=", i)
                        || preferenceExpressionUpperCase.startsWith(">=", i)
                        || preferenceExpressionUpperCase.startsWith("<=", i)
                        || preferenceExpressionUpperCase.startsWith("<", i)
                        || preferenceExpressionUpperCase.startsWith(">", i)) {
                    if (leftParenthesis == 0) {
                        parserstrategy = new ComparisonParser();
                        evalStrategytmp = new ComparisonEvaluator();
                        found = true;
                    }

                }
            }

            if (!found) {
                parserstrategy = new ArithmeticParser();
                evalStrategytmp = new BooleanEvaluator();
            }
        }
        evalStrategy = evalStrategytmp;
        parseStrategy = parserstrategy;

    }

    /**
     * Eval if the separator is separating safelly the expression.
     * 
     * @param pExpression Upper-case expression to process safely.
     * @param pCurrent Char delimiter position.
     * @return if that separator is safe to process.
     */
    private boolean isSafeLogicSeparator(final String pExpression, final int pCurrent) {
        final int twospaces = TWO;
        // A connector has to be preceded by a space and followed by a space right after its
        // letters: position plus three for AND and NOR, position plus two for OR. Example: in "A
        // OR B" with position 2, the space at 1, "OR" at 2 and the space at 4 all match, so the
        // result is true. "A ORDER" fails because position 4 holds 'D'. At position 0, startsWith
        // with offset -1 returns false.
        return ((pExpression.startsWith(" ", pCurrent - 1) && ((pExpression.startsWith(
                ST_CONDITION_AND, pCurrent))
                || (pExpression.startsWith(ST_CONDITION_NOR, pCurrent)) ? pExpression.startsWith(
                " ", pCurrent + THREE) : (pExpression.startsWith(ST_CONDITION_OR, pCurrent))
                && pExpression.startsWith(" ", pCurrent + twospaces))));
    }

    /**
     * 
     * @return Evaluation strategy that this operator has defined.
     */
    public final EvaluationStrategy getEvalEstrategy() {
        return evalStrategy;
    }

    /**
     * Setter of the evaluation strategy.
     * 
     * @param pEvalStrategy Evaluation strategy.
     */
    public final void setEvalEstrategy(final EvaluationStrategy pEvalStrategy) {
        evalStrategy = pEvalStrategy;
    }

    /**
     * 
     * @return Processing strategy that this operator has defined.
     */
    public final RuleParser getParseEstrategy() {
        return parseStrategy;
    }

    /**
     * Setter of the parsing strategy.
     * 
     * @param pParseStrategy Parsing strategy.
     */
    public final void setParseEstrategy(final RuleParser pParseStrategy) {
        parseStrategy = pParseStrategy;
    }

    /**
     * 
     * @return First member from the IF expression.
     */
    public final ForwardChangingRule getFirstMember() {
        return firstMember;
    }

    /**
     * setter of the first member from the IF expression.
     * 
     * @param pFirstMember First member.
     */
    public final void setFirstMember(final ForwardChangingRule pFirstMember) {
        firstMember = pFirstMember;
    }

    /**
     * 
     * @return the second member.
     */
    public final ForwardChangingRule getSecondMember() {
        return secondMember;
    }

    /**
     * Setter of the second member.
     * 
     * @param pSecondMember Second member.
     */
    public final void setSecondMember(final ForwardChangingRule pSecondMember) {
        secondMember = pSecondMember;
    }

    /**
     * Operator to get the operation field value.
     */
    public final int getOperation() {
        return operation;
    }

    /**
     * Operator to set the operation field value; operation 0 clears both
     * members.
     * 
     * @param pOperation The operation from the node.
     */
    public final void setOperation(final int pOperation) {
        operation = pOperation;
        if (operation == 0) {
            firstMember = null;
            secondMember = null;
        }

    }

    /**
     * 
     * @return Original expression.
     */
    public final String getOriginalExpression() {
        return originalExpression;
    }

    /**
     * 
     * @param pOriginalExpression Original expression.
     */
    public final void setOriginalExpression(final String pOriginalExpression) {
        originalExpression = pOriginalExpression;
    }

    /**
     * Get the value of a node. An unknown type yields null.
     * 
     * @return Value from the node.
     * @throws EvaluationException
     */
    public final Object getValue() throws EvaluationException {
        // The literal types return the stored value unchanged. TYPE_NORMAL needs both children,
        // and TYPE_FUNCTION needs value to hold the call text. Any other code falls through and
        // returns null.
        Object mType = null;
        switch (type) {
            case 0:
                mType = getValueFromContextObject();
                break;

            case TYPE_BOOLEAN:
            case TYPE_STRING:
            case TYPE_INT:
            case TYPE_DOUBLE:
                mType = value;
                break;
            case TYPE_NORMAL:
                mType = resolveOperation();
                break;
            case TYPE_FUNCTION:
                mType = resolveFunction();
                break;
        }
        return mType;
    }

    /**
     * Adds a parse error to this node.
     */
    public final void addError(final ParseError se) {
        errors.add(se);
    }

    /**
     * eval Odd quotes, odd parenthesis.
     */
    private void evalParenthesisAndQuotes() {
        // Counts the total number of each kind of parenthesis and the number of single quotes.
        // Example: "(a.x > 1" has one left and no right parenthesis, so the node is marked not
        // parseable and gets ODD_PARENTHESIS_NUMBER. Both errors can be added to the same
        // expression. Position -1 is recorded because no single location is known.
        final String tmpExpression = getOriginalExpression();
        int leftparenthesis = 0;
        int rightparenthesis = 0;
        int quote = 0;
        for (int i = 0; i < tmpExpression.length(); i++) {
            final char ch = tmpExpression.charAt(i);
            if (ch == '(') {
                leftparenthesis += 1;
            } else {
                if (ch == ')') {
                    rightparenthesis += 1;
                } else {
                    if (ch == '\'') {
                        quote += 1;
                    }
                }

            }
        }
        if (leftparenthesis != rightparenthesis) {
            isParseable = false;
            errors.add(new ParseError(tmpExpression, -1, ParseErrorCode.ODD_PARENTHESIS_NUMBER));

        }
        if (quote % 2 == 1) {
            isParseable = false;
            errors.add(new ParseError(originalExpression, -1,
                    ParseErrorCode.ODD_SINGLE_QUOTES_NUMBER));
        }
    }

    /**
     * Get the error list of a node and evaluate if the node is compilable and
     * no errors have been detected.
     * 
     * @return The error list of the actual node with validation errors.
     */
    public final List<ParseError> getErrors() {

        // Both the BooleanEvaluator case and the ComparisonEvaluator case add the same codes:
        // INVALID_FM/SM_NOT_EQUATION for a child that has a comparison strategy, and
        // INVALID_FM/SM_NOT_LOGICAL_OPERATORS for a child that has a logical strategy. Children
        // under a logical node are not checked here. Their own errors still arrive through the
        // recursive calls below.
        final List<ParseError> result = new ArrayList<ParseError>();
        EvaluationStrategy evFM = null;
        EvaluationStrategy evSM = null;
        if (firstMember != null) {
            evFM = firstMember.getEvalEstrategy();
        }
        if (secondMember != null) {
            evSM = secondMember.getEvalEstrategy();
        }
        final String expTmp = getOriginalExpression();
        if (getEvalEstrategy() instanceof BooleanEvaluator) {
            if (evFM != null) {
                if (evFM instanceof ComparisonEvaluator) {
                    errors.add(new ParseError(expTmp, -1,
                            ParseErrorCode.INVALID_FM_NOT_EQUATION));
                } else if (evFM instanceof LogicalEvaluator) {
                    errors.add(new ParseError(expTmp, -1,
                            ParseErrorCode.INVALID_FM_NOT_LOGICAL_OPERATORS));
                }
            }
            if (evSM != null) {
                if (evSM instanceof ComparisonEvaluator) {
                    errors.add(new ParseError(expTmp, -1,
                            ParseErrorCode.INVALID_SM_NOT_EQUATION));
                } else if (evSM instanceof LogicalEvaluator) {
                    errors.add(new ParseError(expTmp, -1,
                            ParseErrorCode.INVALID_SM_NOT_LOGICAL_OPERATORS));
                }
            }
        }
        if (getEvalEstrategy() instanceof ComparisonEvaluator) {
            if (evFM != null) {
                if (evFM instanceof LogicalEvaluator) {
                    errors.add(new ParseError(expTmp, -1,
                            ParseErrorCode.INVALID_FM_NOT_LOGICAL_OPERATORS));
                } else if (evFM instanceof ComparisonEvaluator) {
                    errors.add(new ParseError(expTmp, -1,
                            ParseErrorCode.INVALID_FM_NOT_EQUATION));
                }
            }
            if (evSM != null) {
                if (evSM instanceof LogicalEvaluator) {
                    errors.add(new ParseError(expTmp, -1,
                            ParseErrorCode.INVALID_SM_NOT_LOGICAL_OPERATORS));
                } else if (evSM instanceof ComparisonEvaluator) {
                    errors.add(new ParseError(expTmp, -1,
                            ParseErrorCode.INVALID_SM_NOT_EQUATION));
                }
            }
        }
        // The result is a new list holding this node's errors followed by those of the first
        // subtree and then the second, collected in depth-first order.
        result.addAll(errors);
        if (getFirstMember() != null) {
            result.addAll(getFirstMember().getErrors());
        }
        if (getSecondMember() != null) {
            result.addAll(getSecondMember().getErrors());
        }
        return result;
    }

    /**
     * 
     * @return name from the rule
     */
    @Override
    public final String getName() {
        return mName;
    }

    @Override
    public final boolean eval(Map<String, ContextValue> pChildNodes) throws EvaluationException {
        ProviderRegistry.getInstance().register(pChildNodes);
        return getEvalEstrategy().evaluate(this);
    }

    @Override
    public final void setOnTrueActions(List<IRuleAction> pActions) {
        mActionsTrue = pActions;
    }

    @Override
    public final void setOnFalseActions(List<IRuleAction> pActions) {
        mActionsFalse = pActions;
    }

    @Override
    public final List<IRuleAction> getActionsTrue() {
        return mActionsTrue;
    }

    @Override
    public final List<IRuleAction> getActionsFalse() {
        return mActionsFalse;
    }

    /**
     * 
     * @return the description from the directive.
     */
    @Override
    public final String getDescription() {
        return mDescription;
    }

    /**
     * 
     * @return The method name into a function.
     */
    public final String getMethodName() {
        return methodName;
    }

    /**
     * 
     * @param pMethodName Set method name found in the expression.
     */
    public final void setMethodName(final String pMethodName) {
        methodName = pMethodName;
    }

    /**
     * Prefixes every bare identifier outside single quotes.
     * 
     * @param pFilterToApply Filter expression.
     * @param pPrefix Prefix to put in front of each identifier.
     * @return The prefixed filter expression.
     */
    private String parseFilter(final String pFilterToApply, final String pPrefix) {
        // Splits the text on single quotes, so even-numbered parts lie outside literals and
        // odd-numbered parts are the literals. The quotes are put back around each literal. Every
        // part is then joined with single spaces, which puts spaces around each literal.
        final String tmpFilter = pFilterToApply;
        final String sep = "'";
        String replaceString = "";
        final String[] tmpStringArray = tmpFilter.split(sep);
        for (int i = 0; i < tmpStringArray.length; i++) {
            // even parts lie outside single quotes.
            if (i % 2 == 0) {
                final String[] stringArraylocal = tmpStringArray[i].split(" ");
                int j = 0;
                for (String tmpString : stringArraylocal) {
                    // Parentheses are removed only from the copy used for the test. The prefix is
                    // then put into the original word by replaceAll, which treats the bare word as
                    // a pattern and prefixes every occurrence inside the word.
                    while (tmpString.contains("(")) {
                        tmpString = tmpString.replace("(", "");
                    }
                    while (tmpString.contains(")")) {
                        tmpString = tmpString.replace(")", "");
                    }
                    // Only words made of letters alone, once parentheses are dropped, get the
                    // prefix. Connectors, boolean literals, empty words and words containing dots
                    // or digits stay as they are. Example: "(name == 'x')" becomes
                    // "(Filter.name == 'x' )".
                    if (tmpString.matches("[a-zA-Z]*")) {
                        String tmpUpperCaseString = tmpString.toUpperCase(Locale.ENGLISH);
                        if ((tmpUpperCaseString.compareTo(ST_CONDITION_OR) != 0)
                                && (tmpUpperCaseString.compareTo(ST_CONDITION_AND) != 0)
                                && (tmpUpperCaseString.compareTo(ST_CONDITION_NOR) != 0)
                                && (tmpUpperCaseString.compareTo(Boolean.TRUE.toString().toUpperCase(Locale.ENGLISH)) != 0)
                                && (tmpUpperCaseString.compareTo(Boolean.FALSE.toString().toUpperCase(Locale.ENGLISH)) != 0)
                                && (tmpString.compareTo("") != 0)) {
                            stringArraylocal[j] = stringArraylocal[j].replaceAll(tmpString,
                                    pPrefix + tmpString);
                        }

                    }
                    j++;
                }
                // split(" ") drops trailing empty strings, so a trailing space in a part is lost.
                // The join with " " across parts brings the spacing back.
                replaceString = (AwareClientUtils.joinWithSeparator(
                        Arrays.asList(stringArraylocal), " "));
                tmpStringArray[i] = replaceString;
            } else {
                tmpStringArray[i] = sep + tmpStringArray[i] + sep;
            }
        }
        final String resultFilter = (AwareClientUtils.joinWithSeparator(
                Arrays.asList(tmpStringArray), " "));
        return resultFilter;
    }

    /**
     * 
     * @return Resolution of the two member values resolved or concat of
     *         strings.
     * @throws EvaluationException
     */
    private Object resolveOperation() throws EvaluationException {
        // Returns the concatenation when either value is a String, whatever the operation code is,
        // so 'a' - 3 gives "a3". Two Integers keep int arithmetic, with Java overflow wrapping,
        // except division, which converts to double: 7 / 2 gives 3.5 and 7 % 2 gives 1. When one
        // side is Double, the Integer side is widened. A zero divisor throws for both division and
        // modulus. Any other pair of types, a null value or an unknown operation code returns
        // null.
        Object mResult = null;
        final Object mFirstMemberValue = firstMember.getValue();
        final Object mSecondMemberValue = secondMember.getValue();
        if ((mFirstMemberValue instanceof String) || (mSecondMemberValue instanceof String)) {
            return mFirstMemberValue + "" + mSecondMemberValue;
        } else {
            if ((mFirstMemberValue instanceof Integer) && (mSecondMemberValue instanceof Integer)) {
                final int mFirstMemberIntValue = (Integer) mFirstMemberValue;
                switch (operation) {
                    case OPERATION_PLUS:
                        mResult = (Integer) mSecondMemberValue + mFirstMemberIntValue;
                        break;
                    case OPERATION_MINUS:
                        mResult = mFirstMemberIntValue - (Integer) mSecondMemberValue;
                        break;
                    case OPERATION_MULTIPLY:
                        mResult = mFirstMemberIntValue * (Integer) mSecondMemberValue;
                        break;
                    case OPERATION_DIVISION:
                        if ((Integer) mSecondMemberValue == 0) {
                            throw new EvaluationException("Error: division by zero");
                        }
                        mResult = (mFirstMemberIntValue / (double) ((Integer) mSecondMemberValue));
                        break;
                    case OPERATION_MODULUS:
                        if ((Integer) mSecondMemberValue == 0) {
                            throw new EvaluationException("Error: modulus by zero");
                        }
                        mResult = (mFirstMemberIntValue % (Integer) mSecondMemberValue);
                        break;
                }
            } else {
                if ((mFirstMemberValue instanceof Double) && (mSecondMemberValue instanceof Double)) {
                    double mFirstMemberDoubleValue = (Double) mFirstMemberValue;
                    switch (operation) {
                        case OPERATION_PLUS:
                            mResult = (Double) mSecondMemberValue + mFirstMemberDoubleValue;
                            break;
                        case OPERATION_MINUS:
                            mResult = (Double) mFirstMemberValue - (Double) mSecondMemberValue;
                            break;
                        case OPERATION_MULTIPLY:
                            mResult = (Double) mSecondMemberValue * mFirstMemberDoubleValue;
                            break;
                        case OPERATION_DIVISION:
                            if ((Double) mSecondMemberValue == 0) {
                                throw new EvaluationException("Error: division by zero");
                            }
                            mResult = ((Double) mFirstMemberValue / (Double) mSecondMemberValue);
                            break;
                        case OPERATION_MODULUS:
                            if ((Double) mSecondMemberValue == 0) {
                                throw new EvaluationException("Error: modulus by zero");
                            }
                            mResult = ((Double) mFirstMemberValue % ((Double) mSecondMemberValue));
                            break;
                    }
                } else {
                    if ((mFirstMemberValue instanceof Integer) && (mSecondMemberValue instanceof Double)) {
                        final double mFirstMemberValueToDouble = (Integer) mFirstMemberValue;
                        switch (operation) {
                            case OPERATION_PLUS:
                                mResult = (Double) mSecondMemberValue + mFirstMemberValueToDouble;
                                break;
                            case OPERATION_MINUS:
                                mResult = (Integer) mFirstMemberValue - (Double) mSecondMemberValue;
                                break;
                            case OPERATION_MULTIPLY:
                                mResult = (Double) mSecondMemberValue * mFirstMemberValueToDouble;
                                break;
                            case OPERATION_DIVISION:
                                if ((Double) mSecondMemberValue == 0) {
                                    throw new EvaluationException("Error: division by zero");
                                }
                                mResult = ((Integer) mFirstMemberValue) / (Double) mSecondMemberValue;
                                break;
                            case OPERATION_MODULUS:
                                if ((Double) mSecondMemberValue == 0) {
                                    throw new EvaluationException("Error: modulus by zero");
                                }
                                mResult = ((Integer) mFirstMemberValue) % (Double) mSecondMemberValue;
                                break;
                        }
                    } else {
                        if ((mFirstMemberValue instanceof Double) && (mSecondMemberValue instanceof Integer)) {
                            double mFirstMemberValueToDouble = (Double) mFirstMemberValue;
                            switch (operation) {
                                case OPERATION_PLUS:
                                    mResult = (Integer) mSecondMemberValue + mFirstMemberValueToDouble;
                                    break;
                                case OPERATION_MINUS:
                                    mResult = (Double) mFirstMemberValue - (Integer) mSecondMemberValue;
                                    break;
                                case OPERATION_MULTIPLY:
                                    mResult = (Integer) mSecondMemberValue * mFirstMemberValueToDouble;
                                    break;
                                case OPERATION_DIVISION:
                                    if ((Integer) mSecondMemberValue == 0) {
                                        throw new EvaluationException("Error: division by zero");
                                    }
                                    mResult = ((Double) mFirstMemberValue) / (Integer) mSecondMemberValue;
                                    break;
                                case OPERATION_MODULUS:
                                    if ((Integer) mSecondMemberValue == 0) {
                                        throw new EvaluationException("Error: modulus by zero");
                                    }
                                    mResult = ((Double) mFirstMemberValue) % ((Integer) mSecondMemberValue);
                                    break;
                            }
                        }
                    }
                }
            }
        }
        return mResult;
    }

    /**
     * Get a value from the Context
     * 
     * @return Value from Context in case that is defined.
     */
    private Object getValueFromContextObject() {
        String key;
        String lookFor;
        Object toReturn = null;
        // Splits at the first dot. "battery.level" gives the provider key "battery" and the
        // property "level", and "a.b.c" gives "a" and "b.c".
        key = getOriginalExpression().substring(0, getOriginalExpression().indexOf("."));
        lookFor = getOriginalExpression().substring(getOriginalExpression().indexOf(".") + 1);

        final String keyMessage = "ContextWrapper key: " + key;
        final String lookForMessage = "Method to look for: " + lookFor;
        ContextValue cw = ProviderRegistry.getInstance().getProvider(key);
        try {
            // Any property text that contains "contains" goes to the list filter, whatever the
            // rest of the text is.
            if (lookFor.contains("contains")) {
                toReturn = evaluateFilters(lookFor, cw);
            } else {
                // For a CONTEXT_WRAPPER property the wrapper's own value is returned, not a
                // looked-up property. For INTEGER, DOUBLE and BOOLEAN properties a String result
                // is converted, so "42" becomes Integer 42 and "true" becomes Boolean.TRUE. A type
                // outside these branches leaves the result null.
                if (cw.getType(lookFor) == ValueType.CONTEXT_WRAPPER) {
                    toReturn = cw.getValue();
                } else {
                    if (cw.getType(lookFor) == ValueType.STRING) {
                        toReturn = cw.lookupValue(lookFor);

                    } else {
                        if (cw.getType(lookFor) == ValueType.INTEGER) {
                            Object tmp = cw.lookupValue(lookFor);
                            if (tmp instanceof String) {
                                tmp = Integer.valueOf((String) tmp);
                            }

                            toReturn = tmp;

                        } else {
                            if (cw.getType(lookFor) == ValueType.DOUBLE) {
                                Object tmp = cw.lookupValue(lookFor);
                                if (tmp instanceof String) {
                                    tmp = Double.valueOf((String) tmp);
                                }

                                toReturn = tmp;

                            } else {
                                if (cw.getType(lookFor) == ValueType.BOOLEAN) {
                                    Object tmp = cw.lookupValue(lookFor);
                                    if (tmp instanceof String) {
                                        tmp = Boolean.valueOf((String) tmp);
                                    }

                                    toReturn = tmp;

                                }

                            }
                        }

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toReturn;
    }

    /**
     * Resolution of a method.
     * 
     * @return Return value from a method.
     * @throws EvaluationException
     */
    private Object resolveFunction() throws EvaluationException {

        // Searches every public method of Functions, including inherited ones, for a name equal to
        // methodName. value must be a String holding the call text, such as "max(a.x, 3)". The
        // arguments are the text between the first "(" and the final character. Each argument is
        // parsed and evaluated as its own rule. The first matching method whose invocation
        // succeeds ends the search. If no method matches or every invocation fails, the result is
        // null.
        Object mResult = null;
        final Method[] mMapMethod = Functions.class.getMethods();
        for (Method mSourceMethod : mMapMethod) {
            final String mMethodName = getMethodName();
            // Resetting the result on each pass means a failed attempt on one overload does not
            // leave a value behind when the search moves on to the next method.
            mResult = null;
            if (mSourceMethod.getName().compareTo(mMethodName) == 0) {
                final String mString = (String) value;
                final String mPropertiesMethod = mString.substring(mString.indexOf("(") + 1,
                        mString.length() - 1);
                final Object[] mArgsString = DataNode.splitArgs(mPropertiesMethod);
                final Object[] mArgs = new Object[mArgsString.length];
                final Class<?>[] cls = mSourceMethod.getParameterTypes();
                for (int arg = 0; arg < mArgsString.length; arg++) {
                    Object objectToAdd = null;
                    // An argument becomes a full rule, so it can be a literal, a context
                    // reference, arithmetic or a nested call. An argument with syntax errors stays
                    // null in the argument array.
                    ForwardChangingRule mRule = new ForwardChangingRule((String) mArgsString[arg], 0);
                    mRule.parseExpression();
                    if (mRule.evaluateSyntax()) {
                        Object tmp = mRule.getValue();
                        try {
                            // If the cast fails, an Integer given for a parameter of type
                            // java.lang.Double is widened, and a Double given for a parameter of
                            // type java.lang.Integer is truncated, so 3.9 becomes 3. The fallback
                            // compares against these boxed class names only, so primitive
                            // parameter types do not match it. When there are more arguments than
                            // parameters, the extra index raises IndexOutOfBoundsException, which
                            // is caught, and that argument stays null.
                            objectToAdd = cls[arg].cast(tmp);

                        } catch (ClassCastException e) {
                            final String typeToCast = cls[arg].getCanonicalName();
                            if ((tmp instanceof Integer)
                                    && (typeToCast.compareTo(Double.class.getCanonicalName()) == 0)) {
                                objectToAdd = ((Integer)tmp).doubleValue();
                            } else {
                                if ((tmp instanceof Double)
                                        && (typeToCast.compareTo(Integer.class.getCanonicalName()) == 0)) {
                                    objectToAdd = ((Double)tmp).intValue();
                                }
                            }

                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        mArgs[arg] = objectToAdd;

                    } else {
                        for (ParseError mError : mRule.getErrors()) {

                            final String mMessage = mError.getMessage() + " inside the expression: "
                                    + mError.getExpression();
                        }
                    }

                }
                final Functions mFunctions = new Functions();

                try {
                    // A new Functions instance is made for every call. IllegalArgumentException,
                    // for example from the wrong number of arguments, is printed and the loop
                    // moves on, so another method with the same name can still be tried.
                    mResult = mSourceMethod.invoke(mFunctions, mArgs);
                    break;

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

        }

        return mResult;
    }

    /**
     * 
     * @param pLookFor Filter to parse from a list.
     * @param pCw Context wrapper related.
     * @return true if any list element matches the filter, false if none
     *         does, null if the value is not a list.
     * @throws Exception
     */
    private Boolean evaluateFilters(final String pLookFor, final ContextValue pCw) throws Exception {
        // Handles text of the form "apps.contains(name == 'x')". The list property is "apps", and
        // the filter is "name == 'x'", taken from after the ten characters of ".contains(" up to
        // the last character before the closing parenthesis. Returns true as soon as one element
        // matches. Returns false when none matches, including when the list is empty. Returns null
        // when the property is not of type CONTEXT_WRAPPER_LIST.
        boolean resultLocal = false;

        Boolean toReturn = null;
        String nextWrapper = pLookFor.substring(0, pLookFor.indexOf(".contains"));
        String filter = pLookFor.substring(pLookFor.indexOf(".contains") + TWO + 8,
                pLookFor.length() - 1);
        if (ValueType.CONTEXT_WRAPPER_LIST == pCw.getType(nextWrapper)) {
            final String filterMessage = "Filtering the list by  " + filter;
            final List<ContextValue> tmp = (List<ContextValue>) pCw.lookupValue(nextWrapper);

            for (ContextValue cwFilter : tmp) {
                resultLocal = false;
                boolean filterOut = false;

                final HashMap<String, ContextValue> mapFilter = new HashMap<String, ContextValue>();
                // Each element is placed under the key "Filter", and parseFilter turns "name" into
                // "Filter.name". The nested eval registers this one-entry map with
                // ProviderRegistry, so the filter's lookups reach the current element.
                mapFilter.put(FILTER_PREFIX, cwFilter);

                final String fix = FILTER_PREFIX + ".";
                String stringParsed = parseFilter(filter, fix);
                ForwardChangingRule mForwardChangingRule = new ForwardChangingRule(stringParsed, 0);
                mForwardChangingRule.parseExpression();
                if (mForwardChangingRule.evaluateSyntax()) {
                    try {
                        // An element whose filter evaluation throws is treated as not matching,
                        // and the loop goes on to the next element.
                        filterOut = (mForwardChangingRule.eval(mapFilter));
                        if (filterOut) {
                            resultLocal = true;
                            toReturn = resultLocal;
                            break;
                        }

                        continue;
                    } catch (Exception e) {
                        continue;
                    }
                } else {
                    // When the rewritten filter has syntax errors, no element can match, so the
                    // method ends up returning false for the list.
                    for (ParseError mError : mForwardChangingRule.getErrors()) {

                        final String mMessage = mError.getMessage() + " inside the expression: "
                                + mError.getExpression();
                    }
                }
            }
            if (!resultLocal) {
                toReturn = Boolean.valueOf(false);
            }
        }
        return toReturn;
    }

    /**
     * Indicate if it is parseable and evaluable.
     * 
     * @return true or false depending of if it is interpretable by the engine.
     */
    public final boolean isParseable() {
        return isParseable;
    }

    /**
     * Setter of parseable boolean.
     * 
     * @param pParseable Set to true or false the parseable boolean of the node.
     */
    public final void setParseable(final boolean pParseable) {
        this.isParseable = pParseable;
    }

    @Override
    public final String getCondition() {
        // Returns the expression after identifyStrategy has removed its outer wrapping, not
        // necessarily the text that was passed to the constructor.
        return originalExpression;
    }

    @Override
    public final boolean enableProviderAutomatically() {
        return mEnableProvider;
    }

    public final void enableProviderAutomatically(boolean flag) {
        this.mEnableProvider = flag;
    }

    /**
     * Holds the TYPE_ code that getValue uses to choose how to resolve this node.
     */
    public final int getType() {
        return type;
    }

    public final void setType(final int pType) {
        type = pType;
    }

    /**
     * For literal types this object is returned by getValue unchanged. For TYPE_FUNCTION,
     * resolveFunction casts it to String and reads the argument list from it.
     */
    public final void setValue(final Object pValue) {
        value = pValue;
    }

    /**
     * Stored and exposed only. Parsing and evaluation in this class do not read it.
     */
    public int getRelativePosition() {
        return mRelativePosition;
    }

    public void setRelativePosition(int relativePosition) {
        mRelativePosition = relativePosition;
    }
}

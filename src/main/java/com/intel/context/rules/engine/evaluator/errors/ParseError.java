package com.intel.context.rules.engine.evaluator.errors;

/**
 * Generic class used to generate a parse error.
 */
public final class ParseError {

    private String expression;
    /**
     * Selects the text that getMessage returns.
     */
    private ParseErrorCode code;

    /**
     * Create a new instance.
     */
    public ParseError() {
        // nothing to do.
    }

    /**
     * Create a new instance.
     *
     * @param expressionString Rule of the error.
     * @param position         Position of the error.
     * @param errorCode        Error code.
     */
    public ParseError(final String expressionString, final int position, final ParseErrorCode errorCode) {

        this.expression = expressionString;
        this.code = errorCode;
    }

    /**
     * Get the expression that triggered the parse error.
     *
     * @return Rule of the error.
     */
    public String getExpression() {

        return this.expression;
    }

    /**
     * Get the parse error message.
     *
     * @return Parse error message.
     */
    public String getMessage() {

        // Codes without a case below give an empty string, so every new ParseErrorCode needs a
        // matching case here.
        String message = "";
        switch (code) {
            case INVALID_FM_NOT_EQUATION:
                message = "Invalid first member. The first member could not be an equation.";
                break;
            case INVALID_FM_NOT_LOGICAL_OPERATORS:
                message = "Invalid first member. The first member could not be composed by logical operators.";
                break;
            case INVALID_SM_NOT_EQUATION:
                message = "Invalid second member. The second member could not be an equation.";
                break;
            case INVALID_SM_NOT_LOGICAL_OPERATORS:
                message = "Invalid second member. The second member could not be composed by logical operators.";
                break;
            // Both parsers report these blank-space codes when an operator lacks a space on either
            // side.
            case MUST_BE_FOLLOWED_BY_BLANK_SPACE:
                message = "Must be followed by whitespace.";
                break;
            case MUST_BE_PRECEDED_BY_BLANK_SPACE:
                message = "Must be preceded with whitespace.";
                break;
            // ArithmeticParser reports this when Integer.valueOf or Double.valueOf rejects text
            // that starts with a digit or '-'.
            case WRONG_FORMAT_NUMBER:
                message = "Wrong format number.";
                break;
            // Reported when no public method of Functions has the called name.
            case FUNCTION_DO_NOT_EXIST:
                message = "The built-in function used in the rule condition do not exists.";
                break;
            case NUMBER_OF_ARGUMENTS_DO_NOT_MATCH:
                message = "The number of arguments do not match with the expected ones.";
                break;
            case ODD_SINGLE_QUOTES_NUMBER:
                message = "Incorrect number of single quotes.";
                break;
            case ODD_PARENTHESIS_NUMBER:
                message = "The number of Opening Parenthesis do not match with the number of Closing Parenthesis.";
                break;
            default:
                break;
        }
        return message;
    }

}

package com.intel.context.auth;

/**
 * This class represents an Access Token
 */
public final class Token {

    /**
     * Attribute that contains the token itself.
     */
    private String token;

    /**
     * Attribute that represents the provider from which the access token was
     * retrieved.
     */
    private Provider provider;

    /**
     * String that contains the type of the access token.
     */
    private String tokenType;

    /**
     * String that contains the value of the refresh token.
     */
    private String refreshToken;

    /**
     * Class constructor with token type and refresh token.
     * 
     * @param token String with the value of the token.
     * @param tokenType String with the type of the token.
     * @param refreshToken String with the value of the refresh token.
     * @param provider Enum with the access token provider.
     */
    public Token(String token, String tokenType, String refreshToken,
            Provider provider) {
        // Fields are set only in constructors and there are no setters, so a Token never changes
        // after construction. Null arguments are stored as they are.
        this.token = token;
        this.tokenType = tokenType;
        this.refreshToken = refreshToken;
        this.provider = provider;
    }

    /**
     * Class constructor without token type and refresh token.
     * 
     * @param token String with the value of the token.
     * @param provider Enum with the access token provider.
     */
    public Token(String token, Provider provider) {
        // Leaves tokenType and refreshToken null, so AuthInternal.refreshToken refuses to refresh
        // a token built this way.
        this.token = token;
        this.provider = provider;
    }

    /**
     * Gets the string containing the value of the token.
     * 
     * @return String with the value of the token.
     */
    public String getToken() {
        return token;
    }

    /**
     * Gets the enum that represents the provider from which this access
     * token was retrieved.
     * 
     * @return Provider enum with the name of the provider.
     */
    public Provider getProvider() {
        return provider;
    }

    /**
     * Gets the value of the token type.
     * 
     * @return String with the name of the token type.
     */
    public String getTokenType() {
        return tokenType;
    }

    /**
     * Gets the value of the refresh token.
     * 
     * @return String with the value of the refresh token.
     */
    public String getRefreshToken() {
        return refreshToken;
    }
}

package com.intel.context.auth;

/**
 * Enum that stores the name of every Identity Provider that can be used as
 * authorization against the Context Service.
 */
public enum Provider {

    /**
     * ID Provider name identification used for authorization.
     */
    INTEL("intel"),

    /**
     * Google ID Provider name identification used for authorization.
     */
    GOOGLE("google"),

    /**
     * Facebook ID Provider name identification used for authorization.
     */
    FACEBOOK("facebook"),

    /**
     * Renren ID Provider name identification used for authorization.
     */
    RENREN("renren");

    /**
     * The name of the Identity Provider represented as string.
     */
    private String value;

    /**
     * Setup the value of the string name of the Identity Provider represented
     * by the enum.
     * 
     * @param value String containing the name of the Identity Provider.
     */
    Provider(String value) {
        this.value = value;
    }

    /**
     * Returns the name of the Identity Provider as string
     * 
     * @return String containing the name of the Identity Provider.
     */
    @Override
    public final String toString() {
        // Returns the lowercase id rather than the constant name. For example, GOOGLE.toString()
        // is "google", while name() still gives "GOOGLE".
        return this.value;
    }

}

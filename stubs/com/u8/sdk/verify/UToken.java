/*
 * Immutable account record: the constructor fixes all six values, and getters only read them back.
 */
package com.u8.sdk.verify;

/**
 * Stand-in for the U8 SDK's login answer: the account that the stand-in's login made.
 */
public class UToken {
    private final int userID;
    private final String sdkUserID;
    private final String username;
    private final String sdkUsername;
    private final String token;
    private final String extension;

    public UToken(int userID, String sdkUserID, String username, String sdkUsername, String token, String extension) {
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.extension = extension;
    }

    public int getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }
}

/*
 * Stand-in for Google Play services' sign-in (GoogleAuthUtil), as GoogleAccountCredential calls it:
 * hands out an access token for the chosen account of the phone.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /**
     * @param accountName the chosen account, null when the phone has no such account
     * @return a token that stands for the account and the scope
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("BadUsername");
        }
        return "token." + accountName + "." + Integer.toHexString(scope.hashCode());
    }

    /** Tokens are not cached here, so there is nothing to forget. */
    public static void clearToken(Context context, String token) {
    }
}

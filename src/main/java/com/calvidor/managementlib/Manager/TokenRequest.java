/*
 * Builds the Authorization header value by putting the bearer prefix before the token that
 * TokenManager returns.
 */
package com.calvidor.managementlib.Manager;

import android.content.Context;

public class TokenRequest {
    protected static final String TOKNE_NAME = "Authorization";
    protected static final String TOKEN_VALUE_PREFIX = "bearer ";

    private String getToken(Context mContext) {
        TokenManager tokenManager = TokenManager.newInstance(mContext);
        // This can block for up to about 4 s while TokenManager waits for a fresh token.
        String token = tokenManager.getToken();
        return TOKEN_VALUE_PREFIX + token;
    }
}

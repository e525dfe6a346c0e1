/*
 * Each constant maps to a four-digit string code read through getCode. The codes starting with 3
 * belong to the limit constants. Callers compare them as strings.
 */
package com.altavel.adsdk.api;

/** The codes a refused or failed request hands to the listener. */
public enum ErrorCode {
    PARAMETER_ERR_LIMIT("1001"),
    AD_NOT_FOUND("2001"),
    FOUND_AD_ERR("2002"),
    PKG_RULE_LIMIT("3001"),
    APP_FREQUENCY_LIMIT("3002"),
    REQUEST_STATE_LIMIT("3003"),
    NOT_SEND_REQUEST_ONEHOUS_LIMIT("3004");

    private final String code;

    ErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

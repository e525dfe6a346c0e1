/*
 * Holds one request's code and app id, fixed at creation, and its outcome, which HttpRequester
 * fills in as either data or error.
 */
package com.altavel.adsdk.net;

/** One request and its outcome: the parsed answer, or the error. */
public class HttpTask {

    public interface Callback {
        /**
         * The argument is the HttpTask itself, typed as Object, so callbacks must cast it.
         */
        void onSuccess(Object task);

        void onFailure(Object task);
    }

    public static class ErrorInfo {
        public final String message;

        ErrorInfo(String message) {
            this.message = message;
        }
    }

    public final int requestCode;
    public final String appId;
    public Object data;
    /**
     * Null means the request succeeded.
     */
    public ErrorInfo error;

    HttpTask(int requestCode, String appId) {
        this.requestCode = requestCode;
        this.appId = appId;
    }
}

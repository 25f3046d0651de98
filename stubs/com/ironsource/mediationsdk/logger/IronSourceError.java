// Stand-in for IronSource (LevelPlay): an error code with its message.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Unlike the SDK, no getErrorMessage; toString carries the message.
     */
    public int getErrorCode() {
        return code;
    }

    @Override
    public String toString() {
        return "IronSourceError " + code + ": " + message;
    }
}

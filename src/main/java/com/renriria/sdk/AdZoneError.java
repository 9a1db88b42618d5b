/*
 * Enumerates the error codes the SDK passes to listeners and writes into log lines. Each constant
 * pairs a numeric code with a readable message, and its string form gives only the code.
 */
package com.renriria.sdk;

public enum AdZoneError {

    E_30000(30000, "Failed to obtain IDFA for the device"),
    E_30101(30101, "Internal error while initializing SDK"),
    E_30102(30102, "No valid resources available to initialize SDK"),
    E_30400(30400, "Invalid parameters."),
    E_30401(30401, "Failed to load ad"),
    E_30402(30402, "Internal error while loading ad"),
    E_30403(30403, "Failed to connect to AdZone adserver."),
    E_30404(30404, "Failed to load ad, unsupported android version."),
    E_30500(30500, "Failed to show ad."),
    E_30501(30501, "Internal error while attempting to show ad."),
    E_30502(30502, "Ad request in invalid state to show ad."),
    E_30600(30600, "No internet connection available."),
    E_30601(30601, "Invalid internal state."),
    E_30602(30602, "Ad request in invalid state."),
    E_30603(30603, "Network connection error from ad server."),
    E_30604(30604, "Mraid error"),
    E_30700(30700, "Internal error while clearing resources."),
    ;

    private final String message;
    private int code;

    AdZoneError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns only the numeric code. For example, E_30102 becomes "30102", so a log line built by
     * string concatenation shows the number without the message.
     */
    @Override
    public String toString() {
        return String.valueOf(code);
    }
}

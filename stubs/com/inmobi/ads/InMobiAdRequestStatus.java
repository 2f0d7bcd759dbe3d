// Stand-in for InMobi's InMobiAdRequestStatus (InMobi Kotlin SDK, not on a registry): why a request failed.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

// Stand-in for Prebid Mobile's AdException (prebid-mobile-sdk, not on the registry): an ad error of a kind, with its message.
package org.prebid.mobile.api.exceptions;

public class AdException extends Exception {
    public AdException(String type, String message) {
        super(type + ": " + message);
    }
}

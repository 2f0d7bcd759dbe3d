// Stand-in for BidMachine's BidMachine (io.bidmachine:ads, not on a registry): the SDK's version, read by name.
package io.bidmachine;

public final class BidMachine {
    public static final String VERSION = "3.0.0";
}

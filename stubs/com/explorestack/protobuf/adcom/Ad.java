// Stand-in for the AdCOM Ad protobuf message inside BidMachine's SDK (not on a registry): the ad and the extension it carries.
package com.explorestack.protobuf.adcom;

import io.bidmachine.protobuf.AdExtension;

public class Ad {
    private final AdExtension extension;

    public Ad(AdExtension extension) {
        this.extension = extension;
    }
}

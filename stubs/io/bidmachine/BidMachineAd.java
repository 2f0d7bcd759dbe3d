// Stand-in for BidMachine's BidMachineAd (io.bidmachine:ads, not on a registry): an ad and the auction result it was loaded with.
package io.bidmachine;

public class BidMachineAd<SelfType, RequestType, AdObjectType, ParamsType, UnifiedParamsType, ListenerType> {
    private final AuctionResult auctionResult;

    public BidMachineAd(AuctionResult auctionResult) {
        this.auctionResult = auctionResult;
    }

    public AuctionResult getAuctionResult() {
        return auctionResult;
    }
}

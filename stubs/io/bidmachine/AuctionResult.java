// Stand-in for BidMachine's auction result (io.bidmachine:ads, not on a registry): the won creative's id and format.
package io.bidmachine;

public class AuctionResult {
    private final String creativeId;
    private final CreativeFormat creativeFormat;

    public AuctionResult(String creativeId, CreativeFormat creativeFormat) {
        this.creativeId = creativeId;
        this.creativeFormat = creativeFormat;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public CreativeFormat getCreativeFormat() {
        return creativeFormat;
    }
}

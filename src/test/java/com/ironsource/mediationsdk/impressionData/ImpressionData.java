package com.ironsource.mediationsdk.impressionData;

/** Test-only fake (see IronSource): one impression's data, as far as io.privonor.wave's hook reads it. */
public final class ImpressionData {
    /**
     * Boxed, so a test can hand the hook a null revenue.
     */
    private final Double revenue;
    private final String auctionId;
    private final String adNetwork;
    private final String placement;
    private final String adUnit;

    /**
     * Every value is stored as given, nulls included. No check or default is applied.
     */
    public ImpressionData(Double revenue, String auctionId, String adNetwork, String placement, String adUnit) {
        this.revenue = revenue;
        this.auctionId = auctionId;
        this.adNetwork = adNetwork;
        this.placement = placement;
        this.adUnit = adUnit;
    }

    public Double getRevenue() { return revenue; }

    public String getAuctionId() { return auctionId; }

    public String getAdNetwork() { return adNetwork; }

    public String getPlacement() { return placement; }

    public String getAdUnit() { return adUnit; }
}

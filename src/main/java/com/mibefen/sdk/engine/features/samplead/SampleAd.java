package com.mibefen.sdk.engine.features.samplead;

/** A creative whose sample was sent to the backend (table sample_ads): not sent again before the sample threshold. */
public class SampleAd {
    /**
     * SampleAdDataHandler finds a row by creativeId together with adNetwork.
     */
    private String creativeId;
    private int adNetwork;
    private int adFormat;
    /**
     * SampleAdDataHandler sets this field and adFormatClass to the same value as adFormat.
     */
    private int presentationAdFormat;
    private int adFormatClass;
    /**
     * Milliseconds from System.currentTimeMillis, compared against the threshold in hours.
     */
    private long sampleTimestamp;

    public String getCreativeId() { return creativeId; }
    public void setCreativeId(String creativeId) { this.creativeId = creativeId; }
    public int getAdNetwork() { return adNetwork; }
    public void setAdNetwork(int adNetwork) { this.adNetwork = adNetwork; }
    public int getAdFormat() { return adFormat; }
    public void setAdFormat(int adFormat) { this.adFormat = adFormat; }
    public int getPresentationAdFormat() { return presentationAdFormat; }
    public void setPresentationAdFormat(int presentationAdFormat) { this.presentationAdFormat = presentationAdFormat; }
    public int getAdFormatClass() { return adFormatClass; }
    public void setAdFormatClass(int adFormatClass) { this.adFormatClass = adFormatClass; }
    public long getSampleTimestamp() { return sampleTimestamp; }
    public void setSampleTimestamp(long sampleTimestamp) { this.sampleTimestamp = sampleTimestamp; }
}

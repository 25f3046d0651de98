// Stand-in for IronSource (LevelPlay): data of one shown ad impression.
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {
    private final String placement;
    private final String adUnit;
    private final Double revenue;
    private final String precision;

    /**
     * Fewer fields than the real class, which also reports network, country and more.
     */
    public ImpressionData(String placement, String adUnit, Double revenue, String precision) {
        this.placement = placement;
        this.adUnit = adUnit;
        this.revenue = revenue;
        this.precision = precision;
    }

    public String getPlacement() {
        return placement;
    }

    /** "interstitial" or "rewarded_video". */
    public String getAdUnit() {
        return adUnit;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getPrecision() {
        return precision;
    }
}

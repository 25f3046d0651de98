// Stand-in for IronSource (LevelPlay): receives impression data of shown ads.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}

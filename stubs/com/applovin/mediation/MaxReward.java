// Stand-in for AppLovin MAX: the reward granted by a rewarded ad.
package com.applovin.mediation;

public class MaxReward {
}

// Stand-in for AppLovin MAX: the reward granted by a rewarded ad (always 1 "reward").
package com.applovin.mediation;

public class MaxReward {

    private final int amount = 1;
    private final String label = "reward";
}

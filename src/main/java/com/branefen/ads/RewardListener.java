package com.branefen.ads;

/**
 * Handed in by the Unity caller; told when the user earned a reward.
 */
public interface RewardListener {
    /**
     * unitId is the unit whose reward was earned.
     */
    void onRewardEarned(String unitId);
}

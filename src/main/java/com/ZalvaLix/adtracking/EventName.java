/*
 * Events a rule can emit; EventRuleBuilder stores each constant's name as the rule's value.
 */
package com.ZalvaLix.adtracking;

public enum EventName {
    AD_REQUEST,
    AD_SHOW,
    AD_LOAD_APPLOVIN,
    AD_LOAD_IRONSOURCE,
    AD_READY_APPLOVIN,
    AD_READY_IRONSOURCE,
    AD_REWARD,
    AD_CLICK,
    AD_IMPRESSION,
    AD_CLOSE,
    AD_FAIL,
    AD_ERROR,
    AD_REVENUE
}

// Stand-in for AppLovin SDK: the (empty) configuration passed to the init callback.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}

/*
 * Chooses an AdManager by exact version string: "0.0.0" gives the reflection-based manager, and
 * any other value gives the accessor-based one.
 */
package com.mibefen.unity.mediation.max;

public class AdManagerFactory {
    public static AdManager createAdManager(String applovinSdkVersion) {
        switch (applovinSdkVersion) {
            case "0.0.0":
                return new OldApplovinVersionsAdManager();
            default:
                return new NewApplovinVersionsAdManager();
        }
    }
}

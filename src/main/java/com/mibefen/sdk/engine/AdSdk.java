package com.mibefen.sdk.engine;

/**
 * The ad networks and mediators the SDK knows; the id is the one the server's lists use
 * (block list {@code adnetwork_exclude}, feature flag {@code usan}), the name the network's display name.
 */
public enum AdSdk {
    /**
     * NONE is also what valueFrom returns for an id this list lacks, so an unknown server id maps
     * here instead of failing.
     */
    NONE(0, "None"),
    ADMOB(1, "AdMob"),
    GAM(2, "Google Ad Manager"),
    MAX(3, "AppLovin MAX"),
    APPLOVIN(4, "AppLovin"),
    IRONSOURCE(5, "IronSource"),
    LEVELPLAY(6, "LevelPlay"),
    UNITY(7, "Unity Ads"),
    FACEBOOK(8, "Facebook"),
    VUNGLE(9, "Vungle"),
    INMOBI(10, "InMobi"),
    CHARTBOOST(11, "Chartboost"),
    ADCOLONY(12, "AdColony"),
    FYBER(13, "Fyber"),
    MINTEGRAL(14, "Mintegral"),
    PANGLE(15, "Pangle"),
    MYTARGET(16, "myTarget"),
    YANDEX(17, "Yandex"),
    BIGO_ADS(18, "Bigo Ads"),
    MOLOCO(19, "Moloco"),
    BID_MACHINE(20, "BidMachine"),
    VERVE(21, "Verve"),
    AMAZON(22, "Amazon"),
    PREBID(23, "Prebid"),
    NIMBUS(24, "Nimbus"),
    OPEN_WRAP_DFP(25, "OpenWrap DFP"),
    ADMOST(26, "AdMost"),
    GRAVITE(27, "Gravite"),
    GFP(28, "Naver GFP"),
    MESON(29, "Meson"),
    ARITY(30, "Arity");

    /**
     * The server's lists refer to networks by this id. Renumbering a constant would make those
     * lists point at a different network.
     */
    private final int id;
    private final String name;

    AdSdk(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /** The network's display name. */
    public String getName() {
        return name;
    }

    /** The network of the server's id, NONE for an unknown one. */
    public static AdSdk valueFrom(int id) {
        // A linear scan where the first match wins, so ids must stay unique.
        for (AdSdk sdk : values()) {
            if (sdk.id == id) {
                return sdk;
            }
        }
        return NONE;
    }
}

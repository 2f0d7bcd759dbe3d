package com.mibefen.sdk.engine;

/** Why an ad was blocked or reported; the id is the one after '#' in a block-list rule's version ("x.y#id"). */
public enum AdBlockReason {
    NONE(0),
    BLOCKLIST_TYPE_SECURITY(1),
    BLOCKLIST_TYPE_BRAND_SAFETY_USER_DEFINED_APP(2),
    BLOCKLIST_TYPE_BRAND_SAFETY_USER_DEFINED_DOMAIN(3),
    APP_EXPERIENCE_FORCE_CLOSE_AD(4),
    APP_EXPERIENCE_CLICKS_THRESHOLD(5);

    private final int id;

    AdBlockReason(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** The reason of a rule's id, NONE for an unknown one. */
    public static AdBlockReason valueOf(int id) {
        for (AdBlockReason reason : values()) {
            if (reason.id == id) {
                return reason;
            }
        }
        return NONE;
    }
}

package com.bridano.sdkandroid.core;

import java.io.Serializable;
import java.util.Objects;

/** A placement of the host app, and the zone in it (null for the whole placement). */
public class PlacementWithZone implements Serializable {
    private final String placementCode;
    private final String zoneCode;

    public PlacementWithZone(String placementCode, String zoneCode) {
        this.placementCode = placementCode;
        this.zoneCode = zoneCode;
    }

    public String getPlacementCode() {
        return placementCode;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    /**
     * Two values match when both codes match, and a null zone matches only a null zone. Keep
     * hashCode on the same two fields, since SdkSession keys its maps by this class.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PlacementWithZone && Objects.equals(placementCode, ((PlacementWithZone) o).placementCode)
                && Objects.equals(zoneCode, ((PlacementWithZone) o).zoneCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(placementCode, zoneCode);
    }

    @Override
    public String toString() {
        // Placement "home" with zone "top" prints as home/top. Without a zone it prints as home.
        return zoneCode == null ? placementCode : placementCode + "/" + zoneCode;
    }
}

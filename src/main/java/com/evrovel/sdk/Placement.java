package com.evrovel.sdk;

/**
 * Describes an ad placement by id, size and type, and defines the numbered, named placement types.
 */
public class Placement {
    /**
     * Shared by every placement: 30000 ms, which is 30 seconds.
     */
    static long _placementContinuousDurationInMs = 30000;

    public final String _id;
    public final int _width;
    public final int _height;
    public final Types _type;

    public Placement(String id, int width, int height, Types type) {
        _id = id;
        _width = width;
        _height = height;
        _type = type;
    }

    public enum Types {
        Uninitialized(0, "uninitialized"),
        Banner(1, "banner"),
        Interstitial(2, "interstitial"),
        Rewarded(3, "rewarded");

        public final int _code;
        public final String _string;

        Types(int id, String value) {
            this._code = id;
            this._string = value;
        }

        /**
         * Any code outside 1 to 3, such as 0, -1 or 7, maps to Uninitialized.
         */
        public static Types FromInt(int integer) {
            switch (integer) {
                case 1: return Banner;
                case 2: return Interstitial;
                case 3: return Rewarded;
            }
            return Uninitialized;
        }

        @Override
        public String toString() {
            return _string;
        }
    }
}

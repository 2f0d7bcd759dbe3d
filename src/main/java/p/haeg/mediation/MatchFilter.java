package p.haeg.mediation;

/** How an ad network's matches are treated: as the rule says, all reported only, or blocked only for security. */
public enum MatchFilter {
    /**
     * fromValue matches these numbers, so a given number always maps to the same filter.
     */
    NORMAL(0),
    REPORT_ALL(1),
    SECURITY_ONLY(2);

    private final int value;

    MatchFilter(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MatchFilter fromValue(int value) {
        for (MatchFilter filter : values()) {
            if (filter.value == value) {
                return filter;
            }
        }
        // Any value other than 0, 1 or 2 falls back to NORMAL, never null.
        return NORMAL;
    }
}

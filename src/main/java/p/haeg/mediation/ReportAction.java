package p.haeg.mediation;

/** What a BlockMatch asks for: nothing, a report, or a block, each sent to the backend or not. */
public enum ReportAction {
    /**
     * VERIFIED asks for nothing; the _AND_SEND values also go to the backend.
     */
    VERIFIED,
    REPORT_AND_SEND,
    REPORT_ONLY,
    BLOCK_AND_SEND,
    BLOCK_ONLY
}

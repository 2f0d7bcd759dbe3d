/*
 * Lists the three outcomes an action can report.
 */
package p.haeg.mediation;

public enum ActionResult {
    SUCCESS,
    FAILURE,
    FAILURE_AND_STOP;

    public static ActionResult[] all() {
        return new ActionResult[]{SUCCESS, FAILURE, FAILURE_AND_STOP};
    }
}

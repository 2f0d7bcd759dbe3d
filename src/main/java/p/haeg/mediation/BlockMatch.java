/*
 * Describes one blocklist check of an ad and turns it into a decision. The version string carries
 * a reason code after '#', which is parsed into an AdBlockReason. resolveAction combines the match
 * flag, the first character of the version, needToSend and the send mode into a ReportAction, and
 * updateState maps that action to an AdStateResult. State is recomputed in the constructor and in
 * setSendMode only, so a later setVersion or change to a public field leaves state as it was.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdStateResult;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlockMatch {
    /**
     * Nullable; isMatch and resolveAction treat null as no match.
     */
    public final Boolean match;
    public AdStateResult state;
    /**
     * Decides whether a version-1 match is reported instead of blocked; NORMAL is the default.
     */
    public MatchFilter sendMode = MatchFilter.NORMAL;

    public final String checkedUrl;
    public final String domain;
    public String version;
    public String bcid;
    public AdBlockReason reason;

    public Integer rdType;

    public BlockMatch(Boolean match, String checkedUrl, String domain, String version, boolean needToSend) {
        this(match, checkedUrl, domain, version, null, null, needToSend);
    }

    public BlockMatch(Boolean match, String checkedUrl, String domain, String version, String bcid, boolean needToSend) {
        this(match, checkedUrl, domain, version, bcid, null, needToSend);
    }

    /**
     * Null and false both mean not sending; only Boolean.TRUE selects the *_AND_SEND actions.
     */
    public final Boolean needToSend;

    public BlockMatch(Boolean match) {
        this(match, null, null, null, null, null, null);
    }

    public BlockMatch(Boolean match, String checkedUrl, String domain, String version, String bcid, Integer rdType, Boolean needToSend) {
        this.match = match;
        this.checkedUrl = checkedUrl;
        this.domain = domain;
        // Runs before updateState so that the reason parsed from the version is available when the
        // action is resolved.
        this.setVersion(version);
        this.bcid = bcid;
        this.rdType = rdType;
        this.needToSend = needToSend;

        updateState();
    }

    public final void setVersion(String version) {
        // A null or empty version is ignored, leaving any earlier version and reason in place.
        if (TextUtils.isEmpty(version)) return;
        this.version = version;
        parseReason();
    }

    public AdStateResult getState() {
        return state;
    }

    public MatchFilter getSendMode() {
        return sendMode;
    }

    public void setSendMode(MatchFilter sendMode) {
        this.sendMode = sendMode;

        updateState();
    }

    public String reversedDomain() {
        // Precondition: domain must be non-null, because a StringBuilder cannot be built from a
        // null string.
        return new StringBuilder(domain).reverse().toString();
    }

    public AdBlockReason getReason() {
        return reason;
    }

    public ReportAction resolveAction() {
        return resolveAction(false);
    }

    public ReportAction resolveAction(boolean ignoreSendMode) {
        if (match == null || !match || version == null || version.isEmpty()) {
            return ReportAction.VERIFIED;
        }
        // Report instead of block when ignoreSendMode is set, when the mode is REPORT_ALL, or when
        // the mode is SECURITY_ONLY and the reason is not the security type; && binds tighter than
        // ||, so the SECURITY_ONLY test forms one term.
        boolean needToReport = ignoreSendMode || (this.sendMode == MatchFilter.REPORT_ALL || sendMode == MatchFilter.SECURITY_ONLY && reason != AdBlockReason.BLOCKLIST_TYPE_SECURITY);

        // Only the first character of the version matters: '0' always reports, '1' reports or
        // blocks according to needToReport, and anything else verifies. For example, version
        // "1.2#3" with needToSend true, mode NORMAL and ignoreSendMode false gives BLOCK_AND_SEND.
        switch (version.charAt(0)) {
            case '0':
                if (Boolean.TRUE.equals(needToSend)) {
                    return ReportAction.REPORT_AND_SEND;
                } else {
                    return ReportAction.REPORT_ONLY;
                }
            case '1':
                if (Boolean.TRUE.equals(needToSend)) {
                    if (needToReport) {
                        return ReportAction.REPORT_AND_SEND;
                    } else {
                        return ReportAction.BLOCK_AND_SEND;
                    }
                } else {
                    if (needToReport) {
                        return ReportAction.REPORT_ONLY;
                    } else {
                        return ReportAction.BLOCK_ONLY;
                    }
                }
            default:
                return ReportAction.VERIFIED;
        }
    }

    public String getAppBcid() {
        // An app brand-safety block exposes the bcid only when the domain equals the app domain
        // constant; any other domain gives "Unknown", and any other reason gives null.
        if (this.reason != null && this.reason == AdBlockReason.BLOCKLIST_TYPE_BRAND_SAFETY_USER_DEFINED_APP) {
            if (!TextUtils.isEmpty(this.domain) && this.domain.equals(BlockConstants.APP_DOMAIN))
                return this.bcid;
            else
                return "Unknown";
        }
        return null;
    }

    public String getCheckedUrl() {
        if (this.reason != null && this.reason == AdBlockReason.BLOCKLIST_TYPE_BRAND_SAFETY_USER_DEFINED_DOMAIN) {
            return this.checkedUrl;
        }
        return null;
    }

    public boolean isMatch() {
        return this.match != null ? this.match : false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BlockMatch that = (BlockMatch) o;
        // sendMode, state and needToSend are left out of equality, so two matches that differ only
        // in those fields are equal and hash alike.
        return Objects.equals(match, that.match) && Objects.equals(domain, that.domain) && Objects.equals(version, that.version) && Objects.equals(bcid, that.bcid) && Objects.equals(rdType, that.rdType) && Objects.equals(checkedUrl, that.checkedUrl) && reason == that.reason;
    }

    @Override
    public int hashCode() {
        return Objects.hash(match, domain, version, bcid, rdType, checkedUrl, reason);
    }

    public final void updateState() {
        if (!isMatch()) {
            state = AdStateResult.VERIFIED;
        } else {
            switch (resolveAction()) {
                case BLOCK_AND_SEND:
                case BLOCK_ONLY:
                    state = AdStateResult.BLOCKED;
                    break;
                case REPORT_AND_SEND:
                case REPORT_ONLY:
                    state = AdStateResult.REPORTED;
                    break;
                case VERIFIED:
                default:
                    state = AdStateResult.VERIFIED;
                    break;
            }
        }
    }

    public final void parseReason() {
        // Finds the first run of digits and dots followed by '#' and digits, such as "2.1#7", and
        // converts the number after '#' with AdBlockReason.valueOf. With no match the reason is
        // unchanged; a digit run too long for an int makes parseInt throw.
        String regex = "([0-9]|\\.)+#\\d+";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(this.version);
        if (matcher.find()) {
            String result = matcher.group(0);
            if (result != null) {
                String[] splittedResult = result.split("#");
                this.reason = AdBlockReason.valueOf(Integer.parseInt(splittedResult[1]));
            }
        }
    }

    @Override
    public String toString() {
        return "BLMatch{" +
                "match=" + match +
                ", bdmn='" + domain + '\'' +
                ", ver='" + version + '\'' +
                ", bcid='" + bcid + "'" +
                ", rdType=" + rdType +
                ", needToSend=" + needToSend +
                ", originalCheckedUrl='" + checkedUrl + "'" +
                ", reason=" + reason +
                '}';
    }
}

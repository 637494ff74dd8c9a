/*
 * Immutable set of fourteen flags, one per MessageSelectionAction constant, telling which actions
 * the current message selection allows. Two instances are equal only when every flag matches. The
 * hash folds the flags in declaration order, so equal instances always hash equally and can serve
 * as keys or state values.
 */
package eu.pelnemex.conversations.ui.conversation;

public final class SelectionAvailability {
    public final boolean canReply;
    public final boolean canCopy;
    public final boolean canForward;
    public final boolean canEdit;
    public final boolean canShare;
    public final boolean canDelete;
    public final boolean canCopyLink;
    public final boolean canSendAgain;
    public final boolean canDownload;
    public final boolean canCancelTransmission;
    public final boolean canRetryDecryption;
    public final boolean canShowError;
    public final boolean canReport;
    public final boolean canBlock;

    /**
     * All fourteen arguments are positional booleans, so call sites must pass them in exactly the
     * declared order; a swapped pair still compiles.
     */
    public SelectionAvailability(
            boolean canReply,
            boolean canCopy,
            boolean canForward,
            boolean canEdit,
            boolean canShare,
            boolean canDelete,
            boolean canCopyLink,
            boolean canSendAgain,
            boolean canDownload,
            boolean canCancelTransmission,
            boolean canRetryDecryption,
            boolean canShowError,
            boolean canReport,
            boolean canBlock) {
        this.canReply = canReply;
        this.canCopy = canCopy;
        this.canForward = canForward;
        this.canEdit = canEdit;
        this.canShare = canShare;
        this.canDelete = canDelete;
        this.canCopyLink = canCopyLink;
        this.canSendAgain = canSendAgain;
        this.canDownload = canDownload;
        this.canCancelTransmission = canCancelTransmission;
        this.canRetryDecryption = canRetryDecryption;
        this.canShowError = canShowError;
        this.canReport = canReport;
        this.canBlock = canBlock;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SelectionAvailability)) {
            return false;
        }
        SelectionAvailability other = (SelectionAvailability) o;
        // Compares all fourteen flags; a new flag must also be added to hashCode and toString to
        // keep the three consistent.
        return canReply == other.canReply
                && canCopy == other.canCopy
                && canForward == other.canForward
                && canEdit == other.canEdit
                && canShare == other.canShare
                && canDelete == other.canDelete
                && canCopyLink == other.canCopyLink
                && canSendAgain == other.canSendAgain
                && canDownload == other.canDownload
                && canCancelTransmission == other.canCancelTransmission
                && canRetryDecryption == other.canRetryDecryption
                && canShowError == other.canShowError
                && canReport == other.canReport
                && canBlock == other.canBlock;
    }

    @Override
    public final int hashCode() {
        // Each flag maps to 1231 for true or 1237 for false, as Boolean.hashCode does, and is
        // folded in with 31; for example, true then false gives 1231*31+1237 = 39398.
        int result = canReply ? 1231 : 1237;
        result = result * 31 + (canCopy ? 1231 : 1237);
        result = result * 31 + (canForward ? 1231 : 1237);
        result = result * 31 + (canEdit ? 1231 : 1237);
        result = result * 31 + (canShare ? 1231 : 1237);
        result = result * 31 + (canDelete ? 1231 : 1237);
        result = result * 31 + (canCopyLink ? 1231 : 1237);
        result = result * 31 + (canSendAgain ? 1231 : 1237);
        result = result * 31 + (canDownload ? 1231 : 1237);
        result = result * 31 + (canCancelTransmission ? 1231 : 1237);
        result = result * 31 + (canRetryDecryption ? 1231 : 1237);
        result = result * 31 + (canShowError ? 1231 : 1237);
        result = result * 31 + (canReport ? 1231 : 1237);
        return result * 31 + (canBlock ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        // Lists every flag by name in declaration order.
        return "SelectionAvailability(canReply=" + canReply
                + ", canCopy=" + canCopy
                + ", canForward=" + canForward
                + ", canEdit=" + canEdit
                + ", canShare=" + canShare
                + ", canDelete=" + canDelete
                + ", canCopyLink=" + canCopyLink
                + ", canSendAgain=" + canSendAgain
                + ", canDownload=" + canDownload
                + ", canCancelTransmission=" + canCancelTransmission
                + ", canRetryDecryption=" + canRetryDecryption
                + ", canShowError=" + canShowError
                + ", canReport=" + canReport
                + ", canBlock=" + canBlock + ")";
    }
}

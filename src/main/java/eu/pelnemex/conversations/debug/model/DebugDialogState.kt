package eu.pelnemex.conversations.debug.model

/**
 * Dialog shown on the debug screen
 */
sealed interface DebugDialogState {
    /**
     * Device ID dialog state
     */
    data class DeviceId(val deviceId: String) : DebugDialogState

    /**
     * Metrics dialog state
     */
    data class Metrics(val metricsJson: String) : DebugDialogState

    /**
     * Recent ads dialog state
     */
    data class RecentAds(val adsJson: String) : DebugDialogState

    /**
     * VAP ID dialog state
     */
    data class VapId(val currentVapId: Int?) : DebugDialogState

    /**
     * Ad schedule dialog state
     */
    data class AdSchedule(val scheduleInfo: String) : DebugDialogState

    /**
     * XMPP connections dialog state
     */
    data class XmppConnections(val connectionsInfo: String) : DebugDialogState

    /**
     * Discover URL mapping dialog state with an optional province selection.
     */
    data class DiscoverUrl(
        val selectedVariant: String,
        val selectedProvince: String?,
        val manualUrl: String?,
        val variants: List<String>,
        val provinces: List<String>,
        val variantUrls: Map<String, String>,
        val isSystestBuild: Boolean = false
    ) : DebugDialogState

    /**
     * Confirmation dialog state
     */
    data class Confirmation(
        val title: String,
        val message: String,
        val onConfirm: () -> Unit
    ) : DebugDialogState

    /**
     * No dialog shown
     */
    data object Hidden : DebugDialogState
}

/*
 * Immutable state for the ad screen, handed whole to AdvActivityContent. As a data class it gets
 * equals and copy, and both web flags default to false.
 */
package com.bralerel.videoadlib

import android.net.Uri

data class AdvUiState(
    val showVideoView: Boolean,
    val videoUri: Uri?,
    val closeButtonEnabled: Boolean,
    val hideSkipCloseOnResume: Boolean,
    val isMute: Boolean,
    val isPlayComplete: Boolean,
    val isCustomControl: Boolean,
    val isClickActionReady: Boolean,
    val clickActionText: String,
    val showBackToWebButton: Boolean = false,
    val showWebView: Boolean = false,
)

package com.bralerel.videoadlib

import android.net.Uri

/**
 * Flags that control which parts of the ad screen are shown, and the bottom label text.
 */
data class AdvUiState(
    val showVideo: Boolean,
    val imageUri: Uri?,
    val isCloseVisible: Boolean,
    val isVolumeVisible: Boolean,
    val isMute: Boolean,
    val isReplayVisible: Boolean,
    val isReplayCloseVisible: Boolean,
    val isBottomClickVisible: Boolean,
    val bottomLabel: String,
)

package com.zalderel.tool.core

import com.zalderel.tool.R

/**
 * The processing functions, in the order the main screen lays out their tiles. [title] is also the
 * prefix of the function's output file names, [mime] filters the document picker and [multi] lets
 * it return several files.
 */
enum class Function(
    val id: Int,
    val title: String,
    val subtitle: String,
    val iconBg: Int,
    val mime: String,
    val multi: Boolean = false
) {
    AUDIO_CONVERT(1, "音频转换", "M4A / WAV / 3GP 互转", R.color.accent_blue, "audio/*"),
    AUDIO_CLIP(2, "音频剪辑", "截取指定时间段", R.color.accent_orange, "audio/*"),
    AUDIO_MERGE(3, "音频合并", "多个音频首尾相接", R.color.accent_purple, "audio/*", true),
    VIDEO_TO_AUDIO(4, "视频转音频", "提取视频中的音轨", R.color.accent_pink, "video/*"),
    VIDEO_CLIP(5, "视频剪辑", "截取视频片段", R.color.accent_red, "video/*"),
    VIDEO_MERGE(6, "视频合并", "多个视频首尾相接", R.color.accent_cyan, "video/*", true),
    AUDIO_DENOISE(7, "音频降噪", "减弱背景噪声", R.color.accent_teal, "audio/*"),
    VIDEO_CONVERT(8, "视频转换", "转为 MP4 并调整画质", R.color.brand_blue, "video/*")
}

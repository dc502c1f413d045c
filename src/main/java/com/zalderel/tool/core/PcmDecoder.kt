package com.zalderel.tool.core

import android.content.Context
import android.net.Uri

object PcmDecoder {
    class Pcm(val samples: ShortArray, val sampleRate: Int, val channels: Int)

    fun decode(context: Context, uri: Uri, onProgress: (Float) -> Unit): Pcm = TODO()
}

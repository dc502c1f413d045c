package com.zalderel.tool.core

import android.content.Context
import android.net.Uri
import java.io.File

object VideoRemux {
    fun toMp4(context: Context, uri: Uri, out: File, startMs: Long = 0, endMs: Long = -1, onProgress: (Float) -> Unit): Unit = TODO()
    fun concat(context: Context, uris: List<Uri>, out: File, onProgress: (Float) -> Unit): Unit = TODO()
}

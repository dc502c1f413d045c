package com.zalderel.tool.core

object PcmUtil {
    fun toFormat(samples: ShortArray, srcRate: Int, srcChannels: Int, dstRate: Int, dstChannels: Int): ShortArray = TODO()
    fun toStereo(samples: ShortArray, channels: Int): ShortArray = TODO()
    fun concat(parts: List<ShortArray>): ShortArray = TODO()
}

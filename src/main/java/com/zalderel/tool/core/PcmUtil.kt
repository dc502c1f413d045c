package com.zalderel.tool.core

/**
 * Format changes on interleaved PCM16: channel count, sample rate, joining.
 */
object PcmUtil {

    /** Channel count first, then sample rate, so the rate step works on the fewer channels when mixing down. */
    fun toFormat(samples: ShortArray, srcRate: Int, srcChannels: Int, dstRate: Int, dstChannels: Int): ShortArray =
        resample(remix(samples, srcChannels, dstChannels), srcRate, dstRate, dstChannels)

    fun toStereo(samples: ShortArray, channels: Int): ShortArray = remix(samples, channels, 2)

    fun concat(parts: List<ShortArray>): ShortArray {
        val out = ShortArray(parts.sumOf { it.size })
        var pos = 0
        for (p in parts) {
            p.copyInto(out, pos)
            pos += p.size
        }
        return out
    }

    /**
     * Mixing down, output channel d is the average of the source channels c with c % dst == d
     * (stereo to mono averages both). Copying up, output channel d repeats source channel
     * d % src (mono to stereo puts the one channel on both sides).
     */
    private fun remix(s: ShortArray, src: Int, dst: Int): ShortArray {
        if (src == dst) return s
        val frames = s.size / src
        val out = ShortArray(frames * dst)
        for (f in 0 until frames) {
            for (d in 0 until dst) {
                out[f * dst + d] = if (src > dst) {
                    var acc = 0
                    var n = 0
                    for (c in d until src step dst) { acc += s[f * src + c]; n++ }
                    (acc / n).toShort()
                } else s[f * src + d % src]
            }
        }
        return out
    }

    /**
     * Linear interpolation between the two source frames around each output frame's position.
     * The length scales with the rate, e.g. 16000 frames at 16000 Hz give 8000 at 8000 Hz.
     */
    private fun resample(s: ShortArray, src: Int, dst: Int, ch: Int): ShortArray {
        if (src == dst) return s
        val frames = s.size / ch
        val outFrames = (frames.toLong() * dst / src).toInt()
        val out = ShortArray(outFrames * ch)
        for (f in 0 until outFrames) {
            val pos = f.toDouble() * src / dst
            val i0 = pos.toInt()
            val i1 = (i0 + 1).coerceAtMost(frames - 1)
            val frac = pos - i0
            for (c in 0 until ch) {
                val a = s[i0 * ch + c]
                val b = s[i1 * ch + c]
                out[f * ch + c] = (a + (b - a) * frac).toInt().toShort()
            }
        }
        return out
    }
}

/*
 * Cleans up interleaved PCM16 in two passes, each writing to a copy and leaving its input as it
 * was. apply runs a per-channel biquad high-pass at 120 Hz and feeds the result to noiseGate. The
 * gate measures RMS per window on the first channel only and sets its threshold from the quietest
 * quarter of those windows. It then scales every channel of each window by a smoothed gain between
 * 0.06 and 1.
 */
package com.zalderel.tool.core

import kotlin.math.min
import kotlin.math.sqrt

/**
 * Simple offline noise reduction operating on interleaved PCM16.
 * Applies a light high-pass (rumble/hum) plus an adaptive noise gate keyed to
 * the quietest windows.
 */
object Denoise {

    /**
     * @param intensity 0..1 — how aggressive the gate is.
     */
    fun apply(
        samples: ShortArray,
        sampleRate: Int,
        channels: Int,
        intensity: Float = 0.5f
    ): ShortArray {
        val hp = highPass(samples, sampleRate, channels, cutoff = 120.0)
        return noiseGate(hp, sampleRate, channels, intensity)
    }

    // 2nd-order Butterworth-ish high-pass via biquad.
    private fun highPass(s: ShortArray, sr: Int, ch: Int, cutoff: Double): ShortArray {
        val out = s.copyOf()
        val fc = cutoff.coerceIn(20.0, sr / 2.0 * 0.9)
        val omega = 2.0 * Math.PI * fc / sr
        val sn = Math.sin(omega)
        val cs = Math.cos(omega)
        val alpha = sn / 1.414
        val b0 = (1 + cs) / 2
        val b1 = -(1 + cs)
        val b2 = (1 + cs) / 2
        val a0 = 1 + alpha
        val a1 = -2 * cs
        val a2 = 1 - alpha

        // process per channel
        val frames = s.size / ch
        for (c in 0 until ch) {
            // Filter history resets for each channel so channels don't mix. Feedback uses the
            // unclamped output, and only the stored sample is clamped.
            var x1 = 0.0; var x2 = 0.0; var y1 = 0.0; var y2 = 0.0
            for (f in 0 until frames) {
                val idx = f * ch + c
                val x0 = s[idx].toDouble()
                val y0 = (b0 * x0 + b1 * x1 + b2 * x2 - a1 * y1 - a2 * y2) / a0
                out[idx] = y0.coerceIn(-32768.0, 32767.0).toInt().toShort()
                x2 = x1; x1 = x0; y2 = y1; y1 = y0
            }
        }
        return out
    }

    private fun noiseGate(s: ShortArray, sr: Int, ch: Int, intensity: Float): ShortArray {
        val out = s.copyOf()
        val frames = s.size / ch
        // Windows are 30 ms but at least 256 frames: 44100 Hz gives 1323, while 8000 Hz gives 240,
        // which is raised to 256.
        val win = (0.03 * sr).toInt().coerceAtLeast(256)
        val maxWin = (sr * 0.4).toInt().coerceAtMost(frames)

        // Estimate noise floor from the quietest 25% of windows (first channel only).
        val frameCount = frames / win + 1
        val rms = DoubleArray(frameCount)
        for (w in 0 until frameCount) {
            val start = w * win
            val end = min(start + win, frames)
            var acc = 0.0
            for (f in start until end) {
                val v = s[f * ch].toDouble()
                acc += v * v
            }
            rms[w] = sqrt(acc / (end - start).coerceAtLeast(1))
        }
        val sorted = rms.sorted()
        // threshold a bit above the noise floor
        val threshold = sorted[frameCount / 4] * 2.5 + 60.0
        val attenuationFloor = 0.06 // keep a little of the noise (natural)
        val openThreshold = intensity * 3000.0 + 600.0 + threshold

        var gain = 1.0
        val attack = 0.3
        val release = 0.02
        var f = 0
        var w = 0
        while (f < frames) {
            val r = rms[min(w, rms.lastIndex)]
            val target = when {
                r <= threshold -> attenuationFloor
                r >= openThreshold -> 1.0
                else -> (r - threshold) / (openThreshold - threshold) * 0.94 + attenuationFloor
            }
            // Gain rises fast, closing 30% of the gap per window, and falls slowly at 2% per
            // window. It starts at 1.0.
            val k = if (target < gain) release else attack
            gain += (target - gain) * k

            val end = min(f + win, frames)
            for (fi in f until end) {
                for (c in 0 until ch) {
                    val idx = fi * ch + c
                    out[idx] = (s[idx] * gain).coerceIn(-32768.0, 32767.0).toInt().toShort()
                }
            }
            f = end; w++
        }
        return out
    }
}

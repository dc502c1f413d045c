/*
 * Turns interleaved PCM16 into a file in one of the AudioTarget formats. encodePcm picks the path.
 * WAV is written directly as a 44-byte RIFF header followed by little-endian samples, while M4A
 * and AMR go through a MediaCodec encoder whose output feeds a MediaMuxer. Both codec paths run
 * the same loop: queue one input chunk, drain one output buffer, start the muxer when the encoder
 * reports its output format, and stop once a buffer carries END_OF_STREAM. Progress is reported as
 * the fraction of input consumed.
 */
package com.zalderel.tool.core

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.min

/**
 * Encodes 16-bit PCM samples into the requested target format using the
 * device's own MediaCodec encoders (no FFmpeg).
 *
 *  - M4A : AAC-LC in MP4 (mp4a-latm via MediaMuxer)
 *  - WAV : PCM in a RIFF/WAVE container (written manually)
 *  - AMR : AMR-NB (audio/3gpp via MediaMuxer 3gpp container)
 */
object Encoders {

    // ---------- WAV ----------

    @Throws(IOException::class)
    fun writeWav(samples: ShortArray, sampleRate: Int, channels: Int, out: File) {
        // Sizes assume 16-bit samples. For example, one second of 44100 Hz stereo is 88200
        // samples, so dataSize and byteRate are both 176400 and blockAlign is 4.
        val dataSize = samples.size * 2
        val byteRate = sampleRate * channels * 2
        val blockAlign = channels * 2
        RandomAccessFile(out, "rw").use { raf ->
            raf.setLength(0)
            raf.write("RIFF".toByteArray(Charsets.US_ASCII))
            // The RIFF size counts everything after this field: the remaining 36 header bytes plus
            // the data.
            raf.writeInt(leInt(36 + dataSize))
            raf.write("WAVE".toByteArray(Charsets.US_ASCII))
            raf.write("fmt ".toByteArray(Charsets.US_ASCII))
            raf.writeInt(leInt(16))                 // PCM subchunk size
            raf.writeShort(leShort(1))              // PCM format
            raf.writeShort(leShort(channels))
            raf.writeInt(leInt(sampleRate))
            raf.writeInt(leInt(byteRate))
            raf.writeShort(leShort(blockAlign))
            raf.writeShort(leShort(16))             // bits per sample
            raf.write("data".toByteArray(Charsets.US_ASCII))
            raf.writeInt(leInt(dataSize))
            // little-endian samples
            val buf = ByteBuffer.allocate(dataSize).order(ByteOrder.LITTLE_ENDIAN)
            buf.asShortBuffer().put(samples)
            raf.write(buf.array())
        }
    }

    // ---------- Public entry ----------

    @Throws(IOException::class)
    fun encodePcm(
        samples: ShortArray,
        sampleRate: Int,
        channels: Int,
        target: AudioTarget,
        out: File,
        onProgress: ((Float) -> Unit)? = null
    ) {
        when (target) {
            // WAV has no incremental progress; it reports 1 once the file is written.
            AudioTarget.WAV -> writeWav(samples, sampleRate, channels, out).also { onProgress?.invoke(1f) }
            AudioTarget.M4A -> encodeAac(samples, sampleRate, channels, out, onProgress)
            AudioTarget.AMR -> {
                // AMR-NB fixed at 8 kHz mono
                val src = PcmUtil.toFormat(samples, sampleRate, channels, 8000, 1)
                encodeAmr(src, out, onProgress)
            }
        }
    }

    // ---------- AAC / M4A ----------

    @Throws(IOException::class)
    private fun encodeAac(
        samples: ShortArray,
        sr: Int,
        ch: Int,
        out: File,
        onProgress: ((Float) -> Unit)?
    ) {
        // AAC accepts mono/stereo at common rates. Convert if needed.
        var srcSamples = samples
        var srcSr = sr
        var srcCh = ch
        // resample to a supported rate if needed
        val aacRates = intArrayOf(8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000)
        // Unsupported rates are resampled to 44100 Hz with the channel count kept. The channel
        // check below then works on the resampled data.
        if (srcSr !in aacRates) {
            val target = 44100
            srcSamples = PcmUtil.toFormat(srcSamples, srcSr, srcCh, target, srcCh)
            srcSr = target
        }
        // clamp channels to 1 or 2
        if (srcCh !in 1..2) {
            // Any channel count other than 1 or 2 goes through toStereo and is treated as 2
            // channels from here on.
            srcSamples = PcmUtil.toStereo(srcSamples, srcCh)
            srcCh = 2
        }

        val mime = MediaFormat.MIMETYPE_AUDIO_AAC
        val format = MediaFormat.createAudioFormat(mime, srcSr, srcCh).apply {
            setInteger(MediaFormat.KEY_BIT_RATE, 128_000)
            setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            // Input buffer size in bytes; the feed loop below sizes its chunks to match it
            // exactly.
            setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192 * srcCh)
        }
        val encoder = MediaCodec.createEncoderByType(mime)
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        encoder.start()

        val muxer = MediaMuxer(out.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val info = MediaCodec.BufferInfo()
        var audioTrack = -1
        var muxerStarted = false
        var inputDone = false
        var outputDone = false
        var sampleIndex = 0        // next interleaved sample to feed
        val totalSamples = srcSamples.size
        var ptsUs = 0L

        // Each pass offers at most one input chunk and takes at most one output buffer, each
        // waiting up to 10 ms, so feeding and draining interleave until END_OF_STREAM comes out.
        while (!outputDone) {
            if (!inputDone) {
                val inIdx = encoder.dequeueInputBuffer(10_000)
                if (inIdx >= 0) {
                    val inBuf = encoder.getInputBuffer(inIdx)
                    if (inBuf == null) {
                        inputDone = true
                    } else if (sampleIndex < totalSamples) {
                        val remaining = totalSamples - sampleIndex
                        // KEY_MAX_INPUT_SIZE is in bytes: 8192·ch bytes hold 4096·ch shorts.
                        val maxShorts = 4096 * srcCh
                        val toWrite = min(remaining, maxShorts)
                        inBuf.clear()
                        inBuf.order(ByteOrder.LITTLE_ENDIAN)
                        inBuf.asShortBuffer().put(srcSamples, sampleIndex, toWrite)
                        val frames = toWrite / srcCh
                        encoder.queueInputBuffer(inIdx, 0, toWrite * 2, ptsUs, 0)
                        // Timestamps advance by frame duration, truncated to whole µs. For
                        // example, 8192 stereo shorts at 44100 Hz are 4096 frames, which is
                        // +92879 µs.
                        ptsUs += frames * 1_000_000L / srcSr
                        sampleIndex += toWrite
                    } else {
                        // Once every sample is queued, an empty buffer at the final timestamp
                        // marks END_OF_STREAM.
                        encoder.queueInputBuffer(
                            inIdx, 0, 0, ptsUs,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM
                        )
                        inputDone = true
                    }
                }
            }

            val outIdx = encoder.dequeueOutputBuffer(info, 10_000)
            when {
                outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    // The muxer can start only after its track is added, and the track needs the
                    // encoder's actual output format, which arrives with this status.
                    audioTrack = muxer.addTrack(encoder.outputFormat)
                    muxer.start()
                    muxerStarted = true
                }
                outIdx >= 0 -> {
                    // Empty buffers, and any that arrive before the muxer has started, are
                    // released without being written.
                    if (info.size > 0 && muxerStarted) {
                        val outBuf = encoder.getOutputBuffer(outIdx)
                        if (outBuf != null) {
                            outBuf.position(info.offset)
                            outBuf.limit(info.offset + info.size)
                            muxer.writeSampleData(audioTrack, outBuf, info)
                        }
                    }
                    encoder.releaseOutputBuffer(outIdx, false)
                    // The END_OF_STREAM check follows the write and release, so the last buffer is
                    // still stored before the loop ends.
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        outputDone = true
                    }
                }
            }
            // Progress counts samples fed to the encoder. It reaches 1 once input is finished,
            // while the remaining output is still being drained.
            onProgress?.invoke((sampleIndex.toFloat() / totalSamples).coerceIn(0f, 1f))
        }

        // The encoder is stopped and released before the muxer is finalised.
        encoder.stop()
        encoder.release()
        // muxer.stop throws if the muxer never started, so it runs only once started. Release runs
        // either way, and a failed stop reaches the caller as an error.
        try { if (muxerStarted) muxer.stop() } finally { muxer.release() }
    }

    // ---------- AMR-NB / 3GP ----------

    @Throws(IOException::class)
    private fun encodeAmr(
        samples: ShortArray,   // already 8 kHz mono PCM16
        out: File,
        onProgress: ((Float) -> Unit)?
    ) {
        // Mono 8 kHz with no bit rate key; encodePcm has already converted the input to this
        // format.
        val mime = MediaFormat.MIMETYPE_AUDIO_AMR_NB
        val sr = 8000
        val format = MediaFormat.createAudioFormat(mime, sr, 1).apply {
            setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192)
        }
        val encoder = MediaCodec.createEncoderByType(mime)
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        encoder.start()

        val muxer = MediaMuxer(out.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP)
        val info = MediaCodec.BufferInfo()
        var audioTrack = -1
        var muxerStarted = false
        var inputDone = false
        var outputDone = false
        var sampleIndex = 0
        val total = samples.size
        var ptsUs = 0L

        while (!outputDone) {
            if (!inputDone) {
                val inIdx = encoder.dequeueInputBuffer(10_000)
                if (inIdx >= 0) {
                    val inBuf = encoder.getInputBuffer(inIdx)
                    if (inBuf == null) {
                        inputDone = true
                    } else if (sampleIndex < total) {
                        val remaining = total - sampleIndex
                        // KEY_MAX_INPUT_SIZE is in bytes: 8192 bytes hold 4096 shorts.
                        val maxShorts = 4096
                        val toWrite = min(remaining, maxShorts)
                        inBuf.clear()
                        inBuf.order(ByteOrder.LITTLE_ENDIAN)
                        inBuf.asShortBuffer().put(samples, sampleIndex, toWrite)
                        encoder.queueInputBuffer(inIdx, 0, toWrite * 2, ptsUs, 0)
                        // In mono, samples equal frames. For example, 4096 samples at 8000 Hz add
                        // 512,000 µs.
                        ptsUs += (toWrite * 1_000_000L) / sr
                        sampleIndex += toWrite
                    } else {
                        encoder.queueInputBuffer(
                            inIdx, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM
                        )
                        inputDone = true
                    }
                }
            }

            val outIdx = encoder.dequeueOutputBuffer(info, 10_000)
            when {
                outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    audioTrack = muxer.addTrack(encoder.outputFormat)
                    muxer.start()
                    muxerStarted = true
                }
                outIdx >= 0 -> {
                    if (info.size > 0 && muxerStarted) {
                        val outBuf = encoder.getOutputBuffer(outIdx)
                        if (outBuf != null) {
                            outBuf.position(info.offset)
                            outBuf.limit(info.offset + info.size)
                            muxer.writeSampleData(audioTrack, outBuf, info)
                        }
                    }
                    encoder.releaseOutputBuffer(outIdx, false)
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        outputDone = true
                    }
                }
            }
            // Progress is based on input, the same as in the AAC path.
            onProgress?.invoke((sampleIndex.toFloat() / total).coerceIn(0f, 1f))
        }

        encoder.stop()
        encoder.release()
        // Same order as the AAC path: stop only if the muxer started, and always release it.
        try { if (muxerStarted) muxer.stop() } finally { muxer.release() }
    }

    // ---------- helpers ----------
    private fun leInt(v: Int) = Integer.reverseBytes(v)
    /**
     * writeShort writes the low 16 bits big-endian, so the two low bytes are swapped first: 1
     * becomes 0x0100 and lands on disk as 01 00. leInt does the same for 4-byte fields through
     * reverseBytes.
     */
    private fun leShort(v: Int): Int = ((v and 0xFF) shl 8) or ((v ushr 8) and 0xFF)
}

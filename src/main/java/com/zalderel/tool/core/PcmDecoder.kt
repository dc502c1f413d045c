package com.zalderel.tool.core

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Decodes the first audio track of a file (audio or video) into interleaved
 * 16-bit PCM with the device's MediaCodec decoder.
 */
object PcmDecoder {
    class Pcm(val samples: ShortArray, val sampleRate: Int, val channels: Int)

    @Throws(IOException::class)
    fun decode(context: Context, uri: Uri, onProgress: (Float) -> Unit): Pcm {
        val extractor = MediaExtractor()
        extractor.setDataSource(context, uri, null)
        // The first track whose MIME is audio/*; a video's own video track is passed over.
        val track = (0 until extractor.trackCount).firstOrNull {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
        }
        if (track == null) {
            extractor.release()
            throw IOException("文件中没有音轨")
        }
        extractor.selectTrack(track)
        val format = extractor.getTrackFormat(track)
        // Progress is the read position over the track's duration; without a duration it only
        // reaches 1 at the end.
        val durationUs = if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION) else 0L

        val decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
        decoder.configure(format, null, null, 0)
        decoder.start()

        val pcm = ByteArrayOutputStream()
        val info = MediaCodec.BufferInfo()
        var inputDone = false
        var outputDone = false

        while (!outputDone) {
            if (!inputDone) {
                // 10 ms timeout, as in Encoders; a negative index means no input buffer is free yet.
                val inIdx = decoder.dequeueInputBuffer(10_000)
                if (inIdx >= 0) {
                    val inBuf = decoder.getInputBuffer(inIdx)!!
                    inBuf.clear()
                    val size = extractor.readSampleData(inBuf, 0)
                    if (size < 0) {
                        // No samples left: an empty buffer flagged EOS ends the input.
                        decoder.queueInputBuffer(inIdx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        inputDone = true
                    } else {
                        decoder.queueInputBuffer(inIdx, 0, size, extractor.sampleTime, 0)
                        if (durationUs > 0) onProgress((extractor.sampleTime.toFloat() / durationUs).coerceIn(0f, 1f))
                        extractor.advance()
                    }
                }
            }

            val outIdx = decoder.dequeueOutputBuffer(info, 10_000)
            if (outIdx >= 0) {
                if (info.size > 0) {
                    val outBuf = decoder.getOutputBuffer(outIdx)!!
                    outBuf.position(info.offset)
                    outBuf.limit(info.offset + info.size)
                    val chunk = ByteArray(info.size)
                    outBuf.get(chunk)
                    pcm.write(chunk)
                }
                decoder.releaseOutputBuffer(outIdx, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    outputDone = true
                }
            }
        }

        // The decoder's output format, not the track's, gives the rate and channel count of the PCM.
        val outFormat = decoder.outputFormat
        val sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        val channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        decoder.stop()
        decoder.release()
        extractor.release()

        // The decoder emits 16-bit samples little-endian, as Encoders writes them.
        val bytes = pcm.toByteArray()
        val samples = ShortArray(bytes.size / 2)
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples)
        onProgress(1f)
        return Pcm(samples, sampleRate, channels)
    }
}

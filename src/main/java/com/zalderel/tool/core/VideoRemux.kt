package com.zalderel.tool.core

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import java.io.File
import java.nio.ByteBuffer

/**
 * Copies the video and audio samples of one or more files into an MP4 with MediaExtractor and
 * MediaMuxer, without re-encoding. Each track is read by its own extractor.
 */
object VideoRemux {

    /** One source track: its extractor, the muxer track it goes to, and the sample last read. */
    internal class Track(context: Context, uri: Uri, index: Int, val muxerIndex: Int) {
        val extractor = extractor(context, uri).apply { selectTrack(index) }
        val buffer: ByteBuffer = ByteBuffer.allocate(maxInputSize(extractor.getTrackFormat(index)))
        /** Bytes of the sample in [buffer]; -1 once the track has ended. */
        var size = 0

        fun read() {
            buffer.clear()
            size = extractor.readSampleData(buffer, 0)
        }
    }

    fun toMp4(context: Context, uri: Uri, out: File, startMs: Long = 0, endMs: Long = -1, onProgress: (Float) -> Unit) {
        val startUs = startMs * 1000
        // An end of -1 keeps everything after the start.
        val endUs = if (endMs < 0) Long.MAX_VALUE else endMs * 1000
        val probe = extractor(context, uri)
        val indices = avTracks(probe)
        val muxer = MediaMuxer(out.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val tracks = indices.map { Track(context, uri, it, muxer.addTrack(probe.getTrackFormat(it))) }
        // The clip begins at the last key frame at or before the start, so its first frame decodes.
        // The probe reads the video track from the seek point up to the start; without a key frame
        // there the clip begins at the start itself.
        var firstUs = startUs
        val video = indices.firstOrNull { mime(probe, it).startsWith("video/") }
        if (video != null) {
            probe.selectTrack(video)
            probe.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            val buffer = ByteBuffer.allocate(maxInputSize(probe.getTrackFormat(video)))
            while (probe.readSampleData(buffer, 0) >= 0 && probe.sampleTime <= startUs) {
                if (probe.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) firstUs = probe.sampleTime
                buffer.clear()
                probe.advance()
            }
        }
        val spanUs = (if (endMs < 0) durationUs(probe, indices) else endUs) - firstUs
        probe.release()
        muxer.start()
        // Times are shifted so the output begins at 0.
        copy(muxer, tracks, firstUs, endUs, -firstUs) { onProgress((it - firstUs).toFloat() / spanUs) }
        muxer.stop()
        muxer.release()
        onProgress(1f)
    }

    fun concat(context: Context, uris: List<Uri>, out: File, onProgress: (Float) -> Unit) {
        val muxer = MediaMuxer(out.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        // The output has the first file's tracks; every file's tracks are matched to them by kind
        // ("video", "audio"), so files that list their tracks in another order still line up.
        val first = extractor(context, uris[0])
        val kinds = avTracks(first).map { mime(first, it).substringBefore('/') to muxer.addTrack(first.getTrackFormat(it)) }
        first.release()
        muxer.start()
        var offsetUs = 0L
        uris.forEachIndexed { i, uri ->
            val probe = extractor(context, uri)
            val indices = avTracks(probe)
            val tracks = kinds.mapNotNull { (kind, muxerIndex) ->
                indices.firstOrNull { mime(probe, it).startsWith("$kind/") }?.let { Track(context, uri, it, muxerIndex) }
            }
            val durationUs = durationUs(probe, indices)
            probe.release()
            // Each file's samples follow the files before it: the third file's times are moved
            // by the first two files' durations.
            copy(muxer, tracks, Long.MIN_VALUE, Long.MAX_VALUE, offsetUs) {
                onProgress((i + it.toFloat() / durationUs) / uris.size)
            }
            offsetUs += durationUs
        }
        muxer.stop()
        muxer.release()
        onProgress(1f)
    }

    /**
     * Writes the tracks' samples timed from [fromUs] up to [endUs], each time moved by [shiftUs],
     * and releases their extractors. The track whose next sample is earliest goes first, so the
     * tracks stay interleaved.
     */
    internal fun copy(muxer: MediaMuxer, tracks: List<Track>, fromUs: Long, endUs: Long, shiftUs: Long, onTime: (Long) -> Unit) {
        val info = MediaCodec.BufferInfo()
        tracks.forEach { it.read() }
        while (true) {
            val t = tracks.filter { it.size >= 0 }.minByOrNull { it.extractor.sampleTime } ?: break
            val us = t.extractor.sampleTime
            // A track ends at its first sample at or past the end.
            if (us >= endUs) { t.size = -1; continue }
            if (us >= fromUs) {
                val flags = if (t.extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                info.set(0, t.size, us + shiftUs, flags)
                muxer.writeSampleData(t.muxerIndex, t.buffer, info)
                onTime(us)
            }
            t.extractor.advance()
            t.read()
        }
        tracks.forEach { it.extractor.release() }
    }

    private fun extractor(context: Context, uri: Uri) = MediaExtractor().apply { setDataSource(context, uri, null) }

    private fun mime(extractor: MediaExtractor, index: Int): String = extractor.getTrackFormat(index).getString(MediaFormat.KEY_MIME)!!

    /** The video and audio tracks; others (subtitles, metadata) are left out of the MP4. */
    private fun avTracks(extractor: MediaExtractor) = (0 until extractor.trackCount).filter {
        mime(extractor, it).startsWith("video/") || mime(extractor, it).startsWith("audio/")
    }

    /** The longest of the tracks, in µs. */
    private fun durationUs(extractor: MediaExtractor, indices: List<Int>) =
        indices.maxOf { extractor.getTrackFormat(it).getLong(MediaFormat.KEY_DURATION) }

    /** The largest sample the extractor says the track holds, or 1 MiB when it doesn't say. */
    private fun maxInputSize(format: MediaFormat) =
        if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) else 1 shl 20
}

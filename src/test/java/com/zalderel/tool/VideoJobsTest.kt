package com.zalderel.tool

import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.view.Surface
import android.widget.EditText
import android.widget.Spinner
import com.zalderel.tool.TestSupport.open
import com.zalderel.tool.TestSupport.pick
import com.zalderel.tool.TestSupport.runToResult
import com.zalderel.tool.core.Function
import com.zalderel.tool.core.Processor
import com.zalderel.tool.core.VideoCompressor
import com.zalderel.tool.core.VideoRemux
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMuxer
import org.robolectric.shadows.util.DataSource
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.io.File
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class VideoJobsTest {

    /** With one-byte samples, sample n of a track is at n x 100 ms, a key frame when n is a multiple of 3. */
    @Implements(MediaExtractor::class)
    class TimedExtractor : ShadowMediaExtractor() {
        private fun n() = ReflectionHelpers.getField<IntArray>(this, "trackSampleReadPositions")[getSampleTrackIndex()]
        @Implementation protected fun getSampleTime() = n() * 100_000L
        @Implementation protected fun getSampleFlags() = if (n() % 3 == 0) MediaExtractor.SAMPLE_FLAG_SYNC else 0
    }

    /** Keeps the time of every sample the muxer writes. */
    @Implements(MediaMuxer::class)
    class TimedMuxer : ShadowMediaMuxer() {
        @RealObject lateinit var real: MediaMuxer

        @Implementation
        fun writeSampleData(track: Int, b: ByteBuffer, info: MediaCodec.BufferInfo) {
            times += info.presentationTimeUs
            Shadow.directlyOn<Unit, MediaMuxer>(real, MediaMuxer::class.java, "writeSampleData", from(Int::class.java, track),
                from(ByteBuffer::class.java, b), from(MediaCodec.BufferInfo::class.java, info))
        }

        companion object { val times = mutableListOf<Long>() }
    }

    private val context = RuntimeEnvironment.getApplication()
    private var bitrate = 0
    private val v = ByteArray(10) { it.toByte() }
    private val a = ByteArray(10) { (100 + it).toByte() }

    @Before
    fun codecs() {
        TimedMuxer.times.clear()
        // A frame of 32x18 I420 is one decoder input; the encoder keeps the bitrate it is given.
        ShadowMediaCodec.addDecoder("video/avc", ShadowMediaCodec.CodecConfig(864, 864) { i, o -> o.put(i) })
        ShadowMediaCodec.addEncoder("video/avc", ShadowMediaCodec.CodecConfig(1 shl 20, 1 shl 20, object : ShadowMediaCodec.CodecConfig.Codec {
            override fun process(i: ByteBuffer, o: ByteBuffer) { o.put(i) }
            override fun onConfigured(f: MediaFormat, s: Surface?, c: MediaCrypto?, flags: Int) { bitrate = f.getInteger(MediaFormat.KEY_BIT_RATE) }
        }))
    }

    /** A 32x18, 1 s file; a sample size makes each track that many bytes a sample. */
    private fun file(name: String, video: ByteArray, audio: ByteArray, sampleSize: Int = 0): Uri {
        val uri = Uri.parse("content://media/$name")
        for (f in listOf(MediaFormat.createVideoFormat("video/avc", 32, 18), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1))) {
            f.setLong(MediaFormat.KEY_DURATION, 1_000_000)
            if (sampleSize > 0) f.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, sampleSize)
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, uri), f, if (f.getString(MediaFormat.KEY_MIME) == "video/avc") video else audio)
        }
        return uri
    }

    private fun interleaved(from: Int, to: Int) = (from..to).flatMap { listOf(v[it], a[it]) }.toByteArray()

    @Test
    @Config(shadows = [TimedExtractor::class, TimedMuxer::class])
    fun videoClipWritesTheSamplesFromTheKeyFrameBeforeStartUpToEnd() {
        val activity = open(Function.VIDEO_CLIP)
        pick(activity, file("clip.mp4", v, a, 1))
        activity.findViewById<EditText>(R.id.startInput).setText("0.4")
        activity.findViewById<EditText>(R.id.endInput).setText("0.8")
        assertArrayEquals(interleaved(3, 7), runToResult(activity).readBytes())
        assertEquals((0..4).flatMap { listOf(it * 100_000L, it * 100_000L) }, TimedMuxer.times)
    }

    @Test
    @Config(shadows = [TimedMuxer::class])
    fun videoMergeAppendsTheFilesInPickOrder() {
        val activity = open(Function.VIDEO_MERGE)
        pick(activity, file("b.mp4", byteArrayOf(3, 3), byteArrayOf(4)), file("a.mp4", byteArrayOf(1), byteArrayOf(2, 2)))
        val out = runToResult(activity)
        assertEquals(Processor.outputDir(context), out.parentFile)
        assertArrayEquals(byteArrayOf(3, 3, 4, 1, 2, 2), out.readBytes())
        assertEquals(listOf(0L, 0, 1_000_000, 1_000_000), TimedMuxer.times)
    }

    @Test
    fun videoConvertAtOriginalQualityCopiesEverySample() {
        val activity = open(Function.VIDEO_CONVERT)
        pick(activity, file("c.mp4", v, a, 4))
        assertArrayEquals(v + a, runToResult(activity).readBytes())
    }

    @Test
    fun videoConvertAt480WritesFramesOf480Lines() {
        // Two frames whose luma rows hold their row number, U 100 and V 200.
        val frame = ByteArray(576) { (it / 32).toByte() } + ByteArray(144) { 100 } + ByteArray(144) { -56 }
        val activity = open(Function.VIDEO_CONVERT)
        pick(activity, file("d.mp4", frame + frame, byteArrayOf(7)))
        activity.findViewById<Spinner>(R.id.qualitySpinner).setSelection(3)
        val out = runToResult(activity).readBytes()
        // 854x480 NV12 frames: the last luma row comes from the source's last, then U and V alternate.
        val luma = 854 * 480
        assertEquals(2 * luma * 3 / 2 + 1, out.size)
        assertEquals(listOf<Byte>(17, 100, -56, 7), listOf(out[luma - 1], out[luma], out[luma + 1], out.last()))
    }

    @Test
    @Config(shadows = [TimedExtractor::class])
    fun clipFromAKeyFrameStartsThereAndEndMinusOneRunsToTheEnd() {
        val out = File(context.cacheDir, "edges.mp4")
        VideoRemux.toMp4(context, file("e.mp4", v, a, 1), out, 300, -1) {}
        assertArrayEquals(interleaved(3, 9), out.readBytes())
    }

    @Test
    fun bitrateIsWorkedOutFromTheOutputSizeUnlessGiven() {
        val uri = file("f.mp4", ByteArray(0), byteArrayOf(7))
        VideoCompressor.compress(context, uri, File(context.cacheDir, "f1.mp4"), 720, 0) {}
        assertEquals(1280 * 720 * 3, bitrate)
        VideoCompressor.compress(context, uri, File(context.cacheDir, "f2.mp4"), 720, 1_500_000) {}
        assertEquals(1_500_000, bitrate)
    }
}

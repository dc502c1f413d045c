package com.zalderel.tool

import android.media.MediaFormat
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.zalderel.tool.TestSupport.await
import com.zalderel.tool.TestSupport.open
import com.zalderel.tool.TestSupport.pick
import com.zalderel.tool.TestSupport.runToResult
import com.zalderel.tool.core.Function
import com.zalderel.tool.core.PcmUtil
import com.zalderel.tool.core.Processor
import com.zalderel.tool.ui.FunctionActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin
import kotlin.math.sqrt

@RunWith(RobolectricTestRunner::class)
class AudioJobsTest {

    @Before fun codecs() = TestSupport.registerCodecs()

    /** A picked file whose tracks the extractor serves, in the order given. */
    private fun file(name: String, vararg tracks: Pair<MediaFormat, ByteArray>): Uri {
        val uri = Uri.parse("content://test/$name")
        val source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri)
        tracks.forEach { ShadowMediaExtractor.addTrack(source, it.first, it.second) }
        return uri
    }

    private fun audio(rate: Int, channels: Int, s: ShortArray) = MediaFormat.createAudioFormat("audio/mp4a-latm", rate, channels) to
        ByteBuffer.allocate(s.size * 2).order(ByteOrder.LITTLE_ENDIAN).apply { asShortBuffer().put(s) }.array()

    private val video = MediaFormat.createVideoFormat("video/avc", 320, 240) to ByteArray(3000) { 9 }

    /** Picks the files, chooses the format (0 M4A, 1 WAV, 2 3GP) and runs to the result file. */
    private fun run(fn: Function, format: Int, vararg uris: Uri, setup: (FunctionActivity) -> Unit = {}): File {
        val a = open(fn)
        pick(a, *uris)
        a.findViewById<Spinner>(R.id.formatSpinner).setSelection(format)
        setup(a)
        return runToResult(a).also { assertEquals(Processor.outputDir(a), it.parentFile) }
    }

    /** The WAV's samples, once its header gives the expected rate and channels. */
    private fun wav(f: File, rate: Int, channels: Int): ShortArray {
        val b = ByteBuffer.wrap(f.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(channels, b.getShort(22).toInt())
        assertEquals(rate, b.getInt(24))
        b.position(44)
        return ShortArray(b.remaining() / 2).also { b.asShortBuffer().get(it) }
    }

    @Test fun convertToWavKeepsEverySample() {
        val s = ShortArray(100_000) { (it * 7).toShort() }
        assertArrayEquals(s, wav(run(Function.AUDIO_CONVERT, 1, file("a", audio(22050, 2, s))), 22050, 2))
    }

    @Test fun convertToM4aAnd3gpWritesTheirFiles() {
        // Encoders whose input buffers hold the KEY_MAX_INPUT_SIZE that the app asks for, as a device's do.
        for ((mime, size) in listOf("audio/mp4a-latm" to 16384, "audio/3gpp" to 8192))
            ShadowMediaCodec.addEncoder(mime, ShadowMediaCodec.CodecConfig(size, 65536) { i, o -> o.put(i) })
        val a = open(Function.AUDIO_CONVERT)
        pick(a, file("b", audio(16000, 2, ShortArray(32000) { 500 })))
        // The pass-through encoders write what they are fed: all the PCM for M4A, 8 kHz mono for 3GP.
        assertEquals(64000L, runToResult(a).length())
        a.findViewById<Spinner>(R.id.formatSpinner).setSelection(2)
        assertEquals(16000L, runToResult(a).length())
    }

    @Test fun clipKeepsStartToEnd() {
        val s = ShortArray(24000) { it.toShort() }
        val out = run(Function.AUDIO_CLIP, 1, file("c", audio(8000, 1, s))) {
            it.findViewById<EditText>(R.id.startInput).setText("1")
            it.findViewById<EditText>(R.id.endInput).setText("2.5")
        }
        assertArrayEquals(s.copyOfRange(8000, 20000), wav(out, 8000, 1))
    }

    @Test fun mergeJoinsInPickOrderInOneFormat() {
        val out = run(Function.AUDIO_MERGE, 1,
            file("m1", audio(8000, 1, ShortArray(8000) { 1000 })), file("m2", audio(16000, 2, ShortArray(16000) { -1000 })))
        assertArrayEquals(ShortArray(32000) { 1000 } + ShortArray(16000) { -1000 }, wav(out, 16000, 2))
    }

    @Test fun videoToAudioKeepsTheAudioTrack() {
        val s = ShortArray(20000) { (it % 300).toShort() }
        assertArrayEquals(s, wav(run(Function.VIDEO_TO_AUDIO, 1, file("v", video, audio(44100, 1, s))), 44100, 1))
    }

    @Test fun denoiseQuietsNoiseAndKeepsSpeech() {
        val random = java.util.Random(1)
        // 3 s of faint hiss, then 1 s of a speech-level tone, at 8000 Hz mono.
        val s = ShortArray(32000) {
            if (it < 24000) (random.nextInt(201) - 100).toShort() else (8000 * sin(it * 2 * PI * 500 / 8000)).toInt().toShort()
        }
        val d = wav(run(Function.AUDIO_DENOISE, 1, file("n", audio(8000, 1, s))), 8000, 1)
        // Each stretch is measured over its last half second, once the gate has settled.
        fun rms(x: ShortArray, from: Int) = sqrt((from until from + 4000).sumOf { x[it].toDouble() * x[it] } / 4000)
        assertTrue(rms(d, 20000) < rms(s, 20000) / 2)
        assertEquals(rms(s, 28000), rms(d, 28000), rms(s, 28000) * 0.05)
    }

    @Test fun pcmUtilMixesDownCopiesUpAndInterpolates() {
        assertArrayEquals(shortArrayOf(200, -100), PcmUtil.toFormat(shortArrayOf(100, 300, -50, -150), 8000, 2, 8000, 1))
        assertArrayEquals(shortArrayOf(7, 7, -7, -7), PcmUtil.toFormat(shortArrayOf(7, -7), 8000, 1, 8000, 2))
        // Between source frames the value is interpolated; past the last one it is held.
        assertArrayEquals(shortArrayOf(0, 50, 100, 100), PcmUtil.toFormat(shortArrayOf(0, 100), 1, 1, 2, 1))
        // Six channels fold into two: 0, 2, 4 to the left, 1, 3, 5 to the right.
        assertArrayEquals(shortArrayOf(2, 3), PcmUtil.toStereo(shortArrayOf(1, 2, 2, 3, 3, 4), 6))
    }

    @Test fun fileWithoutAudioTrackEndsInErrorDialog() {
        val a = open(Function.VIDEO_TO_AUDIO)
        pick(a, file("mute", video))
        a.findViewById<View>(R.id.startBtn).performClick()
        val dialog = await { ShadowAlertDialog.getLatestAlertDialog() }
        assertEquals("文件中没有音轨", shadowOf(dialog).message.toString())
    }
}

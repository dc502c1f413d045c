/*
 * Runs one media job on a new worker thread, chosen by the Function value, and reports back only
 * through the three callbacks. Audio jobs decode their input to interleaved PCM with PcmDecoder,
 * optionally trim, join or denoise the samples, then encode them with Encoders. Video jobs go to
 * VideoRemux or VideoCompressor instead. Each job splits the 0–100 progress range between its
 * decode and encode stages. Results are written to an "output" folder under the app's external
 * files directory, with timestamped names that never reuse an existing file.
 */
package com.zalderel.tool.core

import android.content.Context
import android.net.Uri
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 统一处理入口。在后台线程执行。
 */
object Processor {

    /**
     * @param inputs 单附件功能使用 inputs[0]，多附件功能为有序列表。
     */
    fun run(
        context: Context,
        fn: Function,
        inputs: List<Uri>,
        target: AudioTarget?,
        startMs: Long,
        endMs: Long,
        intensity: Float,
        targetHeight: Int,
        targetBitrate: Int,
        onProgress: (Int) -> Unit,
        onDone: (File) -> Unit,
        onError: (String) -> Unit
    ) {
        // All three callbacks are invoked on this worker thread, so any caller that updates UI
        // from them must switch threads itself.
        Thread {
            try {
                val dir = outputDir(context)
                when (fn) {

                    Function.AUDIO_CONVERT -> {
                        // A null target falls back to M4A here and in every other audio branch.
                        val t = target ?: AudioTarget.M4A
                        // Decoding fills progress 0–55 and encoding fills 55–100, assuming both
                        // stages report fractions from 0 to 1.
                        val pcm = PcmDecoder.decode(context, inputs[0]) { onProgress((it * 55).toInt()) }
                        val out = uniqueFile(dir, "音频转换", t.ext)
                        Encoders.encodePcm(
                            pcm.samples, pcm.sampleRate, pcm.channels, t,
                            out
                        ) { onProgress(55 + (it * 45).toInt()) }
                        onDone(out)
                    }

                    Function.AUDIO_CLIP -> {
                        val t = target ?: AudioTarget.M4A
                        val pcm = PcmDecoder.decode(context, inputs[0]) { onProgress((it * 60).toInt()) }
                        // Samples are interleaved, so 88200 stereo samples give 44100 frames.
                        val total = pcm.samples.size / pcm.channels
                        // startMs is a Long, so the product is computed in Long before narrowing;
                        // 44100 Hz at 1500 ms gives frame 66150, clamped into [0, total].
                        val s0 = (pcm.sampleRate * startMs / 1000).toInt().coerceIn(0, total)
                        // When endMs is not after startMs, the clip runs to the end. Otherwise the
                        // end is kept at least one frame past the start, while the start is before
                        // the end of the audio.
                        val e0 = if (endMs > startMs) (pcm.sampleRate * endMs / 1000).toInt().coerceIn(minOf(s0 + 1, total), total) else total
                        // Frame indices are multiplied by the channel count so the copied range
                        // starts and ends on whole frames.
                        val clip = pcm.samples.copyOfRange(s0 * pcm.channels, e0 * pcm.channels)
                        val out = uniqueFile(dir, "音频剪辑", t.ext)
                        Encoders.encodePcm(
                            clip, pcm.sampleRate, pcm.channels, t,
                            out
                        ) { onProgress(60 + (it * 40).toInt()) }
                        onDone(out)
                    }

                    Function.AUDIO_MERGE -> {
                        val t = target ?: AudioTarget.M4A
                        // With 3 inputs and the second file half decoded, progress is (1 + 0.5) /
                        // 3 * 60 = 30, so decoding all inputs spans 0–60.
                        val pcms = inputs.mapIndexed { idx, uri ->
                            PcmDecoder.decode(context, uri) { onProgress(((idx + it) / inputs.size * 60).toInt()) }
                        }
                        // All inputs are converted to the highest sample rate and channel count
                        // found among them before concatenation; an empty input list makes maxOf
                        // throw, which ends in onError.
                        val sr = pcms.maxOf { it.sampleRate }
                        val ch = pcms.maxOf { it.channels }
                        val aligned = pcms.map { PcmUtil.toFormat(it.samples, it.sampleRate, it.channels, sr, ch) }
                        val merged = PcmUtil.concat(aligned)
                        val out = uniqueFile(dir, "音频合并", t.ext)
                        Encoders.encodePcm(
                            merged, sr, ch, t,
                            out
                        ) { onProgress(60 + (it * 40).toInt()) }
                        onDone(out)
                    }

                    Function.VIDEO_TO_AUDIO -> {
                        val t = target ?: AudioTarget.M4A
                        val pcm = PcmDecoder.decode(context, inputs[0]) { onProgress((it * 60).toInt()) }
                        val out = uniqueFile(dir, "视频转音频", t.ext)
                        Encoders.encodePcm(
                            pcm.samples, pcm.sampleRate, pcm.channels, t,
                            out
                        ) { onProgress(60 + (it * 40).toInt()) }
                        onDone(out)
                    }

                    Function.VIDEO_CLIP -> {
                        val out = uniqueFile(dir, "视频剪辑", "mp4")
                        // The trim bounds are passed to the remuxer unchanged; no audio decoding
                        // happens in video branches.
                        VideoRemux.toMp4(context, inputs[0], out, startMs, endMs) { onProgress((it * 100).toInt()) }
                        onDone(out)
                    }

                    Function.VIDEO_MERGE -> {
                        val out = uniqueFile(dir, "视频合并", "mp4")
                        VideoRemux.concat(context, inputs, out) { onProgress((it * 100).toInt()) }
                        onDone(out)
                    }

                    Function.AUDIO_DENOISE -> {
                        val t = target ?: AudioTarget.M4A
                        val pcm = PcmDecoder.decode(context, inputs[0]) { onProgress((it * 60).toInt()) }
                        val cleaned = Denoise.apply(pcm.samples, pcm.sampleRate, pcm.channels, intensity)
                        val out = uniqueFile(dir, "音频降噪", t.ext)
                        Encoders.encodePcm(cleaned, pcm.sampleRate, pcm.channels, t, out) { onProgress(60 + (it * 40).toInt()) }
                        onDone(out)
                    }

                    Function.VIDEO_CONVERT -> {
                        val out = uniqueFile(dir, "视频转换", "mp4")
                        // A positive targetHeight selects re-encoding at that height and bitrate;
                        // otherwise the input is only remuxed to MP4, without trimming.
                        if (targetHeight > 0) {
                            VideoCompressor.compress(
                                context, inputs[0], out,
                                targetHeight, targetBitrate
                            ) { onProgress((it * 100).toInt()) }
                        } else {
                            VideoRemux.toMp4(context, inputs[0], out) { onProgress((it * 100).toInt()) }
                        }
                        onDone(out)
                    }
                }
            } catch (e: Exception) {
                // Falls back to the exception's class name when it has no message, so onError
                // always receives a non-null string.
                onError(e.message ?: e.javaClass.simpleName)
            }
        }.apply { isDaemon = false }.start()
    }

    /**
     * Creates the folder on each call if it is missing; the boolean result of mkdirs is not
     * checked.
     */
    fun outputDir(context: Context): File =
        File(context.getExternalFilesDir(null), "output").apply { mkdirs() }

    private fun uniqueFile(dir: File, prefix: String, ext: String): File {
        // The timestamp has one-second resolution, so two jobs of the same kind started within the
        // same second would share a base name.
        val ts = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        var f = File(dir, "${prefix}_$ts.$ext")
        var i = 1
        // Tries name_ts_1, name_ts_2 and so on until an unused name is found.
        while (f.exists()) {          // 同名文件已存在时追加序号，互不覆盖
            f = File(dir, "${prefix}_${ts}_$i.$ext")
            i++
        }
        return f
    }
}

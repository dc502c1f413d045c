/*
 * Hosts the screen for one processing function, chosen by an integer id in the launching intent.
 * setupOptions shows only the option sections that function uses, and the document picker fills
 * the selected list. That list is redrawn as removable rows, and for clip functions a duration
 * hint is added. startProcessing reads whichever option sections are visible, validates them and
 * hands everything to Processor.run. Its progress, success and error callbacks are moved onto the
 * UI thread, where they update the progress bar, open ResultActivity or show a dialog. The
 * processing flag blocks a second run until a success or error callback clears it.
 */
package com.zalderel.tool.ui

import android.app.AlertDialog
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.zalderel.tool.R
import com.zalderel.tool.core.AudioTarget
import com.zalderel.tool.core.Function
import com.zalderel.tool.core.Processor
import com.zalderel.tool.databinding.ActivityFunctionBinding

/**
 * Container for a single function's operation UI. Section visibility depends
 * on the selected function (format/time/intensity/quality/multi).
 */
class FunctionActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent key for an Int matched against Function.id; a missing or unknown id falls back to
         * AUDIO_CONVERT.
         */
        const val EXTRA_FUNCTION = "extra_function"
        /**
         * Request code that onActivityResult checks, so results from other requests are ignored.
         */
        private const val REQ_PICK = 1001
    }

    private lateinit var binding: ActivityFunctionBinding
    private lateinit var fn: Function
    /**
     * Files in the order they were picked; this same list, in this order, is passed to
     * Processor.run.
     */
    private val selected = mutableListOf<Uri>()
    /**
     * Set when a run starts and cleared only by the success or error callback.
     */
    private var processing = false

    /**
     * Spinner labels are built from this list in order, so a spinner position indexes straight
     * back into it to get the target.
     */
    private val formats = listOf(
        AudioTarget.M4A to "M4A (AAC)",
        AudioTarget.WAV to "WAV (PCM)",
        AudioTarget.AMR to "3GP (AMR)"
    )
    /**
     * The default selection, position 1 (0.55f), is the same value startProcessing uses when the
     * intensity section is hidden.
     */
    private val intensities = listOf(0.30f to "低", 0.55f to "中", 0.85f to "高")
    /**
     * The value 0 is the first entry and is also the default passed when the quality section is
     * hidden.
     */
    private val qualities = listOf(0 to "原画质", 1080 to "1080P", 720 to "720P", 480 to "480P")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFunctionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val fid = intent.getIntExtra(EXTRA_FUNCTION, Function.AUDIO_CONVERT.id)
        // Looks the id up among all Function entries rather than trusting it, so a bad extra still
        // yields a usable screen.
        fn = Function.entries.firstOrNull { it.id == fid } ?: Function.AUDIO_CONVERT
        binding.title.text = fn.title
        binding.subtitle.text = fn.subtitle
        binding.backBtn.setOnClickListener { finish() }

        setupOptions()
        binding.addFileBtn.setOnClickListener { pickFiles() }
        binding.startBtn.setOnClickListener { startProcessing() }
        binding.progressSection.visibility = View.GONE
    }

    private fun setupOptions() {
        // Format selector for the functions that produce audio output.
        when (fn) {
            // Only these functions show the format spinner; for all others optFormat is gone and
            // startProcessing passes a null format.
            Function.AUDIO_CONVERT, Function.AUDIO_CLIP, Function.AUDIO_MERGE,
            Function.VIDEO_TO_AUDIO, Function.AUDIO_DENOISE -> {
                binding.optFormat.visibility = View.VISIBLE
                binding.formatSpinner.adapter = ArrayAdapter(this,
                    android.R.layout.simple_spinner_item, formats.map { it.second })
                    .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
                binding.formatSpinner.setSelection(0)
            }
            else -> binding.optFormat.visibility = View.GONE
        }

        // time clipping
        if (fn == Function.AUDIO_CLIP || fn == Function.VIDEO_CLIP) {
            binding.optTime.visibility = View.VISIBLE
        }

        // denoise intensity
        if (fn == Function.AUDIO_DENOISE) {
            binding.optIntensity.visibility = View.VISIBLE
            binding.intensitySpinner.adapter = ArrayAdapter(this,
                android.R.layout.simple_spinner_item, intensities.map { it.second })
                .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
            // Position 1 selects the 0.55f entry.
            binding.intensitySpinner.setSelection(1)
        }

        // video quality
        if (fn == Function.VIDEO_CONVERT) {
            binding.optQuality.visibility = View.VISIBLE
            binding.qualitySpinner.adapter = ArrayAdapter(this,
                android.R.layout.simple_spinner_item, qualities.map { it.second })
                .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
            binding.qualitySpinner.setSelection(0)
        }
    }

    private fun pickFiles() {
        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE returns content URIs that can be streamed,
        // filtered by the function's MIME type.
        val i = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = fn.mime
            // When fn.multi is false the picker returns a single URI in data.data instead of
            // clipData.
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, fn.multi)
        }
        startActivityForResult(i, REQ_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_PICK && resultCode == RESULT_OK) {
            val uris = mutableListOf<Uri>()
            val clip = data?.clipData
            // A multi-select result arrives in clipData; otherwise the single URI is in data. A
            // null intent adds nothing.
            if (clip != null) {
                for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
            } else data?.data?.let { uris.add(it) }
            for (u in uris) {
                // Asks to keep read access after this activity ends; if the grant cannot be
                // persisted, the URI is still added and used.
                try { contentResolver.takePersistableUriPermission(u, Intent.FLAG_GRANT_READ_URI_PERMISSION) }
                catch (_: Exception) { /* failure to persist the grant is ignored */ }
                // URIs are appended, so repeated picks add to the list instead of replacing it,
                // and a URI picked twice appears twice.
                selected.add(u)
            }
            renderSelected()
            updateDurationHint()
        }
    }

    private fun renderSelected() {
        // Rebuilds every row from scratch, so row order always matches selected.
        binding.selectedContainer.removeAllViews()
        if (selected.isEmpty()) return
        for (u in selected) {
            val name = queryName(u)
            val row: View = layoutInflater.inflate(R.layout.item_file_row, null)
            row.findViewById<TextView>(R.id.fileName).text = name
            row.findViewById<TextView>(R.id.fileRemove).setOnClickListener {
                // Removes the URI captured for this row, then redraws the list and recomputes the
                // duration hint.
                selected.remove(u); renderSelected(); updateDurationHint()
            }
            binding.selectedContainer.addView(row)
        }
    }

    private fun queryName(u: Uri): String {
        // Falls back to the URI's last path segment, or a fixed label. The provider's display name
        // replaces it only when the query returns a row containing that column.
        var name = u.lastPathSegment ?: "文件"
        try {
            contentResolver.query(u, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { c ->
                if (c.moveToFirst()) {
                    val i = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (i >= 0) name = c.getString(i)
                }
            }
        } catch (_: Exception) {}
        return name
    }

    /** Show the source duration once a file is picked, seed blank start/end inputs with 0 and the duration in seconds. */
    private fun updateDurationHint() {
        // Only the clip functions use start and end inputs, so other functions skip the metadata
        // lookup.
        if (fn != Function.AUDIO_CLIP && fn != Function.VIDEO_CLIP) return
        if (selected.isEmpty()) {
            binding.durationHint.text = "选择文件后将显示时长"
            return
        }
        val mmr = MediaMetadataRetriever()
        try {
            // Only the first selected file is measured.
            mmr.setDataSource(this, selected[0])
            val d = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            if (d > 0) {
                // Integer division truncates, e.g. 95400 ms gives 95 seconds, which also seeds the
                // end input.
                binding.durationHint.text = "文件时长约 ${d / 1000} 秒，请在范围内输入起止"
                // Only blank inputs are seeded, so values the user already typed survive a new
                // pick or a removal.
                if (binding.startInput.text.isBlank()) binding.startInput.setText("0")
                if (binding.endInput.text.isBlank()) binding.endInput.setText("${d / 1000}")
            }
        } catch (_: Exception) {
            // If the metadata read throws, the hint is cleared; a zero or missing duration leaves
            // the hint unchanged.
            binding.durationHint.text = ""
        } finally {
            try { mmr.release() } catch (_: Exception) {}
        }
    }

    private fun startProcessing() {
        if (processing) return
        if (selected.isEmpty()) { toast("请先选择文件"); return }
        if (fn == Function.AUDIO_MERGE || fn == Function.VIDEO_MERGE) {
            if (selected.size < 2) { toast("${fn.title}至少需要选择 2 个文件"); return }
        }
        // parse options
        val format = if (binding.optFormat.visibility == View.VISIBLE) formats[binding.formatSpinner.selectedItemPosition].first else null
        var startMs = 0L
        var endMs = -1L
        if (binding.optTime.visibility == View.VISIBLE) {
            val s = binding.startInput.text.toString().toDoubleOrNull()
            val e = binding.endInput.text.toString().toDoubleOrNull()
            startMs = ((s ?: 0.0) * 1000).toLong()
            // A blank or non-numeric end gives -1, and a blank start gives 0. For example, start
            // 1.5 and end 4 give 1500 and 4000 ms.
            endMs = if (e != null) (e * 1000).toLong() else -1L
            // Applies only when an end was given; for example, start 10 and end 10 are rejected
            // because 10000 <= 10000.
            if (endMs >= 0 && endMs <= startMs) { toast("结束时间需大于开始时间"); return }
        }
        val intensity = if (binding.optIntensity.visibility == View.VISIBLE)
            intensities[binding.intensitySpinner.selectedItemPosition].first else 0.55f
        val quality = if (binding.optQuality.visibility == View.VISIBLE)
            qualities[binding.qualitySpinner.selectedItemPosition].first else 0

        // enter processing UI
        processing = true
        // Disabling and dimming the button, together with the processing flag, stops a second tap
        // from starting a parallel run.
        binding.startBtn.isEnabled = false
        binding.startBtn.alpha = 0.6f
        binding.progressSection.visibility = View.VISIBLE
        // Resets the fill from any earlier run before the first progress callback arrives.
        binding.progressFill.layoutParams.width = 0
        binding.progressFill.requestLayout()
        binding.progressText.text = "0%"

        Processor.run(
            this,
            fn,
            selected,
            format,
            startMs,
            endMs,
            intensity,
            quality,
            0,
            { pct ->
                runOnUiThread {
                    // Clamps the reported percentage to 0..100 before it is used for width and
                    // text.
                    val p = pct.coerceIn(0, 100)
                    // pixel-based fill width
                    val track = binding.progressSection.width
                    // Scales the track width in pixels, e.g. a track of 800 px at 37% gives a fill
                    // of 296 px.
                    binding.progressFill.layoutParams.width = track * p / 100
                    binding.progressFill.requestLayout()
                    binding.progressText.text = "$p%"
                }
            },
            { out ->
                runOnUiThread {
                    // Re-enables the screen before leaving, so returning from ResultActivity
                    // allows another run.
                    processing = false
                    binding.startBtn.isEnabled = true
                    binding.startBtn.alpha = 1f
                    // go to result
                    val next = Intent(this, ResultActivity::class.java).apply {
                        // ResultActivity reads the output file path and function title under these
                        // keys.
                        putExtra(ResultActivity.EXTRA_PATH, out.absolutePath)
                        putExtra(ResultActivity.EXTRA_TITLE, fn.title)
                    }
                    startActivity(next)
                }
            },
            { msg ->
                runOnUiThread {
                    // Clears the flag and button state as on success, then shows the message in a
                    // dialog instead of navigating.
                    processing = false
                    binding.startBtn.isEnabled = true
                    binding.startBtn.alpha = 1f
                    AlertDialog.Builder(this)
                        .setTitle("处理失败").setMessage(msg)
                        .setPositiveButton("知道了", null).show()
                }
            }
        )
    }

    /**
     * Short toast, used for validation messages that stop startProcessing before a run begins.
     */
    private fun toast(s: String) = Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
}

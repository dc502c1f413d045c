/*
 * Shows the app's home screen. onCreate inflates the view binding, wires two fixed cards, then
 * fills a grid with one tile per Function entry. buildGrid lays the entries out in rows of three,
 * and createTile sets each tile's text, icon and icon colour. Every tile and the video-convert
 * card go through startFunction, which opens FunctionActivity for the chosen entry, while the
 * output card opens OutputFilesActivity.
 */
package com.zalderel.tool

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.zalderel.tool.core.Function
import com.zalderel.tool.databinding.ActivityMainBinding
import com.zalderel.tool.databinding.ItemFunctionTileBinding
import com.zalderel.tool.ui.FunctionActivity
import com.zalderel.tool.ui.OutputFilesActivity

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    /**
     * Entries missing from this map fall back to ic_convert in createTile, and the clip and merge
     * functions share icons between audio and video.
     */
    private val iconRes = mapOf(
        Function.AUDIO_CONVERT to R.drawable.ic_convert,
        Function.AUDIO_CLIP to R.drawable.ic_scissors,
        Function.AUDIO_MERGE to R.drawable.ic_layers,
        Function.VIDEO_TO_AUDIO to R.drawable.ic_music_video,
        Function.VIDEO_CLIP to R.drawable.ic_scissors,
        Function.VIDEO_MERGE to R.drawable.ic_layers,
        Function.AUDIO_DENOISE to R.drawable.ic_graphic_eq,
        Function.VIDEO_CONVERT to R.drawable.ic_movie
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This card opens the same screen as the VIDEO_CONVERT tile in the grid.
        binding.cardVideoConvert.setOnClickListener { startFunction(Function.VIDEO_CONVERT) }
        binding.cardOutput.setOnClickListener {
            startActivity(Intent(this, OutputFilesActivity::class.java))
        }

        // Runs after setContentView, because it adds rows into binding.functionGrid.
        buildGrid()
    }

    /** Build rows of 3 cells each; the final row may hold fewer (rest are empty). */
    private fun buildGrid() {
        val functions = Function.entries
        val columns = 3
        // Ceiling division: for example, 8 entries give (8 + 2) / 3 = 3 rows, and the last row
        // holds two tiles and one spacer.
        val rowCount = (functions.size + columns - 1) / columns
        for (row in 0 until rowCount) {
            val rowLayout = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            for (col in 0 until columns) {
                // Row-major order, so the tiles read left to right in the order the entries are
                // declared.
                val index = row * columns + col
                if (index >= functions.size) {
                    // Equal-width empty spacer keeps the last row's cells the same size.
                    rowLayout.addView(View(this).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f
                        )
                    })
                } else {
                    rowLayout.addView(createTile(functions[index]))
                }
            }
            binding.functionGrid.addView(rowLayout)
        }
    }

    private fun createTile(fn: Function): LinearLayout {
        val tile = ItemFunctionTileBinding.inflate(layoutInflater)
        tile.title.text = fn.title
        tile.subtitle.text = fn.subtitle
        tile.icon.setImageResource(iconRes[fn] ?: R.drawable.ic_convert)
        // Reuses the tile's GradientDrawable if it already has one, otherwise creates a new one,
        // so the colour can be set in either case; fn.iconBg is resolved as a colour resource.
        val iconBackground = tile.iconBox.background as? GradientDrawable ?: GradientDrawable()
        iconBackground.setColor(ContextCompat.getColor(this, fn.iconBg))
        tile.iconBox.background = iconBackground
        tile.root.setOnClickListener { startFunction(fn) }
        return tile.root
    }

    private fun startFunction(fn: Function) {
        val intent = Intent(this, FunctionActivity::class.java)
        // Only the entry's id goes into the intent, under FunctionActivity.EXTRA_FUNCTION.
        intent.putExtra(FunctionActivity.EXTRA_FUNCTION, fn.id)
        startActivity(intent)
    }
}

/*
 * Lists the files in Processor.outputDir, newest first, one row each with its name and size. A
 * row's share button hands the file on as ResultActivity does, and its delete button removes the
 * file and redraws the list. With no file left, the empty text shows instead.
 */
package com.zalderel.tool.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zalderel.tool.core.Processor
import com.zalderel.tool.databinding.ActivityOutputFilesBinding
import com.zalderel.tool.databinding.ItemOutputRowBinding

class OutputFilesActivity : AppCompatActivity() {

    private lateinit var binding: ActivityOutputFilesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOutputFilesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backBtn.setOnClickListener { finish() }
        render()
    }

    private fun render() {
        // Rebuilds every row from the folder's current contents, so a deleted file's row is gone.
        binding.fileList.removeAllViews()
        val files = Processor.outputDir(this).listFiles().orEmpty()
            .filter { it.isFile }.sortedByDescending { it.lastModified() }
        binding.emptyText.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
        for (f in files) {
            val row = ItemOutputRowBinding.inflate(layoutInflater, binding.fileList, false)
            row.fileName.text = f.name
            row.fileSize.text = ResultActivity.sizeText(this, f)
            row.shareBtn.setOnClickListener { ResultActivity.share(this, f) }
            row.deleteBtn.setOnClickListener { f.delete(); render() }
            binding.fileList.addView(row.root)
        }
    }
}

/*
 * Shows the file that a run wrote, named by the path in the launching intent, with the function's
 * title, the file's name, full path and size. Play and share hand the file to other apps through
 * the FileProvider with a read grant. Save asks the document picker where to keep a copy and
 * copies the file there when the picker hands a Uri back. Open folder goes to the output list.
 * The companion's members are shared with OutputFilesActivity, which shares files the same way.
 */
package com.zalderel.tool.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.Formatter
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.zalderel.tool.databinding.ActivityResultBinding
import java.io.File

class ResultActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent keys for the output file's absolute path and the function's title, as
         * FunctionActivity puts them.
         */
        const val EXTRA_PATH = "extra_path"
        const val EXTRA_TITLE = "extra_title"
        /**
         * Request code that onActivityResult checks, so only the save picker's result is copied to.
         */
        private const val REQ_SAVE = 1002
        /**
         * Must match the provider's authorities in the manifest; file_paths.xml exposes the output
         * folder under it.
         */
        private const val AUTHORITY = "com.zalderel.tool.fileprovider"

        /** Content Uri for a file in Processor.outputDir, which other apps may read once granted. */
        fun contentUri(context: Context, file: File): Uri =
            FileProvider.getUriForFile(context, AUTHORITY, file)

        /** MIME type from the file's extension, e.g. mp4 gives video/mp4; an unknown one gives any type. */
        fun mimeType(file: File): String =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"

        /** Size in readable units, e.g. 2048 bytes gives "2.05 kB". */
        fun sizeText(context: Context, file: File): String = Formatter.formatFileSize(context, file.length())

        /** Sends the file with ACTION_SEND through a chooser, with a read grant on its content Uri. */
        fun share(context: Context, file: File) {
            val send = Intent(Intent.ACTION_SEND).apply {
                type = mimeType(file)
                putExtra(Intent.EXTRA_STREAM, contentUri(context, file))
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(send, "分享"))
        }
    }

    private lateinit var binding: ActivityResultBinding
    private lateinit var file: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityResultBinding.inflate(layoutInflater)
        setContentView(binding.root)

        file = File(intent.getStringExtra(EXTRA_PATH) ?: "")
        binding.title.text = intent.getStringExtra(EXTRA_TITLE)
        binding.fileName.text = file.name
        binding.filePath.text = file.absolutePath
        binding.fileSize.text = sizeText(this, file)

        binding.backBtn.setOnClickListener { finish() }
        binding.playBtn.setOnClickListener { play() }
        binding.shareBtn.setOnClickListener { share(this, file) }
        binding.saveBtn.setOnClickListener { pickSaveTarget() }
        binding.openFolderBtn.setOnClickListener {
            startActivity(Intent(this, OutputFilesActivity::class.java))
        }
    }

    private fun play() {
        val i = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(contentUri(this@ResultActivity, file), mimeType(file))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(i)
    }

    private fun pickSaveTarget() {
        // The picker proposes the file's own name; the copy is written in onActivityResult.
        val i = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = mimeType(file)
            putExtra(Intent.EXTRA_TITLE, file.name)
        }
        startActivityForResult(i, REQ_SAVE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val target = data?.data
        if (requestCode == REQ_SAVE && resultCode == RESULT_OK && target != null) {
            contentResolver.openOutputStream(target)?.use { out ->
                file.inputStream().use { it.copyTo(out) }
            }
            Toast.makeText(this, "已保存", Toast.LENGTH_SHORT).show()
        }
    }
}

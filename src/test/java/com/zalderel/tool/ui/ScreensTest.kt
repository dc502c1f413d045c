package com.zalderel.tool.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.zalderel.tool.MainActivity
import com.zalderel.tool.R
import com.zalderel.tool.core.Function
import com.zalderel.tool.core.Processor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    private val app = RuntimeEnvironment.getApplication()
    private val dir = Processor.outputDir(app)

    init {
        // FileProvider caches each authority's roots statically, but every test gets a new
        // external files folder: drop the roots of the test before.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .get(null) as HashMap<*, *>).clear()
    }

    private fun file(name: String, size: Int, time: Long) =
        File(dir, name).apply { writeBytes(ByteArray(size) { it.toByte() }); setLastModified(time) }

    /** The result screen as FunctionActivity starts it after a run. */
    private fun result(f: File) = Robolectric.buildActivity(ResultActivity::class.java,
        Intent(app, ResultActivity::class.java).putExtra("extra_path", f.absolutePath)
            .putExtra("extra_title", Function.AUDIO_CONVERT.title)).setup().get()

    private fun tap(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity

    @Test
    fun resultShowsTheFileAndPlaysSharesAndOpensTheFolder() {
        val f = file("音频转换_1.m4a", 2048, 0)
        val a = result(f)
        val root = a.window.decorView
        assertEquals(listOf("音频转换", f.name, f.absolutePath, "2.05 kB"),
            listOf(R.id.title, R.id.fileName, R.id.filePath, R.id.fileSize).map { text(root, it) })

        tap(a, R.id.playBtn)
        val view = next(a)
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("audio/mpeg", view.type)
        val uri = view.data!!
        assertEquals("content://com.zalderel.tool.fileprovider", "${uri.scheme}://${uri.authority}")
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        tap(a, R.id.shareBtn)
        val send = next(a).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(uri, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        tap(a, R.id.openFolderBtn)
        assertEquals(OutputFilesActivity::class.java.name, next(a).component!!.className)
        tap(a, R.id.backBtn)
        assertTrue(a.isFinishing)
    }

    @Test
    fun saveCopiesTheFileToThePickedUri() {
        val f = file("视频剪辑_1.mp4", 3000, 0)
        val a = result(f)
        tap(a, R.id.saveBtn)
        val request = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        assertEquals("video/mp4", request.intent.type)
        assertEquals(f.name, request.intent.getStringExtra(Intent.EXTRA_TITLE))

        val target = Uri.parse("content://docs/copy.mp4")
        val out = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(target, out)
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(target))
        assertArrayEquals(f.readBytes(), out.toByteArray())
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())
    }

    /** The output list as the main screen's output card opens it. */
    private fun list(): OutputFilesActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(main, R.id.cardOutput)
        return Robolectric.buildActivity(OutputFilesActivity::class.java, next(main)).setup().get()
    }

    @Test
    fun listShowsFilesNewestFirstAndDeletesOne() {
        val old = file("a.wav", 500, 1_000_000)
        val new = file("b.mp4", 2048, 2_000_000)
        val a = list()
        val rows = a.findViewById<LinearLayout>(R.id.fileList)
        assertEquals(listOf("b.mp4 2.05 kB", "a.wav 500 B"), (0 until rows.childCount).map {
            text(rows.getChildAt(it), R.id.fileName) + " " + text(rows.getChildAt(it), R.id.fileSize) })
        assertEquals(View.GONE, a.findViewById<View>(R.id.emptyText).visibility)

        rows.getChildAt(0).findViewById<View>(R.id.deleteBtn).performClick()
        assertFalse(new.exists())
        assertEquals(1, rows.childCount)
        rows.getChildAt(0).findViewById<View>(R.id.shareBtn).performClick()
        val send = next(a).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(ResultActivity.contentUri(a, old), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        tap(a, R.id.backBtn)
        assertTrue(a.isFinishing)
    }

    @Test
    fun listShowsTheEmptyTextWithNoFile() {
        val a = list()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.emptyText).visibility)
        assertEquals(0, a.findViewById<LinearLayout>(R.id.fileList).childCount)
    }
}

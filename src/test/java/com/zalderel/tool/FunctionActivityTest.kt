package com.zalderel.tool

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.zalderel.tool.TestSupport.open
import com.zalderel.tool.TestSupport.pick
import com.zalderel.tool.core.Function
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class FunctionActivityTest {

    private val a = Uri.parse("content://test/a.mp3")

    @Test
    fun showsOnlyTheTappedFunctionsOptions() {
        for (fn in Function.entries) {
            val activity = open(fn)
            assertEquals(fn.title, activity.findViewById<TextView>(R.id.title).text)
            val clip = fn == Function.AUDIO_CLIP || fn == Function.VIDEO_CLIP
            assertEquals(clip, activity.findViewById<View>(R.id.optTime).visibility == View.VISIBLE)
            assertEquals(fn == Function.AUDIO_DENOISE, activity.findViewById<View>(R.id.optIntensity).visibility == View.VISIBLE)
            assertEquals(fn == Function.VIDEO_CONVERT, activity.findViewById<View>(R.id.optQuality).visibility == View.VISIBLE)
        }
    }

    @Test
    fun pickedFilesShowAsRemovableRows() {
        val activity = open(Function.AUDIO_MERGE)
        activity.findViewById<View>(R.id.addFileBtn).performClick()
        val picker = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        assertEquals("audio/*", picker.type)
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))

        pick(activity, a, Uri.parse("content://test/b.mp3"))
        val rows = activity.findViewById<LinearLayout>(R.id.selectedContainer)
        assertEquals(2, rows.childCount)
        assertEquals("a.mp3", rows.getChildAt(0).findViewById<TextView>(R.id.fileName).text)
        rows.getChildAt(0).findViewById<View>(R.id.fileRemove).performClick()
        assertEquals(1, rows.childCount)
        assertEquals("b.mp3", rows.getChildAt(0).findViewById<TextView>(R.id.fileName).text)
    }

    @Test
    fun clipShowsTheDurationAndSeedsStartAndEnd() {
        ShadowMediaMetadataRetriever.addMetadata(
            DataSource.toDataSource(RuntimeEnvironment.getApplication(), a),
            MediaMetadataRetriever.METADATA_KEY_DURATION, "95400")
        val activity = open(Function.AUDIO_CLIP)
        pick(activity, a)
        assertEquals("文件时长约 95 秒，请在范围内输入起止", activity.findViewById<TextView>(R.id.durationHint).text)
        assertEquals("0", activity.findViewById<EditText>(R.id.startInput).text.toString())
        assertEquals("95", activity.findViewById<EditText>(R.id.endInput).text.toString())
    }

    @Test
    fun refusesAStartWithoutEnoughFilesOrWithAnEndNotAfterTheStart() {
        val convert = open(Function.AUDIO_CONVERT)
        convert.findViewById<View>(R.id.startBtn).performClick()
        assertEquals("请先选择文件", ShadowToast.getTextOfLatestToast())

        val merge = open(Function.VIDEO_MERGE)
        pick(merge, a)
        merge.findViewById<View>(R.id.startBtn).performClick()
        assertEquals("视频合并至少需要选择 2 个文件", ShadowToast.getTextOfLatestToast())

        val clip = open(Function.VIDEO_CLIP)
        pick(clip, a)
        clip.findViewById<EditText>(R.id.startInput).setText("10")
        clip.findViewById<EditText>(R.id.endInput).setText("10")
        clip.findViewById<View>(R.id.startBtn).performClick()
        assertEquals("结束时间需大于开始时间", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, clip.findViewById<View>(R.id.progressSection).visibility)
    }
}

package com.zalderel.tool

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zalderel.tool.core.Function
import com.zalderel.tool.ui.FunctionActivity
import com.zalderel.tool.ui.OutputFilesActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val grid = activity.findViewById<LinearLayout>(R.id.functionGrid)

    private fun tiles() = (0 until grid.childCount).flatMap { r ->
        val row = grid.getChildAt(r) as ViewGroup
        (0 until row.childCount).map { row.getChildAt(it) }
    }

    @Test
    fun gridShowsEveryFunctionInRowsOfThree() {
        assertEquals(3, grid.childCount)
        val titles = tiles().mapNotNull { it.findViewById<TextView?>(R.id.title)?.text?.toString() }
        assertEquals(Function.entries.map { it.title }, titles)
        assertEquals(9, tiles().size)
    }

    @Test
    fun tileAndCardsStartTheirScreens() {
        tiles()[Function.AUDIO_MERGE.ordinal].performClick()
        var next = shadowOf(activity).nextStartedActivity
        assertEquals(FunctionActivity::class.java.name, next.component!!.className)
        assertEquals(Function.AUDIO_MERGE.id, next.getIntExtra("extra_function", 0))

        activity.findViewById<View>(R.id.cardVideoConvert).performClick()
        assertEquals(Function.VIDEO_CONVERT.id, shadowOf(activity).nextStartedActivity.getIntExtra("extra_function", 0))

        activity.findViewById<View>(R.id.cardOutput).performClick()
        next = shadowOf(activity).nextStartedActivity
        assertEquals(OutputFilesActivity::class.java.name, next.component!!.className)
    }
}

package com.ixletro.mcnotice

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import coil.request.SuccessResult
import coil.result
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import slides.SlidesStandIn
import java.nio.file.Path

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NoticesTest {
    private lateinit var server: SlidesStandIn
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        pageNo = 0
        server = SlidesStandIn(8765, Path.of("src/test/resources/presentation.json"))
        activity = Robolectric.setupActivity(MainActivity::class.java)
        waitForPage(activity)
    }

    @After
    fun stop() = server.stop()

    private fun texts() = cards(activity).map { it.findViewById<TextView>(R.id.noticeText)!!.text.toString().trim() }

    private fun visibility(id: Int) = activity.findViewById<View>(id)!!.visibility

    private fun tap(id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        assertEquals(View.GONE, visibility(R.id.nextPageBtn))
        assertEquals(View.GONE, visibility(R.id.previousPageBtn))
        waitForPage(activity)
    }

    @Test
    fun firstPageListsFirstFiveSlides() {
        assertEquals(listOf("Notice 0", "Notice 1 link", "Notice 2", "Notice 3", "Notice 4"), texts())
        assertEquals(View.GONE, visibility(R.id.loadingText))
        assertEquals(View.VISIBLE, visibility(R.id.nextPageBtn))
        assertEquals(View.GONE, visibility(R.id.previousPageBtn))
        val text = cards(activity)[1].findViewById<TextView>(R.id.noticeText)!!
        val link = (text.text as Spanned).getSpans(0, text.text.length, URLSpan::class.java).single()
        assertEquals("https://example.org/a", link.url)
        assertEquals("link", text.text.substring((text.text as Spanned).getSpanStart(link)).trim())
        assertTrue(text.movementMethod is LinkMovementMethod)
    }

    @Test
    fun nextAndPreviousChangePage() {
        tap(R.id.nextPageBtn)
        assertEquals(listOf("Notice 5", "Notice 6", "Not available", "Notice 8", "Notice 9"), texts())
        assertEquals(View.VISIBLE, visibility(R.id.previousPageBtn))
        tap(R.id.previousPageBtn)
        assertEquals("Notice 0", texts()[0])
        assertEquals(View.GONE, visibility(R.id.previousPageBtn))
    }

    @Test
    fun cardShowsItsSlideThumbnail() {
        val image = cards(activity)[2].findViewById<AppCompatImageView>(R.id.touchImageView)!!
        val bitmap = ((image.result as SuccessResult).drawable as BitmapDrawable).bitmap
        assertEquals(SlidesStandIn.colour("s2"), bitmap.copy(Bitmap.Config.ARGB_8888, false).getPixel(0, 0))
    }
}

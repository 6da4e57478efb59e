/*
 * Drives MainActivity end to end against SlidesStandIn serving
 * src/test/resources/presentation.json on port 8765. Each test resets pageNo, starts the server,
 * launches the activity and waits until the first page's cards show text and images. It then
 * checks card texts, links, paging buttons, the failure toast and thumbnails. Every wait both
 * advances the main looper and sleeps, so work on other threads, such as Coil's image loads, can
 * finish.
 */
package com.ixletro.mcnotice

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import coil.request.SuccessResult
import coil.result
import com.ixletro.mcnotice.databinding.NoticeLayoutBinding
import com.ixletro.mcnotice.helpers.BindingPdf
import com.mikepenz.fastadapter.FastAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import slides.SlidesStandIn
import java.nio.file.Path
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NoticesTest {
    private lateinit var server: SlidesStandIn
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // pageNo is package-level and outlives each activity, so resetting it makes every test
        // begin on the first page.
        pageNo = 0
        server = SlidesStandIn(8765, Path.of("src/test/resources/presentation.json"))
        activity = Robolectric.setupActivity(MainActivity::class.java)
        waitForPage(activity)
    }

    @After
    fun stop() = server.stop()

    private fun texts() = cards(activity).map { it.findViewById<TextView>(R.id.noticeText)!!.text.toString().trim() }

    private fun visibility(id: Int) = activity.findViewById<View>(id)!!.visibility

    /**
     * Gives about 2 s of looper time and 2 s of real time, for waits where no finished page will
     * appear, such as a failed load.
     */
    private fun idle() = repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }

    private fun tap(id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        // Right after a tap, both page buttons must already be hidden, before the new page
        // arrives.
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
        // Without LinkMovementMethod a URLSpan is drawn but does not respond to taps.
        assertTrue(text.movementMethod is LinkMovementMethod)
    }

    @Test
    fun nextAndPreviousChangePage() {
        tap(R.id.nextPageBtn)
        // The second page holds what is left after the first five, three cards here, and as the
        // last page it shows no next button.
        assertEquals(listOf("Notice 5", "Notice 6", "Not available"), texts())
        assertEquals(View.VISIBLE, visibility(R.id.previousPageBtn))
        assertEquals(View.GONE, visibility(R.id.nextPageBtn))
        tap(R.id.previousPageBtn)
        assertEquals("Notice 0", texts()[0])
        assertEquals(View.GONE, visibility(R.id.previousPageBtn))
    }

    @Test
    fun failedLoadSaysSoAndBringsBackTheButtons() {
        server.stop()
        activity.findViewById<View>(R.id.nextPageBtn)!!.performClick()
        idle()
        assertEquals("Can not load notices", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, visibility(R.id.previousPageBtn))
    }

    @Test
    fun cardShowsTextWithoutThumbnailAndDropsARecycledRequest() {
        val item = (activity.findViewById<RecyclerView>(R.id.noticeRecyclerView)!!.adapter as FastAdapter<*>).getItem(2) as BindingPdf
        // Two fresh card bindings attached under the content view; destructuring names the first
        // failed and the second recycled.
        val (failed, recycled) = List(2) { NoticeLayoutBinding.inflate(activity.layoutInflater, activity.findViewById(android.R.id.content), true) }
        BindingPdf().withID("none").withNoticeText("Hi").bindView(failed, emptyList())
        assertEquals("Hi", failed.noticeText.text.toString())
        item.bindView(recycled, emptyList())
        // Unbinding straight after binding must leave the recycled view with no Coil result at
        // all.
        item.unbindView(recycled)
        idle()
        // The error image counts as a successful Coil request whose data is the ic_error resource.
        assertEquals(R.drawable.ic_error, (failed.touchImageView.result as SuccessResult).request.data)
        assertNull(recycled.touchImageView.result)
    }

    @Test
    fun cardShowsItsSlideThumbnail() {
        val image = cards(activity)[2].findViewById<AppCompatImageView>(R.id.touchImageView)!!
        val bitmap = ((image.result as SuccessResult).drawable as BitmapDrawable).bitmap
        // Copying to a software ARGB_8888 bitmap lets getPixel work even if Coil decoded a
        // hardware bitmap; colour() sets the alpha byte to 0xff, matching the opaque PNG.
        assertEquals(SlidesStandIn.colour("s2"), bitmap.copy(Bitmap.Config.ARGB_8888, false).getPixel(0, 0))
    }
}

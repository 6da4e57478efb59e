/*
 * Shares two helpers with the tests: cards() for the RecyclerView's attached card views, and
 * waitForPage() for polling until a page has loaded. StartHost runs as a Robolectric test acting
 * as the start command. It replays the comma-separated taps, and after each one it waits for the
 * page, prints a summary built by screen() and saves a PNG of the window.
 */
package com.ixletro.mcnotice

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.request.ErrorResult
import coil.request.SuccessResult
import coil.result
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import slides.SlidesStandIn
import java.io.File
import java.nio.file.Path
import java.time.Duration

/** The notice cards on screen. */
fun cards(activity: MainActivity): List<View> =
    activity.findViewById<RecyclerView>(R.id.noticeRecyclerView)!!.let { list -> List(list.childCount) { list.getChildAt(it) } }

/** Runs the main looper until the page shows each card's text and image, or 15 s pass. */
fun waitForPage(activity: MainActivity) {
    // 300 rounds of 50 ms make the 15 s limit; on timeout it returns without failing, leaving the
    // caller's checks to report it.
    repeat(300) {
        val cards = cards(activity)
        // A card counts as done once Coil has any result, success or error, so a failed thumbnail
        // does not hold up the wait.
        if (activity.findViewById<View>(R.id.noticeRecyclerView)!!.isShown && cards.isNotEmpty() && cards.all {
                it.findViewById<TextView>(R.id.noticeText)!!.text.isNotEmpty() && it.findViewById<ImageView>(R.id.touchImageView)!!.result != null
            }) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // The real sleep lets work on other threads progress, which advancing the looper clock
        // alone does not.
        Thread.sleep(50)
    }
}

/**
 * The start command's host, not a test: runs the Slides stand-in on -Dpresentation, launches
 * MainActivity, then performs the taps of -Dtaps (next, previous, back), printing each screen and
 * saving it as target/screen-N.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartHost {
    @Test
    fun start() {
        // -Dpresentation must be set; a missing property hands Path.of a null, which throws.
        val server = SlidesStandIn(8765, Path.of(System.getProperty("presentation")))
        try {
            val activity = Robolectric.setupActivity(MainActivity::class.java)
            // For example -Dtaps="next, ,back" gives [next, back]; unset, there are no taps and
            // only the start screen is recorded.
            val taps = System.getProperty("taps", "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
            for ((n, tap) in (listOf("start") + taps).withIndex()) {
                when (tap) {
                    "start" -> {}
                    "back" -> activity.onBackPressed()
                    else -> activity.findViewById<View>(mapOf("next" to R.id.nextPageBtn, "previous" to R.id.previousPageBtn).getValue(tap))!!
                        .let { if (it.isShown) it.performClick() else println("($tap is not shown)") }
                }
                waitForPage(activity)
                println("== Screen $n ($tap), saved as target/screen-$n.png\n" + screen(activity))
                val root = activity.window.decorView
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                // The target folder must already exist, as the output stream does not create it.
                File("target/screen-$n.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        } finally {
            // Runs even when a tap throws, so port 8765 is always released.
            server.stop()
        }
    }

    private fun screen(activity: MainActivity) = buildString {
        fun shown(id: Int) = activity.findViewById<View>(id)!!.isShown
        appendLine("Loading views: " + if (shown(R.id.loadingText) || shown(R.id.progress)) "shown" else "hidden")
        val buttons = listOf(R.id.previousPageBtn to "Previous", R.id.nextPageBtn to "Next").filter { shown(it.first) }
        // Lists the shown buttons in the order Previous then Next, for example "Previous, Next",
        // or "none".
        appendLine("Page buttons: " + buttons.joinToString { it.second }.ifEmpty { "none" })
        if (shown(R.id.noticeRecyclerView)) for ((i, card) in cards(activity).withIndex()) {
            val image = when (card.findViewById<ImageView>(R.id.touchImageView)!!.result) {
                is SuccessResult -> "image loaded"
                is ErrorResult -> "image failed"
                else -> "no image"
            }
            appendLine("Card ${i + 1} [$image]: " + card.findViewById<TextView>(R.id.noticeText)!!.text.trim())
        }
        if (activity.isFinishing) appendLine("The activity has finished.")
    }
}

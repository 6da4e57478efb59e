/*
 * Checks MainActivity under Robolectric with no SlidesStandIn running: right after onCreate only
 * the loading views show, once queued main-looper work runs the "db_name" preferences hold "on"
 * under "key", and a back press finishes the activity.
 */
package com.ixletro.mcnotice

import android.content.Context
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit builds a fresh instance of this class for each test, so every test gets its own
     * activity, taken through onCreate only.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()

    private fun visibility(id: Int) = activity.findViewById<View>(id)!!.visibility

    @Test
    fun startShowsLoadingViewsOnly() {
        assertEquals(View.VISIBLE, visibility(R.id.loadingText))
        assertEquals(View.VISIBLE, visibility(R.id.progress))
        for (id in listOf(R.id.noticeRecyclerView, R.id.nextPageBtn, R.id.previousPageBtn)) {
            assertEquals(View.GONE, visibility(id))
        }
    }

    @Test
    fun startSubscribesAndStoresTheFlag() {
        shadowOf(Looper.getMainLooper()).idle()
        val prefs = activity.getSharedPreferences("db_name", Context.MODE_PRIVATE)
        assertEquals("on", prefs.getString("key", null))
    }

    @Test
    fun backPressFinishes() {
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}

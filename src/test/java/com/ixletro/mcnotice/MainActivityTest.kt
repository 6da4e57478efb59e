package com.ixletro.mcnotice

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.ixletro.mcnotice.databinding.ActivityMainBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.setupActivity(MainActivity::class.java)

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

    @Test
    fun bindingNamesTheMissingView() {
        val root = activity.layoutInflater.inflate(R.layout.activity_main, null)
        val next = root.findViewById<View>(R.id.nextPageBtn)!!
        (next.parent as ViewGroup).removeView(next)
        val error = assertThrows(NullPointerException::class.java) { ActivityMainBinding.bind(root) }
        assertEquals("Missing required view with ID: com.ixletro.mcnotice:id/nextPageBtn", error.message)
    }
}

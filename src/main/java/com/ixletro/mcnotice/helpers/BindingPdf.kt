/*
 * A FastAdapter list item that shows one notice as HTML text with tappable links, plus a slide
 * thumbnail fetched on a background coroutine. The with* builders set the page id, access token
 * and text, and all three should be set before binding. bindView fills the text and asks the
 * slides API for the thumbnail URL, then loads that URL into the image on the main thread.
 * unbindView cancels the pending request.
 */
package com.ixletro.mcnotice.helpers

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import coil.load
import com.ixletro.mcnotice.PRESENTATION_ID
import com.ixletro.mcnotice.R
import com.ixletro.mcnotice.slidesRootUrl
import com.ixletro.mcnotice.databinding.NoticeLayoutBinding
import com.mikepenz.fastadapter.binding.AbstractBindingItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class BindingPdf : AbstractBindingItem<NoticeLayoutBinding>() {
    private var id: String? = null
    /**
     * bindView reads this with !!, so it must be set before binding, usually through
     * withNoticeText, or binding throws.
     */
    var textData: String? = null
    private var token : String? = null
    private var job: Job? = null


    fun withID(id: String): BindingPdf {
        this.id = id
        return this
    }

    fun withToken(token : String) : BindingPdf{
        this.token = token
        return this
    }

    fun withNoticeText(textData: String): BindingPdf {
        // Blank or whitespace-only input such as "  " is replaced with a fixed placeholder, so the
        // view never shows empty text.
        if (textData.trim().isEmpty()) {
            this.textData = "Not available"
        } else {
            this.textData = textData
        }
        return this
    }

    override fun bindView(
        binding: NoticeLayoutBinding,
        payloads: List<Any>
    ) {
        binding.noticeText.text = HtmlCompat.fromHtml(textData!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Without LinkMovementMethod, links from the HTML are drawn but do not respond to taps.
        binding.noticeText.movementMethod = LinkMovementMethod.getInstance()
        // job keeps only the latest launch. The scope is not tied to any lifecycle, so unbindView
        // is the only place it is cancelled.
        job = CoroutineScope(Dispatchers.IO).launch {
            // A failure inside this block (network error, missing body, JSON without
            // "contentUrl") shows the error image.
            runCatching {
                val client = OkHttpClient()
                val request = Request.Builder()
                    .url("${slidesRootUrl}v1/presentations/$PRESENTATION_ID/pages/${id}/thumbnail?access_token=${token}")
                    .build()

                val response = client.newCall(request).execute()
                val result =response.body!!.string()
                val jsonObj = JSONObject(result)
                // Views must be touched on the main thread, hence the switch before reading the
                // URL and loading the image.
                withContext(Dispatchers.Main) {
                    val imageData = jsonObj.getString("contentUrl")
                    binding.touchImageView.load(imageData) {
                        placeholder(R.drawable.ic_stacked_peaks_haikei)
                        error(R.drawable.ic_error)
                    }
                }
            }.onFailure {
                withContext(Dispatchers.Main) { binding.touchImageView.load(R.drawable.ic_error) }
            }
        }
    }

    // A recycled view's request is cancelled, so it can't show this item in the view's next one.
    override fun unbindView(binding: NoticeLayoutBinding) {
        job?.cancel()
    }


    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): NoticeLayoutBinding {
        return NoticeLayoutBinding.inflate(inflater, parent, false)
    }

    override val type: Int
        get() = R.id.touchImageView
}

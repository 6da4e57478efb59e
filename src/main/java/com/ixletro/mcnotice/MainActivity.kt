package com.ixletro.mcnotice

import android.os.Bundle
import android.os.StrictMode
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.services.slides.v1.Slides
import com.google.api.services.slides.v1.model.Page
import com.google.api.services.slides.v1.model.Presentation
import com.google.firebase.messaging.FirebaseMessaging
import com.ixletro.mcnotice.databinding.ActivityMainBinding
import com.ixletro.mcnotice.helpers.BindingPdf
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.startapp.sdk.ads.splash.SplashConfig
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections

private lateinit var binding: ActivityMainBinding
/**
 * Zero-based page index kept at file level, so it outlives a recreated activity within the same
 * process.
 */
var pageNo = 0
/** The presentation whose slides are the notices; BindingPdf asks for its thumbnails. */
const val PRESENTATION_ID = "YOUR_PRESENTATION_ID"
/** Root URL of the Slides API; the JVM property slides.root points the app at another server. */
val slidesRootUrl: String = System.getProperty("slides.root", Slides.DEFAULT_ROOT_URL)

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true)
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), true)
        StartAppAd.showSplash(
            this, savedInstanceState,
            SplashConfig()
                .setTheme(SplashConfig.Theme.SKY)
                .setAppName(getString(R.string.app_name))
                .setLogo(R.drawable.mc_logo)
                .setOrientation(SplashConfig.Orientation.PORTRAIT)
        )
        binding.startAppBanner.loadAd()

        val prefs = getSharedPreferences("db_name", MODE_PRIVATE)

        // Subscribe only while no flag is stored. The flag is written only after a successful
        // subscription, so a failed attempt is retried on the next launch.
        if (prefs.getString("key", "") == "" || prefs.getString(
                "key",
                ""
            ) == null
        ) {
            FirebaseMessaging.getInstance().subscribeToTopic("mc-topic")
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        prefs.edit().putString(
                            "key",
                            "on"
                        ).apply()

                    } else {
                        Toast.makeText(this, "Can not enable notification", Toast.LENGTH_SHORT).show()
                    }

                }
        }


        //Do tasks
        doWork(pageNo)

        //Increase page no on click
        binding.nextPageBtn.setOnClickListener {
            // The index changes before the reload, so doWork always receives the page being shown
            // next.
            pageNo++
            doWork(pageNo)
        }
        //Decrease page no on clicking
        binding.previousPageBtn.setOnClickListener {
            pageNo--
            doWork(pageNo)
        }
    }

    private fun doWork(pgNo: Int) {
        //Hide views other than loading
        binding.noticeRecyclerView.visibility = View.GONE
        // Both page buttons stay hidden while a page loads, so a second tap cannot start another
        // load before this one ends.
        binding.progress.visibility = View.VISIBLE
        binding.loadingText.visibility = View.VISIBLE
        binding.nextPageBtn.visibility = View.GONE
        binding.previousPageBtn.visibility = View.GONE

        binding.noticeRecyclerView.layoutManager = LinearLayoutManager(this)
        //Do background work
        lifecycleScope.launch(Dispatchers.IO) {
            val context = this@MainActivity
            //Call presentation api to get list of pages
            try {
                val pdfList = mutableListOf<BindingPdf>()//Notices of this page
                val JSON_FACTORY = JacksonFactory.getDefaultInstance()
                val HTTP_TRANSPORT = NetHttpTransport()
                val credential = GoogleCredential.fromStream(
                    context.resources.openRawResource(R.raw.mc_notice_key)
                ).createScoped(Collections.singleton("https://www.googleapis.com/auth/presentations.readonly"))
                val service: Slides = Slides.Builder(HTTP_TRANSPORT, JSON_FACTORY, credential)
                    .setApplicationName("Gslide")
                    .setRootUrl(slidesRootUrl)
                    .build()

                // Get the presentation using the API
                // The whole presentation is fetched again on every page change, and only five
                // slides are used.
                val presentation: Presentation = service.presentations().get(PRESENTATION_ID).execute()
                val slides: List<Page> = presentation.slides

                //Build the notices of this page
                val start = pgNo * 5//5 notices are shown per page
                // The range is inclusive, so each page covers five slides, fewer on the last: page 0
                // is slides 0 to 4 and page 2 is slides 10 to 14.
                val end = minOf(start + 4, slides.size - 1)
                for (i in start..end) {
                    //The first page element holds the notice text
                    val textRuns =
                        slides[i].pageElements?.firstOrNull()?.shape?.text?.textElements.orEmpty()
                    val noticeString = StringBuilder()
                    // Runs without a textRun are skipped, so only plain and linked text reaches
                    // the notice.
                    for (run in textRuns) {
                        //Check weather it is url or not
                        if (run.textRun != null) {
                            if (run.textRun.style.link != null) {
                                // A linked run is wrapped in an HTML anchor so its URL stays with
                                // the text in the notice string.
                                noticeString.append("<a href=\"")
                                noticeString.append(run.textRun.style.link.url)
                                noticeString.append("\">")
                                noticeString.append(run.textRun.content)
                                noticeString.append("</a>")
                            } else {
                                noticeString.append(run.textRun.content)
                            }
                        }
                    }
                    //Add notice
                    pdfList.add(
                        BindingPdf()
                            .withID(slides[i].objectId)
                            .withToken(credential.accessToken)
                            .withNoticeText(noticeString.toString())
                    )
                }
                //Attach to notice recyclerView
                withContext(Dispatchers.Main) {
                    // A fresh adapter replaces the previous page's items instead of adding to
                    // them.
                    val itemAdapter = ItemAdapter<BindingPdf>()
                    val fastAdapter = FastAdapter.with(itemAdapter)
                    binding.noticeRecyclerView.adapter = fastAdapter
                    binding.noticeRecyclerView.itemAnimator = DefaultItemAnimator()
                    itemAdapter.add(pdfList)
                    //First  show recyclerView and hide loading views
                    binding.noticeRecyclerView.visibility = View.VISIBLE
                    binding.progress.visibility = View.GONE
                    binding.loadingText.visibility = View.GONE
                    binding.nextPageBtn.visibility = if (end < slides.size - 1) View.VISIBLE else View.GONE

                    //If it is first page don't show previous button
                    if (pgNo == 0) {
                        binding.previousPageBtn.visibility = View.GONE
                    } else {
                        binding.previousPageBtn.visibility = View.VISIBLE
                    }
                }
            } catch (e: Throwable) {
                // A failed load says so and brings back the page buttons.
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "Can not load notices", Toast.LENGTH_SHORT).show()
                    binding.progress.visibility = View.GONE
                    binding.loadingText.visibility = View.GONE
                    binding.nextPageBtn.visibility = View.VISIBLE
                    binding.previousPageBtn.visibility = if (pgNo == 0) View.GONE else View.VISIBLE
                }
            }
        }
    }

    override fun onBackPressed() {
        //Show ads
        StartAppAd.onBackPressed(this)
        super.onBackPressed()
    }

}

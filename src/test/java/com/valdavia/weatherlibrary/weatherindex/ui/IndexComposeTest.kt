/*
 * Robolectric tests of the weather page's Compose index and UV cards and of the grade lookup they
 * draw from. The page test starts a local weather server, inserts one place and builds the
 * contents activity. It then runs the main looper until the current fragment holds two visible
 * ComposeViews with text, and checks their texts against the weather data stored for that place.
 * Text and taps go through the Compose semantics tree, reached through the ViewRootForTest child
 * of each ComposeView. The other two tests call WeatherIndexConverter directly, or render
 * WsIndexCard in a bare activity.
 */
package com.valdavia.weatherlibrary.weatherindex.ui

import android.app.KeyguardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import com.google.gson.JsonParser
import com.lantatix.fineadscreensdk.R
import com.ralvarel.english.db.UserDatabase
import com.valdavia.weatherlibrary.ActivityRestarter
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.activity.WeatherIndicesActivity
import com.valdavia.weatherlibrary.data.IndexItem
import com.valdavia.weatherlibrary.dialog.IndexPopupDialog
import com.valdavia.weatherlibrary.place.PlaceData
import com.valdavia.weatherlibrary.server.WeatherServer
import com.valdavia.weatherlibrary.util.JsonHelper
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.ThemeColorProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import com.lantatix.test.TestSingletons

/**
 * The Compose index and UV cards of the weather page, given Seoul's weather from the weather
 * stand-in, and the grade rules they are drawn from.
 */
@RunWith(RobolectricTestRunner::class)
class IndexComposeTest {
    /**
     * Only the page test starts a server; the other tests leave this null, so tearDown's safe call
     * does nothing for them.
     */
    private var server: WeatherServer? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSingletons.forget(PlaceRepository::class.java, ThemeColorProvider::class.java)
        UserDatabase.instance = null
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
    }

    @After
    fun tearDown() {
        server?.stop()
    }

    private fun idle() {
        // Runs the main-looper tasks that fall due within the next 50 ms of Robolectric's clock,
        // advancing that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /**
     * Polls up to 200 rounds, each advancing 50 ms of looper time and sleeping 25 ms of real time
     * so work off the main thread can finish, which waits about 5 s of real time at most; the
     * closing assert fails the test if the condition never held.
     */
    private fun await(done: () -> Boolean) {
        for (i in 0 until 200) {
            if (done()) break
            idle()
            Thread.sleep(25)
        }
        assertTrue(done())
    }

    private fun nodes(view: ComposeView, merged: Boolean): List<SemanticsNode> {
        // The composition lives in a ViewRootForTest child of the ComposeView, so a view with no
        // such child yet gives no nodes. The merged tree folds child text into its clickable
        // parent, which click uses; the unmerged tree keeps each Text separate, which texts uses.
        val root = (0 until view.childCount).map { view.getChildAt(it) }.firstOrNull { it is ViewRootForTest } as ViewRootForTest? ?: return emptyList()
        return root.semanticsOwner.getAllSemanticsNodes(merged)
    }

    private fun texts(view: ComposeView): List<String> =
        nodes(view, false).flatMap { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    /** Taps the clickable element holding the text. */
    private fun click(view: ComposeView, text: String) {
        // Matches the whole text exactly; first throws if no clickable node holds it.
        val node = nodes(view, true).first { n ->
            n.config.contains(SemanticsActions.OnClick) && n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == text }
        }
        // The !! fails the test if the action is null; idle then lets the effects the click
        // posted, such as a dialog or an activity start, run.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /**
     * Walks the view tree depth first and does not look inside a ComposeView.
     */
    private fun composeViews(view: View): List<ComposeView> = when (view) {
        is ComposeView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun weatherPageShowsIndexAndUvCards() {
        // Stopped in tearDown.
        server = WeatherServer.start()
        val places = PlaceRepository.getInstance(app)
        // KR-11 is the key the test later reads the stored weather back with.
        places.insertUserPlaceData(PlaceData(0, "KR-11", "서울특별시").apply {
            latitude = 37.5665; longitude = 126.978; timezone = "Asia/Seoul"
        })
        val intent = Intent(app, WeatherContentsActivity::class.java).putExtra(ActivityRestarter.PARAM_PAGE_POSITION, 0)
        val activity = Robolectric.buildActivity(WeatherContentsActivity::class.java, intent).setup().get()
        // the index card and the UV card, in that order, once the weather is in
        val cards = { activity.currentFragment()?.view?.let { v -> composeViews(v).filter { it.visibility == View.VISIBLE && texts(it).isNotEmpty() } } ?: emptyList() }
        // The cards filter keeps only visible views with text, so this waits until both cards have
        // rendered their data.
        await { cards().size == 2 }
        // Destructuring takes the cards in view-tree order: index card first, then UV card.
        val (indexCard, uvCard) = cards()

        val data = places.getDetailWeatherData("KR-11")!!
        // Turns the stored indices into text and parses them again as a Gson array, so fields can
        // be read with JsonHelper.
        val first = JsonParser.parseString(data.indices.toString()).asJsonArray[0].asJsonObject
        assertEquals("weatherlib_life_heart", JsonHelper.getInstance().getAsString(first, "id"))
        // Scale 0, as the heart index uses; a missing "ascending" field counts as descending.
        val heartGrade = WeatherIndexConverter.getGradeItem(0, JsonHelper.getInstance().getAsInt(first, "gradeId"),
            first.get("ascending")?.asBoolean ?: false).gradeTitle
        val shown = texts(indexCard)
        // Positions in the unmerged text list: 0 is the card title, 2 the heart row's name and 3
        // its grade; 1 is not checked.
        assertEquals(app.getString(R.string.weatherlib_detail_indices_title1), shown[0])
        assertEquals(app.getString(R.string.weatherlib_detail_indices_global_heart_health), shown[2])
        assertEquals(app.getString(heartGrade), shown[3])

        val uv = data.uvIndex!!.getAsJsonObject("today")
        // The UV card shows exactly these three texts: title, the today label and the grade text
        // from the data.
        assertEquals(listOf(app.getString(R.string.weatherlib_detail_uv_title), app.getString(R.string.weatherlib_today),
            uv.get("grade").asString), texts(uvCard))

        // a row explains its grade; "more" opens the index list of the place
        click(indexCard, app.getString(R.string.weatherlib_detail_indices_global_heart_health))
        // The cast fails the test if the latest dialog is of any other type.
        val popup = ShadowDialog.getLatestDialog() as IndexPopupDialog
        assertEquals(app.getString(R.string.weatherlib_detail_indices_global_heart_health),
            popup.findViewById<TextView>(R.id.tv_index_popup_title)!!.text.toString())
        assertEquals(app.getString(heartGrade), popup.findViewById<TextView>(R.id.tv_index_popup_grade)!!.text.toString())
        // Dismissed before the next taps, which open another popup and start an activity.
        popup.dismiss()
        click(indexCard, app.getString(R.string.weatherlib_detail_indices_more_button_text))
        // Robolectric records started activities instead of launching them, so the intent can be
        // read here.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(WeatherIndicesActivity::class.java.name, next.component!!.className)

        click(uvCard, uv.get("grade").asString)
        val uvPopup = ShadowDialog.getLatestDialog() as IndexPopupDialog
        // on the UV scale (low .. dangerous)
        assertEquals(app.getString(WeatherIndexConverter.getGradeItem(3, uv.get("gradeInt").asInt, false).gradeTitle),
            uvPopup.findViewById<TextView>(R.id.tv_index_popup_grade)!!.text.toString())
    }

    /**
     * Builds an IndexItem with layout type 0 and no children unless told otherwise; children come
     * as JSON text.
     */
    private fun item(id: String, gradeId: Int, layoutType: Int = 0, children: String = "[]") = IndexItem().apply {
        this.id = id
        this.gradeId = gradeId
        this.layoutType = layoutType
        childElements = JsonParser.parseString(children).asJsonArray
    }

    @Test
    fun gradesMapByScaleOrderAndRange() {
        // five grades: descending 1 is the first (best) entry, ascending 1 the last
        assertEquals(R.string.weatherlib_detail_popup_indices_grade16, WeatherIndexConverter.getGradeItem(0, 1, false).gradeTitle)
        // The same grade 1 on scale 0 maps to grade16 when descending and to grade13 when
        // ascending.
        assertEquals(R.string.weatherlib_detail_popup_indices_grade13, WeatherIndexConverter.getGradeItem(0, 1, true).gradeTitle)
        assertEquals("weatherlib_dust_2", WeatherIndexConverter.getGradeItem(0, 2, false).color)
        // four grades (food poisoning): 4 is the last, 5 is out of range
        assertEquals(R.string.weatherlib_detail_popup_indices_grade5, WeatherIndexConverter.getGradeItem(6, 4, false).gradeTitle)
        // On the four-grade scale 6, both 0 and 5 fall outside 1..4 and give title 0 and the
        // default icon colour.
        for (grade in intArrayOf(0, 5)) {
            val none = WeatherIndexConverter.getGradeItem(6, grade, false)
            assertEquals(0, none.gradeTitle)
            assertEquals("weatherlib_life_ico", none.color)
        }
    }

    @Test
    fun cardDropsUnknownIndicesAndShowsCompositeGrades() {
        // A bare activity, enough to host a ComposeView and to show the popup dialog.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // asthma (scale 3) with three children, one graded out of range; an id the app does not know
        val composite = item("weatherlib_life_asthma", 2, 2,
            """[{"title":"A","gradeInt":1},{"title":"B","gradeInt":0},{"title":"C","gradeInt":4}]""")
        // Of the two items, only the asthma one survives the conversion.
        val list = WeatherIndexConverter.convert(activity, listOf(item("unknown", 1), composite), false)
        assertEquals(1, list.size)

        val view = ComposeView(activity)
        activity.setContentView(view)
        // WsIndexCard is given no click handler here.
        view.setContent { IndexCompose.WsIndexCard("T", list) }
        idle()
        val low = app.getString(R.string.weatherlib_detail_popup_indices_grade1)
        val veryHigh = app.getString(R.string.weatherlib_detail_popup_indices_grade4)
        // Child A grade 1 shows as low, B with grade 0 is dropped, and C grade 4 shows as very
        // high, the two joined with " / ".
        assertEquals(listOf("T", app.getString(R.string.weatherlib_detail_indices_global_asthma), "A $low / C $veryHigh"), texts(view))
        // no "more" without a click handler
        assertTrue(nodes(view, true).none { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == app.getString(R.string.weatherlib_detail_indices_more_button_text) } })

        // the popup takes the highest child grade
        click(view, app.getString(R.string.weatherlib_detail_indices_global_asthma))
        val popup = ShadowDialog.getLatestDialog() as IndexPopupDialog
        // Of the child grades 1 and 4, the popup shows 4, very high.
        assertEquals(veryHigh, popup.findViewById<TextView>(R.id.tv_index_popup_grade)!!.text.toString())
    }
}

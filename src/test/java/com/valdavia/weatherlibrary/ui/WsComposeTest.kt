/*
 * Hosts composables in a ComposeView inside a ComponentActivity and inspects them through the
 * semantics tree, without a compose test rule. nodes reads the merged tree from the view root, and
 * clickables keeps the nodes that have an OnClick action. click invokes that action on the last
 * clickable with the given text. It then runs the main looper for 100 ms so recomposition can
 * finish before the next read.
 */
package com.valdavia.weatherlibrary.ui

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import com.lantatix.fineadscreensdk.R
import com.ralvarel.english.db.UserDatabase
import com.valdavia.weatherlibrary.util.ThemeColorProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.lantatix.test.TestSingletons

/**
 * The place dropdown and the report chip, hosted in a ComposeView.
 */
@RunWith(RobolectricTestRunner::class)
class WsComposeTest {
    private lateinit var activity: ComponentActivity
    private lateinit var view: ComposeView

    @Before
    fun setUp() {
        TestSingletons.forget(ThemeColorProvider::class.java)
        UserDatabase.instance = null
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        view = ComposeView(activity)
        activity.setContentView(view)
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * The ComposeView's first child is its compose root, which implements ViewRootForTest; true
     * requests the merged tree, where a clickable node carries its children's text.
     */
    private fun nodes(): List<SemanticsNode> = (view.getChildAt(0) as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(true)

    /**
     * Joins all Text entries, so a node without text gives an empty string, which is how the close
     * icon is found later.
     */
    private fun textOf(n: SemanticsNode) = n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.joinToString("") { it.text }

    private fun clickables() = nodes().filter { it.config.contains(SemanticsActions.OnClick) }

    private fun click(text: String) {
        // Among clickables sharing the text, the last in tree order is used; if none matches, last
        // throws NoSuchElementException.
        clickables().last { textOf(it) == text }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @Test
    fun dropdownShowsTheInitialPlaceAndReportsOpening() {
        val clicks = mutableListOf<Int>()
        // The initial index 1 makes Busan the shown place, and the callback records each value the
        // menu reports.
        view.setContent { AddressDropdownMenu(mutableListOf("서울특별시", "부산광역시", "장소 추가"), 1, 0) { clicks.add(it) } }
        idle()
        // While the menu is closed, the only clickable is the shown place.
        assertEquals(listOf("부산광역시"), clickables().map { textOf(it) })
        // the open menu is a popup that polls its place on every frame: the looper is left there
        clickables().single().config[SemanticsActions.OnClick].action!!.invoke()
        // Opening the menu reports -1.
        assertEquals(listOf(-1), clicks)
    }

    @Test
    fun reportChipTellsContentFromClose() {
        val clicks = mutableListOf<String>()
        view.setContent {
            WsComponent.WsButtonReport(R.drawable.weatherlib_sun_1, "호우 특보", Color.Blue, R.drawable.weatherlib_btn_plus,
                { clicks.add("content") }, { clicks.add("close") })
        }
        idle()
        click("호우 특보")
        // The close icon is the clickable with no text, and its action runs after the content
        // click.
        clickables().first { textOf(it).isEmpty() }.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(listOf("content", "close"), clicks)
    }
}

/*
 * Draws a UV card in Jetpack Compose from colors held by the constructor, an optional typeface and
 * up to two optional UvUi entries. Calling the instance as a function emits a column with a
 * localized title, then one row for each non-null entry, first before second. Each row shows a
 * grade-colored icon tile, the entry's date and grade, and a trailing arrow. The whole row is
 * clickable through an action built from the entry's contentClick. The typeface is applied only
 * when it is set and is not Typeface.DEFAULT; otherwise text uses the inherited default font.
 */
package com.valdavia.weatherlibrary.weatherindex.ui

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.data.UvUi

/**
 * Renders the UV card: a title and up to two tappable rows, each built from one UvUi. Colors
 * are ARGB ints.
 */
class WsUvCardContent(
    private val titleColor: Int,
    private val typeface: Typeface?,
    private val firstItem: UvUi?,
    private val secondItem: UvUi?,
    private val arrowColor: Int,
    private val dateColor: Int,
) {
    /**
     * Composable entry point that callers invoke as a function inside a composition. When both
     * items are null, only the title and the 20 dp gap below it are drawn.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The fontFamily lambda returns null for a null typeface or for Typeface.DEFAULT, so
            // Text keeps its inherited font. Any other typeface is wrapped in a FontFamily. Every
            // text in the card repeats this mapping.
            Text(
                text = stringResource(R.string.weatherlib_detail_uv_title),
                color = Color(titleColor),
                fontSize = 17.sp,
                fontWeight = FontWeight.W400,
                fontFamily = typeface?.let { tf ->
                    if (tf == Typeface.DEFAULT) null else FontFamily(tf)
                },
            )

            Spacer(modifier = Modifier.height(20.dp))

            if (firstItem != null) {
                // The click action is remembered with firstItem as its key. The same
                // CardClickAction instance is reused across recompositions until firstItem stops
                // being equal to the previous value, instead of a new one being made on each pass.
                Row(
                    modifier = Modifier.fillMaxWidth().clickable(onClick = remember(firstItem) { CardClickAction(firstItem.contentClick) }),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The 36 dp tile is filled with the grade color and has 8 dp corners. The icon
                    // fills the tile with 8 dp padding, leaving a 20 dp glyph (36 − 2 × 8). SrcIn
                    // keeps only the glyph's alpha shape and paints it white.
                    Box(
                        modifier = Modifier.size(36.dp).background(Color(firstItem.gradeColor), RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Image(
                            painter = painterResource(firstItem.iconRes),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize().padding(8.dp),
                            colorFilter = ColorFilter.tint(Color.White, BlendMode.SrcIn),
                        )
                    }
                    Spacer(modifier = Modifier.width(24.dp))
                    // weight(1f) gives this column all the width left after the 36 dp tile, the 24
                    // dp gap and the 24 dp arrow. This keeps the arrow at the row's end whether
                    // the date and grade are short or long.
                    Column(
                        modifier = Modifier.weight(1f, fill = true),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = firstItem.date,
                            color = Color(dateColor),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W400,
                            fontFamily = typeface?.let { tf ->
                                if (tf == Typeface.DEFAULT) null else FontFamily(tf)
                            },
                        )
                        Spacer(modifier = Modifier.height(6.dp))
                        // The grade text reuses gradeColor, so it matches the tile behind the
                        // icon. It is bold and 4 sp larger than the date above it.
                        Text(
                            text = firstItem.grade,
                            color = Color(firstItem.gradeColor),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.W700,
                            fontFamily = typeface?.let { tf ->
                                if (tf == Typeface.DEFAULT) null else FontFamily(tf)
                            },
                        )
                    }
                    // Trailing arrow from the library's drawables, tinted with arrowColor. It has
                    // no click handler of its own, so taps on it reach the row's clickable.
                    Image(
                        painter = painterResource(R.drawable.fassdk_arrow_right),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        colorFilter = ColorFilter.tint(Color(arrowColor), BlendMode.SrcIn),
                    )
                }
            }

            // This row repeats the first row's layout and styling but takes every value from
            // secondItem.
            if (secondItem != null) {
                // The 16 dp gap is added only when a first row was drawn. A lone second row
                // therefore sits right below the title's 20 dp spacer.
                if (firstItem != null) Spacer(modifier = Modifier.height(16.dp))

                // This click action is remembered under its own key, secondItem. Replacing one
                // entry does not rebuild the other row's action.
                Row(
                    modifier = Modifier.fillMaxWidth().clickable(onClick = remember(secondItem) { CardClickAction(secondItem.contentClick) }),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier.size(36.dp).background(Color(secondItem.gradeColor), RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Image(
                            painter = painterResource(secondItem.iconRes),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize().padding(8.dp),
                            colorFilter = ColorFilter.tint(Color.White, BlendMode.SrcIn),
                        )
                    }
                    Spacer(modifier = Modifier.width(24.dp))
                    Column(
                        modifier = Modifier.weight(1f, fill = true),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = secondItem.date,
                            color = Color(dateColor),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W400,
                            fontFamily = typeface?.let { tf ->
                                if (tf == Typeface.DEFAULT) null else FontFamily(tf)
                            },
                        )
                        Spacer(modifier = Modifier.height(6.dp))
                        Text(
                            text = secondItem.grade,
                            color = Color(secondItem.gradeColor),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.W700,
                            fontFamily = typeface?.let { tf ->
                                if (tf == Typeface.DEFAULT) null else FontFamily(tf)
                            },
                        )
                    }
                    Image(
                        painter = painterResource(R.drawable.fassdk_arrow_right),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        colorFilter = ColorFilter.tint(Color(arrowColor), BlendMode.SrcIn),
                    )
                }
            }
        }
    }
}

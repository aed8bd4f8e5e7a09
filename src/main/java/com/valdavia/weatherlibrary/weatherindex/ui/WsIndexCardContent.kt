/*
 * Draws a weather-index card in Jetpack Compose. The card has a title row with an optional more
 * button, then one clickable row per index: a grade-colored icon tile, the index name, its grade
 * text and a trailing arrow. Colors come either as ARGB ints or as keys that
 * ThemeColorProvider.getModeColor resolves. The custom typeface is applied to every text except
 * the more button. An index with child elements and layout type 2 shows one styled line built from
 * each child's grade, while an index without children shows its own grade title.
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valdavia.weatherlibrary.data.IndexUi
import com.valdavia.weatherlibrary.util.JsonHelper
import com.valdavia.weatherlibrary.util.ThemeColorProvider
import com.lantatix.fineadscreensdk.R

/**
 * Holds every input the card needs; titleColor, arrowColor and subTextColor are ARGB ints wrapped
 * with Color(int) when drawn.
 */
class WsIndexCardContent(
    private val indexList: List<IndexUi>,
    private val themeColorProvider: ThemeColorProvider,
    private val titleColor: Int,
    private val typeface: Typeface?,
    private val title: String,
    private val showMoreButton: Boolean,
    private val onMoreClick: () -> Unit,
    private val arrowColor: Int,
    private val subTextColor: Int
) {
    /**
     * Being composable, invoke emits the card's UI when an instance is called inside a
     * composition, reading the constructor values each time.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 제목과 더보기 버튼을 포함하는 Row
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Weight 1f makes the title fill the width left over, which pushes the more button
                // to the row's end edge.
                Text(
                    text = title,
                    color = Color(titleColor),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = typeface?.let { if (it == Typeface.DEFAULT) null else FontFamily(it) },
                    modifier = Modifier.weight(1f)
                )
                // When showMoreButton is false, both the 8dp gap and the button are left out, so
                // the title takes the whole row.
                if (showMoreButton) {
                    Spacer(modifier = Modifier.width(8.dp))
                    // Background comes before clickable and padding in the chain, so the rounded
                    // fill and the tap area both include the 8dp by 4dp padding around the label.
                    Text(
                        text = stringResource(id = R.string.weatherlib_detail_indices_more_button_text),
                        color = Color(themeColorProvider.getModeColor("weatherlib_tap_on_text")),
                        fontSize = 14.sp,
                        modifier = Modifier
                            .wrapContentSize()
                            .background(
                                color = Color(themeColorProvider.getModeColor("weatherlib_tap_bar_bg2")),
                                shape = RoundedCornerShape(8.dp)
                            )
                            .clickable { onMoreClick() }
                            .padding(horizontal = 8.dp, vertical = 4.dp)
                    )
                }
            }
            // This fixed 20dp gap separates the header from the first index row.
            Spacer(modifier = Modifier.height(20.dp))
            // modeColor is resolved once per index from its gradeColor key and used for both the
            // icon tile and the single grade text.
            indexList.forEachIndexed { position, indexUi ->
                val modeColor = themeColorProvider.getModeColor(indexUi.gradeColor)
                
                // Rows are spaced only between each other, so n indexes get n minus 1 gaps of
                // 16dp.
                if (position > 0) {
                    Spacer(modifier = Modifier.height(16.dp))
                }
                
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { 
                            // A null contentClick makes a tap do nothing, although the row is
                            // still marked clickable.
                            indexUi.contentClick?.invoke()
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The 36dp tile takes the grade color, and the icon inside is tinted white and
                    // inset 8dp, which leaves a 20dp glyph.
                    Box(
                        modifier = Modifier
                            .size(36.dp)
                            .background(color = Color(modeColor), shape = RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(id = indexUi.iconRes),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(8.dp),
                            colorFilter = ColorFilter.tint(Color.White)
                        )
                    }
                    Spacer(modifier = Modifier.width(24.dp))
                    // Weight 1f lets the text column fill the space between the icon tile and the
                    // arrow, so the arrow stays at the end edge.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(id = indexUi.indexTitle),
                            color = Color(subTextColor),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = typeface?.let { if (it == Typeface.DEFAULT) null else FontFamily(it) }
                        )
                        Spacer(modifier = Modifier.height(6.dp))
                        
                        val childElements = indexUi.childElements
                        // Rows without a child array, or with an empty one, take the else branch
                        // and show the index's own grade title.
                        if (childElements != null && childElements.size() > 0) {
                            // With children present, a grade line is drawn only for layout type 2;
                            // for any other type the column shows just the index title.
                            if (indexUi.layoutType == 2) {
                                val jsonHelper = JsonHelper.getInstance()
                                var minValue = 0
                                var maxValue = 0
                                
                                val annotatedString = buildAnnotatedString {
                                    // Each child element is read as a JSON object that supplies a
                                    // title string and an integer grade.
                                    childElements.forEachIndexed { index, element ->
                                        val obj = element.asJsonObject
                                        val title = jsonHelper.getAsString(obj, "title")
                                        val gradeInt = jsonHelper.getAsInt(obj, "gradeInt")
                                        
                                        // Each child's grade is mapped through the converter using
                                        // the parent's indexStringType, which yields a title
                                        // resource and a color key.
                                        val gradeData = WeatherIndexConverter.getGradeItem(
                                            indexUi.indexStringType, 
                                            gradeInt, 
                                            false 
                                        )
                                        
                                        val color = gradeData.color
                                        // A gradeTitle of 0 means there is no resource, so the
                                        // text is empty and the whole child, title included, is
                                        // skipped below.
                                        val gradeText = if (gradeData.gradeTitle != 0) stringResource(id = gradeData.gradeTitle) else ""
                                        if(gradeInt > maxValue) maxValue = gradeInt;
                                        minValue = minValue.coerceAtLeast(gradeInt)
                                        
                                        // Because the separator test uses the builder's length
                                        // rather than the index, a skipped leading child never
                                        // leaves a leading " / ".
                                        if (gradeText.isNotEmpty()) {
                                            // Separator
                                            if (length > 0) {
                                                // The separator precedes every shown child except
                                                // the first, so three shown children give two " / "
                                                // separators.
                                                append(" / ")
                                            }
                                            // Title part
                                            withStyle(style = SpanStyle(color = Color(subTextColor))) {
                                                // The trailing space separates the child title from
                                                // its grade, so children A graded Good and B graded
                                                // Bad render as "A Good / B Bad".
                                                append("$title ")
                                            }
                                            // Grade part
                                            withStyle(style = SpanStyle(color = Color(themeColorProvider.getModeColor(color)))) {
                                                append(gradeText)
                                            }
                                        }
                                    }
                                }
                                // The combined line takes its colors from its spans, so no base
                                // color is set here.
                                Text(
                                    text = annotatedString,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = typeface?.let { if (it == Typeface.DEFAULT) null else FontFamily(it) }
                                )
                            }
                        } else {
                            // The grade text uses the same color as the icon tile, and it is empty
                            // when gradeTitle is 0.
                            Text(
                                text = if (indexUi.gradeTitle != 0) stringResource(id = indexUi.gradeTitle) else "",
                                color = Color(modeColor),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = typeface?.let { if (it == Typeface.DEFAULT) null else FontFamily(it) }
                            )
                        }
                    }
                    // The trailing arrow is decorative, with no content description, and is tinted
                    // with arrowColor.
                    Image(
                        painter = painterResource(id = R.drawable.fassdk_arrow_right),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        colorFilter = ColorFilter.tint(Color(arrowColor))
                    )
                }
            }
        }
    }
}

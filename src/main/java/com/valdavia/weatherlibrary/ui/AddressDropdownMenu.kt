/*
 * Shows the selected entry of items as a tappable single-line label with a dropdown icon, and
 * opens a themed popup menu listing every entry when tapped. The selection is remembered state
 * seeded from initialIndex. The caller learns of interactions only through onClick: it receives -1
 * when the menu opens, the new index when another regular entry is chosen, and the last index when
 * the final entry is tapped. The final entry is drawn with a plus icon and never becomes the
 * selection. The popup measures its own width after layout and uses it to center itself under the
 * label.
 */
package com.valdavia.weatherlibrary.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.util.ThemeColorProvider

/**
 * Preconditions: items must be non-empty and initialIndex must be a valid index, because the label
 * reads items[selectedIndex] directly and an out-of-range value would throw.
 */
@Composable
fun AddressDropdownMenu(
        items: MutableList<String>,
        initialIndex : Int,
        locatedIndex : Int,
        onClick: (Int) -> Unit
) {

    val context = LocalContext.current
    // The three colors are looked up by key on every recomposition and wrapped with Color(...)
    // where they are used.
    val colorProvider = ThemeColorProvider.getInstance(context)
    val textColor =  colorProvider.getModeColor("weatherlib_text_01")
    val boxBgColor = colorProvider.getModeColor("weatherlib_box_bg2")
    val tapBarBgColor = colorProvider.getModeColor("weatherlib_tap_bar_bg2")
    val isExpanded = remember { mutableStateOf(false) }
    // remember has no key here, so a later change to initialIndex from the caller does not move
    // the selection; only menu clicks do.
    val selectedIndex = remember { mutableIntStateOf(initialIndex) }
    // Holds the popup width in pixels. It is 0 until the first onSizeChanged report, so on the
    // first frame the popup is not shifted sideways.
    val menuWidth = remember { mutableIntStateOf(0) }
    val density = LocalDensity.current


    // Overriding extraSmall matters because the Material3 DropdownMenu takes its container shape
    // from it, so the popup gets 16 dp corners without touching the rest of the theme.
    MaterialTheme(
        shapes = MaterialTheme.shapes.copy(
            extraSmall = RoundedCornerShape(16.dp) // Round all 4 corners
        )
    ) {
        Box(
                contentAlignment = Alignment.TopCenter
        ) {
            val interactionSource = remember { MutableInteractionSource() }
            // Anchor: Text with dropdown icon
            Row(
                    modifier = Modifier
                            .clickable(
                                    interactionSource = interactionSource,
                                    indication = null // This disables the ripple effect
                            ) {
                                // Opening also reports -1, which can never be an entry index, so
                                // the caller can tell "menu opened" apart from a real choice.
                                isExpanded.value = true
                                onClick(-1)
                            }
                            .padding(horizontal = 8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
            ) {
                // The label uses fixed white with a dark shadow rather than the theme text color.
                // weight with fill = false lets a long name shrink and end in an ellipsis so the
                // dropdown icon stays visible.
                Text(
                        text = items[selectedIndex.intValue],
                        style = TextStyle(
                                color = Color.White,
                                fontSize = 18.sp,
                                shadow = Shadow( // Apply shadow here
                                        color = colorResource(R.color.tn_black_60),
                                        offset = Offset(x = 2f, y = 2f),
                                        blurRadius = 2f
                                )
                        ),
                        modifier = Modifier.weight(1f, fill = false),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis, // Adds "..."
                        maxLines = 1 // Ensure single line
                )
                Spacer(modifier = Modifier.width(6.dp))
                Image(
                        painter = painterResource(id = R.drawable.weatherlib_icon_dropdown_sh),
                        contentDescription = "",
                        modifier = Modifier
                                .size(22.dp),
                )
            }


            // This inner Box has no laid-out content of its own, because the menu renders in a
            // popup. It therefore acts as an anchor point at the bottom center of the label.
            Box(modifier = Modifier.align(Alignment.BottomCenter),
                contentAlignment = Alignment.TopCenter
            ) {
                // The x offset converts minus half the measured width from pixels to dp. For
                // example, 480 px at density 3 gives -240 px, or -80 dp, which pulls the popup
                // left by half its width so it centers on the anchor point.
                DropdownMenu(
                        expanded = isExpanded.value,
                        onDismissRequest = { isExpanded.value = false },
                        modifier = Modifier
                                .background(Color(boxBgColor))
                                .onSizeChanged {
                                    // Writing the width causes a recomposition, which recomputes
                                    // the offset above with the real size.
                                    menuWidth.intValue = it.width
                                },
                        offset = DpOffset(
                                x = with(density) { (-menuWidth.intValue / 2).toDp() },
                                y = 6.dp
                        )
                ) {
                    // Every entry is listed, including the final one, which acts as the add action
                    // rather than a selectable address.
                    items.forEachIndexed { index, item ->

                        DropdownMenuItem(
                                text = {
                                    Row(
                                            horizontalArrangement = Arrangement.Start,
                                            verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Spacer(modifier = Modifier.width(6.dp))
                                        // With a single item, that item counts as the final entry
                                        // and gets the plus icon.
                                        if (index == items.size-1){
                                            // 마지막 항목인 "+"에 대한 처리
                                            Image(
                                                    painter = painterResource(id = R.drawable.weatherlib_btn_plus),
                                                    contentDescription = "",
                                                    modifier = Modifier.size(14.dp),
                                                    colorFilter = ColorFilter.tint(Color(textColor)),
                                            )
                                            Spacer(modifier = Modifier.width(16.dp))
                                        }
                                        // Bold marks the current selection. The selected row also
                                        // gets the highlighted background set in the item
                                        // modifier.
                                        Text(
                                                text = item,
                                                color = Color(textColor),
                                                fontSize = 16.sp,
                                                fontWeight = if (index == selectedIndex.intValue) FontWeight.Bold else FontWeight.Normal,
                                                maxLines = 1
                                        )
                                        Spacer(modifier = Modifier.width(4.dp))
                                        // 현재 위치한 지역
                                        if (index == locatedIndex){
                                            // A locatedIndex outside the list, such as -1, matches
                                            // no row, so no marker is shown.
                                            Image(
                                                    painter = painterResource(id = R.drawable.weatherlib_slide_locate2),
                                                    contentDescription = "",
                                                    modifier = Modifier.size(14.dp),
                                                    colorFilter = ColorFilter.tint(Color(textColor)),
                                            )
                                        }
                                        Spacer(modifier = Modifier.width(6.dp))
                                    }
                                },
                                onClick = {
                                    if (index != selectedIndex.intValue) {
                                        // Tapping the already-selected row skips onClick and only
                                        // closes the menu. Take 4 items with selection 1: tapping
                                        // index 3 calls onClick(3) while the label stays on
                                        // items[1]. If initialIndex is the last index, tapping
                                        // that row only closes the menu.
                                        if (index < items.size-1) {
                                            // 기존 아이템을 클릭한 경우
                                            selectedIndex.intValue = index
                                            // The selection is updated before the callback, so the
                                            // caller receives the new index and the label shows
                                            // the new name on the next recomposition.
                                            onClick(selectedIndex.intValue)
                                        } else {
                                            // 추가 아이템을 클릭한 경우
                                            onClick(index)
                                        }
                                    }
                                    // 드랍다운 메뉴를 닫는 함수 추가
                                    isExpanded.value = false
                                },
                                modifier = Modifier.background(
                                        if (index == selectedIndex.intValue) Color(tapBarBgColor) else Color.Transparent
                                )
                        )

                    }
                }
            }
        }
    }

}

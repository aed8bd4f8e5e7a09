/*
 * Lays out one row: a 24dp icon tinted with lifeIcoTint, the title filling the width between, and
 * a 24dp arrow tinted with tapOnTextColor. A tap anywhere on the row calls itemClick. The colour
 * parameters are ARGB ints wrapped in Compose colours.
 */
package com.valdavia.weatherlibrary.weatherindex.ui

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lantatix.fineadscreensdk.R

/**
 * The minutecast card's one row: the icon, the minutecast text and an arrow; a tap calls itemClick.
 */
@Composable
fun WsMinutecastCardContent(
    boxTitleTextColor: Int,
    lifeIcoTint: Int,
    tapOnTextColor: Int,
    typeface: Typeface?,
    itemClick: () -> Unit,
    cardTitle: String,
    itemIcon: Int,
) {
    // clickable comes before padding, so the padded edges also respond to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { itemClick() }
            .padding(start = 24.dp, top = 20.dp, end = 16.dp, bottom = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // SrcIn tinting paints the drawable in the tint colour while keeping its shape's
        // transparency; the icon carries no content description.
        Image(
            painter = painterResource(itemIcon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(Color(lifeIcoTint), BlendMode.SrcIn),
        )
        Spacer(modifier = Modifier.width(12.dp))
        // The weight takes all space between icon and arrow, pushing the arrow to the right edge.
        // A null typeface, or the platform default typeface, leaves fontFamily null so Text uses
        // its default font.
        Text(
            text = cardTitle,
            color = Color(boxTitleTextColor),
            fontSize = 16.sp,
            fontWeight = FontWeight.W400,
            fontFamily = typeface?.let { tf -> if (tf == Typeface.DEFAULT) null else FontFamily(tf) },
            modifier = Modifier.weight(1f),
        )
        Image(
            painter = painterResource(R.drawable.fassdk_arrow_right),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(Color(tapOnTextColor), BlendMode.SrcIn),
        )
    }
}

/*
 * Compose building blocks for report buttons, report rows and themed cards. The three
 * WsButtonReport overloads all end in the full one, which draws a rounded pill row with an icon, a
 * single-line title and a close icon. Each of the two shorter overloads fixes the tint and spin
 * flag for the caller. WsCard reads a named background color from ThemeColorProvider for the
 * current Context and wraps caller content in a full-width card. WsRowLayoutReport draws a
 * translucent clickable row with a tinted icon, title and trailing arrow. Each composable wraps
 * its content in its own MaterialTheme.
 */
package com.valdavia.weatherlibrary.ui

import android.graphics.Typeface
import androidx.annotation.DrawableRes
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.util.ThemeColorProvider

object WsComponent {

    @Composable
    fun WsButtonReport(
        @DrawableRes iconRes:Int,
        title: String,
        background: Color,
        @DrawableRes closeIconRes:Int,
        contentClick: () -> Unit,
        closeClick: () -> Unit,
        typeface: Typeface? = null
    ){
       // Passes a null tint and false for spinning, so the icon is drawn static and untinted.
       WsButtonReport(iconRes, null, false, title, background, closeIconRes, contentClick, closeClick, typeface)
    }

    @Composable
    fun WsButtonReport(
        @DrawableRes iconRes:Int,
        iconTint: Color,
        title: String,
        background: Color,
        @DrawableRes closeIconRes:Int,
        contentClick: () -> Unit,
        closeClick: () -> Unit,
        typeface: Typeface? = null
    ){
        // Supplying a tint turns spinning on, so the two short overloads offer no tinted static
        // icon.
        WsButtonReport(iconRes, iconTint, true, title, background, closeIconRes, contentClick, closeClick, typeface)
    }

    @Composable
    fun WsButtonReport(
        @DrawableRes iconRes:Int,
        iconTint: Color?,
        isSpinEnabled: Boolean,
        title: String,
        background: Color,
        @DrawableRes closeIconRes:Int,
        contentClick: () -> Unit,
        closeClick: () -> Unit,
        typeface: Typeface? = null
    ){
        // rememberUpdatedState keeps the latest lambdas across recompositions. The clickable
        // handlers read .value at tap time, so they never run a stale callback captured on first
        // composition.
        val contentClickFun = rememberUpdatedState(contentClick);
        val closeFun = rememberUpdatedState(closeClick);

        MaterialTheme {
            // Padding comes before clickable in the chain, so taps in the 12/6/16/6 dp padding
            // band miss contentClick; only the inner content area responds. spacedBy puts 8 dp
            // between icon, title and close icon.
            Row(
                modifier = Modifier
                    .background(background, RoundedCornerShape(38.dp))
                    .padding(start = 12.dp, top = 6.dp, end = 16.dp, bottom = 6.dp)
                    .clickable { contentClickFun.value.invoke() },
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The transition is created on every pass, even when spinning is off; it only
                // drives a value inside the spin branch.
                val infiniteTransition = rememberInfiniteTransition(label = "")
                if(isSpinEnabled){
                    // The angle runs linearly from 0 to 360 degrees every 1500 ms and jumps back
                    // to 0 on Restart. The first cycle starts 500 ms late, so 750 ms into a cycle
                    // the icon sits at 180 degrees.
                    val angle = infiniteTransition.animateFloat(
                        initialValue = 0F,
                        targetValue = 360F,
                        animationSpec = infiniteRepeatable(
                            tween(durationMillis = 1500, easing = LinearEasing),
                            repeatMode = RepeatMode.Restart,
                            initialStartOffset = StartOffset(offsetMillis = 500)
                        ), label = ""
                    )

                    // SrcIn keeps the icon's alpha shape and replaces its colors with the tint. A
                    // null tint leaves the drawable's own colors.
                    val colorFilter = if(iconTint != null) {
                        ColorFilter.tint(iconTint, BlendMode.SrcIn)
                    } else {
                        null
                    }

                    Image(
                        painter = painterResource(iconRes),
                        contentDescription = null,
                        modifier = Modifier
                            .rotate(angle.value),
                        colorFilter = colorFilter
                    )
                }else{
                    // This branch ignores iconTint, so a tint only shows while the icon spins.
                    Image(
                        painter = painterResource(iconRes),
                        contentDescription = null
                    )
                }
                // weight(1F, false) lets a long title shrink and ellipsize without claiming spare
                // width, so the close icon stays right after the text. A null or Typeface.DEFAULT
                // typeface falls back to the theme font.
                Text(
                    text = title,
                    modifier = Modifier.weight(1F, false),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontFamily = if(typeface == null || typeface == Typeface.DEFAULT) null else FontFamily(typeface),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The close icon has its own clickable nested inside the row's, so a tap on it is
                // consumed there and fires closeClick rather than contentClick.
                Image(
                    painter = painterResource(closeIconRes),
                    contentDescription = null,
                    modifier = Modifier.clickable {
                        closeFun.value.invoke()
                    }
                )
            }
        }
    }

    @Composable
    fun WsCard(
        content:@Composable () -> Unit
    ){
        val context = LocalContext.current
        // getModeColor returns an Int that Color(Int) reads as packed ARGB. The lookup runs again
        // on every recomposition of WsCard.
        val boxBackgroundColor = ThemeColorProvider.getInstance(context).getModeColor("weatherlib_box_bg")

        MaterialTheme {
            // Padding covers start, top and end but not bottom, so cards stacked vertically are
            // separated only by each card's top padding.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color(boxBackgroundColor))
            ) {
                content()
            }
        }
    }

    @Composable
    fun WsRowLayoutReport(
        @DrawableRes iconRes:Int,
        title: String,
        typeface: Typeface? = null,
        contentClick: () -> Unit
    ){
        MaterialTheme {
            // Here clickable comes before padding, so the whole rounded background, padding
            // included, triggers contentClick.
            Row(
                modifier = Modifier
                    .background(
                        colorResource(R.color.tn_white_10),
                        RoundedCornerShape(8.dp)
                    )
                    .clickable { contentClick.invoke() }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(30.dp),
                    colorFilter = ColorFilter.tint(colorResource(R.color.tn_white), BlendMode.SrcIn)
                )
                Spacer(modifier = Modifier.width(10.dp))
                // weight(1F, true) makes the title fill all remaining width, which pushes the
                // arrow to the row's end edge.
                Text(
                    text = title,
                    modifier = Modifier.weight(1F, true),
                    color = colorResource(R.color.tn_white),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = if(typeface == null || typeface == Typeface.DEFAULT) null else FontFamily(typeface),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.width(10.dp))
                Image(
                    painter = painterResource(R.drawable.fassdk_arrow_right),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
            }
        }

    }
}

/*
 * Renders three weather cards in Jetpack Compose: an index list, a minutecast entry and a pair of
 * UV entries. Each card gets the ThemeColorProvider instance for the current context, reads its
 * colors by resource key through getModeColor, and places its content inside WsComponent.WsCard.
 */
package com.valdavia.weatherlibrary.weatherindex.ui

import android.graphics.Typeface

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import com.valdavia.weatherlibrary.data.IndexUi
import com.valdavia.weatherlibrary.data.UvUi
import com.valdavia.weatherlibrary.ui.WsComponent
import com.valdavia.weatherlibrary.util.ThemeColorProvider

object IndexCompose {
    @Composable
    fun WsIndexCard(
        cardTitle: String,
        items: List<IndexUi>,
        typeface: Typeface? = null,
        enabled: Boolean = false,
        onClick: (() -> Unit)? = null,
    ) {
        val context = LocalContext.current
        val themeProvider = ThemeColorProvider.getInstance(context)
        val boxTitleTextColor = themeProvider.getModeColor("weatherlib_box_title_text")
        val tapOnTextColor = themeProvider.getModeColor("weatherlib_tap_on_text2")
        // The arrow color reads the same key as the title, so the arrow and the title get the same
        // color.
        val buttonTextColor = themeProvider.getModeColor("weatherlib_box_title_text")

        WsComponent.WsCard {
            // The trailing () calls whatever WsIndexCardContent returns. The more button is shown
            // only when enabled is true. A null onClick is swapped for an empty lambda, so the
            // content always gets a non-null handler.
            WsIndexCardContent(
                titleColor = boxTitleTextColor,
                subTextColor = tapOnTextColor,
                arrowColor = buttonTextColor,
                typeface = typeface,
                title = cardTitle,
                showMoreButton = enabled,
                onMoreClick = onClick ?: {},
                indexList = items,
                themeColorProvider = themeProvider,
            )()
        }
    }

    @Composable
    fun WsMinutecastCard(
        content: String,
        itemIcon: Int,
        typeface: Typeface? = null,
        contentClick: () -> Unit,
    ) {
        val context = LocalContext.current
        val themeProvider = ThemeColorProvider.getInstance(context)
        val boxTitleTextColor = themeProvider.getModeColor("weatherlib_box_title_text")
        val tapOnTextColor = themeProvider.getModeColor("weatherlib_tap_on_text2")
        val lifeIcoTint = themeProvider.getModeColor("weatherlib_life_ico")

        WsComponent.WsCard {
            // Unlike the index and UV cards, this content call has no trailing invocation. The
            // content text becomes the card title, and contentClick is passed on unchanged.
            WsMinutecastCardContent(
                boxTitleTextColor = boxTitleTextColor,
                lifeIcoTint = lifeIcoTint,
                tapOnTextColor = tapOnTextColor,
                typeface = typeface,
                itemClick = contentClick,
                cardTitle = content,
                itemIcon = itemIcon,
            )
        }
    }

    @Composable
    fun WsUvCard(
        uldv: UvUi? = null,
        uldvEffect: UvUi? = null,
        typeface: Typeface? = null,
    ) {
        val context = LocalContext.current
        val themeProvider = ThemeColorProvider.getInstance(context)
        val boxTitleTextColor = themeProvider.getModeColor("weatherlib_box_title_text")
        val tapOnTextColor = themeProvider.getModeColor("weatherlib_tap_on_text2")
        // The arrow tint reads the box title key, so the arrow matches the title color.
        val lifeIcoTint = themeProvider.getModeColor("weatherlib_box_title_text")

        WsComponent.WsCard {
            // Both UV items default to null and are passed on unchanged, so WsUvCardContent
            // decides what to render when either one is missing.
            WsUvCardContent(
                arrowColor = lifeIcoTint,
                dateColor = tapOnTextColor,
                typeface = typeface,
                firstItem = uldv,
                secondItem = uldvEffect,
                titleColor = boxTitleTextColor,
            )()
        }
    }
}

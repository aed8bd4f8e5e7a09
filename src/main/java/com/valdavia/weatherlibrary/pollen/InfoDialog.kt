package com.valdavia.weatherlibrary.pollen

import android.content.Context
import com.lantatix.fineadscreensdk.databinding.PollenIndicesDialogBinding
import com.valdavia.weatherlibrary.dialog.WeatherBottomSheetDialog

/**
 * 꽃가루 지수 안내 다이얼로그: the pollen grades with their icons, colours and advice.
 */
class InfoDialog(context: Context) : WeatherBottomSheetDialog(context) {
    val binding: PollenIndicesDialogBinding = PollenIndicesDialogBinding.inflate(layoutInflater)

    init {
        setDialogContentView(binding.root)
        loadTopAD()
    }
}

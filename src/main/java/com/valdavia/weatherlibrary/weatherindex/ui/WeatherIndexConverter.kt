/*
 * Turns raw weather index items into list-ready UI models and builds the detail popup for each
 * one. toResourceItem maps an item's id string to a title, an icon, a grade table type and an
 * allergy flag. getGradeItem uses that type to turn a grade number into a color name and a grade
 * title. convert runs both steps for each item, drops any item whose id has no mapping, and
 * attaches a lambda that opens an IndexPopupDialog. The object keeps no state, so each call
 * depends only on its arguments.
 */
package com.valdavia.weatherlibrary.weatherindex.ui

import android.content.Context

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.data.IndexItem
import com.valdavia.weatherlibrary.data.IndexUi
import com.valdavia.weatherlibrary.dialog.IndexPopupDialog
import com.valdavia.weatherlibrary.util.JsonHelper

/**
 * 날씨 지수 데이터를 모델/UI 데이터로 변환
 */
object WeatherIndexConverter {

    /**
     * 지수 ID에 따른 리소스 매핑 정보
     * @property titleRes 제목 문자열 리소스 ID
     * @property iconResId 아이콘 이미지 리소스 ID
     * @property indexStringType 인덱스 등급 문자열 타입
     * @property isAllergyIndex 알레르기 지수 여부
     */
    data class ResourceItem(
        @StringRes val titleRes: Int,
        @DrawableRes val iconResId: Int,
        val indexStringType: Int,
        val isAllergyIndex: Boolean = false,
    )

    /**
     * 지수 아이템의 등급 정보
     * @property gradeTitle 등급 제목 리소스 ID
     * @property color 등급 색상
     */
    data class IndexGradeItem(
        val color: String,
        @StringRes val gradeTitle: Int,
    )

    /**
     * 지수 ID에 따른 문자열/이미지 리소스 매핑
     * @param item 날씨 지수 아이템
     * @return 리소스 매핑 정보, 매핑되지 않으면 null
     */
    fun toResourceItem(item: IndexItem): ResourceItem? {
        /**
         * Ids match exactly and are case-sensitive, and any unknown id returns null so that
         * convert skips the item. The third argument picks the grade table in getGradeItem, where
         * 0 and any other unlisted value fall to its else branch. Some entries share an icon: cold
         * and inflWhoIndex reuse the flu icon, and asthmaWhoIndex reuses the lungs icon. Only the
         * five allergy ids pass true, which sends their popup to the allergy view.
         */
        return when (item.id) {
            "weatherlib_life_airplane" -> ResourceItem(R.string.weatherlib_detail_indices_global_travel, R.drawable.weatherlib_life_airplane, 1)
            "weatherlib_life_asthma" -> ResourceItem(R.string.weatherlib_detail_indices_global_asthma, R.drawable.weatherlib_life_asthma, 3)
            "weatherlib_life_hiking" -> ResourceItem(R.string.weatherlib_detail_indices_global_hiking, R.drawable.weatherlib_life_hiking, 0)
            "weatherlib_life_tennis" -> ResourceItem(R.string.weatherlib_detail_indices_global_tennis, R.drawable.weatherlib_life_tennis, 0)
            "weatherlib_life_fishing" -> ResourceItem(R.string.weatherlib_detail_indices_global_fishing, R.drawable.weatherlib_life_fishing, 0)
            "weatherlib_life_bbq" -> ResourceItem(R.string.weatherlib_detail_indices_global_bbq, R.drawable.weatherlib_life_bbq, 0)
            "weatherlib_life_car" -> ResourceItem(R.string.weatherlib_detail_indices_global_driving_trip, R.drawable.weatherlib_life_car, 0)
            "weatherlib_life_dog" -> ResourceItem(R.string.weatherlib_detail_indices_global_dog_walking, R.drawable.weatherlib_life_dog, 0)
            "weatherlib_life_flu" -> ResourceItem(R.string.weatherlib_detail_indices_global_flu, R.drawable.weatherlib_life_flu, 3)
            "weatherlib_life_ski" -> ResourceItem(R.string.weatherlib_detail_indices_global_ski, R.drawable.weatherlib_life_ski, 0)
            "weatherlib_life_bike" -> ResourceItem(R.string.weatherlib_detail_indices_global_bike, R.drawable.weatherlib_life_bike, 0)
            "weatherlib_life_cold" -> ResourceItem(R.string.weatherlib_detail_indices_global_cold, R.drawable.weatherlib_life_flu, 3)
            "weatherlib_life_golf" -> ResourceItem(R.string.weatherlib_detail_indices_global_golf, R.drawable.weatherlib_life_golf, 0)
            "weatherlib_life_ship" -> ResourceItem(R.string.weatherlib_detail_indices_global_ship, R.drawable.weatherlib_life_ship, 0)
            "weatherlib_life_star" -> ResourceItem(R.string.weatherlib_detail_indices_global_star, R.drawable.weatherlib_life_star, 0)
            "weatherlib_life_mosquito" -> ResourceItem(R.string.weatherlib_detail_indices_global_mosquito, R.drawable.weatherlib_life_mosquito, 2)
            "weatherlib_life_beach" -> ResourceItem(R.string.weatherlib_detail_indices_global_beach, R.drawable.weatherlib_life_beach, 0)
            "weatherlib_life_grass" -> ResourceItem(R.string.weatherlib_detail_indices_global_lawn_mowing, R.drawable.weatherlib_life_grass, 0)
            "weatherlib_life_heart" -> ResourceItem(R.string.weatherlib_detail_indices_global_heart_health, R.drawable.weatherlib_life_heart, 0)
            "weatherlib_life_lungs" -> ResourceItem(R.string.weatherlib_detail_indices_global_lungs, R.drawable.weatherlib_life_lungs, 3)
            "weatherlib_life_noise" -> ResourceItem(R.string.weatherlib_detail_indices_global_sinus_headache, R.drawable.weatherlib_life_noise, 3)
            "weatherlib_life_skate" -> ResourceItem(R.string.weatherlib_detail_indices_global_skate, R.drawable.weatherlib_life_skate, 0)
            "weatherlib_life_water" -> ResourceItem(R.string.weatherlib_detail_indices_global_thirst, R.drawable.weatherlib_life_water, 2)
            "frozenIndex" -> ResourceItem(R.string.weatherlib_detail_indices_life_item_text3, R.drawable.weatherlib_life_freezing, 4)
            "foodPoisoningIndex" -> ResourceItem(R.string.weatherlib_detail_indices_life_item_text2, R.drawable.weatherlib_life_food, 6)
            "airPollutionIndex" -> ResourceItem(R.string.weatherlib_detail_indices_life_item_text1, R.drawable.weatherlib_life_air, 5)
            "weatherlib_life_allergy_mugwort" -> ResourceItem(R.string.weatherlib_detail_allergy_mugwort, R.drawable.weatherlib_life_allergy_mugwort, 3, true)
            "weatherlib_life_allergy_grass" -> ResourceItem(R.string.weatherlib_detail_allergy_grass, R.drawable.weatherlib_life_allergy_grass, 3, true)
            "weatherlib_life_allergy_virus" -> ResourceItem(R.string.weatherlib_detail_allergy_virus, R.drawable.weatherlib_life_allergy_virus, 3, true)
            "weatherlib_life_allergy_dust" -> ResourceItem(R.string.weatherlib_detail_allergy_dust, R.drawable.weatherlib_life_allergy_dust, 3, true)
            "weatherlib_life_allergy_tree" -> ResourceItem(R.string.weatherlib_detail_allergy_tree, R.drawable.weatherlib_life_allergy_tree, 3, true)
            "weatherlib_life_schoolbus" -> ResourceItem(R.string.weatherlib_detail_indices_global_school_bus, R.drawable.weatherlib_life_schoolbus, 0)
            "weatherlib_life_running" -> ResourceItem(R.string.weatherlib_detail_indices_global_running, R.drawable.weatherlib_life_running, 0)
            "weatherlib_life_headake" -> ResourceItem(R.string.weatherlib_detail_indices_global_migraine, R.drawable.weatherlib_life_headake, 3)
            "weatherlib_life_arthritis" -> ResourceItem(R.string.weatherlib_detail_indices_global_arthritis, R.drawable.weatherlib_life_arthritis, 3)
            "inflWhoIndex" -> ResourceItem(R.string.weatherlib_detail_indices_health_item_text1, R.drawable.weatherlib_life_flu, 4)
            "skinWhoIndex" -> ResourceItem(R.string.weatherlib_detail_indices_health_item_text2, R.drawable.weatherlib_life_skin, 4)
            "asthmaWhoIndex" -> ResourceItem(R.string.weatherlib_detail_indices_health_item_text3, R.drawable.weatherlib_life_lungs, 4)
            "brainWhoIndex" -> ResourceItem(R.string.weatherlib_detail_indices_health_item_text4, R.drawable.weatherlib_life_brain, 4)
            "flowerWhoIndexs" -> ResourceItem(R.string.weatherlib_detail_indices_health_item_text5, R.drawable.weatherlib_life_flower, 4)
            else -> null
        }
    }

    /**
     * 날씨 지수 아이템 리스트를 UI 모델로 변환
     * @param context 컨텍스트
     * @param items 지수 정보
     * @param isDarkTheme 다크 테마 여부
     * @return UI에 사용할 수 있는 지수 모델 리스트
     */
    fun convert(context: Context, items: List<IndexItem>, isDarkTheme: Boolean): MutableList<IndexUi> {
        // The output keeps the input order, minus unmapped items. An empty input list gives an
        // empty result.
        val result = mutableListOf<IndexUi>()
        for (item in items) {
            // If the id is unmapped, the item gets no row at all. It does not get a placeholder
            // row.
            val resourceItem = toResourceItem(item) ?: continue
            // The list row's grade always comes from the raw gradeId, even for layoutType 2. The
            // popup below may use a different grade for that layout.
            val gradeItem = getGradeItem(resourceItem.indexStringType, item.gradeId, item.ascending)
            // The trailing lambda is IndexUi's last constructor argument. It captures context,
            // item and resourceItem, and it creates a new IndexPopupDialog each time it runs, so
            // no dialog is kept between runs.
            val ui = IndexUi(
                indexTitle = resourceItem.titleRes,
                gradeTitle = gradeItem.gradeTitle,
                gradeColor = gradeItem.color,
                iconRes = resourceItem.iconResId,
                indexStringType = resourceItem.indexStringType,
                layoutType = item.layoutType,
                childElements = item.childElements,
            ) {
                val popup = IndexPopupDialog(context)
                // Allergy indices get only the resolved title text and the raw gradeId. They skip
                // the grade table type, the ascending flag and the child-element handling.
                if (resourceItem.isAllergyIndex) {
                    popup.showPopupAllergyView(context.getString(resourceItem.titleRes), item.gradeId)
                } else {
                    // 하위 요소가 있는 레이아웃은 가장 높은 등급을 사용 (최소 0)
                    val grade = if (item.layoutType == 2) {
                        // Example: children with gradeInt 2, 4 and 1 give 4, and no children give
                        // 0. Gson's asJsonObject throws if a child element is not a JSON object.
                        item.childElements.fold(0) { maxGrade, element -> maxOf(maxGrade, JsonHelper.getInstance().getAsInt(element.asJsonObject, "gradeInt")) }
                    } else {
                        item.gradeId
                    }
                    // For layoutType 2, this passes the folded child maximum instead of
                    // item.gradeId. The popup's grade can therefore differ from the one shown in
                    // the list row.
                    popup.showPopupView(resourceItem.indexStringType, item.ascending, item.id, context.getString(resourceItem.titleRes), grade, item.value, false, false)
                }
                // The popup is shown only after the view method above has filled it in.
                popup.show()
            }
            result.add(ui)
        }
        return result
    }

    /**
     * 등급 ID에 따른 색상과 제목 반환
     * @param indexStringType 지수 타입
     * @param gradeInt 등급 값
     * @param ascending 오름차순 여부
     * @return 등급 아이템
     */
    fun getGradeItem(indexStringType: Int, gradeInt: Int, ascending: Boolean): IndexGradeItem {
        // Both arrays are declared without values. Every branch of the when below assigns both,
        // which Kotlin's definite-assignment check requires before they are read. colorList holds
        // color resource names as strings, while titleList holds string resource ids.
        val colorList: Array<String>
        val titleList: Array<Int>

        // Within each branch the two arrays have equal length, so one index reads both safely.
        // Types 1, 2, 3 and else have five grades, and types 4, 5 and 6 have four.
        when (indexStringType) {
            1 -> { // 여행
                colorList = arrayOf("weatherlib_life_sun_text_1", "weatherlib_life_sun_text_2", "weatherlib_life_sun_text_3", "weatherlib_life_sun_text_4", "weatherlib_life_sun_text_5")
                titleList = arrayOf(R.string.weatherlib_detail_popup_indices_grade12, R.string.weatherlib_detail_popup_indices_grade11, R.string.weatherlib_detail_popup_indices_grade2, R.string.weatherlib_detail_popup_indices_grade10, R.string.weatherlib_detail_popup_indices_grade9)
            }

            // This table differs from type 3 only in its fifth title.
            2 -> { // 모기, 갈증
                colorList = arrayOf("weatherlib_life_sun_text_1", "weatherlib_life_sun_text_2", "weatherlib_life_sun_text_3", "weatherlib_life_sun_text_4", "weatherlib_life_sun_text_5")
                titleList = arrayOf(R.string.weatherlib_detail_popup_indices_grade1, R.string.weatherlib_detail_popup_indices_grade2, R.string.weatherlib_detail_popup_indices_grade3, R.string.weatherlib_detail_popup_indices_grade4, R.string.weatherlib_detail_popup_indices_grade17)
            }

            3 -> { // 천식, 폐건강, 독감, 코막힘, 알러지
                colorList = arrayOf("weatherlib_life_sun_text_1", "weatherlib_life_sun_text_2", "weatherlib_life_sun_text_3", "weatherlib_life_sun_text_4", "weatherlib_life_sun_text_5")
                titleList = arrayOf(R.string.weatherlib_detail_popup_indices_grade1, R.string.weatherlib_detail_popup_indices_grade2, R.string.weatherlib_detail_popup_indices_grade3, R.string.weatherlib_detail_popup_indices_grade4, R.string.weatherlib_detail_popup_indices_grade5)
            }

            // This four-step table leaves out weatherlib_life_sun_text_3, so grades skip the
            // middle color of the five-step tables.
            4 -> { // 동상, 보건 지수
                colorList = arrayOf("weatherlib_life_sun_text_1", "weatherlib_life_sun_text_2", "weatherlib_life_sun_text_4", "weatherlib_life_sun_text_5")
                titleList = arrayOf(R.string.weatherlib_detail_popup_indices_grade1, R.string.weatherlib_detail_popup_indices_grade2, R.string.weatherlib_detail_popup_indices_grade3, R.string.weatherlib_detail_popup_indices_grade4)
            }

            // This table uses the same colors as type 4 but lists the titles in reverse order,
            // grade4 down to grade1. A given position therefore shows the opposite title to type
            // 4.
            5 -> { // 대기오염
                colorList = arrayOf("weatherlib_life_sun_text_1", "weatherlib_life_sun_text_2", "weatherlib_life_sun_text_4", "weatherlib_life_sun_text_5")
                titleList = arrayOf(R.string.weatherlib_detail_popup_indices_grade4, R.string.weatherlib_detail_popup_indices_grade3, R.string.weatherlib_detail_popup_indices_grade2, R.string.weatherlib_detail_popup_indices_grade1)
            }

            // This table uses the same four colors but a different title set, ending with grade5.
            6 -> { // 식중독
                colorList = arrayOf("weatherlib_life_sun_text_1", "weatherlib_life_sun_text_2", "weatherlib_life_sun_text_4", "weatherlib_life_sun_text_5")
                titleList = arrayOf(R.string.weatherlib_detail_popup_indices_grade6, R.string.weatherlib_detail_popup_indices_grade7, R.string.weatherlib_detail_popup_indices_grade8, R.string.weatherlib_detail_popup_indices_grade5)
            }

            else -> { // 야외 활동
                // This is the only table that uses weatherlib_dust_2. It is the second color,
                // between sun_text_1 and sun_text_2.
                colorList = arrayOf("weatherlib_life_sun_text_1", "weatherlib_dust_2", "weatherlib_life_sun_text_2", "weatherlib_life_sun_text_3", "weatherlib_life_sun_text_5")
                titleList = arrayOf(R.string.weatherlib_detail_popup_indices_grade16, R.string.weatherlib_detail_popup_indices_grade15, R.string.weatherlib_detail_popup_indices_grade14, R.string.weatherlib_detail_popup_indices_grade2, R.string.weatherlib_detail_popup_indices_grade13)
            }
        }

        // The table size sets the valid gradeInt range, from 1 to 5 or from 1 to 4.
        val gradeListSize = colorList.size
        // gradeInt is 1-based and becomes a 0-based index, and ascending reverses the order.
        // Example with five entries: ascending with gradeInt 1 gives index 4, ascending with 5
        // gives 0, and non-ascending with 1 gives 0. A value of 0, a negative value, or a value
        // above the size, such as 5 on a four-entry table, gives -1.
        val grade = if (gradeInt in 1..gradeListSize) if (ascending) gradeListSize - gradeInt else gradeInt - 1 else -1
        val color: String
        val title: Int

        // An out-of-range grade falls back to the color name weatherlib_life_ico and a title of 0.
        // 0 is not a valid resource id, so a caller passing it to getString would get
        // Resources.NotFoundException.
        if (grade < 0) {
            color = "weatherlib_life_ico"
            title = 0
        } else {
            color = colorList[grade]
            title = titleList[grade]
        }

        // The arguments go in constructor order, color first and then the title id.
        return IndexGradeItem(color, title)
    }
}

/*
 * Builds a row of weather detail cards (fine dust or UV, wind, humidity, rainfall, dew point,
 * pressure, visibility) from a WeatherData snapshot each time init is called. init decides which
 * cards appear from which readings are present, inflates one item layout per card and fills it
 * through a matching show or update helper. It then wraps the row in a horizontal scroller when
 * there are more than four cards, or centres it otherwise. The shadowMode flag set by init is read
 * by every helper to choose shadow drawables and text styling. The fine dust card's views and
 * readings are kept so refreshFineDust can redraw it later, and the wind card's animator is kept
 * so the host can pause and resume it.
 */
package com.valdavia.weatherlibrary.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantatix.fineadscreensdk.util.PicassoHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.fineadscreensdk.util.ThemeUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.google.gson.JsonObject;
import com.valdavia.weatherlibrary.data.WeatherData;
import com.valdavia.weatherlibrary.interfaces.OnWeatherViewClickListener;
import com.valdavia.weatherlibrary.util.JsonHelper;
import com.valdavia.weatherlibrary.util.WeatherUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stays empty until init runs; init may be called again, and each call rebuilds all content and
 * cancels the previous wind animation.
 */
public class WeatherLifeInfoView extends FrameLayout {
    private final WeatherUtil weatherUtil;
    private final ResourceLoader resourceLoader;
    /**
     * The fine dust card's views from the latest init, or null when that call built no dust card;
     * refreshFineDust only redraws when both are set.
     */
    private ImageView dustIcon;
    private TextView dustText;
    /**
     * Passed unchanged to getDustGrade with the four stored readings; both init and
     * refreshFineDust overwrite it.
     */
    private boolean dustFlag;
    /**
     * Set by init and read by every show helper, so it must be assigned before any card is filled.
     */
    private boolean shadowMode;
    /**
     * Copied from WeatherData only when a dust card is built; otherwise they keep stale values,
     * which go unused because dustIcon is then null.
     */
    private int pm10Value;
    private int pm25Value;
    private int pm10Grade;
    private int pm25Grade;
    /**
     * Rotates the wind card's centre icon; stays null when there is no wind card or the wind speed
     * is exactly zero.
     */
    private ObjectAnimator windAnimator;
    /**
     * Read at click time by dispatchClick, so it may be set before or after init.
     */
    private OnWeatherViewClickListener listener;

    /**
     * Two-argument constructor as used by layout inflation; it only resolves the helpers, and no
     * cards exist until init is called.
     */
    public WeatherLifeInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        weatherUtil = WeatherUtil.getInstance();
        resourceLoader = ResourceLoader.createInstance(getContext());
    }

    /**
     * Maps UV grades 1 to 5 to a sun drawable, using the shadow set in shadow mode, e.g. grade 3
     * in shadow mode looks up weatherlib_sun_shadow_3; 0, negative or larger grades return 0,
     * which the UV card passes straight to setImageResource.
     */
    private int getSunIconId(int grade) {
        int sunIconId = 0;
        if (grade > 0) {
            if (shadowMode) {
                switch (grade) {
                    case 1:
                        sunIconId = resourceLoader.drawable.get("weatherlib_sun_shadow_1");
                        break;
                    case 2:
                        sunIconId = resourceLoader.drawable.get("weatherlib_sun_shadow_2");
                        break;
                    case 3:
                        sunIconId = resourceLoader.drawable.get("weatherlib_sun_shadow_3");
                        break;
                    case 4:
                        sunIconId = resourceLoader.drawable.get("weatherlib_sun_shadow_4");
                        break;
                    case 5:
                        sunIconId = resourceLoader.drawable.get("weatherlib_sun_shadow_5");
                        break;
                }
            } else {
                switch (grade) {
                    case 1:
                        sunIconId = resourceLoader.drawable.get("weatherlib_sun_1");
                        break;
                    case 2:
                        sunIconId = resourceLoader.drawable.get("weatherlib_sun_2");
                        break;
                    case 3:
                        sunIconId = resourceLoader.drawable.get("weatherlib_sun_3");
                        break;
                    case 4:
                        sunIconId = resourceLoader.drawable.get("weatherlib_sun_4");
                        break;
                    case 5:
                        sunIconId = resourceLoader.drawable.get("weatherlib_sun_5");
                        break;
                }
            }
        }
        return sunIconId;
    }

    /**
     * Forwards clicks on the row to the registered listener; with no listener the click is
     * ignored.
     */
    private void dispatchClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    /**
     * Combines both readings, their grades and dustFlag through getDustGrade, then sets the icon
     * and the grade text; it needs dustIcon and dustText to be set, otherwise the exception is
     * logged and nothing changes.
     */
    private void updateDustGrade() {
        try {
            int grade = weatherUtil.getDustGrade(pm10Value, pm25Value, pm10Grade, pm25Grade, dustFlag);
            // Grades 0 to 4 map to icons 1 to 5, grade 5 maps to icon 7, and grade 6 or any
            // unlisted grade falls to icon 6.
            switch (grade) {
                case 0:
                    if (shadowMode) {
                        PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_dust_ico_shadow_1")).into(dustIcon);
                    } else {
                        PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_dust_ico_1")).into(dustIcon);
                    }
                    break;
                case 1:
                    if (shadowMode) {
                        PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_dust_ico_shadow_2")).into(dustIcon);
                    } else {
                        PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_dust_ico_2")).into(dustIcon);
                    }
                    break;
                case 2:
                    if (shadowMode) {
                        PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_dust_ico_shadow_3")).into(dustIcon);
                    } else {
                        PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_dust_ico_3")).into(dustIcon);
                    }
                    break;
                case 3:
                    if (shadowMode) {
                        PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_dust_ico_shadow_4")).into(dustIcon);
                    } else {
                        PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_dust_ico_4")).into(dustIcon);
                    }
                    break;
                case 4:
                    if (shadowMode) {
                        PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_dust_ico_shadow_5")).into(dustIcon);
                    } else {
                        PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_dust_ico_5")).into(dustIcon);
                    }
                    break;
                case 5:
                    if (shadowMode) {
                        PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_dust_ico_shadow_7")).into(dustIcon);
                    } else {
                        PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_dust_ico_7")).into(dustIcon);
                    }
                    break;
                case 6:
                default:
                    if (shadowMode) {
                        PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_dust_ico_shadow_6")).into(dustIcon);
                    } else {
                        PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_dust_ico_6")).into(dustIcon);
                    }
                    break;
            }
            // Set after the icon, so if loading the icon throws, the text keeps its previous
            // value.
            dustText.setText(weatherUtil.getDustGradeText(getContext(), grade));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * shadowMode is passed for both flags of getHumidityDrawableId; when that returns 0 the icon
     * and the text are both left as inflated.
     */
    private void showHumidity(ImageView iconView, TextView valueView, int humidity) {
        try {
            int drawableId = weatherUtil.getHumidityDrawableId(getContext(), humidity, shadowMode, shadowMode);
            if (drawableId != 0) {
                iconView.setImageResource(drawableId);
                // The percent resource string is used as a format pattern with the humidity as its
                // only argument, formatted in the default locale.
                valueView.setText(String.format(Locale.getDefault(), resourceLoader.getString("weatherlib_percent_unit_text"), humidity));
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * The icon is always set from shadowMode; the value text comes from convertWeatherUnitText
     * applied to the raw pressure.
     */
    private void showPressure(ImageView iconView, TextView valueView, float pressure) {
        try {
            if (shadowMode) {
                iconView.setImageResource(resourceLoader.drawable.get("weatherlib_weather_detail_pressure_shadow"));
            } else {
                iconView.setImageResource(resourceLoader.drawable.get("weatherlib_weather_detail_pressure"));
            }
            valueView.setText(weatherUtil.convertWeatherUnitText(getContext(), 4, pressure));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Picks one of three displays: a measured amount when rainfall is above zero, the chance of
     * rain when it is zero and chance JSON exists, and a zero amount otherwise; it also rewrites
     * the label that init set.
     */
    private void showRainfall(ImageView iconView, TextView valueView, TextView nameView, float rainfall, JsonObject chanceOfRainJson) {
        try {
            // A negative rainfall leaves the card exactly as init set it up.
            if (rainfall < 0) {
                return;
            }
            // Any measured rainfall takes precedence over the chance of rain, e.g. 0.5 shows the
            // high-rain icon and the converted amount.
            if (rainfall > 0) {
                String rainfallText = weatherUtil.convertWeatherUnitText(getContext(), 2, rainfall);
                if (shadowMode) {
                    PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_weather_detail_rain_high_shadow")).into(iconView);
                } else {
                    PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_weather_detail_rain_high")).into(iconView);
                }
                nameView.setText(resourceLoader.getString("weatherlib_rainfall_text2"));
                valueView.setText(rainfallText);
            } else if (chanceOfRainJson != null) {
                int value = JsonHelper.getInstance().getAsInt(chanceOfRainJson, "value");
                int grade = JsonHelper.getInstance().getAsInt(chanceOfRainJson, "grade");
                switch (grade) {
                    case 1:
                        if (shadowMode) {
                            PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_weather_detail_rain_low_shadow")).into(iconView);
                        } else {
                            PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_weather_detail_rain_low")).into(iconView);
                        }
                        break;
                    case 2:
                        if (shadowMode) {
                            PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_weather_detail_rain_normal_shadow")).into(iconView);
                        } else {
                            PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_weather_detail_rain_normal")).into(iconView);
                        }
                        break;
                    case 3:
                        if (shadowMode) {
                            PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_weather_detail_rain_high_shadow")).into(iconView);
                        } else {
                            PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_weather_detail_rain_high")).into(iconView);
                        }
                        break;
                }
                nameView.setText(resourceLoader.getString("weatherlib_chance_of_rain_text"));
                valueView.setText(String.format(Locale.getDefault(), resourceLoader.getString("weatherlib_percent_unit_text"), value));
            } else {
                if (shadowMode) {
                    PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_weather_detail_rain_low_shadow")).into(iconView);
                } else {
                    PicassoHelper.getPicasso(getContext()).load(resourceLoader.drawable.get("weatherlib_weather_detail_rain_low")).into(iconView);
                }
                nameView.setText(resourceLoader.getString("weatherlib_rainfall_text1"));
                valueView.setText(weatherUtil.convertWeatherUnitText(getContext(), 2, 0.0f));
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Same pattern as pressure: icon chosen by shadowMode, value converted by
     * convertWeatherUnitText.
     */
    private void showVisibility(ImageView iconView, TextView valueView, float visibility) {
        try {
            if (shadowMode) {
                iconView.setImageResource(resourceLoader.drawable.get("weatherlib_weather_detail_sight_shadow"));
            } else {
                iconView.setImageResource(resourceLoader.drawable.get("weatherlib_weather_detail_sight"));
            }
            valueView.setText(weatherUtil.convertWeatherUnitText(getContext(), 3, visibility));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Sets the two stacked wind icons, starts the centre icon spinning at a speed derived from the
     * wind, and sets a five-band text label.
     */
    private void showWind(ImageView bottomIconView, ImageView iconView, TextView valueView, float windSpeed) {
        try {
            String windSpeedText = "";
            if (shadowMode) {
                bottomIconView.setImageResource(resourceLoader.drawable.get("weatherlib_weather_wind_2_shadow"));
                iconView.setImageResource(resourceLoader.drawable.get("weatherlib_weather_wind_1_shadow"));
            } else {
                // Outside shadow mode the theme opacity picks the icons: above 30 the plain icons,
                // 30 or below the shadow variants.
                if (ThemeUtil.getInstance(getContext()).getThemeOpacity() > 30) {
                    bottomIconView.setImageResource(resourceLoader.drawable.get("weatherlib_weather_wind_2"));
                    iconView.setImageResource(resourceLoader.drawable.get("weatherlib_weather_wind_1"));
                } else {
                    bottomIconView.setImageResource(resourceLoader.drawable.get("weatherlib_weather_wind_2_shadow"));
                    iconView.setImageResource(resourceLoader.drawable.get("weatherlib_weather_wind_1_shadow"));
                }

                // Outside shadow mode both icons are tagged with the exclude_shadow id set to
                // true; shadow mode leaves them untagged.
                bottomIconView.setTag(resourceLoader.id.get("exclude_shadow"), true);
                iconView.setTag(resourceLoader.id.get("exclude_shadow"), true);
            }

            // A negative speed means no reading: the icons are still set, but there is no
            // animation and no label.
            if (windSpeed >= 0) {

                // The label band uses the unrounded input, so 2.46 rounds to 2 for the label while
                // the animation uses 2.5.
                int roundedWindSpeed = Math.round(windSpeed);
                if (windSpeed > 0) {
                    // Rounds to one decimal before the duration is computed, e.g. 2.46 becomes 25
                    // / 10 = 2.5, giving 360 / 37.5 = 9.6 s per turn; at 5 the divisor is 60 + 75
                    // = 135, giving 2666 ms after truncation, and the formula jumps from 6153 ms
                    // at 3.9 to 3000 ms at 4.
                    windSpeed = Math.round(windSpeed * 10) / 10.0f;
                    // faster wind gives a shorter rotation period
                    long duration = (long) ((360.0f / (windSpeed < 4 ? windSpeed * 15.0f : 60.0f + (windSpeed * 15.0f))) * 1000);

                    // Animates the centre icon's rotation from 0 to 360 degrees;
                    // LinearInterpolator keeps the spin speed constant, and 100 repeats with
                    // RESTART give 101 full turns before it stops.
                    windAnimator = ObjectAnimator.ofFloat(iconView, View.ROTATION, 0.0F, 360.0F).setDuration(duration);
                    windAnimator.setRepeatMode(ValueAnimator.RESTART);
                    windAnimator.setRepeatCount(100);
                    windAnimator.setInterpolator(new LinearInterpolator());
                    windAnimator.start();
                }

                // Bands on the rounded speed: up to 1, 2 to 3, 4 to 8, 9 to 13, and 14 or more,
                // e.g. 8.4 rounds to 8 and gets the third label.
                if (roundedWindSpeed <= 1) {
                    windSpeedText = resourceLoader.getString("weatherlib_wind_speed_grade1");
                } else if (roundedWindSpeed <= 3) {
                    windSpeedText = resourceLoader.getString("weatherlib_wind_speed_grade2");
                } else if (roundedWindSpeed <= 8) {
                    windSpeedText = resourceLoader.getString("weatherlib_wind_speed_grade3");
                } else if (roundedWindSpeed <= 13) {
                    windSpeedText = resourceLoader.getString("weatherlib_wind_speed_grade4");
                } else {
                    windSpeedText = resourceLoader.getString("weatherlib_wind_speed_grade5");
                }

                valueView.setText(windSpeedText);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Same pattern as pressure and visibility, applied to the dew point.
     */
    private void showDewPoint(ImageView iconView, TextView valueView, float dewPoint) {
        try {
            if (shadowMode) {
                iconView.setImageResource(resourceLoader.drawable.get("weatherlib_weather_detail_dew_shadow"));
            } else {
                iconView.setImageResource(resourceLoader.drawable.get("weatherlib_weather_detail_dew"));
            }
            valueView.setText(weatherUtil.convertWeatherUnitText(getContext(), 0, dewPoint));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Rebuilds everything from weatherData: resets per-call state, chooses the cards, fills each
     * one, swaps the new row in and evens out the card heights.
     */
    public void init(WeatherData weatherData, boolean dustFlag, boolean shadowMode) {

        // Cancels the old rotation before the views it animates are discarded.
        if (windAnimator != null) {
            windAnimator.cancel();
            windAnimator = null;
        }
        // Cleared so refreshFineDust does nothing unless this call builds a new dust card.
        dustIcon = null;
        dustText = null;
        this.dustFlag = dustFlag;
        this.shadowMode = shadowMode;

        Context context = getContext();
        // A LinearLayout defaults to horizontal, so the cards sit in one row; LayoutParams here is
        // FrameLayout's, which the centring cast below relies on.
        LinearLayout backLayout = new LinearLayout(context);
        LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backLayout.setLayoutParams(flp);

        // Each card is a quarter of the screen width after a fixed inset, minus 4 dp; e.g. with 3
        // px per dp on a 1080 px screen in shadow mode, (1080 - 147) / 4 = 233 by integer
        // division, minus 12 gives 221 px.
        Point point = weatherUtil.getDisplayPoint(getContext());
        int itemWidth = 0;
        if (this.shadowMode) {
            // Shadow mode adds 20 dp of side padding to the row and uses a smaller inset (49 dp
            // instead of 59 dp).
            backLayout.setPadding(weatherUtil.convertDpToPx(getContext(), 20), 0, weatherUtil.convertDpToPx(getContext(), 20), 0);
            itemWidth = ((point.x - weatherUtil.convertDpToPx(getContext(), 49)) / 4);
        } else {
            itemWidth = ((point.x - weatherUtil.convertDpToPx(getContext(), 59)) / 4);
            // Only the non-shadow row is clickable.
            backLayout.setOnClickListener(view -> dispatchClick(view));
        }
        itemWidth -= weatherUtil.convertDpToPx(getContext(), 4);
        // item types: 0 fine dust, 1 UV, 2 wind, 3 humidity, 4 rainfall, 5 pressure, 6 dew point, 7 visibility
        ArrayList<Integer> indexList = new ArrayList<>();
        String uvGrade = "";
        int uvIndex = 0;
        // A dust card is shown if either reading is 0 or more; the UV card is considered only when
        // both readings are negative, so the two never appear together.
        if (weatherData.getPm10Value() >= 0 || weatherData.getPm25Value() >= 0) {
            indexList.add(0);
            pm10Value = weatherData.getPm10Value();
            pm25Value = weatherData.getPm25Value();
            pm10Grade = weatherData.getPm10Grade();
            pm25Grade = weatherData.getPm25Grade();
        } else {
            JsonObject uvIndexObject = weatherData.getUvIndex();
            // The UV card needs a non-empty grade in the today object; gradeInt picks the sun icon
            // through getSunIconId.
            if (uvIndexObject != null && !uvIndexObject.isJsonNull() && uvIndexObject.isJsonObject()) {
                JsonObject todayJsonObject = uvIndexObject.getAsJsonObject("today");
                if (todayJsonObject != null) {
                    uvGrade = JsonHelper.getInstance().getAsString(todayJsonObject, "grade");
                    uvIndex = JsonHelper.getInstance().getAsInt(todayJsonObject, "gradeInt");
                    if (!TextUtils.isEmpty(uvGrade)) {
                        indexList.add(1);
                    }
                }
            }
        }
        // Negative readings mean no data and drop the card; dew point can be legitimately
        // negative, so it uses a cutoff of above -100 instead.
        if (weatherData.getCurWindSpeed() >= 0) {
            indexList.add(2);
        }
        if (weatherData.getCurHumidity() >= 0) {
            indexList.add(3);
        }
        if (weatherData.getCurPrecipitation() >= 0) {
            indexList.add(4);
        }
        // Dew point is added before pressure, so cards are displayed in insertion order, not in
        // item-type order.
        if (weatherData.getDewPoint() > (float) -100) {
            indexList.add(6);
        }
        if (weatherData.getPressure() >= 0) {
            indexList.add(5);
        }
        if (weatherData.getVisibility() >= 0) {
            indexList.add(7);
        }
        // Each card is built in its own try, so a failure drops only that card and the rest still
        // appear.
        for (int index : indexList) {
            try {
                View itemView = resourceLoader.inflateLayout(getContext(), "weatherlib_detail_view_life_info_item");
                if (itemView != null) {
                    // Every card gets the computed width and a 1.5 dp margin on each side.
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int margin = (int) weatherUtil.convertDpToPxF(getContext(), 1.5f);
                    llp.setMarginStart(margin);
                    llp.setMarginEnd(margin);
                    itemView.setLayoutParams(llp);

                    // Shadow mode gives a transparent card; otherwise the card is filled with
                    // translucent black.
                    CardView cardView = (CardView) resourceLoader.findViewById(itemView, "card_life_info_container");
                    if (cardView != null) {
                        if (this.shadowMode) {
                            cardView.setCardBackgroundColor(Color.TRANSPARENT);
                        } else {
                            cardView.setCardBackgroundColor(Color.parseColor("#1A000000"));
                        }
                    }

                    ImageView iconview = (ImageView) resourceLoader.findViewById(itemView, "iv_life_info_icon");
                    weatherUtil.setLayerTypeSoft(iconview);

                    android.widget.TextView valueView = (android.widget.TextView) resourceLoader.findViewById(itemView, "tv_life_info_value");
                    android.widget.TextView nameView = (android.widget.TextView) resourceLoader.findViewById(itemView, "tv_life_info_name");

                    // Shadow mode adds a text shadow and sets new value margins; the cast needs
                    // the value view's parent in the item layout to be a ConstraintLayout,
                    // otherwise this card is dropped.
                    if (this.shadowMode) {
                        if (valueView != null) {
                            valueView.setShadowLayer(8.0f, 0, 3, Color.parseColor("#80000000"));
                            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) valueView.getLayoutParams();
                            layoutParams.topMargin = weatherUtil.convertDpToPx(getContext(), 14);
                            layoutParams.bottomMargin = weatherUtil.convertDpToPx(getContext(), 12);
                            valueView.setLayoutParams(layoutParams);
                        }
                        if (nameView != null) {
                            nameView.setShadowLayer(8.0f, 0, 3, Color.parseColor("#80000000"));
                            nameView.setTextColor(Color.parseColor("#a6ffffff"));
                        }
                    }
                    switch (index) {
                        case 0:
                            // Kept so refreshFineDust can redraw this card later without
                            // rebuilding the row.
                            dustIcon = iconview;
                            dustText = valueView;
                            if (nameView != null) {
                                nameView.setText(resourceLoader.getString("weatherlib_detail_fine_dust_pm10"));
                            }
                            updateDustGrade();
                            break;
                        case 1:
                            if (nameView != null) {
                                nameView.setText(resourceLoader.getString("weatherlib_uv_text"));
                            }
                            if (iconview != null) {
                                // The value shows the grade string and the icon comes from the
                                // numeric grade.
                                iconview.setImageResource(getSunIconId(uvIndex));
                            }
                            if (valueView != null) {
                                valueView.setText(uvGrade);
                            }
                            break;
                        case 2:
                            if (nameView != null) {
                                nameView.setText(resourceLoader.getString("weatherlib_wind_speed_text"));
                            }
                            if (iconview != null) {
                                // The wind card hides the regular icon and shows the container
                                // holding the bottom and centre wind icons instead.
                                iconview.setVisibility(INVISIBLE);
                            }
                            View windIconContainer = resourceLoader.findViewById(itemView, "fl_life_wind_icon_container");
                            ImageView windBottomIconView = (ImageView) resourceLoader.findViewById(itemView, "iv_life_info_wind_bottom_icon");
                            ImageView windCenterIconView = (ImageView) resourceLoader.findViewById(itemView, "iv_life_info_wind_center_icon");
                            if (windIconContainer != null) {
                                windIconContainer.setVisibility(VISIBLE);
                                weatherUtil.setLayerTypeSoft(windIconContainer);
                            }
                            showWind(windBottomIconView, windCenterIconView, valueView, weatherData.getCurWindSpeed());
                            break;
                        case 3:
                            if (nameView != null) {
                                nameView.setText(resourceLoader.getString("weatherlib_humidity_text"));
                            }
                            showHumidity(iconview, valueView, weatherData.getCurHumidity());
                            break;
                        case 4:
                            if (nameView != null) {
                                nameView.setText(resourceLoader.getString("weatherlib_rainfall_text2"));
                            }
                            // The label set just above may be replaced by showRainfall depending
                            // on which rainfall branch applies.
                            showRainfall(iconview, valueView, nameView, weatherData.getCurPrecipitation(), weatherData.getChanceOfRain());
                            break;
                        case 5:
                            if (nameView != null) {
                                nameView.setText(resourceLoader.getString("weatherlib_pressure_text"));
                            }
                            showPressure(iconview, valueView, weatherData.getPressure());
                            break;
                        case 6:
                            if (nameView != null) {
                                nameView.setText(resourceLoader.getString("weatherlib_dewpoint_text"));
                            }
                            showDewPoint(iconview, valueView, weatherData.getDewPoint());
                            break;
                        case 7:
                            if (nameView != null) {
                                nameView.setText(resourceLoader.getString("weatherlib_visibility_text"));
                            }
                            showVisibility(iconview, valueView, weatherData.getVisibility());
                            break;
                        // indexList only receives 0 to 7, so this exception is only reached if a
                        // new type is added without a case; it is caught below and the card is
                        // skipped.
                        default:
                            throw new IllegalStateException("Unexpected value: " + index);
                    }
                    // Added only after its switch case finishes, so a card that throws never
                    // appears half-filled.
                    backLayout.addView(itemView);
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }

        // Old content is removed only after the new row is built, so the view is never empty while
        // building.
        removeAllViews();
        // Up to four cards fit the screen width and are centred; five or more go inside a
        // horizontal scroller with its scrollbar hidden.
        if (indexList.size() > 4) {
            ObservableHorizontalScrollView scrollView = new ObservableHorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(backLayout);
            addView(scrollView);
        } else {
            // This cast works because the params created at the start of init are FrameLayout
            // params.
            FrameLayout.LayoutParams bllp = (FrameLayout.LayoutParams) backLayout.getLayoutParams();
            bllp.gravity = Gravity.CENTER_HORIZONTAL;
            addView(backLayout);
        }
        // Applied to the whole row, so every card's text is covered in both layouts.
        GraphicsUtil.setTypepace(backLayout);

        // give every item the height of the tallest one
        backLayout.measure(0, 0);
        // measure(0, 0) passes an UNSPECIFIED spec of size 0 on both axes, so the row reports its
        // natural size before layout; with no vertical padding its height equals the tallest card.
        int childCount = backLayout.getChildCount();
        int itemHeight = backLayout.getMeasuredHeight();
        for (int index = 0; index < childCount; index++) {
            View child = backLayout.getChildAt(index);
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) child.getLayoutParams();
            // Fixing each card to that height keeps the cards aligned even when some labels wrap
            // onto extra lines.
            llp.height = itemHeight;
            child.setLayoutParams(llp);
        }
    }

    /**
     * Does nothing when no animator exists; any exception is logged.
     */
    public void pauseWindAnimation() {
        try {
            if (windAnimator != null) {
                windAnimator.pause();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Stores the new flag and re-derives the dust grade from the readings kept by the last init;
     * only takes effect when that init built a dust card.
     */
    public void refreshFineDust(boolean dustFlag) {
        this.dustFlag = dustFlag;
        if (dustIcon != null && dustText != null) {
            updateDustGrade();
        }
    }

    /**
     * Counterpart of pauseWindAnimation, with the same null check and logging.
     */
    public void resumeWindAnimation() {
        try {
            if (windAnimator != null) {
                windAnimator.resume();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes row clicks do nothing.
     */
    public void setOnViewClickListener(OnWeatherViewClickListener listener) {
        this.listener = listener;
    }
}

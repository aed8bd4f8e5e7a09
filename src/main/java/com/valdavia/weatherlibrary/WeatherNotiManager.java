/*
 * Builds and refreshes the data behind the weather notification through one shared instance. The
 * three refresh entry points each create a WeatherLibraryManager, record its WHO-standard flag and
 * start a load, and they share an `updating` flag so that a new refresh is ignored while one is
 * still running. When a load finishes, the flag is cleared and a local ActionWeatherDataChange
 * broadcast is sent, usually together with a redraw of the weather notification.
 * getWeatherNotiData then reads the screen place's stored snapshot and turns it into display
 * values, error codes, grade colours and icon resource names, using the WHO flag recorded by the
 * last refresh.
 */
package com.valdavia.weatherlibrary;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.TNotificationManager;
import com.valdavia.weatherlibrary.data.WeatherNotiData;
import com.valdavia.weatherlibrary.data.WeatherData;
import com.valdavia.weatherlibrary.data.WeatherSnapshot;
import com.valdavia.weatherlibrary.interfaces.ResponseListener;
import com.valdavia.weatherlibrary.util.PlaceRepository;
import com.valdavia.weatherlibrary.util.WeatherUtil;

import com.ralvarel.english.db.UserDatabase;

public class WeatherNotiManager {
    
    /**
     * Created lazily on the first getInstance call and kept for the process lifetime, so
     * `updating` and `defaultWho` are shared by every caller.
     */
    private static WeatherNotiManager instance;
    
    
    /**
     * Set when a refresh starts and cleared only in onForceUpdateResponse, sendLocalBroadcast or
     * the notifications-off branch of updateWeatherDataScreenDisabled; if none of those runs,
     * every later refresh request returns early.
     */
    private boolean updating = false;
    /**
     * Taken from the loader at the start of each refresh and later passed to getDustGrade in
     * getWeatherNotiData, so it reflects the most recent refresh rather than the moment the
     * notification data is read.
     */
    private boolean defaultWho;

    
    private WeatherNotiManager() {
    }
    
    public static WeatherNotiManager getInstance() {
        if (instance == null) {
            instance = new WeatherNotiManager();
        }
        return instance;
    }

    /**
     * Ignores both the success flag and the loaded data: a failed load still clears `updating`,
     * broadcasts and redraws the notification.
     */
    private void onWeatherDataLoaded(Context context, boolean isSuccess, WeatherData weatherData) {
        sendLocalBroadcast(context);
    }

    /**
     * Clears the busy flag before calling back, so the listener can start another refresh straight
     * away.
     */
    private void onForceUpdateResponse(ResponseListener responseListener, boolean result) {
        updating = false;
        responseListener.onResponse(result);
    }

    /**
     * Unlike the other two entry points, this path sends no broadcast and no notification redraw;
     * it only reports the result to the caller.
     */
    public void forceUpdateWeatherData(Context context, ResponseListener responseListener) {
        if(updating) {
            return;
        }

        updating = true;

        WeatherLibraryManager weatherDataLoader = new WeatherLibraryManager(context);
        defaultWho = weatherDataLoader.isDefaultWho();
        weatherDataLoader.getForceWeatherData(isSuccess -> onForceUpdateResponse(responseListener, isSuccess));
    }

    public void updateWeatherNotiData(Context context) {

        if (updating) {
            return;
        }

        updating = true;

        WeatherLibraryManager weatherDataLoader = new WeatherLibraryManager(context);
        defaultWho = weatherDataLoader.isDefaultWho();
        weatherDataLoader.setOnWeatherDataListener((isSuccess, weatherData) -> onWeatherDataLoaded(context, isSuccess, weatherData));
        weatherDataLoader.getWeatherData(false);
    }

    
    
    /**
     * Refreshes the screen place's weather while the lock screen is off; the weather notification
     * is redrawn only when notifications are enabled.
     */
    public void updateWeatherDataScreenDisabled(Context context, boolean isNotificationEnabled) {
        if (updating) {
            return;
        }

        updating = true;

        WeatherLibraryManager weatherDataLoader = new WeatherLibraryManager(context);
        defaultWho = weatherDataLoader.isDefaultWho();
        weatherDataLoader.setOnWeatherDataListener((isSuccess, weatherData) -> {
            // When notifications are off, the data-change broadcast is still sent so that
            // listeners refresh, but the notification itself is not touched.
            if (isNotificationEnabled) {
                sendLocalBroadcast(context);
            } else {
                updating = false;
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.valdavia.weatherlibrary.ActionWeatherDataChange"));
            }
        });
        weatherDataLoader.getWeatherData(false);
    }

    public void sendLocalBroadcast(Context context) {
        // Clearing the flag here is what ends a refresh started by updateWeatherNotiData, or by
        // updateWeatherDataScreenDisabled when notifications are on.
        updating = false;
        Intent intent = new Intent("com.valdavia.weatherlibrary.ActionWeatherDataChange");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        TNotificationManager.updateWeatherNotification(context);
    }
    
    
    /**
     * 알림용 날씨정보를 반환한다.
     */
    public WeatherNotiData getWeatherNotiData(Context context, int type) {
        boolean isCollapsed = false;
        // Only type 1 counts as collapsed; any other value builds the expanded form.
        if(type == 1) {
            isCollapsed = true;
        }
        
        WeatherNotiData notiData = new WeatherNotiData();
        PlaceRepository placeDataManager = PlaceRepository.getInstance(context);
        String placeKey = placeDataManager.getScreenPlaceKey();
        String address = placeDataManager.getScreenAddress();
        if(!TextUtils.isEmpty(address)){
            notiData.setAddress(address);
        }

        // When there is no snapshot for the screen place, the result carries only the address and
        // error code 1003.
        WeatherSnapshot weatherData = placeDataManager.getNotiWeatherData(placeKey);
        if (weatherData != null) {
            float curTemp = weatherData.getCurTemp();
            float curTempMin = weatherData.getMinTemp();
            float curTempMax = weatherData.getMaxTemp();
            
            // -100 marks a missing temperature. The code records which values are missing, for
            // example current missing only gives 1000, min and max missing gives 2001, and max
            // missing only gives 3000.
            if(curTemp != -100 && curTempMin != -100 && curTempMax != -100) {
                notiData.setErrorCode(0); 
            } else {
                if(curTemp <= -100) {
                    if(curTempMin <= -100 && curTempMax <= -100) {
                        notiData.setErrorCode(1003);
                    } else if(curTempMin <= -100) {
                        notiData.setErrorCode(1001);
                    } else if(curTempMax <= -100) {
                        notiData.setErrorCode(1002);
                    } else {
                        notiData.setErrorCode(1000);
                    }
                } else {
                    if(curTempMin <= -100) {
                        if(curTempMax <= -100) {
                            notiData.setErrorCode(2001);
                        } else {
                            notiData.setErrorCode(2000);
                        }
                    } else {
                        notiData.setErrorCode(3000);
                    }
                }
            }
            
            WeatherUtil weatherUtil = WeatherUtil.getInstance();
            // A missing value stays -100 and is not converted, so readers of WeatherNotiData can
            // still recognise it.
            if(curTemp > -100) {
                notiData.setCurTemp(weatherUtil.convertWeatherUnit(context, 0, curTemp).intValue());
            } else {
                notiData.setCurTemp(-100);
            }
            
            if (curTempMin > -100) {
                notiData.setMinTemp(weatherUtil.convertWeatherUnit(context, 0, curTempMin).intValue());
            } else {
                notiData.setMinTemp(-100);
            }
            
            if (curTempMax > -100) {
                notiData.setMaxTemp(weatherUtil.convertWeatherUnit(context, 0, curTempMax).intValue());
            } else {
                notiData.setMaxTemp(-100);
            }
            
            if (weatherData.getTempChange() <= -100) {
                notiData.setTempChangeStr(RManager.getText(context, "weatherlib_temperature_change_noti_text3"));
            } else {
            	// The previous temperature is rebuilt as curTemp minus the change, and both values
            	// are converted and truncated before subtracting, so the change shown uses the
            	// same unit and rounding as the displayed temperatures; converted values of 68.0
            	// and 62.6 give 68 - 62 = 6.
            	int curTempInt = weatherUtil.convertWeatherUnit(context, 0, curTemp).intValue();
            	int prevTempInt = weatherUtil.convertWeatherUnit(context, 0, curTemp - weatherData.getTempChange()).intValue();
            	int tempChangeInt = curTempInt - prevTempInt;
                if(tempChangeInt > 0) {
                    //기온 상승
                    notiData.setTempChangeStr(String.format(RManager.getText(context, "weatherlib_temperature_change_noti_text1"), (tempChangeInt)));
                } else if(tempChangeInt == 0) {
                    //기온 변화 없음
                    notiData.setTempChangeStr(RManager.getText(context, "weatherlib_temperature_change_noti_text3"));
                } else {
                    //기온 하강
                    notiData.setTempChangeStr(String.format(RManager.getText(context, "weatherlib_temperature_change_noti_text2"), Math.abs(tempChangeInt)));
                }
            }

            String dustGradeText;
            int dustGradeInt;
            // A non-empty UV grade takes priority: the dust text, grade and title then describe UV
            // instead of fine dust, and the PM values are not read.
            if (TextUtils.isEmpty(weatherData.getUvGrade())) {
                int dustPm10Value = weatherData.getPm10Value();
                int dustPm25Value = weatherData.getPm25Value();
                int dustGradePm10 = weatherData.getPm10Grade();
                int dustGradePm25 = weatherData.getPm25Grade();
                dustGradeInt = WeatherUtil.getInstance().getDustGrade(dustPm10Value, dustPm25Value, dustGradePm10, dustGradePm25, defaultWho);
                dustGradeText = WeatherUtil.getInstance().getDustGradeText(context, dustGradeInt);
                notiData.setDustTitleText(RManager.getText(context, "weatherlib_detail_fine_dust_pm10_short"));
            }else {
                dustGradeText = weatherData.getUvGrade();
                dustGradeInt = weatherData.getUvGradeInt();
                notiData.setDustTitleText(RManager.getText(context, "weatherlib_uv_text"));
            }

            notiData.setDustText(dustGradeText);



            //등급별 색상 결정
            switch (dustGradeInt) {
                // Grades 0 to 5 map to colour resources numbered 1 to 6; any other grade,
                // including the UV grade, falls back to the error colour.
                case 0:
                    notiData.setDkModeDustColor(ContextCompat.getColor(context, RManager.getColorID(context, "weatherlib_dust_1_dk")));
                    notiData.setDefDustColor(ContextCompat.getColor(context, RManager.getColorID(context, "weatherlib_dust_1")));
                    break;
                case 1:
                    notiData.setDkModeDustColor(ContextCompat.getColor(context, RManager.getColorID(context, "weatherlib_dust_2_dk")));
                    notiData.setDefDustColor(ContextCompat.getColor(context, RManager.getColorID(context, "weatherlib_dust_2")));
                    break;
                case 2:
                    notiData.setDkModeDustColor(ContextCompat.getColor(context, RManager.getColorID(context, "weatherlib_dust_3_dk")));
                    notiData.setDefDustColor(ContextCompat.getColor(context, RManager.getColorID(context, "weatherlib_dust_3")));
                    break;
                case 3:
                    notiData.setDkModeDustColor(ContextCompat.getColor(context, RManager.getColorID(context, "weatherlib_dust_4_dk")));
                    notiData.setDefDustColor(ContextCompat.getColor(context, RManager.getColorID(context, "weatherlib_dust_4")));
                    break;
                case 4:
                    notiData.setDkModeDustColor(ContextCompat.getColor(context, RManager.getColorID(context, "weatherlib_dust_5_dk")));
                    notiData.setDefDustColor(ContextCompat.getColor(context, RManager.getColorID(context, "weatherlib_dust_5")));
                    break;
                case 5:
                    notiData.setDkModeDustColor(ContextCompat.getColor(context, RManager.getColorID(context, "weatherlib_dust_6_dk")));
                    notiData.setDefDustColor(ContextCompat.getColor(context, RManager.getColorID(context, "weatherlib_dust_6")));
                    break;
                default:
                    notiData.setDkModeDustColor(ContextCompat.getColor(context, RManager.getColorID(context, "weatherlib_error_Color")));
                    notiData.setDefDustColor(ContextCompat.getColor(context, RManager.getColorID(context, "weatherlib_error_Color")));
                    break;

            }

            //type 1 이고 다크 테마 또는 알림바 테마 2일 때만 컬러 사용
            notiData.setDustColor(
                    (isCollapsed && (UserDatabase.getDatabase(context).isDarkTheme() || UserDatabase.getDatabase(context).getNotibarTheme()
                            == 2)));
            
            // If the night check throws, the day icons are used.
            boolean isNight = false;
            try {
                isNight = weatherUtil.getIsNight(context, placeKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String weatherIcon = "weatherlib_weather_ico_01";
            String bgImage = null;
            String statusWeatherIcon = null;
            String statusTempIcon = null;
            // The four setters sit inside the try, so if an icon lookup throws, none of them is
            // called and the result keeps whatever WeatherNotiData holds by default.
            try {
            	if(!isCollapsed) {
            		weatherIcon = weatherUtil.getSkyImageResource(context, true, false, isNight, weatherData.getWeatherStateCode(), -1, UserDatabase.getDatabase(context).isDarkTheme());
            	} else {
    				// Receives the already converted and truncated current temperature, or -100
    				// when it is missing.
    				WeatherNotiData gradeData = weatherUtil.getNotiImageData(context, isNight, notiData.getCurTemp(), weatherData.getWeatherStateCode(), weatherData.getLunAge(), UserDatabase.getDatabase(context).isDarkTheme());
    				
    				// A null result leaves the default icon `weatherlib_weather_ico_01` and no
    				// background or status icons.
    				if(gradeData != null) {
    					weatherIcon = gradeData.getWeatherIconResName();
    					bgImage = gradeData.getWeatherBgResName();
    					statusWeatherIcon = gradeData.getStatusWeatherIconResName();
    					statusTempIcon = gradeData.getStatusTempIconResName();
    				}
            	}
            	notiData.setWeatherIconResName(weatherIcon);
            	notiData.setWeatherBgResName(bgImage);
            	notiData.setStatusWeatherIconResName(statusWeatherIcon);
            	notiData.setStatusTempIconResName(statusTempIcon);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            
            
        } else {
            notiData.setErrorCode(1003);
        }
        
        return notiData;
    }
    
    
}

package com.lantatix.utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonUtils {



    companion object {

        /***
         * JSON 데이터를 깔끔하게 정리한 문자열로 반환
         *
         * @param json String 데이터
         * @return JSON형식이 정리된 데이터
         */
        @JvmStatic
        fun getSortedJsonMessage(json: String) : String? {

            try {
                // 앞뒤의 공백 및 제어 문자를 제거
                val realString = json.trim { it <= ' ' }

                if (realString.startsWith("{")) {
                    // Nested levels are indented by two spaces.
                    return JSONObject(realString).toString(2)
                } else if (realString.startsWith("[")) {
                    return JSONArray(realString).toString(2)
                } else {
                    // Both input not starting with a brace or bracket and a parse failure return
                    // this same error text, never null.
                    return "json 형태가 잘못됨"
                }

            } catch (e: JSONException) {
                return "json 형태가 잘못됨"
            }

        }

    }

}

package com.lantatix.finechubsdk.network

import android.content.Context
import com.lantatix.util.LogUtil
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 뉴스 허브 서버 호출에 쓰는 공용 HTTP 도우미.
 * 서버 주소는 문자열 리소스 [SERVER_URL_NAME] 에서 이름으로 읽는다.
 */
internal object ChubHttp {
    const val TAG = "CHUB"
    const val SERVER_URL_NAME = "chub_server_url"

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Builds base URL + path + query. Null values are left out. Returns null when the resource
     * is missing or is not an http(s) URL.
     */
    fun url(context: Context, path: String, params: Map<String, String?>): HttpUrl? {
        val id = context.resources.getIdentifier(SERVER_URL_NAME, "string", context.packageName)
        if (id == 0) {
            LogUtil.e(TAG, "no string resource $SERVER_URL_NAME")
            return null
        }
        val base = context.getString(id).trim().toHttpUrlOrNull()
        if (base == null) {
            LogUtil.e(TAG, "bad server url in $SERVER_URL_NAME")
            return null
        }
        val builder = base.newBuilder().addPathSegments(path)
        for ((name, value) in params) {
            if (value != null) {
                builder.addQueryParameter(name, value)
            }
        }
        return builder.build()
    }

    /**
     * Runs the request on the calling thread and returns the body of a 2xx answer.
     * Any other answer throws IOException.
     */
    @Throws(IOException::class)
    fun execute(request: Request): String {
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("HTTP ${response.code} ${request.url.encodedPath}")
            }
            return response.body?.string() ?: ""
        }
    }
}

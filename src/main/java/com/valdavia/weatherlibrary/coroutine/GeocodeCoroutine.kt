/*
 * Every caller shares one scope, one job slot and one pair of listeners, because they live in the
 * companion object rather than in an instance. A caller sets the result listener and, if needed,
 * the cancel listener, then calls fromLocationNameTask with a query. A new query or cancelJob
 * stops the running lookup. The listeners stay set until they are replaced or set to null, so a
 * lookup started later reports to the same objects.
 */
package com.valdavia.weatherlibrary.coroutine

import android.content.Context
import android.location.Address
import android.location.Geocoder
import com.lantatix.util.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Looks a place name up with the device's Geocoder off the main thread and hands the addresses to
 * the result listener on the main thread. One lookup runs at a time; cancelJob stops it.
 */
class GeocodeCoroutine {
    companion object {
        private const val MAX_RESULTS = 5

        interface OnResultListener {
            fun onResult(result: List<Address>)
        }

        interface OnCancelListener {
            fun onCancel()
        }

        /**
         * SupervisorJob keeps one cancelled or failed lookup from cancelling the scope itself, so
         * later launches still run.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        private var job: Job? = null
        private var resultListener: OnResultListener? = null
        private var cancelListener: OnCancelListener? = null

        fun setGeocodeResultListener(listener: OnResultListener?) {
            resultListener = listener
        }

        fun setGeocodeCancelListener(listener: OnCancelListener?) {
            cancelListener = listener
        }

        fun fromLocationNameTask(context: Context, query: String) {
            // The previous lookup is cancelled first, so only the newest query reaches the result
            // listener.
            job?.cancel()
            // Only the application context is captured by the job, so a running lookup does not
            // hold the calling activity.
            val appContext = context.applicationContext
            job = scope.launch {
                val addresses = withContext(Dispatchers.IO) {
                    try {
                        // The listener is still called with an empty list when no Geocoder service
                        // exists, when the lookup returns null, or when it throws.
                        if (Geocoder.isPresent()) {
                            @Suppress("DEPRECATION")
                            Geocoder(appContext).getFromLocationName(query, MAX_RESULTS) ?: emptyList()
                        } else {
                            emptyList()
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                        emptyList<Address>()
                    }
                }
                resultListener?.onResult(addresses)
            }
        }

        fun cancelJob() {
            job?.let {
                // onCancel fires only for a job that was still active; a finished or absent job
                // just clears the slot.
                if (it.isActive) {
                    it.cancel()
                    cancelListener?.onCancel()
                }
            }
            job = null
        }
    }
}

/*
 * Passes search-list events around the app as broadcasts that only reach this app's own package.
 * The companion send functions each build an intent with one action and one extra. An instance
 * registered through registerReceiver maps each of the three actions to one call on
 * searchSelectListener, which is set through setCallback or directly. If no listener is set when a
 * broadcast arrives, the event is dropped. Any exception raised while reading extras or calling
 * the listener is logged and swallowed.
 */
package com.veldeto.country.kr.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import com.veldeto.country.kr.data.model.vodata.SearchVo
import com.veldeto.country.kr.listener.SearchSelectListener

class SearchReceiver : BroadcastReceiver() {

    /**
     * Holds a single callback target, so a later setCallback replaces the earlier one.
     */
    var searchSelectListener: SearchSelectListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        try {
            when {
                action == ACTION_SEARCH_SELECT -> {
                    if (searchSelectListener != null) {
                        // If the extra is missing or is not a SearchVo, this cast throws, and the
                        // catch below only logs the exception.
                        val searchVo = intent.getSerializableExtra(EXTRA_SEARCH_VO) as SearchVo
                        searchSelectListener!!.SearchSelected(searchVo)
                    }
                }
                action == ACTION_SEARCH_DELETE -> {
                    if (searchSelectListener != null) {
                        // A missing size extra is read as 0.
                        val size = intent.getIntExtra(EXTRA_SEARCH_SIZE, 0)
                        searchSelectListener!!.SearchDeleted(size)
                    }
                }
                action == ACTION_SEARCH_CANCEL -> {
                    if (searchSelectListener != null) {
                        // The default is true, so a cancel broadcast with no extra still calls
                        // SearchCanceled; only an explicit false suppresses it.
                        val cancel = intent.getBooleanExtra(EXTRA_SEARCH_CANCEL, true)
                        if (cancel)
                            searchSelectListener!!.SearchCanceled()
                    }
                }
            }
        } catch (e: Exception) {
            Log.d(TAG, e.message ?: "")
        }

    }

    fun registerReceiver(context: Context) {
        val intentFilter = IntentFilter(ACTION_SEARCH_SELECT)
        intentFilter.addAction(ACTION_SEARCH_DELETE)
        intentFilter.addAction(ACTION_SEARCH_CANCEL)
        // From API 33 a receiver registered at runtime needs an export flag. RECEIVER_NOT_EXPORTED
        // stops other apps from delivering these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, intentFilter)
        }
    }

    fun setCallback(searchSelectListener: SearchSelectListener) {
        this.searchSelectListener = searchSelectListener
    }

    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(this)
    }

    companion object {

        internal val TAG = SearchReceiver::class.java.simpleName

        val ACTION_SEARCH_SELECT = "com.veldeto.country.kr.SEARCH_SELECT"
        val ACTION_SEARCH_DELETE = "com.veldeto.country.kr.SEARCH_DELETE"
        val ACTION_SEARCH_CANCEL = "com.veldeto.country.kr.SEARCH_CANCEL"

        val EXTRA_SEARCH_VO = "SEARCH_VO"
        val EXTRA_SEARCH_SIZE = "SEARCH_SIZE"
        val EXTRA_SEARCH_CANCEL = "SEARCH_CANCEL"

        fun sendSearchSelect(context: Context, vo: SearchVo) {
            val intent = Intent(ACTION_SEARCH_SELECT)
            // Limiting the intent to this package keeps the search data inside the app.
            intent.setPackage(context.packageName)
            intent.putExtra(EXTRA_SEARCH_VO, vo)
            context.sendBroadcast(intent)
        }

        fun sendSearchDelete(context: Context, size: Int) {
            val intent = Intent(ACTION_SEARCH_DELETE)
            intent.setPackage(context.packageName)
            intent.putExtra(EXTRA_SEARCH_SIZE, size)
            context.sendBroadcast(intent)
        }

        /**
         * Always sends cancel=true, so every receiver with a listener calls SearchCanceled.
         */
        fun sendSearchClose(context: Context) {
            val intent = Intent(ACTION_SEARCH_CANCEL)
            intent.setPackage(context.packageName)
            intent.putExtra(EXTRA_SEARCH_CANCEL, true)
            context.sendBroadcast(intent)
        }
    }
}

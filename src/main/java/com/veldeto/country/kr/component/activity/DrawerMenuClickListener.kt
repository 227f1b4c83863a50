/*
 * Click handler for one drawer menu entry: it opens click_link in the way menu.act selects, then
 * reports the click to the server by the menu's seq, whatever the outcome.
 */
package com.veldeto.country.kr.component.activity

import android.util.Log
import android.view.View
import com.veldeto.country.kr.common.ComDrawer
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.component.service.AppService
import com.veldeto.country.kr.data.model.vodata.MenuVo
import com.veldeto.country.kr.retrofit.NetRetrofit
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class DrawerMenuClickListener(
    private val menu: MenuVo,
    private val activity: BaseActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // act 1 goes through ComEtc.openUrl, 2 forces the default browser, and 3 tries the store
        // app first, falling back to openMarketUrl; any other value opens nothing but is still
        // reported.
        when (menu.act) {
            1 -> ComEtc.openUrl(activity, menu.click_link)
            2 -> ComDrawer.openOnlyDefaultWeb(activity, menu.click_link)
            3 -> {
                if (ComDrawer.openOnlyVenderMarket(activity, menu.click_link)) {
                    ComDrawer.openMarketUrl(activity, menu.click_link)
                }
            }
        }
        // The result of the hit is only logged either way; a failure is not retried.
        NetRetrofit.sendDrawHit(activity, menu.seq, object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                Log.d(AppService.TAG, "DrawerHit: OK")
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Log.d(AppService.TAG, "fail to DrawerHit")
            }
        })
    }
}

/*
 * Declares the HTTP endpoints the app calls, and Retrofit builds the client from these
 * annotations. Each method only builds a Call, and nothing is sent until the caller runs execute()
 * or enqueue() on it. The reply is turned into the declared type by whatever converter the
 * Retrofit instance was built with. Most endpoints post form fields to a path relative to the base
 * URL, and most of them send app_key, user_key and version together.
 */
package com.veldeto.country.kr.retrofit

import com.veldeto.country.kr.data.model.vodata.MenuVo
import com.veldeto.country.kr.data.model.vonet.NetResAppRun
import com.veldeto.country.kr.data.model.vonet.NetResCode
import com.veldeto.country.kr.data.model.vonet.NetResCountryInfo
import com.veldeto.country.kr.data.model.vonet.NetResLogin
import com.veldeto.country.kr.data.model.vonet.NetResQnAList
import com.veldeto.country.kr.data.model.vonet.NetResSearchList
import com.veldeto.country.kr.data.model.vonet.NetResXwAds
import com.google.gson.JsonObject

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface RetrofitService {

    @FormUrlEncoded
    @POST("get_service.php")
    fun getCountryInfo(@Field("app_key") app_key: String, @Field("user_key") user_key: String
        , @Field("version") version: String) : Call<NetResCountryInfo>

    /**
     * The reply must be a top-level list, because the converter has to produce List<MenuVo>
     * directly rather than a wrapper object.
     */
    @FormUrlEncoded
    @POST("drawer_menu.php")
    fun getMenu(@Field("app_key") app_key: String, @Field("user_key") user_key: String
                , @Field("version") version: String) : Call<List<MenuVo>>

    @FormUrlEncoded
    @POST("login.php")
    fun appRun(@Field("app_key") app_key: String, @Field("user_key") user_key: String
               , @Field("user_id") user_id: String, @Field("version") version: String
               , @Field("lang") lang: String, @Field("model") model: String
               , @Field("os_ver") os_ver: String, @Field("country") country: String
               , @Field("service_key") service_key: String) : Call<NetResAppRun>

    /**
     * The parameter update_key is sent as the form field ukey. The result stays an untyped
     * JsonObject, so callers read its fields by name.
     */
    @FormUrlEncoded
    @POST("get_list.php")
    fun getTubeList(@Field("app_key") app_key: String, @Field("user_key") user_key: String
                    , @Field("version") version: String, @Field("service_key") service_key: String
                    , @Field("ukey") update_key: String) : Call<JsonObject>

    @FormUrlEncoded
    @POST("board/user_logout.php")
    fun logOut(@Field("app_key") app_key: String, @Field("user_key") user_key: String
               , @Field("version") version: String, @Field("login_key") login_key: String) : Call<NetResLogin>

    /**
     * Each Int field is written into the form body as its decimal string.
     */
    @FormUrlEncoded
    @POST("hit_count.php")
    fun sendHit1(@Field("app_key") app_key: String, @Field("user_key") user_key: String
               , @Field("version") version: String, @Field("service_key") service_key: String
                 , @Field("act") act: Int, @Field("alink_id") nAppLinkId: Int, @Field("link_id") nLinkId: Int
                 , @Field("set") nSet: Int) : Call<JsonObject>

    @FormUrlEncoded
    @POST("get_search.php")
    fun getSearchList(@Field("app_key") app_key: String, @Field("user_key") user_key: String
                      , @Field("version") version: String, @Field("snkey") snkey: String
                      , @Field("input") input: String, @Field("cnt") cnt: Int
                      , @Field("nkey") nkey: Int?) : Call<NetResSearchList>

    @FormUrlEncoded
    @POST("drawer_hit.php")
    fun sendDrawHit(@Field("app_key") app_key: String, @Field("user_key") user_key: String
                    , @Field("version") version: String, @Field("seq") seq: Int) : Call<JsonObject>

    @FormUrlEncoded
    @POST
    fun getXwAdsList(@Url strUrl: String, @Field("app_key") app_key: String
                     , @Field("version") version: String, @Field("adid") adid: String) : Call<NetResXwAds>

    /**
     * Returns the body unconverted as a ResponseBody, which the caller must read and close.
     */
    @GET
    fun getFile(@Url url: String) : Call<ResponseBody>

    @FormUrlEncoded
    @POST("question_list.php")
    fun getQnAList(@Field("app_key") app_key: String, @Field("user_key") user_key: String
                     , @Field("version") version: String, @Field("service_key") service_key: String) : Call<NetResQnAList>

    @Multipart
    @POST("question_write.php")
    fun sendQnAData(@Part("app_key") app_key: RequestBody, @Part("user_key") user_key: RequestBody
                    , @Part("version") version: RequestBody, @Part("service_key") service_key: RequestBody
                    , @Part("lang") lang: RequestBody, @Part("country") country: RequestBody
                    , @Part("os_ver") os_ver: RequestBody, @Part("app_ver") app_ver: RequestBody
                    , @Part("model") model: RequestBody, @Part("title") title: RequestBody
                    , @Part("contents") contents: RequestBody
                    , @Part img_url_1: MultipartBody.Part?, @Part img_url_2: MultipartBody.Part?) : Call<NetResCode>

    @FormUrlEncoded
    @POST("heartbeat.php")
    fun sendHeartBeat(@Field("app_key") app_key: String, @Field("user_key") user_key: String
                      , @Field("version") version: String) : Call<NetResCode>

}

package com.veldeto.country.kr.retrofit

import android.content.Context

import com.veldeto.country.kr.common.ComEncrypt
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.data.model.vodata.MenuVo
import com.veldeto.country.kr.data.model.vonet.NetResAppRun
import com.veldeto.country.kr.data.model.vonet.NetResCode
import com.veldeto.country.kr.data.model.vonet.NetResCountryInfo
import com.veldeto.country.kr.data.model.vonet.NetResLogin
import com.veldeto.country.kr.data.model.vonet.NetResQnAList
import com.veldeto.country.kr.data.model.vonet.NetResSearchList
import com.veldeto.country.kr.data.model.vonet.NetResXwAds
import com.veldeto.country.kr.data.model.vonet.RetroFieldVo
import com.veldeto.country.kr.global.AppConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

import okhttp3.MultipartBody

import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 목적 : 네트워크 Retrofit 제어 인터페이스
 * 설명 : 사용자 정의 인터페이스를 통해서 통신을 담당
 */
object NetRetrofit {
    val retrofitService //관리 함수들을 가진 서비스 호출
            : RetrofitService

    // 느슨한 Json 파싱 허용
    val gson: Gson = GsonBuilder()
            .setLenient()
            .create()
    val retrofit: Retrofit
    private val m_retroFiledVo: RetroFieldVo
    val service: RetrofitService
        get() {
            return retrofitService
        }

    /**
     * 앱 실행 메시지 요청
     * @param context
     * @param listener
     */
    fun appRun(context: Context, listener: Callback<NetResAppRun>?) {

        //필수 요청 파라미터 호출
        if (listener == null) return
        m_retroFiledVo.basicDefualt(context)
        service.appRun(m_retroFiledVo.app_key, m_retroFiledVo.user_key,
                m_retroFiledVo.user_id, m_retroFiledVo.version,
                m_retroFiledVo.lang, m_retroFiledVo.model,
                m_retroFiledVo.os_ver, m_retroFiledVo.country,
                m_retroFiledVo.service_key).enqueue(listener)
    }

    /**
     * 기본정보 가져오기
     * @param context
     * @param listener
     */
    fun getCountryInfo(context: Context, listener: Callback<NetResCountryInfo>?) {

        //필수 파라미터 호출
        if (listener == null) return
        m_retroFiledVo.basicDefualt(context)
        //기본 요청 사항(환경설정 정보로 부터 요청 처리가능하도록)
        service.getCountryInfo(m_retroFiledVo.app_key, m_retroFiledVo.user_key,
                m_retroFiledVo.version).enqueue(listener)
    }

    /**
     * 데이터 리스트 가져오기
     * @param strUpdateKey  갱신 기준 키
     * @param listener
     */
    fun getDataList(context: Context, strUpdateKey: String, listener: Callback<JsonObject>?) {

        //필수 파라미터 호출
        if (listener == null) return
        m_retroFiledVo.basicDefualt(context)
        //기본 요청 사항(환경설정 정보로 부터 요청 처리가능하도록)
        service.getTubeList(m_retroFiledVo.app_key, m_retroFiledVo.user_key,
                m_retroFiledVo.version, m_retroFiledVo.service_key, strUpdateKey).enqueue(listener)
    }

    /**
     * 메뉴 정보 가져오기
     * @param context
     * @param listener
     */
    fun getMenuList(context: Context, listener: Callback<List<MenuVo>>) {

        //요청 파라미터 호출
        m_retroFiledVo.basicDefualt(context)
        service.getMenu(m_retroFiledVo.app_key, m_retroFiledVo.user_key,
                m_retroFiledVo.version).enqueue(listener)
    }

    /**
     * 문의 리스트 가져오기
     * @param context
     * @param listener
     */
    fun getQnAList(context: Context, listener: Callback<NetResQnAList>) {
        //요청 파라미터 호출
        m_retroFiledVo.basicDefualt(context)
        //기본 요청 사항(환경설정 정보로 부터 요청 처리가능하도록)
        service.getQnAList(m_retroFiledVo.app_key, m_retroFiledVo.user_key,
                m_retroFiledVo.version,

                m_retroFiledVo.service_key).enqueue(listener)
    }

    /**
     * 검색 리스트 가져오기
     * @param context
     * @param input 검색어
     * @param cnt 요청 개수
     * @param nKey 여러개 요청시 key(획득) 입력
     * @param listener
     */
    fun getSearchList(context: Context, input: String, cnt: Int, nKey: Int?, listener: Callback<NetResSearchList>?) {

        //요청 파라미터 호출
        if (listener == null) return
        m_retroFiledVo.basicDefualt(context)

        //기본 요청 사항(환경설정 정보로 부터 요청 처리가능하도록)
        service.getSearchList(m_retroFiledVo.app_key, m_retroFiledVo.user_key,
                m_retroFiledVo.version, m_retroFiledVo.snKey, input, cnt, nKey).enqueue(listener)
    }

    /**
     * 네이티브 광고 데이터 가져오기
     * @param context
     * @param strUrl url
     * @param strAdId ad_id
     * @param listener
     */
    fun getXwAdsUrl(context: Context, strUrl: String, strAdId: String, listener: Callback<NetResXwAds>?) {

        //요청 파라미터 호출
        if (listener == null) return
        val appKey = ComEncrypt.decodeText(m_retroFiledVo.app_key)
        m_retroFiledVo.basicDefualt(context)
        service.getXwAdsList(strUrl, appKey, m_retroFiledVo.version,
                strAdId).enqueue(listener)
    }

    /**
     * 배너 클릭 시 서버에 클릭했다고 데이터 전달
     * @param context
     * @param nSeq 배너 리스트중 클릭한 SEQ
     * @param listener
     */
    fun sendDrawHit(context: Context, nSeq: Int, listener: Callback<JsonObject>) {

        //요청 파라미터 호출
        m_retroFiledVo.basicDefualt(context)

        //기본 요청 사항(환경설정 정보로 부터 요청 처리가능하도록)
        service.sendDrawHit(m_retroFiledVo.app_key, m_retroFiledVo.user_key,
                m_retroFiledVo.version, nSeq).enqueue(listener)
    }

    /**
     * 서버 연결 유지 요청
     * @param listener
     */
    fun sendHearBeat(context: Context, listener: Callback<NetResCode>) {

        //기본 요청 파라미터 호출
        m_retroFiledVo.basicDefualt(context)

        //요청 사항(환경설정 정보로 부터 요청 처리가능하도록)
        service.sendHeartBeat(m_retroFiledVo.app_key, m_retroFiledVo.user_key,
                m_retroFiledVo.version).enqueue(listener)
    }

    /**
     * 클릭 정보 전송
     * @param context
     * @param nAct
     * @param nAppLinkId
     * @param nLinkId
     * @param nSet
     * @param listener
     */
    fun sendHit1(context: Context, nAct: Int, nAppLinkId: Int, nLinkId: Int, nSet: Int, listener: Callback<JsonObject>) {

        //요청 파라미터 호출
        m_retroFiledVo.basicDefualt(context)

        //기본 요청 사항(환경설정 정보로 부터 요청 처리가능하도록)
        service.sendHit1(m_retroFiledVo.app_key, m_retroFiledVo.user_key,
                m_retroFiledVo.version, m_retroFiledVo.service_key, nAct, nAppLinkId,
                nLinkId, nSet).enqueue(listener)
    }

    /**
     * (문의) 1:1 문의하기  정보등록(최대 2개의 이미지, 멀티파트 작업)
     * @param context
     * @param title
     * @param contents
     * @param img_url_1
     * @param img_url_2
     * @param listener
     */
    fun sendQnAData(
            context: Context, title: String, contents: String,
            img_url_1: MultipartBody.Part?, img_url_2: MultipartBody.Part?, listener: Callback<NetResCode>) {
        //요청 파라미터 호출
        m_retroFiledVo.basicDefualt(context)

        service.sendQnAData(ComEtc.getRequestParam(m_retroFiledVo.app_key), ComEtc.getRequestParam(m_retroFiledVo.user_key),
                ComEtc.getRequestParam(m_retroFiledVo.version), ComEtc.getRequestParam(m_retroFiledVo.service_key),
                ComEtc.getRequestParam(m_retroFiledVo.lang), ComEtc.getRequestParam(m_retroFiledVo.country),
                ComEtc.getRequestParam(m_retroFiledVo.os_ver), ComEtc.getRequestParam(m_retroFiledVo.version),
                ComEtc.getRequestParam(m_retroFiledVo.model), ComEtc.getRequestParam(title),
                ComEtc.getRequestParam(contents), img_url_1, img_url_2).enqueue(listener)
    }

    /**
     * 로그인한 사용자 로그아웃 처리
     * @param context
     * @param listener
     */
    fun signOut(context: Context, listener: Callback<NetResLogin?>?) {

        //필수 파라미터 호출
        if (listener == null) return
        m_retroFiledVo.basicDefualt(context)
        service.logOut(m_retroFiledVo.app_key, m_retroFiledVo.user_key,
                m_retroFiledVo.version, m_retroFiledVo.login_key).enqueue(listener)
    }

    init {
        retrofit = retrofit2.Retrofit.Builder().baseUrl(AppConfig.RETRO_BASIC_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
        retrofitService = retrofit.create(RetrofitService::class.java)
        m_retroFiledVo = RetroFieldVo()
    }
}

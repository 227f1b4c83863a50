/*
 * Runs heartbeat and hit requests that the companion helpers start through Intents. onStartCommand
 * reads the command extra and starts a new thread that calls cmdHeartbeat or cmdHitSend1. Once
 * that call returns, the thread posts to ExitHandler, which stops the service. The heartbeat
 * callback stores the check time and result in AppPrefs, and stores the success time only when
 * res_code is zero. onCreate must run before any command, because the threads post to the handler
 * it creates.
 */
package com.veldeto.country.kr.component.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log
import com.veldeto.country.kr.common.ComTime
import com.veldeto.country.kr.data.model.vonet.NetResCode
import com.veldeto.country.kr.retrofit.NetRetrofit
import com.veldeto.country.kr.shared.AppPrefs
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 앱 백그라운드 서비스 (Heartbeat, Hit 전송)
 */
@Suppress("PrivatePropertyName")
class AppService : Service() {

    /**
     * onCreate runs on the main thread, so the no-argument Handler created there delivers its
     * messages on the main looper.
     */
    private lateinit var m_hThreadExit: ExitHandler

    /**
     * 현재 동작 명령어 처리
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try{
            intent?.let{
                // A missing command extra reads as 0, which matches no branch, so no thread starts
                // and no exit message is sent.
                when(it.getIntExtra(EXTRA_CMD, 0)){
                    CMD_HEARTBEAT ->{
                        // The request is sent off the main thread, and the exit message is posted
                        // only after cmdHeartbeat returns.
                        Thread(Runnable {
                            cmdHeartbeat()
                            m_hThreadExit.sendEmptyMessage(0)
                        }).start()
                    }
                    // Both codes take the same path, although sendLiveHit only ever sends
                    // CMD_HIT_SEND.
                    CMD_HIT_SEND, CMD_HIT_SEND2 ->{
                        val nAct = it.getIntExtra(EXTRA_ACT, -1)
                        val nAppLinkId = it.getIntExtra(EXTRA_APPLINKID, -1)
                        val nLinkId = it.getIntExtra(EXTRA_LINKID, -1)
                        val nSet = it.getIntExtra(EXTRA_SET, -1)
                        // -1 is the default for a missing extra, so any absent value, or a real
                        // -1, skips the send and also the exit message.
                        if(nAct != -1 && nAppLinkId != -1 && nLinkId != -1 && nSet != -1){
                            Thread(Runnable {
                                cmdHitSend1(this, nAct, nAppLinkId, nLinkId, nSet)
                                m_hThreadExit.sendEmptyMessage(0)
                            }).start()
                        }
                    }
                }
            }
        }catch (e: Exception){
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // more start intents are pending.
        return Service.START_NOT_STICKY
    }

    override fun onCreate() {
        m_hThreadExit = ExitHandler()
    }

    override fun onDestroy() {
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    inner class ExitHandler: Handler(){
        override fun handleMessage(msg: Message) {
            try{
                // stopSelf() with no start id stops the service when any command's thread posts,
                // whatever other threads are doing.
                this@AppService.stopSelf()
            }catch (e: Exception){
            }
        }
    }



    /**
     * 1. VoNet 로 히트값
     */
    fun cmdHitSend1(context: Context, nAct: Int, nAppLinkId: Int, nLinkId: Int, nSet: Int) {
        try{
            // Both callbacks only log, and an exception thrown by sendHit1 itself is caught and
            // logged below.
            NetRetrofit.sendHit1(context, nAct, nAppLinkId, nLinkId, nSet, object : Callback<JsonObject>
            {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Log.d(TAG, "onFailure: ")
                }

                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    Log.d(TAG, "onResponse: ")
                }
            })
        }catch (e: Exception) {
            Log.d(TAG, "cmdHitSend: " + e.message)
        }
    }

    /**
     * Heartbeat
     */
    fun cmdHeartbeat() {
        NetRetrofit.sendHearBeat(this, object : Callback<NetResCode>{
            override fun onFailure(call: Call<NetResCode>, t: Throwable) {
                Log.e(TAG, "heartBeat Fail")
            }

            override fun onResponse(call: Call<NetResCode>, response: Response<NetResCode>) {
                try{
                    // 시간 저장
                    val nNowTime = ComTime.getCurrentTime()
                    val netResCode = response.body()
                    // The check time is written on every response, including error bodies, while
                    // onFailure writes nothing.
                    AppPrefs.writeLastHeartbeatCheckTime(applicationContext, nNowTime)
                    // A null body, a null res_code or a non-zero code all count as failure. For
                    // example, res_code 1 stores false and leaves the success time unchanged.
                    if(netResCode?.res_code == null || netResCode.res_code != 0) {
                        AppPrefs.writeLastHeartbeatCheckResult(applicationContext, false)
                        return
                    }

                    AppPrefs.writeLastHeartbeatCheckResult(applicationContext, true)
                    // 성공 시간 기록
                    AppPrefs.writeLastHeartbeatSuccessTime(applicationContext, nNowTime)

                }catch(e: Exception){
                    Log.e(TAG, "heartBeat Fail")
                }
            }
        })
    }

    companion object {
        /**
         * JobHbService also logs its failures under this tag.
         */
        val TAG = AppService::class.java.simpleName
        // 서비스 실행 명령
        val EXTRA_CMD = "CMD"
        // Hit 값 정보 ( 동작 방식 )
        val EXTRA_ACT = "EXTRA_ACT"
        val EXTRA_APPLINKID = "EXTRA_APPLINKID"
        val EXTRA_LINKID = "EXTRA_LINKID"
        val EXTRA_SET = "EXTRA_SET"
        val CMD_HEARTBEAT = 1
        val CMD_HIT_SEND = 2
        val CMD_HIT_SEND2 = 3

        // 생방송 히트만 보내기 수동(1회)
        fun sendLiveHit(context: Context, nAct: Int, nAppLinkId: Int, nLinkId: Int, nSet: Int) {
            // The four values go through sendCmd, and onStartCommand drops the request if any of
            // them is -1.
            sendCmd(context, CMD_HIT_SEND, nAct, nAppLinkId, nLinkId, nSet)

        }

        // 명령을 AppService 에 보냄
        private fun sendCmd(context: Context, nCmd: Int, nAct: Int, nAppLinkId: Int, nLinkId: Int, nSet: Int) {
            val intent = Intent(context, AppService::class.java).apply {
                putExtra(EXTRA_CMD, nCmd)
                putExtra(EXTRA_ACT, nAct)
                putExtra(EXTRA_APPLINKID, nAppLinkId)
                putExtra(EXTRA_LINKID, nLinkId)
                putExtra(EXTRA_SET,  nSet)
            }
            context.startService(intent)
        }

        // 서비스에 Heartbeat 명령
        fun startHeartBeat(context: Context, nCmd: Int) {
            // Only CMD_HEARTBEAT starts a heartbeat. CMD_HIT_SEND passed here arrives with no hit
            // extras, so onStartCommand skips it.
            val intent = Intent(context, AppService::class.java)
            intent.putExtra(EXTRA_CMD, nCmd)
            context.startService(intent)
        }
    }


}

/*
 * Sends a heartbeat from a scheduled job, but only when the last success and the last attempt are
 * old enough. onStartJob reads the timestamps that AppPrefs holds, which AppService also writes.
 * It returns false when the job is skipped, and otherwise sends the request and returns true,
 * calling jobFinished from either callback. The success time stored is the job's start time, while
 * the check time is taken when the response arrives.
 */
package com.veldeto.country.kr.component.service

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build
import android.util.Log
import com.veldeto.country.kr.common.ComTime
import com.veldeto.country.kr.data.model.vonet.NetResCode
import com.veldeto.country.kr.retrofit.NetRetrofit
import com.veldeto.country.kr.shared.AppPrefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Job service 로 heartbeat
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class JobHbService : JobService() {
    internal val TAG = JobHbService::class.java.simpleName

    /**
     * 여기서 서버 heartbeat 체크
     * jobService 를 돌리는 시간 조건 체크
     */
    @SuppressLint("CheckResult")
    override fun onStartJob(params: JobParameters): Boolean {
        val context = applicationContext

        val nHour = 1000L * 60 * 60
        // nDay is twelve hours, that is 43,200,000 ms.
        val nDay = nHour * 12

        val nNowTime = ComTime.getCurrentTime()
        val nLastHbTime = AppPrefs.readLastHeartbeatCheckTime(context)
        val nLastHbSuccess = AppPrefs.readLastHeartbeatSuccessTime(context)

        // 최종 성공 후 12시간이 지나지 않았으면 제외
        if(nLastHbSuccess> 0 && nNowTime-nLastHbSuccess<nDay)
        {
            // A stored time of 0 or less skips this check. If the last success was 5 hours ago, 5h
            // < 12h, so the job ends with no request.
            return false
        }

        // 최종 실행 후 1시간이 지나지 않았으면 제외
        if(nLastHbTime> 0 && nNowTime-nLastHbTime<nHour)
        {
            // If the last attempt, successful or not, was 30 minutes ago, the job ends here.
            return false
        }

        /**
         *  서버 통신
         */
        NetRetrofit.sendHearBeat(this, object : Callback<NetResCode>{
            override fun onFailure(call: Call<NetResCode>, t: Throwable) {
                Log.e(AppService.TAG, "heartBeat Fail")
                // Passing false asks the scheduler not to retry with backoff.
                jobFinished(params, false)
            }

            override fun onResponse(call: Call<NetResCode>, response: Response<NetResCode>) {

                try{
                    val netResCode = response.body()
                    // 시간 저장
                    val nCheckTime = ComTime.getCurrentTime()
                    AppPrefs.writeLastHeartbeatCheckTime(applicationContext, nCheckTime)
                    if(netResCode?.res_code == null || netResCode.res_code != 0) {
                        AppPrefs.writeLastHeartbeatCheckResult(applicationContext, false)
                    } else {
                        AppPrefs.writeLastHeartbeatCheckResult(applicationContext, true)
                        // 성공 시간 기록 (작업 시작 시각)
                        AppPrefs.writeLastHeartbeatSuccessTime(applicationContext, nNowTime)
                    }

                }catch(e: Exception){
                    Log.e(TAG, "heartBeat Fail")
                }

                // 대기 상태 종료
                jobFinished(params, false)
            }
        })





        // return : true 면 작업이 비동기로 계속되며 jobFinished 호출로 종료
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // If the system stops the job early, returning false means it is not rescheduled.
        return false
    }
}

package com.veldeto.country.kr.common

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context

import com.veldeto.country.kr.component.service.JobHbService

/**
 * 목적 : heartbeat JobService 예약
 * 설명 : JobHbService 를 1시간 주기로 예약한다. 이미 예약되어 있으면 그대로 둔다.
 *       (12시간/1시간 조건은 JobHbService 가 직접 확인)
 */
object ComJob {
    private const val JOB_HEARTBEAT_ID = 1001
    private const val JOB_HEARTBEAT_PERIOD = 1000L * 60 * 60

    fun checkJobSchedule(context: Context) {
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        for (job in scheduler.allPendingJobs) {
            if (job.id == JOB_HEARTBEAT_ID) return
        }

        val jobInfo = JobInfo.Builder(JOB_HEARTBEAT_ID, ComponentName(context, JobHbService::class.java))
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setPeriodic(JOB_HEARTBEAT_PERIOD)
            .setPersisted(true)
            .build()
        scheduler.schedule(jobInfo)
    }
}

/*
 * Rebuilds the recent list each time the observed list of RecentVo changes. On the IO dispatcher
 * it converts the items and marks their favourite state. On the main thread it then replaces the
 * adapter's list and opens up a collapsed container.
 */
package com.veldeto.country.kr.adapter

import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.veldeto.country.kr.data.db.helper.FavoriteHelper
import com.veldeto.country.kr.data.db.helper.RecentHelper
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.data.model.vodata.RecentVo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * LiveData Observer
 */
internal class RecentListObserver(

    private val adapter: ListAdapter,
    private val holder: ListAdapter.RecentViewHolder

): Observer<List<RecentVo>> {

    override fun onChanged(t: List<RecentVo>) {
        // Each change gets its own scope, not tied to any lifecycle; when changes overlap,
        // whichever finishes last sets the adapter's list.
        CoroutineScope(Dispatchers.IO).launch {
            // 새 목록에 모은 뒤 메인 스레드에서 바꾼다 (어댑터가 읽는 목록은 메인에서만 바뀜)
            val arrRecent = TubeArray()

            //비동기로 By 변환
            t.forEach {
                arrRecent.add(RecentHelper.convertRecentToLink(it))
            }

            //Favorite 정보 리스트업데이트
            FavoriteHelper.isFavorite(adapter.m_context, arrRecent)

            //UI업데이트
            withContext(Dispatchers.Main) {
                adapter.m_arrRecent = arrRecent
                adapter.m_adtRecent?.run {
                    submitList(null)
                    submitList(adapter.m_arrRecent)
                }

                //데이터가 있으면서 높이가 0일때 레이아웃 높이를 랩컨텐츠로 설정
                if(t.isNotEmpty() && holder.v_conRecent.height == 0) {
                    // Only a container whose height is still 0 is changed; once it has been laid
                    // out with rows, its params stay as they are.
                    val lp = holder.v_conRecent.layoutParams
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    holder.v_conRecent.layoutParams = lp
                }
            }
        }
    }
}

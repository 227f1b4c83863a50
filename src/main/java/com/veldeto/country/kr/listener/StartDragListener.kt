package com.veldeto.country.kr.listener

import androidx.recyclerview.widget.RecyclerView

/**
 * 목적 : 목록 항목 드래그 시작 요청 (ItemTouchHelper.startDrag)
 */
interface StartDragListener {
    fun requestDrag(viewHolder: RecyclerView.ViewHolder)
}

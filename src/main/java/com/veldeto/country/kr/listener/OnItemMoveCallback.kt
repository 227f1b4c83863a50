/*
 * Turns ItemTouchHelper drag events on list rows into calls on an ItemTouchHelperContract and
 * keeps no list data of its own. getMovementFlags offers up and down movement only while the
 * draggable flag is set, so setDraggable can switch reordering on and off at any time. While a row
 * is held, onMove passes each pair of adapter positions to the contract; onSelectedChanged reports
 * the row when it is picked up, and clearView reports it when it is let go.
 */
package com.veldeto.country.kr.listener

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.veldeto.country.kr.adapter.ListAdapter

/**
 * 목적 : 목록 항목 드래그 이동 처리 (ItemTouchHelper)
 * 설명 : 드래그는 StartDragListener 로만 시작한다(길게 누르기, 스와이프 없음).
 *       setDraggable(false) 이면 이동하지 않는다.
 */
class OnItemMoveCallback(private val m_hContract: ItemTouchHelperContract) : ItemTouchHelper.Callback() {

    interface ItemTouchHelperContract {
        fun onRowMoved(fromPosition: Int, toPosition: Int)
        fun onRowSelected(myViewHolder: ListAdapter.ViewHolder)
        fun onRowClear(myViewHolder: ListAdapter.ViewHolder)
    }

    private var m_bDraggable: Boolean = false

    fun setDraggable(bDraggable: Boolean) {
        m_bDraggable = bDraggable
    }

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = if (m_bDraggable) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning true accepts the move, so the contract has to swap the rows itself; dragging
        // row 2 over row 1 calls onRowMoved(2, 1).
        m_hContract.onRowMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // When a drag ends, ItemTouchHelper passes the idle state with a null holder, so the
        // release is reported from clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder is ListAdapter.ViewHolder) {
            m_hContract.onRowSelected(viewHolder)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (viewHolder is ListAdapter.ViewHolder) {
            m_hContract.onRowClear(viewHolder)
        }
    }
}

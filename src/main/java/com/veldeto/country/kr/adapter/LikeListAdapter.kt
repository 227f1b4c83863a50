/*
 * Shows favourite stations from a TubeArray as draggable RecyclerView rows and keeps their stored
 * order in step with drag moves. onCreateViewHolder inflates each row, and onBindViewHolder fills
 * it from a TubeLinkVo and routes handle touches, favourite taps and row taps to listeners. A drag
 * requested through the StartDragListener ends in onRowMoved. There the list is reordered and the
 * view notified at once, every position keeps its order value, and the moved rows are saved
 * through FavoriteHelper on the IO dispatcher.
 */
package com.veldeto.country.kr.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.data.db.helper.FavoriteHelper
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.global.GlideApp
import com.veldeto.country.kr.global.MyApp
import com.veldeto.country.kr.lib.BlockTouchTimer
import com.veldeto.country.kr.listener.OnItemMoveCallback
import com.veldeto.country.kr.listener.StartDragListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Collections

class LikeListAdapter(
        m_context: Context,
        val m_arrLink: TubeArray
) : ListAdapter(m_context, m_arrLink), OnItemMoveCallback.ItemTouchHelperContract {
    /**
     * Set by setOnItemDragListener; while it is null, pressing the handle never starts a drag.
     */
    private var m_hOnDragListener: StartDragListener? = null
    override fun getItemCount(): Int {
        return m_arrLink.size
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vo = m_arrLink[holder.adapterPosition]
        with(holder as ViewHolder) {
            llMove.apply {
                visibility = View.VISIBLE
                setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(view: View, event: MotionEvent): Boolean {
                        // With a single row there is nothing to reorder, so the touch is ignored.
                        // Returning false in every case leaves the event to other handlers.
                        if (itemCount == 1)
                            return false
                        if (event.action == MotionEvent.ACTION_DOWN)
                            // The drag is requested on the press itself, not after a long press.
                            m_hOnDragListener?.requestDrag(holder)

                        return false
                    }
                })
            }
            tvTitle.text = vo.deTitle
            tvGenre.text = vo.strGroupName
            tvGenre.visibility = View.VISIBLE
            llFav.visibility = View.VISIBLE

            v_tvNew.visibility = if (vo.nNew == 1) View.VISIBLE else View.GONE
            // This overrides the VISIBLE set above, so the app-wide group flag alone decides
            // whether the genre shows.
            tvGenre.visibility = if ((m_context.applicationContext as MyApp).m_bGroupUse) View.VISIBLE else View.GONE

            tvFav.setBackgroundResource(if (vo.bFav) R.drawable.ic_like_on_medium else R.drawable.ic_like_off_medium)

            if (vo.bSelected) {
                tvTitle.setTextColor(Color.parseColor("#ff5083"))
            } else {
                tvTitle.setTextColor(Color.parseColor("#deffffff"))
            }

            llFav.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A tap is dropped whenever BlockTouchTimer.sendTry returns false.
                    if (!BlockTouchTimer.sendTry())
                        return
                    // adapterPosition is read when the click happens, so the index follows rows
                    // moved after binding.
                    m_hOnFavClickedListener?.onFavClickListener(holder.adapterPosition)
                }
            })
            ConRoot.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!BlockTouchTimer.sendTry())
                        return
                    m_hOnItemClickListener?.onItemClickListener(holder.adapterPosition)
                }
            })

            GlideApp
                    .with(m_context)
                    .load(vo.deIcon)
                    .error(R.mipmap.ic_launcher)
                    .override(ComEtc.getPxFromDp(m_context, 50))
                    .into(ivIcon)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_link_radio_1, parent, false)
        return ViewHolder(view)
    }

    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        // The list is changed here at once, as ItemTouchHelper expects before its next move; only
        // the database writes run off the main thread. Each position keeps its order value, so a
        // move over several rows (a quick drag) renumbers every row in between.
        val nFirst = Math.min(fromPosition, toPosition)
        val arrOrd = (nFirst..Math.max(fromPosition, toPosition)).map { m_arrLink[it].nOrd }
        // Adjacent swaps carry the dragged row to its target and shift the rows between by
        // one. Moving from 1 to 4 swaps (1,2), (2,3) and (3,4).
        if (fromPosition < toPosition) {
            var i = fromPosition
            while (i < toPosition) {
                Collections.swap(m_arrLink, i, i + 1)
                i++
            }
        } else {
            var i = fromPosition
            // Moving upward from 4 to 1 swaps (4,3), (3,2) and (2,1).
            while (i >= toPosition + 1) {
                Collections.swap(m_arrLink, i, i - 1)
                i--
            }
        }

        notifyItemMoved(fromPosition, toPosition)
        val arrMoved = arrOrd.indices.map { FavoriteHelper.convertLinkToFavorite(m_arrLink[nFirst + it].apply { nOrd = arrOrd[it] }) }
        CoroutineScope(Dispatchers.IO).launch {
            for (fvo in arrMoved) FavoriteHelper.updateByOrd(m_context, fvo)
        }
    }

    fun setOnItemDragListener(h: StartDragListener) {
        m_hOnDragListener = h
    }

    /**
     * The drag start and drag end hooks do nothing, so rows get no visual change while dragged.
     */
    override fun onRowSelected(myViewHolder: ViewHolder) {
    }

    override fun onRowClear(myViewHolder: ViewHolder) {
    }
}

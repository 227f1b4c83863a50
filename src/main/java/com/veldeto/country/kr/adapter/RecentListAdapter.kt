/*
 * Shows a list of TubeLinkVo links, each with an icon, a title and a favorite marker. It is backed
 * by ListAdapter, so each list submitted later is diffed against currentList by
 * RecentDiffCallback, and only changed rows are rebound. The item and favorite click listeners are
 * optional and set after construction. Until they are set, taps do nothing. Binding loads the icon
 * through GlideApp with the adapter's context. It reports taps on the row or on the favorite area
 * as the bound position and leaves it to the listener to look up the item.
 */
package com.veldeto.country.kr.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.veldeto.country.kr.R
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo
import com.veldeto.country.kr.global.GlideApp
import com.veldeto.country.kr.listener.OnFavClickListener
import com.veldeto.country.kr.listener.OnItemClickListener

class RecentListAdapter(val m_context: Context):
    androidx.recyclerview.widget.ListAdapter<TubeLinkVo, RecentListAdapter.ViewHolder>(RecentDiffCallback())
{

    class ViewHolder(v : View) : RecyclerView.ViewHolder(v) {
        var conRoot: ConstraintLayout  = v.findViewById(R.id.ConRoot)
        var ivIcon: ImageView       = v.findViewById(R.id.v_ivIcon)
        var tvTitle: TextView       = v.findViewById(R.id.v_tvAppTitle)
        var llFav: LinearLayout     = v.findViewById(R.id.llFav)
        var tvFav: TextView         = v.findViewById(R.id.tvFav)
    }

    /**
     * Stays null until setOnFavClickListener is called. The click handler uses ?.run, so taps made
     * before then are dropped.
     */
    private var m_hOnFavClickListener : OnFavClickListener? = null
    fun setOnFavClickListener(h: OnFavClickListener) {
        this.m_hOnFavClickListener = h
    }

    private var m_hOnItemClickListener : OnItemClickListener? = null
    fun setOnItemClickListener(h: OnItemClickListener) {
        this.m_hOnItemClickListener = h
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        val linkVo = currentList.get(position)

        // If the icon URI fails to load, the launcher icon is shown as a fallback.
        GlideApp
            .with(m_context)
            .load(Uri.parse(linkVo.deIcon))
            .error(R.mipmap.ic_launcher)
            .into(holder.ivIcon)

        holder.tvTitle.text = linkVo.deTitle

        // Both branches set the background, so a recycled row never keeps the favorite state of
        // the item it showed before.
        if (linkVo.bFav) {
            holder.tvFav.setBackgroundResource(R.drawable.ic_like_on_medium)
        }
        else
        {
            holder.tvFav.setBackgroundResource(R.drawable.ic_like_off_medium)
        }

        // The position is captured at bind time. The listener gets that index into currentList,
        // not the item itself.
        holder.conRoot.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                m_hOnItemClickListener?.run {
                    onItemClickListener(position)
                }
            }
        })

        holder.llFav.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                m_hOnFavClickListener?.run {
                    onFavClickListener(position)
                }
            }
        })
    }

    /**
     * Each row inflates item_link_item_recent no matter what viewType is.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_link_item_recent, parent, false))
    }

    /**
     * Example: an old list with ids [1, 2] and a new list with ids [2, 3] gives id 1 removed, id 2
     * kept and id 3 inserted. An item that keeps its id but has a changed title counts as the same
     * item with new content.
     */
    private class RecentDiffCallback: DiffUtil.ItemCallback<TubeLinkVo>()
    {
        override fun areItemsTheSame(oldItem: TubeLinkVo, newItem: TubeLinkVo): Boolean
        {
            // Item 고유의 id를 비교합니다.
            return oldItem.nAppLinkId == newItem.nAppLinkId
        }

        /**
         * DiffUtil calls this only for pairs where areItemsTheSame returned true. A false result
         * rebinds that row in place, without removing and re-inserting it.
         */
        override fun areContentsTheSame(oldItem: TubeLinkVo, newItem: TubeLinkVo): Boolean
        {
            // Item이 가진 데이터가 그대로 수정되었을 때를 대비하여
            // Custom them에 equals, hashCode함수를 override하는것이 좋습니다.
            // data class를 사용하면 equals, hashCode는 컴파일러에서 자동적으로
            // 생성해 주기 때문에 추가적인 override가 필요하지 않습니다.

            return oldItem == newItem
        }
    }
}

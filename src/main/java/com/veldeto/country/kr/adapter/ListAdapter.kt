/*
 * Shows a RecyclerView list of link rows, with an optional extra first row that holds a horizontal
 * "recent" list. When recent mode is on, adapter position 0 is that row and every link row sits
 * one position later than its index in m_arrLink. The recent row builds its child
 * RecentListAdapter once, then watches the recent LiveData through RecentListObserver. Rows whose
 * play type is 98 show a shared ad view instead of content. changeFavorite updates the favorite
 * flag in both lists and refreshes the matching rows, mapping indexes with the same one-row shift.
 */
package com.veldeto.country.kr.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.component.activity.RadioPlayActivity
import com.veldeto.country.kr.component.broadcast.LikeReceiver
import com.veldeto.country.kr.component.service.PlayService
import com.veldeto.country.kr.data.db.helper.RecentHelper
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.data.model.vodata.RecentVo
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo
import com.veldeto.country.kr.global.GlideApp
import com.veldeto.country.kr.global.MyApp
import com.veldeto.country.kr.lib.BlockTouchTimer
import com.veldeto.country.kr.listener.OnFavClickListener
import com.veldeto.country.kr.listener.OnItemClickListener

open class ListAdapter(internal var m_context: Context, private var m_arrLink: TubeArray) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var m_hOnItemClickListener: OnItemClickListener? = null
    var m_hOnFavClickedListener: OnFavClickListener? = null

    private var m_adsView: ViewGroup? = null
    /**
     * When true, getItemCount, getItemViewType, onBindViewHolder and changeFavorite all add a
     * leading recent row. Nothing here calls a notify method when it changes, so it should be set
     * before the list is first bound.
     */
    private var m_bRecentMode : Boolean = false

    // Recent
    private var m_arrLiveRecent: LiveData<List<RecentVo>> = RecentHelper.getLiveDataList(m_context)
    /**
     * Indexed by the recent adapter's positions. The recent click handlers and changeFavorite read
     * and change its items in place.
     */
    internal var m_arrRecent: TubeArray = TubeArray()

    private var m_layoutParams: LinearLayout.LayoutParams? = null

    /**
     * Stays null until the recent row is first bound. After that, later binds of that row return
     * early, so the child adapter, its listeners and the LiveData observer are each set up once.
     */
    internal var m_adtRecent: RecentListAdapter? = null

    internal inner class RecentViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val v_recyclerViewRecent = v.findViewById<RecyclerView>(R.id.v_recyclerViewRecent)
        val v_conRecent = v.findViewById<ConstraintLayout>(R.id.v_conRecent)
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var ConRoot: ConstraintLayout = v.findViewById(R.id.ConRoot)
        val llContents: LinearLayout = v.findViewById(R.id.llContents)
        var llAds: LinearLayout = v.findViewById(R.id.llAds)
        var ivIcon: ImageView = v.findViewById(R.id.v_ivIcon)
        var tvTitle: TextView = v.findViewById(R.id.v_tvAppTitle)
        var tvGenre: TextView = v.findViewById(R.id.tvGenre)

        var llFav: LinearLayout = v.findViewById(R.id.llFav)
        var tvFav: TextView = v.findViewById(R.id.tvFav)
        var llMove: LinearLayout = v.findViewById(R.id.llMove)
        val v_tvNew = v.findViewById<TextView>(R.id.v_tvNew)
        val v_ivState = v.findViewById<ImageView>(R.id.v_ivState)
    }

    /**
     * Used when the shared ad view cannot be attached. It gives the row zero width and height so
     * it takes no space. onBindViewHolder restores the size on the next bind.
     */
    private fun hideAdsView(vg: ViewGroup) {
        m_layoutParams = LinearLayout.LayoutParams(0, 0)
        vg.layoutParams = m_layoutParams
    }

    /**
     * Finds the link by id, copies the favorite flag from _vo, and refreshes its row. If no link
     * has that id, the main list is left unchanged.
     */
    fun changeFavorite(_vo: TubeLinkVo) {
        // ListAdapter
        val nSelectPosition: Int
        val vo = m_arrLink.getLinkFromId(_vo.nAppLinkId)
        if (vo != null) {
            if (vo.bFav != _vo.bFav) {
                vo.bFav = _vo.bFav
            }

            nSelectPosition = m_arrLink.getIndexFromId(vo.nAppLinkId)
            // Adds the recent-row offset, so link index 3 in recent mode refreshes adapter
            // position 4.
            notifyItemChanged(if(m_bRecentMode) nSelectPosition + 1 else nSelectPosition)
        }

        // RecentListAdapter
        if(m_bRecentMode) {
            val voRecent = m_arrRecent.getLinkFromId(_vo.nAppLinkId)
            if (voRecent != null) {
                if (voRecent.bFav != _vo.bFav) {
                    voRecent.bFav = _vo.bFav
                }
                // The same list object is passed again, so the explicit notifyItemChanged below is
                // what redraws the changed item.
                m_adtRecent?.submitList(m_arrRecent)

                val pos = m_arrRecent.getIndexFromId(voRecent.nAppLinkId)
                m_adtRecent?.notifyItemChanged(pos)
            }
        }
    }

    override fun getItemCount(): Int {
        // Example: 10 links give 11 items in recent mode and 10 otherwise.
        return if(m_bRecentMode) m_arrLink.size + 1 else m_arrLink.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (m_bRecentMode && position == 0) TYPE_RECENT_LIST else TYPE_RADIO_LIST
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Uses the holder's current adapter position rather than the position argument. The view
        // type is worked out again from that value.
        val nPos = holder.adapterPosition

        if (getItemViewType(nPos) == TYPE_RECENT_LIST) {
            val recentViewHolder = holder as RecentViewHolder
            // The recent row is already set up, so binding it again does nothing.
            if(m_adtRecent != null) {
                return
            } else {
                recentViewHolder.v_recyclerViewRecent.layoutManager = LinearLayoutManager(m_context, RecyclerView.HORIZONTAL, false)
            }

            // 최근 듣기 Adapter
            val adapter = RecentListAdapter(m_context)
            // 최근 듣기 클릭건
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClickListener(position: Int) {
                    // Guards against click positions that fall outside the list held here.
                    if(position in 0 until m_arrRecent.size) {
                        val vo = m_arrRecent[position]
                        if(vo.isRadioTypeCheck) {
                            PlayService.playRadioService(adapter.m_context, m_arrRecent, position, 5)
                            RadioPlayActivity.openActivityNormal(adapter.m_context as Activity, vo)
                        } else if(vo.isTubeTypeCheck) {
                            // Tube-type items only toggle their selected flag here. Nothing is
                            // notified, so the change shows on the next redraw.
                            m_arrRecent[position].bSelected = !m_arrRecent[position].bSelected
                        }
                    }
                }
            })
            adapter.setOnFavClickListener(object : OnFavClickListener {
                override fun onFavClickListener(position: Int) {
                    if(position in 0 until m_arrRecent.size) {
                        val vo = m_arrRecent[position]
                        // Flips the flag in place before the change is sent out, so the recent
                        // list already holds the new value.
                        vo.bFav = !vo.bFav
                        LikeReceiver.sendFavorite(adapter.m_context, vo)
                    }
                }
            })
            m_adtRecent = adapter
            recentViewHolder.v_recyclerViewRecent.adapter = m_adtRecent

            // 데이터 감시
            m_arrLiveRecent.observe(m_context as LifecycleOwner, RecentListObserver(this@ListAdapter, recentViewHolder))
        } else {
            val itemViewHolder = holder as ViewHolder
            // Maps the adapter position back to a link index. In recent mode, position 1 gives
            // index 0.
            val position = if(m_bRecentMode) itemViewHolder.adapterPosition - 1 else itemViewHolder.adapterPosition

            val aps = m_arrLink[position]
            // 광고 자리로 접혔던 줄(hideAdsView)은 크기를 되돌린다
            if (itemViewHolder.ConRoot.layoutParams.height == 0) itemViewHolder.ConRoot.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // A row of play type 98 hides its content and hosts the shared ad view, then returns
            // before any content binding.
            if (aps.nPlayType == 98) {
                itemViewHolder.llContents.visibility = View.GONE
                itemViewHolder.llAds.visibility = View.VISIBLE
                if (m_adsView != null) {
                    try {
                        // One view can have only one parent, so addView throws if the ad view is
                        // still attached elsewhere. In that case the row is collapsed instead.
                        itemViewHolder.llAds.addView(m_adsView)
                    } catch (e: Exception) {
                        hideAdsView(itemViewHolder.ConRoot)
                    }
                }

                return
            } else {
                itemViewHolder.llContents.visibility = View.VISIBLE
                itemViewHolder.llAds.visibility = View.GONE
            }
            // 타이틀
            itemViewHolder.tvTitle.text = aps.deTitle
            // 장르
            if (aps.bitrate.isEmpty() && !(m_context.applicationContext as MyApp).m_bGroupUse && aps.strGroupName.isEmpty()) {
                itemViewHolder.tvGenre.visibility = View.GONE
            } else {
                itemViewHolder.tvGenre.visibility = View.VISIBLE
                // Builds the text by joining parts with " | ". For example, bitrate "128k", genre
                // "Pop" and group "A" with group use on give "128k | Pop | A".
                var strGenre = aps.bitrate
                if(aps.strGenre.isNotEmpty()) {
                    strGenre += " | ${aps.strGenre}"
                }

                if(aps.strGroupName.isNotEmpty() && (m_context.applicationContext as MyApp).m_bGroupUse) {
                    strGenre += " | ${aps.strGroupName}"
                }
                itemViewHolder.tvGenre.text = strGenre
            }

            // 좋아요
            itemViewHolder.llFav.visibility = View.VISIBLE

            // New
            itemViewHolder.v_tvNew.visibility = if (aps.nNew == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // 즐겨찾기
            val nfav = if (aps.bFav) R.drawable.ic_like_on_medium else R.drawable.ic_like_off_medium
            itemViewHolder.tvFav.setBackgroundResource(nfav)

            // 재생중/끊김/실패
            when (aps.nPstate) {
                // State 1 uses the normal text colors and highlights the row only when it is
                // selected.
                1 -> {
                    itemViewHolder.v_ivState.background = null
                    itemViewHolder.tvTitle.setTextColor(Color.parseColor("#ffffff"))
                    itemViewHolder.tvGenre.setTextColor(Color.parseColor("#b3ffffff"))

                    if (aps.bSelected) {
                        itemViewHolder.ConRoot.setBackgroundResource(R.color.white_white_015)
                    } else {
                        itemViewHolder.ConRoot.background = null
                    }
                }
                // State 3 colors the text red, shows the error icon and clears the row highlight.
                3 -> {
                    itemViewHolder.tvTitle.setTextColor(Color.parseColor("#8cff473d"))
                    itemViewHolder.tvGenre.setTextColor(Color.parseColor("#8cff473d"))
                    itemViewHolder.v_ivState.setBackgroundResource(R.drawable.ic_error)
                    itemViewHolder.ConRoot.background = null
                }
                // State 2 dims the text and clears both the icon and the highlight.
                2 -> {
                    itemViewHolder.v_ivState.background = null
                    itemViewHolder.ConRoot.background = null
                    itemViewHolder.tvTitle.setTextColor(Color.parseColor("#26ffffff"))
                    itemViewHolder.tvGenre.setTextColor(Color.parseColor("#26ffffff"))
                }
            }

            // Both click listeners capture the link index from this bind, already shifted for
            // recent mode, and pass it to the outside listeners.
            itemViewHolder.llFav.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // When sendTry returns false, the tap is dropped, which keeps rapid repeat
                    // taps from firing.
                    if (!BlockTouchTimer.sendTry()) {
                        return
                    }
                    if (m_hOnFavClickedListener != null) {
                        m_hOnFavClickedListener!!.onFavClickListener(position)
                    }
                }
            })
            itemViewHolder.ConRoot.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!BlockTouchTimer.sendTry()) {
                        return
                    }
                    if (m_hOnItemClickListener != null) {
                        m_hOnItemClickListener!!.onItemClickListener(position)
                    }
                }
            })

            // Loads the icon URI at a 50dp pixel size, and shows the launcher icon if loading
            // fails.
            GlideApp.with(m_context).load(Uri.parse(aps.deIcon)).error(R.mipmap.ic_launcher).override(ComEtc.getPxFromDp(m_context, 50)).into(itemViewHolder.ivIcon)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_RECENT_LIST) {
            val v = inflater.inflate(R.layout.item_link_recent, parent, false)
            RecentViewHolder(v)
        } else  {
            val v = inflater.inflate(R.layout.item_link_radio_1, parent, false)
            ViewHolder(v)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Detaching the ad view from a recycled row lets a later ad row attach it again without
        // addView throwing.
        if (m_adsView != null && holder is ViewHolder) {
            holder.llAds.removeAllViews()
        }
    }

    /**
     * Only stores the view. Rows already bound are not refreshed.
     */
    fun setAdsView(ads: ViewGroup) {
        m_adsView = ads
    }

    fun setOnFavClickListener(h: OnFavClickListener) {
        m_hOnFavClickedListener = h
    }

    fun setOnItemClickListener(h: OnItemClickListener?) {
        m_hOnItemClickListener = h
    }

    /**
     * Changes the item count and the index shift, so a full refresh is needed if the list is
     * already shown.
     */
    fun setRecentMode(bMode: Boolean) {
        m_bRecentMode = bMode
    }

    companion object {

        /**
         * The recent row and the link rows use separate layouts and holder classes, chosen by
         * these two type values.
         */
        private const val TYPE_RECENT_LIST = 2
        private const val TYPE_RADIO_LIST = 1
    }
}

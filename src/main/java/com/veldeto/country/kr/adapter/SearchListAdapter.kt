/*
 * Lists TubeArray entries as rows and can add one trailing "more" footer row while m_bShowMore is
 * true. The footer has its own view type, gets its own empty holder and is skipped during binding.
 * showMore posts the flag change and insert notification, then calls the more-listener 400 ms
 * later. hideMore notifies the removal before clearing the flag. Data rows build a genre line, a
 * favourite icon, a state icon and a Glide-loaded icon. Their taps pass through
 * BlockTouchTimer.sendTry before reaching the item and favourite listeners inherited from
 * ListAdapter.
 */
package com.veldeto.country.kr.adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.global.GlideApp
import com.veldeto.country.kr.global.MyApp
import com.veldeto.country.kr.lib.BlockTouchTimer
import com.veldeto.country.kr.listener.OnMoreListListener

class SearchListAdapter(
    m_context: Context,
    val m_arrLink: TubeArray
) :
    ListAdapter(m_context, m_arrLink) {
    companion object {
        /**
         * View type ids returned by getItemViewType and checked in onCreateViewHolder and
         * onBindViewHolder.
         */
        val SEARCH_LIST_NORMAL = 1
        val SEARCH_LIST_MORE = 2
    }

    var m_bShowMore: Boolean = false

    /**
     * Called by showMore once the footer has been scheduled; it stays null until setMoreListener
     * is used.
     */
    private var m_hOnMoreListener: OnMoreListListener? = null

    // One extra row at the end for the "more" footer while it is shown
    override fun getItemCount(): Int {
        return if (this.m_bShowMore) { m_arrLink.size + 1 } else { m_arrLink.size }
    }

    /**
     * With 5 links and the footer shown, positions 0 to 4 are data rows and position 5 is the
     * footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < m_arrLink.size) {
            SEARCH_LIST_NORMAL
        } else if (this.m_bShowMore) {
            SEARCH_LIST_MORE
        } else {
            SEARCH_LIST_NORMAL
        }
    }

    fun hideMore(recyclerView: RecyclerView) {
        if (m_bShowMore) {
            // The removal is notified while the flag is still set, so itemCount - 1 is the
            // footer's index: 5 links give itemCount 6, and row 5 is removed.
            notifyItemRemoved(itemCount - 1)
            m_bShowMore = false
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer has no backing entry, and indexing m_arrLink at position == size would be out
        // of range.
        if (getItemViewType(position) == SEARCH_LIST_MORE) return

        val tbv = m_arrLink[position]

        val vh = holder as ListAdapter.ViewHolder

        // The genre line is hidden only when all three hold: the bitrate is empty, grouping is off
        // in MyApp, and the group name is empty.
        if (tbv.bitrate.length == 0 && !(m_context.applicationContext as MyApp).m_bGroupUse &&
            tbv.strGroupName.length == 0
        ) {
            vh.tvGenre.visibility = View.GONE
        } else {
            vh.tvGenre.visibility = View.VISIBLE

            // Parts are joined with " | ". For example, bitrate "128k", genre "Pop" and group
            // "News" with grouping on give "128k | Pop | News".
            var strGenre = tbv.bitrate
            if (tbv.strGenre.length > 0) { strGenre += " | " + tbv.strGenre }
            if (tbv.strGroupName.length > 0 && (m_context.applicationContext as MyApp).m_bGroupUse) {
                strGenre += " | " + tbv.strGroupName
            }
            vh.tvGenre.setText(strGenre)
        }

        vh.tvTitle.text = tbv.deTitle

        vh.llFav.visibility = View.VISIBLE

        vh.v_tvNew.visibility = if(tbv.nNew==1) View.VISIBLE else View.GONE

        vh.tvFav.setBackgroundResource(if (tbv.bFav) R.drawable.ic_like_on_medium else R.drawable.ic_like_off_medium)
        // State 1 clears the state icon and sets the title colour, 3 shows the error icon and 2
        // the unstable icon. Any other value leaves both as they were.
        if (tbv.nPstate == 1) {
            vh.v_ivState.background = null
            vh.tvTitle.setTextColor(Color.parseColor("#deffffff"))
        } else if (tbv.nPstate == 3) {
            vh.v_ivState.setBackgroundResource(R.drawable.ic_error)
        } else if (tbv.nPstate == 2) {
            vh.v_ivState.setBackgroundResource(R.drawable.ic_unstable)
        }
        vh.llFav.setOnClickListener {
            // When sendTry returns false the tap is dropped, which throttles repeated taps.
            if (!BlockTouchTimer.sendTry()) return@setOnClickListener
            if (m_hOnFavClickedListener != null) m_hOnFavClickedListener!!.onFavClickListener(position)
        }
        vh.ConRoot.setOnClickListener {
            if (!BlockTouchTimer.sendTry()) return@setOnClickListener
            if (m_hOnItemClickListener != null) m_hOnItemClickListener!!.onItemClickListener(position)
        }

        // The icon URI is loaded at a size of 50 dp converted to pixels, and the launcher icon is
        // shown if loading fails.
        GlideApp.with(m_context).load(Uri.parse(tbv.deIcon))
            .error(R.mipmap.ic_launcher).override(ComEtc.getPxFromDp(m_context, 50)).into(vh.ivIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type other than SEARCH_LIST_NORMAL gets the footer layout.
        if (viewType == SEARCH_LIST_NORMAL) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_link_radio_1, parent, false)
            return ViewHolder(view)
        }

        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_more, parent, false)
        return MoreViewHolder(view)
    }

    fun setMoreListener(hOnMoreListListener: OnMoreListListener?) {
        m_hOnMoreListener = hOnMoreListListener
    }

    fun showMore(recyclerView: RecyclerView) {
        if (!m_bShowMore) {
            // The flag and the insert are posted together, so the footer appears on a later pass
            // of the main loop. Once the flag is set, itemCount - 1 is the new footer's index.
            recyclerView.post {
                m_bShowMore = true
                notifyItemInserted(itemCount - 1)
            }
            // The more-listener fires 400 ms after the request, and only if one has been set.
            recyclerView.postDelayed({
                if (m_hOnMoreListener != null)
                    m_hOnMoreListener!!.onMoreListListener()
            }, 400)
        }
    }

    /**
     * The footer shows static content, so its holder keeps no view references.
     */
    inner class MoreViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    }
}

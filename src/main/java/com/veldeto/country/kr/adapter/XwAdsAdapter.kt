/*
 * Displays a list of ads from an XwAdsArray, each one as an image in a constraint container. For
 * every bind, the image's aspect ratio comes from the ad's size_type via ComEtc.parseAdsSizeType,
 * and the image is loaded from image_url with Glide. A tap on the container reports the ad's
 * position to the optional listener. AdsViewHolder caches the container, image and label views
 * when it is created.
 */
package com.veldeto.country.kr.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.data.model.list.XwAdsArray
import com.veldeto.country.kr.listener.OnItemClickListener

class XwAdsAdapter(
    val m_activity: Activity,
    val m_arrXwAds: XwAdsArray,
    val m_hOnItemClickListener: OnItemClickListener?
)
    : RecyclerView.Adapter<XwAdsAdapter.AdsViewHolder>() {

    override fun getItemCount(): Int {
        return m_arrXwAds.size
    }

    override fun onBindViewHolder(holder: AdsViewHolder, position: Int) {
        val xwAds = m_arrXwAds[position]

        // The container's constraints are cloned, the image ratio is changed and the result is
        // applied back on every bind. This way a recycled holder takes the current ad's ratio and
        // not the previous one's.
        val set = ConstraintSet()
        set.clone(holder.v_conAdsContainer)
        set.setDimensionRatio(R.id.v_ivAds, ComEtc.parseAdsSizeType(xwAds.size_type))
        set.applyTo(holder.v_conAdsContainer)

        Glide.with(m_activity).load(xwAds.image_url).into(holder.v_ivAds)

        holder.v_conAdsContainer.setOnClickListener {
            // With no listener, taps on an ad do nothing.
            if (m_hOnItemClickListener == null) return@setOnClickListener
            m_hOnItemClickListener.onItemClickListener(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdsViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_ads, parent, false)
        return AdsViewHolder(view)
    }

    /**
     * Holds the root view and its three children, looked up once per holder.
     */
    inner class AdsViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val v: View
        val v_conAdsContainer: ConstraintLayout
        val v_ivAds: ImageView
        val v_tvXwAdsIcon: TextView

        init {
            this.v = v
            v_conAdsContainer = v.findViewById(R.id.v_conAdsContainer)
            v_ivAds = v.findViewById(R.id.v_ivAds)
            v_tvXwAdsIcon = v.findViewById(R.id.v_tvXwAdsIcon)
        }
    }
}

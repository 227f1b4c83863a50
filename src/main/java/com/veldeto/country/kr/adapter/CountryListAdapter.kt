/*
 * Shows a list of CountryVo records in a RecyclerView, each row with a flag image and the sname
 * text. ListAdapter compares submitted lists with CountryDiffCallback, so rows are matched by skey
 * and rebound only when the two values differ. At bind time the flag comes from a locally stored
 * icon file when ComFile finds one; otherwise Glide fetches flag_url. A row click passes its
 * position to the OnItemClickListener given to the constructor.
 */
package com.veldeto.country.kr.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComFile
import com.veldeto.country.kr.data.model.vodata.CountryVo
import com.veldeto.country.kr.global.GlideApp
import com.veldeto.country.kr.listener.OnItemClickListener

class CountryListAdapter(val m_context: Context, var m_hOnItemClickListener: OnItemClickListener) :
    ListAdapter<CountryVo, CountryListAdapter.ViewHolder>(CountryDiffCallback()) {
    class ViewHolder(v: View) :
        RecyclerView.ViewHolder(v) {
        var v_conRoot: ConstraintLayout = v.findViewById(R.id.v_conRoot)
        var v_ivIcon: ImageView = v.findViewById(R.id.v_ivIcon)
        var v_tvCountryName: TextView = v.findViewById(R.id.v_tvCountryName)
    }

    private class CountryDiffCallback : DiffUtil.ItemCallback<CountryVo>() {
        override fun areItemsTheSame(oldItem: CountryVo, newItem: CountryVo): Boolean {
            // Identity rests only on skey, so two entries with the same skey are treated as one
            // moved or changed item.
            return oldItem.skey == newItem.skey
        }

        override fun areContentsTheSame(oldItem: CountryVo, newItem: CountryVo): Boolean {
            // Called only for pairs that passed areItemsTheSame; it relies on CountryVo's equals,
            // and any difference triggers a rebind of that row.
            return oldItem == newItem
        }
    }
    /**
     * 새로운 뷰를 만드는 함수.
     * 각 항목의 뷰 홀더를 생성.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_country, parent, false)
        return ViewHolder(view)
    }

    /**
     * 뷰 홀더를 바인딩.
     * 해당 위치의 데이터를 뷰 홀더에 연결.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val country = currentList[position]
        // The icon path is built from country.country, not skey, and a local file takes priority
        // over the network image.
        val iconPath = ComFile.getIconFilePath(m_context, country.country)
        if(ComFile.isFileExist(iconPath)){
            val bitmap = BitmapFactory.decodeFile(iconPath)
            viewHolder.v_ivIcon.setImageBitmap(bitmap)
        }else{
            // centerCrop scales the flag to fill the ImageView and crops the overflow.
            GlideApp.with(m_context).load(country.flag_url).centerCrop().into(viewHolder.v_ivIcon)
        }
        viewHolder.v_tvCountryName.text = country.sname
        // The listener receives the position captured at this bind, so the caller must index the
        // same currentList.
        viewHolder.v_conRoot.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                m_hOnItemClickListener.onItemClickListener(position)
            }
        })
    }

}

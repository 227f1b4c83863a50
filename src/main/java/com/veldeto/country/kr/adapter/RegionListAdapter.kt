/*
 * Shows each group of a TubeGroupArray as a row with the group's name and how many links it holds.
 * onCreateViewHolder inflates the row layout, and ViewHolder looks up its three child views once.
 * onBindViewHolder then fills those views from the group at that position and wires the row's tap
 * to the listener with that position.
 */
package com.veldeto.country.kr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.veldeto.country.kr.R
import com.veldeto.country.kr.data.model.list.TubeGroupArray
import com.veldeto.country.kr.listener.OnItemClickListener

class RegionListAdapter(
    var m_context: Context?,
    var m_arGroup: TubeGroupArray,
    var m_hOnItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return m_arGroup.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ViewHolder
        val tbv = m_arGroup[position]
        // A "|" in the name becomes a line break, so "North|East" shows on two lines.
        vh.v_tvAppTitle.setText(tbv.strGroupName.replace("|", "\n"))
        // The listener receives the position this row was bound at.
        vh.v_llContainer.setOnClickListener { m_hOnItemClickListener.onItemClickListener(position) }
        // The count is the size of the group's link list, turned into text by string
        // concatenation.
        vh.v_tvRegionCount.setText("" + tbv.m_arrLink.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_group1, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(
        v
    ) {
        val v_llContainer: ConstraintLayout
        val v_tvAppTitle: TextView
        val v_tvRegionCount: TextView

        /**
         * The views are found once per holder, so rebinding a recycled row does not search the
         * layout again.
         */
        init {
            v_llContainer = v.findViewById(R.id.v_llContainer)
            v_tvAppTitle = v.findViewById(R.id.v_tvAppTitle)
            v_tvRegionCount = v.findViewById(R.id.v_tvRegionCount)
        }
    }
}

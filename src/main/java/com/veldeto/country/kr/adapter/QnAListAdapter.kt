/*
 * Shows a fixed list of Q&A entries in a RecyclerView, one item_q_list row per entry.
 * onCreateViewHolder inflates a row and wraps it in a ViewHolder that looks up its views once.
 * onBindViewHolder then fills the title, the date and an answer-state badge from the entry at that
 * position. It also sends taps on the row container to the listener given to the constructor,
 * passing the bound position so the caller can look up the entry in its own list.
 */
package com.veldeto.country.kr.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.veldeto.country.kr.R
import com.veldeto.country.kr.data.model.vonet.NetResQnAList
import com.veldeto.country.kr.listener.OnItemClickListener

class QnAListAdapter(
    val m_arrQna: List<NetResQnAList.QnAVo>,
    var m_hOnItemClickListener: OnItemClickListener
): RecyclerView.Adapter<QnAListAdapter.ViewHolder>() {

    /**
     * Holds the row's views so each bind can reuse them without searching the layout again.
     */
    class ViewHolder(v: View): RecyclerView.ViewHolder(v) {
        val v_conGalleryContainer: ConstraintLayout = v.findViewById(R.id.v_conGalleryContainer)
        val v_tvTitle: TextView = v.findViewById(R.id.v_tvTitle)
        val v_tvDate: TextView = v.findViewById(R.id.v_tvQnaDate)
        val v_tvAnswerState: TextView = v.findViewById(R.id.v_tvAnswerState)
    }

    override fun getItemCount(): Int {
        return m_arrQna.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        m_arrQna[position].run {

            holder.v_tvTitle.text = this.title
            holder.v_tvDate.text = this.create_date

            // A reply value of 0 selects the waiting badge and text. Any other value, such as 1 or
            // 2, selects the completed badge.
            if(this.reply == 0) {
                holder.v_tvAnswerState.setBackgroundResource(R.drawable.shape_q_answer_wait_button)
                holder.v_tvAnswerState.text = holder.v_tvAnswerState.context.getText(R.string.qna_list_tab_wait)
            }else {
                holder.v_tvAnswerState.setBackgroundResource(R.drawable.shape_q_answer_compl_button)
                holder.v_tvAnswerState.text = holder.v_tvAnswerState.context.getText(R.string.qna_list_tab_completed)
            }

            // Each bind sets a new listener in place of the old one, so a recycled row reports the
            // position it was last bound to.
            holder.v_conGalleryContainer.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    m_hOnItemClickListener.run {
                        this.onItemClickListener(position)
                    }
                }
            })
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself. The parent is still passed
     * so the item layout's layout params apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_q_list, parent, false)

        return ViewHolder(view)
    }

}

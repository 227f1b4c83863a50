/*
 * Shows GalleryArray entries in a RecyclerView using three layouts that repeat in left, center,
 * right order, chosen from the position. An entry at position 0 with bTemp set is drawn as a
 * counter cell that shows how many other entries exist out of 2. Every other entry shows its
 * stored picture, loaded through ComFile from strUri, with a delete button. Taps on the container
 * and on delete are forwarded by position to two optional listeners, and nothing happens when a
 * listener is null. The adapter reads m_arrGallery directly, so whoever changes that array must
 * notify the adapter.
 */
package com.veldeto.country.kr.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComFile
import com.veldeto.country.kr.data.model.list.GalleryArray
import com.veldeto.country.kr.listener.OnItemClickListener

class GalleryListAdapter(val m_activty: Activity, val m_arrGallery: GalleryArray, var m_hOnItemClickListener: OnItemClickListener?, var m_hOnDeleteListener: OnItemClickListener?) : RecyclerView.Adapter<GalleryListAdapter.GalleryViewHolder>(){
    override fun getItemCount(): Int {
        return m_arrGallery.size
    }
    companion object{
        /**
         * These view type codes come from getItemViewType and are matched in onCreateViewHolder to
         * pick one of three row layouts.
         */
        val GALLERY_LEFT = 1
        val GALLERY_CENTER = 2
        val GALLERY_RIGHT = 3
    }
    override fun getItemViewType(position: Int): Int {
        // Position modulo 3 cycles the types. For example, position 4 gives 4%3 = 1, so
        // GALLERY_CENTER and item_grallery2.
        when(position%3) {
            0 -> return GALLERY_LEFT
            1 -> return GALLERY_CENTER
            else -> return GALLERY_RIGHT
        }
    }
    override fun onBindViewHolder(holder: GalleryListAdapter.GalleryViewHolder, position: Int) {
        val vo = m_arrGallery[position]
        // Only the first entry can become the counter cell; a bTemp entry at any other position is
        // drawn as a normal picture.
        if(position==0 && vo.bTemp){
            holder.v_ivPicture.visibility = View.INVISIBLE
            holder.v_ivDelete.visibility = View.INVISIBLE
            // Counts the entries other than the counter itself against 2, so a size of 3 shows
            // "2/2".
            holder.v_tvSize.text = (m_arrGallery.size-1).toString()+"/2"
            holder.v_tvSize.visibility = View.VISIBLE
        }else{
            // Visibility is reset on every bind because holders are reused, including holders that
            // last showed the counter cell.
            holder.v_ivPicture.visibility = View.VISIBLE
            holder.v_ivDelete.visibility = View.VISIBLE
            holder.v_ivDefault.visibility = View.GONE
            holder.v_tvSize.visibility = View.GONE
            holder.v_ivDelete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    m_hOnDeleteListener?.let { it.onItemClickListener(position) }
                }
            })
            // When no bitmap is returned, the ImageView is not updated on this bind.
            val bitmap = ComFile.getBitmapFromStorage(m_activty, m_arrGallery[position].strUri)
            if(bitmap!=null){
                holder.v_ivPicture.setImageBitmap(bitmap)
            }
        }
        // This is set on both branches, so tapping the counter cell also reports position 0 to the
        // item listener.
        holder.v_conGalleryContainer.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                m_hOnItemClickListener?.let {
                    it.onItemClickListener(position)
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryListAdapter.GalleryViewHolder {
        // Any view type other than LEFT or CENTER falls through to item_grallery3.
        val view: View = if(viewType== GALLERY_LEFT)
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_grallery1, parent, false)
        else if(viewType== GALLERY_CENTER)
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_grallery2, parent, false)
        else
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_grallery3, parent, false)
        return GalleryViewHolder(view)
    }

    /**
     * Add a reference to each variable per view you want to use.
     */
    inner class GalleryViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * All three layouts must define these five ids, because the findViewById results are
         * assigned to non-null properties.
         */
        val v_conGalleryContainer: ConstraintLayout = v.findViewById(R.id.v_conGalleryContainer)
        val v_ivPicture: ImageView = v.findViewById(R.id.v_ivPicture)
        val v_ivDelete: ImageView = v.findViewById(R.id.v_ivDelete)
        val v_ivDefault: ImageView = v.findViewById(R.id.v_ivDefault)
        val v_tvSize: TextView = v.findViewById(R.id.v_tvSize)
    }
}

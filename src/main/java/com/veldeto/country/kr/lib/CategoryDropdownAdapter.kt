/*
 * RecyclerView adapter that shows a fixed list of categories as icon and name rows and reports
 * taps through an optional listener. onCreateViewHolder inflates item_category, the holder finds
 * its two views once, and onBindViewHolder fills them and sets the click handler.
 */
package com.veldeto.country.kr.lib

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.veldeto.country.kr.R

class CategoryDropdownAdapter(private val categories: List<Category>) :
    RecyclerView.Adapter<CategoryDropdownAdapter.CategoryViewHolder>() {

    var categorySelectedListener: CategorySelectedListener? = null

    override fun getItemCount() = categories.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]

        holder.ivIcon.setImageResource(category.iconRes)
        holder.tvCategory.text = category.category
        // The lambda captures the position and category at bind time. With no listener set, a tap
        // does nothing.
        holder.itemView.setOnClickListener { categorySelectedListener?.onCategorySelected(position, category) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return CategoryViewHolder(view)
    }

    interface CategorySelectedListener {
        /**
         * category is nullable in the signature, but this adapter always passes a non-null item.
         */
        fun onCategorySelected(position: Int, category: Category?)
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCategory: AppCompatTextView = itemView.findViewById(R.id.tvCategory)
        var ivIcon: AppCompatImageView = itemView.findViewById(R.id.ivIcon)
    }
}

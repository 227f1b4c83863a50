/*
 * A plain category record, plus a fixed sample list of six entries.
 */
package com.veldeto.country.kr.lib

class Category(var id: Long,
               var iconRes: Int,
               var category: String) {

    companion object {
        fun generateCategoryList(): List<Category> {
            return ArrayList<Category>().apply {
                val categoryList = arrayOf("C++", "JAVA", "JAVASCRIPT", "C#", "Objective C", "SWIFT")

                // The range 0..5 matches the six names, giving ids 0 to 5 and the platform default
                // app icon for each.
                for (index in 0..5) {
                    add(Category(index.toLong(), android.R.mipmap.sym_def_app_icon, categoryList[index]))
                }
            }
        }
    }
}

package com.veldeto.country.kr.component.service

import com.veldeto.country.kr.data.model.list.TubeArray

// Returns the previous index skipping entries with play type 98, or -1 when there is none.
internal object PrevStationPosition : (TubeArray, Int) -> Int {

    override fun invoke(array: TubeArray, position: Int): Int {

        val nPrevPos = (position - 1) % array.size

        if (nPrevPos < 0) return -1

        return if (array[nPrevPos].nPlayType == 98) {
            this(array, nPrevPos)
        } else {
            nPrevPos
        }

    }

}

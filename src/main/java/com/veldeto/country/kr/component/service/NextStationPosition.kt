package com.veldeto.country.kr.component.service

import com.veldeto.country.kr.data.model.list.TubeArray

// Returns the next index, wrapping around and skipping entries with play type 98.
internal object NextStationPosition : (TubeArray, Int) -> Int {

    override fun invoke(ar: TubeArray, playPosition: Int): Int {

        val nNextPos: Int = (playPosition + 1) % ar.size

        return if (ar[nNextPos].nPlayType == 98) {
            this(ar, nNextPos)
        } else nNextPos

    }

}

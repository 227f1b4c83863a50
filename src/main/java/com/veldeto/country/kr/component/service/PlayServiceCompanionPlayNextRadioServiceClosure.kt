package com.veldeto.country.kr.component.service

import com.veldeto.country.kr.data.model.list.TubeArray

// Returns the next index, wrapping around and skipping entries with play type 98.
internal object PlayServiceCompanionPlayNextRadioServiceClosure : (TubeArray, Int) -> Int {

    override fun invoke(ar: TubeArray, playPosition: Int): Int {

        val test: Int = (playPosition + 1) % ar.size

        return if (ar[test].nPlayType == 98) {
            this(ar, test)
        } else test

    }

}

/*
 * Runs onDataReady only after both the hosting activity has been created and data loading has been
 * reported, whichever of the two happens second. onActivityCreated sets initialized and caches the
 * host as a BaseActivity. onDataLoadCompleted sets dataLoaded. Each of them calls onDataReady when
 * the other flag is already set. Subclasses override onDataReady and sortList and can reuse
 * clearSelItems.
 */
package com.veldeto.country.kr.component.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.veldeto.country.kr.component.activity.BaseActivity
import com.veldeto.country.kr.data.model.list.TubeArray

open class BaseFragment : Fragment() {
    var initialized: Boolean = false
    var dataLoaded: Boolean = false

    internal var act: BaseActivity? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as BaseActivity?)?.let {
            act = it
        }

        // The guard sets initialized only on the first pass, so a later call cannot fire
        // onDataReady again from here.
        if (!initialized) {
            initialized = true
            if (dataLoaded) this.onDataReady()
        }
    }

    // Called once both the activity is attached and the data has been loaded.
    protected open fun onDataReady() { }

    fun getAct(): BaseActivity? = (activity as BaseActivity?) ?: act

    open fun onDataLoadCompleted() {
        dataLoaded = true
        // If the activity is not created yet, onActivityCreated makes the deferred call. Each
        // later call runs onDataReady again.
        if (initialized) {
            onDataReady()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    open fun sortList(nSortType: Int) {}

    /**
     * Clears bSelected on every element. An empty array leaves nothing to change.
     */
    open fun clearSelItems(arr: TubeArray) {
        for (v in arr) {
            v.bSelected = false
        }
    }
}

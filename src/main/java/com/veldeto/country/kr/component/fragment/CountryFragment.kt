/*
 * Shows the host activity's country list and stores the user's pick. onViewCreated copies the
 * activity's m_arrCountry into a local array and binds it to a RecyclerView through
 * CountryListAdapter. Tapping a row saves that country's skey with AppPrefs, closes the fragment
 * through the activity and asks the activity for a new list. The back container only closes the
 * fragment. The host must be a BaseActivity, or the cast in onViewCreated throws.
 */
package com.veldeto.country.kr.component.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldeto.country.kr.R
import com.veldeto.country.kr.adapter.CountryListAdapter
import com.veldeto.country.kr.component.activity.BaseActivity
import com.veldeto.country.kr.data.model.list.CountryArray
import com.veldeto.country.kr.listener.OnItemClickListener
import com.veldeto.country.kr.shared.AppPrefs

class CountryFragment : Fragment() {

    /**
     * Adapter positions index into this array, so it must keep the same order as the list
     * submitted to the adapter.
     */
    private val m_arrCountry = CountryArray()
    private var m_adtCountry: CountryListAdapter? = null

    /**
     * Set only in onViewCreated. Using either listener before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var m_baseActivity: BaseActivity

    companion object {
        val TAG: String = CountryFragment::class.java.simpleName

        fun newInstance(): CountryFragment {
            return CountryFragment()
        }
    }

    private val m_hOnItemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClickListener(nPosition: Int) {
            // nPosition comes straight from the adapter. A position outside m_arrCountry throws.
            AppPrefs.writeServiceKey(m_baseActivity, m_arrCountry[nPosition].skey)
            m_baseActivity.closeCountryFragment()
            m_baseActivity.retroTubeGetList()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_country, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        m_baseActivity = activity as BaseActivity
        // Clearing first means a recreated view refills the list instead of appending duplicate
        // countries.
        m_arrCountry.clear()
        m_arrCountry.addAll(m_baseActivity.m_arrCountry)
        m_adtCountry = CountryListAdapter(m_baseActivity, m_hOnItemClickListener)
        getView()!!.findViewById<RecyclerView>(R.id.v_recyclerView).layoutManager = LinearLayoutManager(m_baseActivity)
        getView()!!.findViewById<RecyclerView>(R.id.v_recyclerView).adapter = m_adtCountry
        m_adtCountry?.submitList(m_arrCountry)

        getView()!!.findViewById<LinearLayout>(R.id.v_llGoBackContainer).setOnClickListener(m_hOnClickListener)
    }

    /**
     * Property initializers run during construction, so this listener is non-null by the time
     * onViewCreated registers it.
     */
    private val m_hOnClickListener: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.v_llGoBackContainer -> {
                m_baseActivity.closeCountryFragment()
            }
        }
    }
}

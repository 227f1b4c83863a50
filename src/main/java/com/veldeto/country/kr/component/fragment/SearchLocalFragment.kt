/*
 * Searches a local copy of the host activity's full list by lowercased title and shows the matches
 * in a RecyclerView. onViewCreated copies the activity's m_arrWhole into m_arrSearchWhole, wires
 * the views, then registers like, radio-data and theme receivers that are unregistered in
 * onDestroy. A submitted query is filtered on the IO dispatcher, and the matches replace
 * m_arrSearch on the main thread. Tapping a radio item starts PlayService and opens
 * RadioPlayActivity, while favorite taps flip the flag and are sent out through LikeReceiver,
 * whose callback updates the adapter.
 */
package com.veldeto.country.kr.component.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.veldeto.country.kr.R
import com.veldeto.country.kr.adapter.SearchListAdapter
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.component.activity.BaseActivity
import com.veldeto.country.kr.component.activity.RadioPlayActivity
import com.veldeto.country.kr.component.broadcast.ChangeRadioDataReceiver
import com.veldeto.country.kr.component.broadcast.LikeReceiver
import com.veldeto.country.kr.component.broadcast.ThemeChangeReceiver
import com.veldeto.country.kr.component.service.PlayService
import com.veldeto.country.kr.data.db.helper.FavoriteHelper
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo
import com.veldeto.country.kr.data.resource.ThemeSuper
import com.veldeto.country.kr.data.resource.ThemeSuperFactory
import com.veldeto.country.kr.databinding.FragmentSearchBinding
import com.veldeto.country.kr.global.MyApp
import com.veldeto.country.kr.listener.OnFavChangedListener
import com.veldeto.country.kr.listener.OnFavClickListener
import com.veldeto.country.kr.listener.OnItemClickListener
import com.veldeto.country.kr.shared.AppPrefs

import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchLocalFragment : Fragment() {
    private lateinit var binding: FragmentSearchBinding         // 데이터 바인딩 객체

    /**
     * Set only in onViewCreated; the listeners and receivers use it without checking, so they rely
     * on onViewCreated having run first.
     */
    internal lateinit var m_baseActivity: BaseActivity                               // BaseActivity
    private lateinit var m_appSystem: MyApp
    private val m_compositDisposable = CompositeDisposable()

    private var m_rcLike: LikeReceiver? = null
    private var m_rcTheme: ThemeChangeReceiver? = null
    private var m_rcChangeRadioData: ChangeRadioDataReceiver? = null

    private var m_adtList: SearchListAdapter? = null

    /**
     * Page code for this screen, compared with m_appSystem.m_nRadioPlayTypePage; the same literal
     * 4 is passed to PlayService.playRadioService.
     */
    private var m_nPlayRadioTypePage = 4
    private var m_voRadio: TubeLinkVo? = null

    private var m_job: Job = Job()
    /**
     * Last normalized query; a new query equal to it is ignored, so "Jazz " followed by "jazz"
     * searches only once.
     */
    private var m_strInput = ""

    /**
     * The list the adapter shows; it is only rewritten on the main thread.
     */
    private val m_arrSearch = TubeArray()
    private val m_mgrLinearLayout = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    /**
     * Snapshot taken in onViewCreated, so later changes to the activity's m_arrWhole are not
     * searched.
     */
    private val m_arrSearchWhole = TubeArray()

    private val m_hOnItemClickListener =
            object : OnItemClickListener {
                override fun onItemClickListener(nPosition: Int) {
                    // Bounds check drops clicks whose position no longer fits the current results.
                    if (nPosition >= 0 && m_arrSearch.size > nPosition) {
                        val vo = m_arrSearch[nPosition]
                        if (vo.isRadioTypeCheck) {
                            try {
                                // If either call throws, the error toast is shown; when playback
                                // starts but the activity fails to open, playback keeps running.
                                PlayService.playRadioService(m_baseActivity, m_arrSearch, nPosition, 4)
                                RadioPlayActivity.openActivityNormal(m_baseActivity, vo)
                            } catch (e: Exception) {
                                ComEtc.showMyToast(m_baseActivity, R.string.error_toast)
                            }
                        } else if (vo.isTubeTypeCheck) {
                            // Items that are not radio items only toggle their selection, and only
                            // that row is redrawn.
                            vo.bSelected = !vo.bSelected
                            m_adtList?.notifyItemChanged(nPosition)
                        }
                    }
                }
            }

    private val m_hOnClickListener: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.v_llBack-> {
                if (::m_baseActivity.isInitialized) {
                    m_baseActivity.closeSearchFragment()
                }
            }
            R.id.v_llSearch-> { onBtnSearch() }
        }
    }

    private fun doFavoriteChanged(_vo: TubeLinkVo) {
        m_adtList?.changeFavorite(_vo)
    }

    private val m_hOnFavClickListener =
            object : OnFavClickListener {
                override fun onFavClickListener(position: Int) {
                    // Always resolves the position against the currently shown results.
                    onListFavClicked(m_arrSearch, position)
                }
            }

    private val m_hOnFavChangedListener =
            object : OnFavChangedListener {

                override fun onFavoriteChangedListener(_vo: TubeLinkVo) {
                    doFavoriteChanged(_vo)
                }
            }

    private val m_hOnChangeRadioDataListener =
            object : ChangeRadioDataReceiver.OnChangeRadioDataListener {
                override fun onChangeRadioData(_voRadio: TubeLinkVo) {
                    // Keeps its own copy instead of holding the broadcast object.
                    m_voRadio = _voRadio.copy()
                    // The row is selected only when the playing page code matches this screen's;
                    // otherwise -1 is passed in place of the id, and the whole list is redrawn
                    // because the selection may move to any row.
                    if (m_appSystem.m_nRadioPlayTypePage == m_nPlayRadioTypePage)
                        m_arrSearch.getPositionAndSelect(_voRadio.nAppLinkId)
                    else
                        m_arrSearch.getPositionAndSelect(-1)
                    m_adtList?.notifyDataSetChanged()
                }
            }

    private val m_hOnChangeThemeListener: ThemeChangeReceiver.OnChangeThemeListener = object : ThemeChangeReceiver.OnChangeThemeListener {
        override fun onChangeThemeListener(nThemeType: Int) {
            onChangeTheme()
        }
    }

    private fun initReceiver() {
        m_rcLike = LikeReceiver()
        m_rcLike?.setOnFavChangeListener(m_hOnFavChangedListener)
        // Registered on the activity, so onDestroy must unregister it from the same
        // m_baseActivity.
        m_rcLike?.registerReceiver(m_baseActivity)

        m_rcChangeRadioData = ChangeRadioDataReceiver()
        m_rcChangeRadioData?.setOnDataChangeListener(m_hOnChangeRadioDataListener)
        m_rcChangeRadioData?.registerReceiver(m_baseActivity)

        m_rcTheme = ThemeChangeReceiver()
        m_rcTheme?.registerReceiver(m_baseActivity)
        m_rcTheme?.setOnChangeThemeListener(m_hOnChangeThemeListener)
    }

    private fun initSearchView() {
        m_adtList = SearchListAdapter(m_baseActivity, m_arrSearch)
        m_adtList?.setOnFavClickListener(m_hOnFavClickListener)
        m_adtList?.setOnItemClickListener(m_hOnItemClickListener)

        binding.vRecyclerView.apply {
            adapter = m_adtList
            layoutManager = m_mgrLinearLayout
        }

        // Only submit runs a search; returning false from onQueryTextChange means typing does not
        // filter the list.
        binding.vSvSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String?): Boolean {
                onBtnSearch()
                return true
            }

            override fun onQueryTextChange(s: String?): Boolean {
                return false
            }
        })

        val searchView = requireView().findViewById<SearchView>(R.id.v_svSearch)
        // Opens the search field expanded instead of as an icon.
        searchView.isIconified = false
    }

    private fun initViewSetting() {
        binding.vLlBack.setOnClickListener(m_hOnClickListener)
        binding.vLlSearch.setOnClickListener(m_hOnClickListener)

        initSearchView()

        // Applies the saved theme at start-up, as well as whenever the theme receiver fires.
        onChangeTheme()
    }

    private fun onBtnSearch() {
        // Reads AppCompat's inner query EditText directly; an empty query returns early, so the
        // shown results stay as they are.
        val editText = binding.vSvSearch.findViewById<EditText>(R.id.search_src_text)
        val strSearch = editText.text.toString()
        if (strSearch.isEmpty()) return

        searchLocal(strSearch)
    }

    private fun onChangeTheme() {
        val factory = ThemeSuperFactory()
        // Throws if the fragment is no longer attached to an activity.
        val tsNext: ThemeSuper = factory.createTheme(AppPrefs.readThemeCode(activity!!))
        binding.vLlBarContainer.setBackgroundResource(tsNext.barBackground)
        binding.vConSearchContainer.setBackgroundResource(tsNext.mainBackground)
    }

    private fun onListFavClicked(arr: TubeArray, position: Int) {
        if (position >= 0 && arr.size > position) {
            val vo = arr[position]
            // The flag is flipped in memory first, then LikeReceiver.sendFavorite is given the
            // changed item.
            vo.bFav = !vo.bFav
            LikeReceiver.sendFavorite(m_baseActivity, vo)
        }
    }

    private fun searchLocal(searchText: String) {
        val locale = Locale.getDefault()
        // Lowercased with the default locale to match strLowerTitle; whitespace such as "  " trims
        // to "", which equals the initial m_strInput, so it does nothing on a first search.
        val strSearch = searchText.lowercase(locale).trim()
        if (m_strInput == strSearch)
            return

        m_strInput = strSearch
        // The results are gathered aside; the shown list takes them on the main thread with the redraw
        val arrSearch = TubeArray()

        // Runs under m_job, so cancelling that job cancels pending searches; each run fills its
        // own arrSearch, so the shown list is never touched off the main thread.
        CoroutineScope(Dispatchers.IO + m_job).launch {
            for (vo in m_arrSearchWhole) {
                if (vo.strLowerTitle.contains(strSearch)) {
                    arrSearch.add(vo)
                }
            }

            // FavoriteHelper.isFavorite is given the matches on the IO thread, before they are
            // shown.
            FavoriteHelper.isFavorite(m_baseActivity, arrSearch)

            withContext(Dispatchers.Main) {
                // Clearing and refilling in place keeps the adapter's list reference valid.
                m_arrSearch.clear()
                m_arrSearch.addAll(arrSearch)
                m_adtList?.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is created here; every other method that touches binding assumes the view
        // already exists.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        m_compositDisposable.clear()

        // Receivers are released in onDestroy, not onDestroyView, so they outlive the view.
        m_rcLike?.unregisterReceiver(m_baseActivity)
        m_rcTheme?.unregisterReceiver(m_baseActivity)
        m_rcChangeRadioData?.unregisterReceiver(m_baseActivity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws ClassCastException if the application class is not MyApp.
        m_appSystem = (activity?.applicationContext as MyApp)

        val activity = activity as BaseActivity?
        if (activity != null) {
            m_baseActivity = activity
            m_arrSearchWhole.clear()
            m_arrSearchWhole.addAll(activity.m_arrWhole)

            initViewSetting()
            initReceiver()
        }
    }

    companion object {
        /**
         * Takes no arguments; the fragment reads its data from the host activity once its view is
         * created.
         */
        fun newInstance(): SearchLocalFragment {
            return SearchLocalFragment()
        }

        /**
         * Simple class name, usable as a fragment tag.
         */
        val TAG: String = SearchLocalFragment::class.java.simpleName
    }
}

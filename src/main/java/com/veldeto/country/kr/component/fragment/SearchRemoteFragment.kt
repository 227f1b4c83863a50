/*
 * Runs a remote search screen whose result list grows page by page as the user scrolls. A
 * submitted query goes through getSearchList to NetRetrofit, and the answer is marked for
 * favorites on an IO coroutine before it is merged into m_netResSearchList on the main thread. The
 * adapter is built on that same arrSearch object, so every change is made in place and followed by
 * a notify call. Broadcast receivers for likes, radio changes and theme changes keep the rows and
 * colors in step with the rest of the app. All setup waits for onViewCreated with a BaseActivity
 * host, and onDestroy unregisters the receivers.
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
import androidx.recyclerview.widget.RecyclerView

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
import com.veldeto.country.kr.data.model.vonet.NetResSearchList
import com.veldeto.country.kr.data.resource.ThemeSuperFactory
import com.veldeto.country.kr.databinding.FragmentSearchBinding
import com.veldeto.country.kr.global.MyApp
import com.veldeto.country.kr.listener.OnFavChangedListener
import com.veldeto.country.kr.listener.OnFavClickListener
import com.veldeto.country.kr.listener.OnItemClickListener
import com.veldeto.country.kr.listener.OnMoreListListener
import com.veldeto.country.kr.retrofit.NetRetrofit
import com.veldeto.country.kr.shared.AppPrefs

import io.reactivex.rxjava3.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchRemoteFragment : Fragment() {

    companion object {
        private val TAG: String = this::class.java.simpleName

        fun getTAG(): String = TAG
        fun newInstance(): SearchRemoteFragment {
            return SearchRemoteFragment()
        }
    }

    // View Binding
    private lateinit var binding: FragmentSearchBinding

    // Variable
    private var m_adtList: SearchListAdapter? = null
    private lateinit var m_appSystem: MyApp
    private var m_bNetworkLoading = false
    internal lateinit var m_baseActivity: BaseActivity
    private var m_rcChangeRadioData: ChangeRadioDataReceiver? = null
    private var m_rcLike: LikeReceiver? = null
    private var m_rcTheme: ThemeChangeReceiver? = null
    private var m_voRadio: TubeLinkVo? = null

    // Rx Interface
    private val m_compositDisposable = CompositeDisposable()

    // AppLinkType Code
    private var m_nPlayRadioTypePage = 4

    /**
     * Parent job of every coroutine started for a search response.
     */
    private var m_job: Job = Job()
    /**
     * Holds both the shown rows and the paging key, where nKey 0 means a new search and -1 means
     * no further pages. It is never reassigned, since the adapter keeps a reference to its
     * arrSearch.
     */
    private var m_netResSearchList = NetResSearchList()
    /**
     * Last text sent to the server, used to drop repeated searches and to request further pages of
     * the same query.
     */
    private var m_strInput = ""

    /**
     * Shared with the scroll listener, which asks it for the last fully visible row.
     */
    private val m_mgrLinearLayout = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

    /**
     * A radio row starts playback of the whole result list from that row and opens the player,
     * while a tube row only toggles its selection. The index is range-checked first because the
     * list can change between the click and this callback.
     */
    private val m_hOnItemClickListener = object : OnItemClickListener {
        override fun onItemClickListener(nPosition: Int) {
            if ((nPosition >= 0) && (m_netResSearchList.arrSearch.size > nPosition)) {
                val vo = m_netResSearchList.arrSearch[nPosition]
                if (vo.isRadioTypeCheck) {
                    try {
                        // The 4 is the same value as m_nPlayRadioTypePage, which the radio-change
                        // listener compares against the page recorded in MyApp.
                        PlayService.playRadioService(m_baseActivity, m_netResSearchList.arrSearch, nPosition, 4)
                        RadioPlayActivity.openActivityNormal(m_baseActivity, vo)
                    } catch (e: Exception) {
                        ComEtc.showMyToast(m_baseActivity, R.string.error_toast)
                    }
                } else if (vo.isTubeTypeCheck) {
                    m_netResSearchList.arrSearch[nPosition].bSelected = !m_netResSearchList.arrSearch[nPosition].bSelected
                    m_adtList?.notifyItemChanged(nPosition)
                }
            }
        }
    }

    /**
     * Called by the adapter's "more" row and asks for the next page of the current query.
     */
    private val m_hOnMoreListener = object : OnMoreListListener {
        override fun onMoreListListener() {
            getSearchList(m_strInput, true)
        }
    }

    private val m_hOnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.v_llBack -> m_baseActivity?.let {
                    it.closeSearchFragment()
                }
                R.id.v_llSearch -> {
                    onBtnSearch()
                }
            }
        }
    }

    private val m_hOnFavClickListener = object : OnFavClickListener {
        override fun onFavClickListener(position: Int) {
            onListFavClicked(m_netResSearchList.arrSearch, position)
        }
    }

    private val m_hOnFavChangedListener = object : OnFavChangedListener {
        override fun onFavoriteChangedListener(_vo: TubeLinkVo) {
            doFavoriteChanged(_vo)
        }
    }

    private fun doFavoriteChanged(_vo: TubeLinkVo) {
        m_adtList?.let {
            it.changeFavorite(_vo)
        }
    }

    /**
     * When the app reports a new radio, its row is marked only if playback was started from this
     * screen. Otherwise -1 is passed in place of an id.
     */
    private val m_hOnChangeRadioDataListener = object : ChangeRadioDataReceiver.OnChangeRadioDataListener {
        override fun onChangeRadioData(_voRadio: TubeLinkVo) {
            m_voRadio = _voRadio.copy()
            if (m_appSystem.m_nRadioPlayTypePage == m_nPlayRadioTypePage) {
                m_netResSearchList.arrSearch.getPositionAndSelect(_voRadio.nAppLinkId)
            } else {
                m_netResSearchList.arrSearch.getPositionAndSelect(-1)
            }
            m_adtList?.let {
                it.notifyDataSetChanged()
            }
        }
    }

    /**
     * Shows the loading row once the view nears the end, unless it is already shown or the server
     * has no next page. With 40 rows loaded, this fires when row 37 is fully visible.
     */
    private val m_hOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            m_adtList?.let {
                if (!it.m_bShowMore) {
                    if (m_mgrLinearLayout.findLastCompletelyVisibleItemPosition() >= it.itemCount - 3) {
                        if (m_netResSearchList.nKey != -1) {
                            it.showMore(binding.vRecyclerView)
                        }
                    }
                }
            }
        }

    }

    /**
     * The guards skip empty text, a repeat of the current query, and paging after the last page. A
     * new query resets nKey to 0 so the response replaces the list instead of appending to it.
     */
    private fun getSearchList(_strInput: String, _bAdd: Boolean) {
        if (_strInput.count() == 0) return
        if (_strInput == m_strInput && !_bAdd) return
        if (m_netResSearchList.nKey == -1
            && _bAdd
        ) return

        if (!_bAdd) {
            m_netResSearchList.nKey = 0
        }
        m_strInput = _strInput
        m_bNetworkLoading = true

        // Requests 40 rows starting at the current key.
        NetRetrofit.getSearchList(m_baseActivity, _strInput, 40, m_netResSearchList.nKey, object :
            Callback<NetResSearchList> {
            // A failed search is forgotten, so it may be asked again; a failed page hides its loading row
            override fun onFailure(call: Call<NetResSearchList>, t: Throwable) {
                if (!_bAdd && _strInput == m_strInput) { m_strInput = ""; m_netResSearchList.nKey = -1 }
                m_adtList?.hideMore(binding.vRecyclerView)
                ComEtc.showMyToast(m_baseActivity, R.string.no_connected_network)
            }

            override fun onResponse(call: Call<NetResSearchList>, response: Response<NetResSearchList>) {
                val d = response.body()
                // A missing body or any res_code other than 0 counts as a failed request.
                if (d?.res_code == null || d?.res_code != 0) {
                    if (!_bAdd && _strInput == m_strInput) { m_strInput = ""; m_netResSearchList.nKey = -1 }
                    m_adtList?.hideMore(binding.vRecyclerView)
                    ComEtc.showMyToast(m_baseActivity, R.string.no_connected_network)
                    return
                }
                // Drops a response to an older query that arrived after the user searched again.
                if (_strInput != d.input) return

                // Only the received page is marked off the main thread; the shown list and the key
                // change on the main thread with the redraw
                CoroutineScope(Dispatchers.IO + m_job).launch {
                    FavoriteHelper.isFavorite(m_baseActivity, d.arrSearch)

                    withContext(Dispatchers.Main) {
                        // A key of 0 is left only by a new search, so the old rows are cleared. A
                        // later page has the server's key here and is appended.
                        if (m_netResSearchList.nKey == 0)
                            m_netResSearchList.arrSearch.clear()

                        m_netResSearchList.arrSearch.addAll(d.arrSearch)
                        // The server's key becomes the start of the next page, or -1 when no page
                        // follows.
                        m_netResSearchList.nKey = d.nKey

                        // Clears any row marking left from a radio change, since positions may
                        // have moved.
                        m_netResSearchList.arrSearch.getPositionAndSelect(-1)
                        m_bNetworkLoading = false
                        m_adtList?.let {
                            it.notifyDataSetChanged()
                            it.hideMore(binding.vRecyclerView)
                        }
                    }
                }
            }
        })
    }

    /**
     * The like receiver feeds doFavoriteChanged, the radio receiver feeds the selection listener,
     * and the theme receiver feeds onChangeTheme. All three are registered on the host activity.
     */
    private fun initReceiver() {
        m_rcLike = LikeReceiver()
        m_rcLike?.let {
            it.setOnFavChangeListener(m_hOnFavChangedListener)
        }
        m_rcLike?.let {
            it.registerReceiver(m_baseActivity)
        }

        m_rcChangeRadioData = ChangeRadioDataReceiver()
        m_rcChangeRadioData?.let {
            it.setOnDataChangeListener(m_hOnChangeRadioDataListener)
        }
        m_rcChangeRadioData?.let {
            it.registerReceiver(m_baseActivity)
        }

        m_rcTheme = ThemeChangeReceiver().apply {
            registerReceiver(m_baseActivity)
            setOnChangeThemeListener(m_hOnChangeThemeListener)
        }
    }

    /**
     * The adapter, layout manager and scroll listener are set up together, because the scroll
     * listener needs both of the others.
     */
    private fun initSearchView() {
        binding.vRecyclerView.apply {
            m_adtList = SearchListAdapter(m_baseActivity, m_netResSearchList.arrSearch).apply {
                setOnFavClickListener(m_hOnFavClickListener)
                setOnItemClickListener(m_hOnItemClickListener)
                setMoreListener(m_hOnMoreListener)
            }
            adapter = m_adtList
            layoutManager = m_mgrLinearLayout
            addOnScrollListener(m_hOnScrollListener)
        }

        binding.vSvSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                onBtnSearch()
                return true
            }

            // Returning false leaves typing to the default handling, so a search starts only on
            // submit.
            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })
        requireView().findViewById<SearchView>(R.id.v_svSearch).apply {
            // Opens the search field expanded, with no tap on an icon needed.
            isIconified = false
        }
    }

    private fun initViewSetting() {
        binding.vLlBack.setOnClickListener(m_hOnClickListener)
        binding.vLlSearch.setOnClickListener(m_hOnClickListener)

        initSearchView()
        onChangeTheme()
    }

    /**
     * Reads the text from the SearchView's inner field, which has the appcompat id
     * search_src_text, and ignores an empty query.
     */
    private fun onBtnSearch() {
        val editText = binding.vSvSearch.findViewById<EditText>(R.id.search_src_text)
        if (editText.text.toString().count() == 0) return

        getSearchList(editText.text.toString(), false)
    }

    private val m_hOnChangeThemeListener = object : ThemeChangeReceiver.OnChangeThemeListener {
        override fun onChangeThemeListener(nThemeType: Int) {
            onChangeTheme()
        }
    }

    /**
     * Reads the saved theme code and applies that theme's bar and main backgrounds. The !! throws
     * if the fragment has no activity.
     */
    private fun onChangeTheme() {
        ThemeSuperFactory().createTheme(AppPrefs.readThemeCode(this.activity!!)).apply {
            binding.vLlBarContainer.setBackgroundResource(getBarBackground())
            binding.vConSearchContainer.setBackgroundResource(getMainBackground())
        }
    }

    /**
     * Flips the favorite flag in place and broadcasts it. The redraw comes back through
     * LikeReceiver and doFavoriteChanged, not from this method.
     */
    private fun onListFavClicked(arr: TubeArray, position: Int) {
        if ((position >= 0) && (arr.size > position)) {
            val vo = arr[position]
            vo.bFav = !vo.bFav
            LikeReceiver.sendFavorite(m_baseActivity, vo)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_search,
            container,
            false
        )

        return binding.root
    }

    /**
     * Receivers are unregistered on the same activity they were registered on.
     */
    override fun onDestroy() {
        super.onDestroy()
        m_compositDisposable.clear()
        m_rcLike?.let { it.unregisterReceiver(m_baseActivity) }
        m_rcTheme?.let { it.unregisterReceiver(m_baseActivity) }
        m_rcChangeRadioData?.let { it.unregisterReceiver(m_baseActivity) }
        binding.vRecyclerView.removeOnScrollListener(m_hOnScrollListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The application object is needed by the radio-change listener to read the current play
        // page.
        m_appSystem = (activity?.applicationContext as MyApp)
        (activity as BaseActivity?)?.let {
            m_baseActivity = it
            initViewSetting()
            initReceiver()
        }
    }

}

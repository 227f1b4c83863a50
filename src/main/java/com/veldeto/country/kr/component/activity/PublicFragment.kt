/*
 * Shows a list of links in a RecyclerView, filled from the host activity's m_arrPublic once the
 * base class calls onDataReady, and marks the entry the play service is playing. The adapter is
 * built over m_arrPublic and every change is followed by a notify call. Taps on a radio entry
 * start playback and open the player, taps on other entries toggle selection, and favourite taps
 * go out as a LikeReceiver broadcast that comes back to the adapter through doFavoriteChanged.
 * onViewCreated must run before onDataReady, because m_appSystem is lateinit and is only set
 * there.
 */
package com.veldeto.country.kr.component.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldeto.country.kr.R
import com.veldeto.country.kr.adapter.ListAdapter
import com.veldeto.country.kr.component.broadcast.ChangeRadioDataReceiver
import com.veldeto.country.kr.component.broadcast.LikeReceiver
import com.veldeto.country.kr.component.fragment.BaseFragment
import com.veldeto.country.kr.component.service.PlayService
import com.veldeto.country.kr.data.db.helper.FavoriteHelper
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo
import com.veldeto.country.kr.dlg.WaitDialog
import com.veldeto.country.kr.global.MyApp
import com.veldeto.country.kr.listener.OnFavChangedListener
import com.veldeto.country.kr.listener.OnFavClickListener
import com.veldeto.country.kr.listener.OnItemClickListener
import com.veldeto.country.kr.shared.AdPrefs
import com.lorratix.adfactory.AdFactory
import com.lorratix.adfactory.Ads
import com.lorratix.adfactory.listener.ListNativeAdsListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PublicFragment : BaseFragment() {
    private lateinit var m_appSystem: MyApp

    private var m_adtList: ListAdapter? = null
    private var m_ads: Ads? = null
    private var m_dlgWait: WaitDialog? = null
    /**
     * Becomes true only when native ads arrive while the adapter exists; sortList reads it to run
     * makeAdsList again on the list it rebuilds.
     */
    private var m_bAdsListLoaded = false
    /**
     * Cleared by clearSelItems; nothing else in this class reads it.
     */
    private var m_bAllSelected = false

    private var m_rcLike: LikeReceiver? = null
    private var m_rcChangeRadioData: ChangeRadioDataReceiver? = null

    /**
     * A val, so it is always the same object the adapter was given; every refresh empties it and
     * refills it with clear and addAll.
     */
    private val m_arrPublic = TubeArray()
    /**
     * The last known playing radio, taken from the broadcast or from PlayService; sortList uses
     * its nAppLinkId to select the entry again after a sort.
     */
    private var m_voRadio: TubeLinkVo? = null
    /**
     * The page number of this fragment. The playing entry is highlighted only when
     * m_appSystem.m_nRadioPlayTypePage equals it. If the app reports page 2, -1 is passed instead
     * of a link id.
     */
    private var m_nPlayRadioTypePage = 1

    // Refreshes the list once the delayed message arrives
    private val m_hDelayHandler: Handler = object : Handler(Looper.getMainLooper()) {
        // If the view is already gone when the delayed message fires, it returns without
        // redrawing.
        override fun handleMessage(msg: Message) {
            val vRecyclerView = view?.findViewById<RecyclerView>(R.id.v_recyclerView) ?: return
            vRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private val m_hClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val id = v.id

            if (id == R.id.v_llMore) {
                openPopupMenu(v)
            }
        }
    }

    private val m_hOnChangeRadioDataListener =
        object : ChangeRadioDataReceiver.OnChangeRadioDataListener {
            override fun onChangeRadioData(_voRadio: TubeLinkVo) {
                // Stored even when the page differs, so a later sort can still use it.
                m_voRadio = _voRadio.copy()

                if (m_appSystem.m_nRadioPlayTypePage == m_nPlayRadioTypePage) {
                    m_arrPublic.getPositionAndSelect(_voRadio.nAppLinkId)
                } else {
                    m_arrPublic.getPositionAndSelect(-1)
                }

                m_adtList?.notifyDataSetChanged()
            }
        }

    private val m_hOnFavClickListener: OnFavClickListener = object : OnFavClickListener {
        override fun onFavClickListener(position: Int) {
            onListFavClicked(m_arrPublic, position)
        }
    }

    private val m_hOnFavChangedListener: OnFavChangedListener = object : OnFavChangedListener {
        override fun onFavoriteChangedListener(_vo: TubeLinkVo) {
            doFavoriteChanged(_vo)
        }
    }

    private val m_hOnItemPublicClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClickListener(nPosition: Int) {
            // Positions outside the list are ignored.
            if (nPosition < 0 || m_arrPublic.size <= nPosition) {
                return
            }

            val vo = m_arrPublic[nPosition]

            if (vo.isRadioTypeCheck) {
                // The whole list goes to the service together with the tapped position, and the
                // last argument 1 matches m_nPlayRadioTypePage.
                PlayService.playRadioService(act!!, m_arrPublic, nPosition, 1)
                RadioPlayActivity.openActivityNormal(act!!, vo)
            } else if (vo.isTubeTypeCheck) {
                // Only this row is redrawn, not the whole list.
                m_arrPublic[nPosition].bSelected = !m_arrPublic[nPosition].bSelected
                m_adtList?.notifyItemChanged(nPosition)
            }
        }
    }

    private val m_hOnListNativeListener: ListNativeAdsListener = object : ListNativeAdsListener {
        override fun onListNativeLoaded(ads: ViewGroup) {
            val adtList = m_adtList

            if (adtList != null) {
                // Runs only when the adapter already exists. If ads arrive first, nothing is added
                // and m_bAdsListLoaded stays false.
                m_arrPublic.makeAdsList(20)
                adtList.setAdsView(ads)
                adtList.notifyDataSetChanged()

                m_bAdsListLoaded = true
            }

            // The wait dialog is closed whether or not the ads could be used.
            if (m_dlgWait != null) {
                m_dlgWait!!.closeDialog()
                m_dlgWait = null
            }
        }

        override fun onListNativeFail(errorMsg: String) {
            // Stays false, so later sorts do not call makeAdsList.
            m_bAdsListLoaded = false
            Log.d(TAG, errorMsg)

            if (m_dlgWait != null) {
                m_dlgWait!!.closeDialog()
                m_dlgWait = null
            }
        }
    }

    private fun initAdsList() {
        val nAdsType = AdPrefs.readAdType(m_appSystem)
        val strAdsKey = AdPrefs.readAdsID(m_appSystem)
        val strListKey = AdPrefs.readAdsListKey(m_appSystem)

        // Ad type 1 skips ads entirely. Other types also need both the ads key and the list key to
        // be non-empty.
        if (nAdsType != 1) {
            if (strAdsKey.isNotEmpty() && strListKey.isNotEmpty()) {
                m_ads = AdFactory.getAds(nAdsType, act!!, strAdsKey)

                m_ads?.setListNativeLayout(
                    R.layout.ad_native_admob_medium,
                    R.layout.ad_native_cauly_medium,
                    R.layout.ad_native_facebook_medium,
                    R.layout.ad_native_appnext_medium
                )

                m_ads?.loadListNative(strListKey, m_hOnListNativeListener)
                // The dialog is shown only after a load has started; either listener callback
                // closes it and clears the field.
                m_dlgWait = WaitDialog(act!!, WaitDialog.WAIT_PROCESS)
                m_dlgWait!!.show()
            }
        }
    }

    private fun initPublicRecyclerView() {
        // Built again each time onDataReady runs, over the same m_arrPublic.
        m_adtList = ListAdapter(act!!, m_arrPublic).apply {
            setOnItemClickListener(m_hOnItemPublicClickListener)
            setOnFavClickListener(m_hOnFavClickListener)
            setRecentMode(false)
        }

        view!!.findViewById<RecyclerView>(R.id.v_recyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = m_adtList
        }

        // Sends one extra full redraw 500 ms after the adapter is attached.
        m_hDelayHandler.sendEmptyMessageDelayed(0, 500)
    }

    private fun initReceiver() {
        // A view made again drops the receivers of the one before
        m_rcLike?.unregisterReceiver(getAct()!!)
        m_rcChangeRadioData?.unregisterReceiver(getAct()!!)
        // Favourite changes broadcast by onListFavClicked come back here and reach the adapter
        // through doFavoriteChanged.
        m_rcLike = LikeReceiver().apply {
            setOnFavChangeListener(this@PublicFragment.m_hOnFavChangedListener)
            registerReceiver(getAct()!!)
        }

        m_rcChangeRadioData = ChangeRadioDataReceiver().apply {
            setOnDataChangeListener(this@PublicFragment.m_hOnChangeRadioDataListener)
            registerReceiver(getAct()!!)
        }
    }

    private fun doFavoriteChanged(_vo: TubeLinkVo) {
        m_adtList?.changeFavorite(_vo)
    }

    /**
     * Positions outside the list are ignored.
     */
    private fun onListFavClicked(arr: TubeArray, position: Int) {
        if (position < 0 || arr.size <= position) {
            return
        }

        val vo = arr[position]
        // The flag is flipped on the entry first, then sent out as a broadcast.
        vo.bFav = !vo.bFav
        LikeReceiver.sendFavorite(act!!, vo)
    }

    override fun clearSelItems(arr: TubeArray) {
        super.clearSelItems(arr)
        m_bAllSelected = false
    }

    override fun onDataReady() {
        // Starts from the activity's list each time, so any earlier sort order or ad entries are
        // replaced.
        m_arrPublic.clear()
        m_arrPublic.addAll(act!!.m_arrPublic)

        // Asks the live service for the current radio only when this page is the playing page;
        // otherwise the selection is cleared with -1.
        if (m_appSystem.m_nRadioPlayTypePage == m_nPlayRadioTypePage) {
            val ps = PlayService.getInstance()

            if (ps != null) {
                m_voRadio = ps.playRadioInfo
            }

            m_arrPublic.getPositionAndSelect(if (m_voRadio == null) -1 else m_voRadio!!.nAppLinkId)
        } else {
            m_arrPublic.getPositionAndSelect(-1)
        }

        // Renumbering runs after selection and before the adapter and ads are set up.
        m_arrPublic.renumber()
        initAdsList()
        initPublicRecyclerView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_public, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        m_appSystem = activity?.applicationContext as MyApp
        initReceiver()
    }

    override fun onDestroy() {
        // Uses the same act as initReceiver, so both receivers are unregistered before the
        // fragment goes away.
        m_rcLike?.unregisterReceiver(act!!)
        m_rcChangeRadioData?.unregisterReceiver(act!!)
        // Drops a pending 500 ms refresh so it cannot fire after destroy.
        m_hDelayHandler.removeMessages(0)
        m_hDelayHandler.removeCallbacks(null)

        // The ads object, if any, receives the same destroy, pause and resume events as the
        // fragment.
        m_ads?.onDestroy()

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        m_ads?.onPause()
    }

    override fun onResume() {
        super.onResume()
        m_ads?.onResume()
    }

    // The new order is made aside off the main thread; the shown list takes it on the main thread,
    // together with the redraw.
    override fun sortList(nSortType: Int) {
        // Type 1 rebuilds from the activity's list and reads favourites again through
        // FavoriteHelper. Type 2 sorts the current list with sort4. Any other value does nothing.
        if (nSortType == 1) {
            CoroutineScope(Dispatchers.IO).launch {
                val arrPublic = TubeArray()
                arrPublic.addAll(act!!.m_arrPublic)

                FavoriteHelper.isFavorite(act!!, arrPublic)

                // Selects the playing radio in the new list, whatever page is playing.
                if (m_voRadio != null) {
                    arrPublic.getPositionAndSelect(m_voRadio!!.nAppLinkId)
                }

                // The rebuilt list is made from the activity's list, so ad entries are added again
                // only if ads loaded earlier.
                if (m_bAdsListLoaded) {
                    arrPublic.makeAdsList(20)
                }

                withContext(Dispatchers.Main) {
                    m_arrPublic.clear()
                    m_arrPublic.addAll(arrPublic)
                    val vRecyclerView = view!!.findViewById<RecyclerView>(R.id.v_recyclerView)
                    vRecyclerView.adapter?.notifyDataSetChanged()
                }
            }
        } else if (nSortType == 2) {
            CoroutineScope(Dispatchers.IO).launch {
                // Marks the playing entry on the shown list first; the new TubeArray is then
                // filled from it and sorted.
                if (m_voRadio != null) {
                    m_arrPublic.getPositionAndSelect(m_voRadio!!.nAppLinkId)
                }

                val tubeArray = TubeArray().apply {
                    addAll(m_arrPublic)
                    sort4()
                }

                if (m_bAdsListLoaded) {
                    tubeArray.makeAdsList(20)
                }

                withContext(Dispatchers.Main) {
                    m_arrPublic.clear()
                    m_arrPublic.addAll(tubeArray)
                    val vRecyclerView = view!!.findViewById<RecyclerView>(R.id.v_recyclerView)
                    vRecyclerView.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun openPopupMenu(v: View) {

    }

    companion object {
        /**
         * Used as the log tag when a native ad load fails.
         */
        val TAG: String = PublicFragment::class.java.simpleName

        fun newInstance(): PublicFragment {
            return PublicFragment()
        }
    }
}

/*
 * Shows the saved favorites in a draggable list; a tap plays a radio entry or toggles the
 * selection of a tube entry, and the star button removes or restores a favorite. onViewCreated
 * registers two broadcast receivers and builds the adapter over m_arrFav, a list shared with it
 * and only replaced in place. onDataReady loads favorites on an IO thread and swaps them in on the
 * main thread. A favorite toggle is broadcast by onListFavClicked, returns through LikeReceiver
 * into doFavoriteChanged, which edits the list, writes the database, then re-sorts and renumbers.
 */
package com.veldeto.country.kr.component.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldeto.country.kr.R
import com.veldeto.country.kr.adapter.LikeListAdapter
import com.veldeto.country.kr.component.activity.RadioPlayActivity
import com.veldeto.country.kr.component.broadcast.ChangeRadioDataReceiver
import com.veldeto.country.kr.component.broadcast.LikeReceiver
import com.veldeto.country.kr.component.service.PlayService
import com.veldeto.country.kr.data.db.helper.FavoriteHelper
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo
import com.veldeto.country.kr.global.MyApp
import com.veldeto.country.kr.listener.OnFavChangedListener
import com.veldeto.country.kr.listener.OnFavClickListener
import com.veldeto.country.kr.listener.OnItemClickListener
import com.veldeto.country.kr.listener.OnItemMoveCallback
import com.veldeto.country.kr.listener.StartDragListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LikeFragment : BaseFragment() {
    companion object {
        val TAG = LikeFragment::class.java.simpleName
        fun newInstance(): LikeFragment {
            return LikeFragment()
        }
    }

    /**
     * Set in onCreateView, which runs before onViewCreated registers the receivers that read it.
     */
    internal lateinit var m_appSystem:MyApp
    internal var m_adtList: LikeListAdapter? = null
    /**
     * Set in onViewCreated; the drag listener calls startDrag on it, so a drag before that point
     * would hit an uninitialized lateinit.
     */
    lateinit var m_dragTouchHelper: ItemTouchHelper
    lateinit var m_hDragCallback: ItemTouchHelper.Callback
    private var m_rcLike: LikeReceiver? = null
    private var m_rcChangeRadioData: ChangeRadioDataReceiver? = null
    private var m_voRadio: TubeLinkVo? = null
    /**
     * The adapter holds this same instance, so every refresh clears and refills it instead of
     * assigning a new list.
     */
    private val m_arrFav: TubeArray = TubeArray()
    private var m_bAllSelected: Boolean = false
    /**
     * Matched against the app's m_nRadioPlayTypePage to decide whether the playing radio belongs
     * to this list.
     */
    internal var m_nPlayRadioTypePage = 2
    private val m_hOnClickListener: View.OnClickListener = LikeFragmentClickListener
    private val m_hOnFavClickListener: OnFavClickListener = object : OnFavClickListener {
        override fun onFavClickListener(position: Int) {
            onListFavClicked(position)
        }
    }
    private val m_hOnFavChangeListener: OnFavChangedListener =
        object : OnFavChangedListener {
            override fun onFavoriteChangedListener(_vo: TubeLinkVo) {
                doFavoriteChanged(_vo)
            }
        }
    private val m_hOnStartDragListener: StartDragListener =
        object : StartDragListener {
            override fun requestDrag(viewHolder: RecyclerView.ViewHolder) {
                m_dragTouchHelper.startDrag(viewHolder)
            }
        }
    private val m_hOnItemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClickListener(nPosition: Int) {
            // A position outside the current list is ignored.
            if (nPosition < 0 || m_arrFav.size <= nPosition) return
            val vo = m_arrFav.get(nPosition)
            // A radio entry starts playback of the whole favorites list from this position, page
            // 2, then opens the player. A tube entry only flips its selection and redraws that one
            // row. An entry of neither type does nothing.
            if (vo.isRadioTypeCheck) {
                PlayService.playRadioService(getAct()!!, m_arrFav, nPosition, 2)
                RadioPlayActivity.openActivityNormal(getAct()!!, vo)
            } else if (vo.isTubeTypeCheck) {
                vo.bSelected = !vo.bSelected
                m_adtList?.notifyItemChanged(nPosition)
            }
        }
    }
    private val m_hOnChangeRadioDataListener: ChangeRadioDataReceiver.OnChangeRadioDataListener =
        object : ChangeRadioDataReceiver.OnChangeRadioDataListener {
            override fun onChangeRadioData(_voRadio: TubeLinkVo){
                this@LikeFragment.m_voRadio = _voRadio.copy()
                // The playing id is marked only when playback comes from this page; otherwise -1
                // is passed, as onDataReady does.
                if(m_appSystem.m_nRadioPlayTypePage ==  m_nPlayRadioTypePage)
                    m_arrFav.getPositionAndSelect(_voRadio.nAppLinkId)
                else
                    m_arrFav.getPositionAndSelect(-1)
                m_adtList?.notifyDataSetChanged()

            }
        }
    private fun initReceiver() {
        // A view made again drops the receivers of the one before
        m_rcLike?.unregisterReceiver(getAct()!!)
        m_rcChangeRadioData?.unregisterReceiver(getAct()!!)
        m_rcLike = LikeReceiver()
        m_rcLike?.setOnFavChangeListener(m_hOnFavChangeListener)
        m_rcLike?.registerReceiver(getAct()!!)
        m_rcChangeRadioData = ChangeRadioDataReceiver()
        m_rcChangeRadioData?.setOnDataChangeListener(m_hOnChangeRadioDataListener)
        m_rcChangeRadioData?.registerReceiver(getAct()!!)
    }

    override fun onDataReady() {
        //즐겨찾기 데이타 받아오기
        // Read aside off the main thread; the shown list takes it on the main thread with the redraw
        CoroutineScope(Dispatchers.IO).launch {
            // A separate list keeps the adapter's list untouched while the background work sorts
            // it.
            val arrFav = TubeArray()
            FavoriteHelper.getListFavorite(getAct()!!, arrFav)
            arrFav.sort3()
            arrFav.renumber()
            if( m_appSystem.m_nRadioPlayTypePage ==  m_nPlayRadioTypePage) {
                // With no service running, m_voRadio keeps its last value, and if that is null the
                // id becomes -1.
                PlayService.getInstance()?.let { m_voRadio = it.getPlayRadioInfo() }
                val nRadioId =
                    if (m_voRadio == null) -1 else m_voRadio!!.nAppLinkId
                //선택된 라디오번호 처리하기
                arrFav.getPositionAndSelect(nRadioId)
            }else
            {
                arrFav.getPositionAndSelect(-1)
            }
            withContext(Dispatchers.Main)
            {
                // requireView inside onChangeHelpText throws once the view is gone; the empty
                // catch drops that case.
                try {
                    m_arrFav.clear()
                    m_arrFav.addAll(arrFav)
                    m_adtList?.notifyDataSetChanged()
                    onChangeHelpText()
                } catch (e: Exception) {

                }
            }
        }
    }

    override fun clearSelItems(arr:TubeArray) {
        super.clearSelItems(arr)
        // Drops the all-selected state along with the selection itself.
        m_bAllSelected = false
    }

    fun doFavoriteChanged(e: TubeLinkVo): Boolean {
        // The list changes and is redrawn on the main thread; only the database work runs off it
        CoroutineScope(Dispatchers.Main).launch {
            // A detached fragment has no activity, so the change is dropped before the list is
            // touched.
            val ctx = act ?: return@launch
            //선택라디오 바꿀경우 제거해야 한다.
            if (e.bSelected) {
                if(m_nPlayRadioTypePage != m_appSystem.m_nRadioPlayTypePage)
                    e.bSelected = false
            }
            // A new favorite goes to the front; a removal looks the entry up by nAppLinkId, and an
            // id not found (index -1) changes nothing.
            if (e.bFav) {
                m_arrFav.add(0, e)
            } else {
                var i: Int = m_arrFav.getIndexFromId(e.nAppLinkId)
                if (i >= 0) {
                    m_arrFav.removeAt(i)
                }
            }
            m_adtList?.notifyDataSetChanged()
            // The IO block gets this snapshot, so it never reads m_arrFav while the main thread
            // may change it.
            val arrFav = TubeArray().apply { addAll(m_arrFav) }
            withContext(Dispatchers.IO) {
                FavoriteHelper.changeFavorite(
                    ctx, FavoriteHelper.convertLinkToFavorite(e),
                    e.bFav, true
                )
                FavoriteHelper.isFavorite(getAct()!!, arrFav)
            }
            // Runs on the main thread again after the IO block, so the sort and renumber follow
            // the database write and the first redraw.
            m_arrFav.sort3()
            m_arrFav.renumber()
            withContext(Dispatchers.Main)
            {
                onChangeHelpText()
                m_adtList?.notifyDataSetChanged()
            }
        }
        // Returns before the coroutine has done its work.
        return true
    }


    fun initViewSetting() {
        requireView().findViewById<Button>(R.id.btnDragChange).setOnClickListener(m_hOnClickListener)
    }

    /*
   * 도움말 처리하기
   * ==============
   *  */
    fun onChangeHelpText() {
        // An empty list shows the help text in place of the list; any entry hides it.
        if (m_arrFav.size == 0) {
            requireView().findViewById<TextView>(R.id.v_tvHelpText)
                .setText(R.string.like_help_text)
            requireView().findViewById<TextView>(R.id.v_tvHelpText).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.v_tvHelpText)
                .setText("")
            requireView().findViewById<TextView>(R.id.v_tvHelpText).visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        m_appSystem = activity?.applicationContext as MyApp
        return inflater.inflate(R.layout.fragment_like, container, false)
    }
    override fun onDestroy() {
        // Pairs with the registration in initReceiver, which runs on each view creation.
        m_rcLike?.unregisterReceiver(act!!)
        m_rcChangeRadioData?.unregisterReceiver(act!!)
        super.onDestroy()
    }

    fun onListFavClicked(position: Int) {
        if (position < 0 || m_arrFav.size <= position) return
        val vo: TubeLinkVo = m_arrFav.get(position)
        // Only the flag flips here; the list itself changes when the broadcast comes back to
        // doFavoriteChanged.
        vo.bFav = !vo.bFav //즐겨찾기 선택/삭제
        LikeReceiver.sendFavorite(getAct()!!, vo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Receivers are registered before the adapter exists; their callbacks reach the adapter
        // only through m_adtList?, so an early broadcast updates the data without a redraw.
        initViewSetting()
        initReceiver()
        this.m_adtList = LikeListAdapter(getAct()!!, m_arrFav)
        m_adtList?.setOnItemClickListener(m_hOnItemClickListener)
        m_adtList?.setOnFavClickListener(m_hOnFavClickListener)
        m_adtList?.setOnItemDragListener(m_hOnStartDragListener)
        // The move callback works on the adapter, so it is built after the adapter; the touch
        // helper then attaches to the same RecyclerView that gets the adapter below.
        m_hDragCallback = OnItemMoveCallback(m_adtList!!)
        (m_hDragCallback as OnItemMoveCallback).setDraggable(true)
        m_dragTouchHelper = ItemTouchHelper(m_hDragCallback)
        m_dragTouchHelper.attachToRecyclerView(requireView().findViewById(R.id.v_recyclerView))
        val v_recyclerView = requireView().findViewById<RecyclerView>(R.id.v_recyclerView)
        v_recyclerView.setLayoutManager(LinearLayoutManager(activity))
        v_recyclerView.adapter = m_adtList
    }
}

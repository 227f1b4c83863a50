/*
 * Shows regions as a two-level list: a group list filled from the hosting activity's group data,
 * and a child list holding the links of the group last tapped. m_nPageType records which level is
 * showing (1 for groups, 2 for children), and onChangeRegionView hides and shows the two layout
 * roots to match. Tapping a child either starts playback and opens the play screen, or toggles
 * that child's selection. Favorite taps are broadcast, and LikeReceiver passes them back to the
 * list adapter. A second receiver delivers the playing link so it can be marked, but only when the
 * app's play-origin page equals this fragment's page number 3. onViewCreated must run before
 * onDataReady, because loadGroup uses the lateinit region adapter.
 */
package com.veldeto.country.kr.component.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldeto.country.kr.R
import com.veldeto.country.kr.adapter.ListAdapter
import com.veldeto.country.kr.adapter.RegionListAdapter
import com.veldeto.country.kr.common.ComAni
import com.veldeto.country.kr.component.activity.RadioPlayActivity
import com.veldeto.country.kr.component.broadcast.ChangeRadioDataReceiver
import com.veldeto.country.kr.component.broadcast.LikeReceiver
import com.veldeto.country.kr.component.service.PlayService
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.data.model.list.TubeGroupArray
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo
import com.veldeto.country.kr.global.MyApp
import com.veldeto.country.kr.listener.OnFavChangedListener
import com.veldeto.country.kr.listener.OnFavClickListener
import com.veldeto.country.kr.listener.OnItemClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegionFragment : BaseFragment() {
    companion object {
        val TAG: String = RegionFragment::class.java.simpleName
        fun newInstance(): RegionFragment {
            return RegionFragment()
        }
    }

    //----------------------------------------------------------
    // 멤버변수
    private var m_voRadio:TubeLinkVo? = null

    /**
     * Level on screen: 1 is the group list, 2 is the child list; set by group clicks and the back
     * button, read by onChangeRegionView.
     */
    private var m_nPageType :Int = 1

    /**
     * Both adapters are assigned in onViewCreated; touching either one earlier throws because they
     * are lateinit.
     */
    lateinit var m_adtRegion       : RegionListAdapter
    lateinit var m_adtList         : ListAdapter
    // 데이타 배열
    private val m_arrGroupArray     = TubeGroupArray()
    /**
     * Shared with m_adtList by reference, so it is always cleared and refilled in place rather
     * than replaced.
     */
    private val m_arrRegionChild         = TubeArray()
    // 리시버
    private         var m_rcLike          : LikeReceiver? = null
    /**
     * Kept so that initReceiver and onDestroy can unregister the same instance they registered.
     */
    private         var m_rcChangeRadioData : ChangeRadioDataReceiver? = null
    // 시스템
    private lateinit var m_appSystem      : MyApp
    // 플레이 타입
    private var m_nPlayRadioTypePage = 3

    //----------------------------------------------------------
    // 이벤트 리스너
    // - 지역항목
    private val m_hOnRegionItemClickListener = object : OnItemClickListener {
        override fun onItemClickListener(nPosition: Int) {
            // Out-of-range taps are ignored; with 5 groups, positions 0 to 4 pass and 5 returns.
            if (nPosition < 0 || m_arrGroupArray.size <= nPosition)return

            // 메인 스레드에서 처리 (어댑터가 읽는 목록)
            CoroutineScope(Dispatchers.Main).launch {
                m_arrRegionChild.clear()
                // Copies the tapped group's links into the child list that the adapter reads.
                m_arrRegionChild.addAll(m_arrGroupArray[nPosition].m_arrLink)

                // 현재 페이지를 플레이페이지에서 오픈한 페이지로 할경우 같은 그룹에 아이템을 셀렉트한다.
                if(m_appSystem.m_nRadioPlayTypePage == m_nPlayRadioTypePage) {
                    // Takes the playing link from the service when it is running; otherwise the
                    // value last set by the data receiver is kept.
                    PlayService.getInstance()?.let { m_voRadio = it.getPlayRadioInfo() }
                    // -1 stands for "no link", the same value the else branch uses to clear every
                    // selection.
                    m_arrRegionChild.getPositionAndSelect(m_voRadio?.nAppLinkId ?: -1)
                }
                else m_arrRegionChild.getPositionAndSelect(-1)

                // Must be set before onChangeRegionView, which reads it to show the child level.
                m_nPageType = 2
                // The coroutine already runs on Main, so this block stays on the same thread and
                // only groups the view updates.
                withContext(Dispatchers.Main) {
                    // requireView throws if the view is gone by the time the coroutine runs.
                    val tvRegionName = requireView().findViewById<TextView>(R.id.v_tvRegionName)
                    tvRegionName.setText(m_arrGroupArray[nPosition].strGroupName)


                    // 새로운 데이터 표시하고 애니메이션 실행
                    m_adtList.notifyDataSetChanged()
                    onChangeRegionView()
                }
            }
        }

    }    // - 아이템클릭
    private val m_hOnChildItemClickListener = object :OnItemClickListener{
        override fun onItemClickListener(nPosition: Int) {
            // Ignores positions outside the child list.
            if(nPosition<0 || m_arrRegionChild.size <= nPosition)return
            val vo = m_arrRegionChild[nPosition]
            // Radio links play; tube links only toggle selection; a link that is neither does
            // nothing.
            if(vo.isRadioTypeCheck){
                // 플레이 서비스 실행
                PlayService.playRadioService(getAct()!!, m_arrRegionChild, nPosition, 3)
                // 플레이페이지 오픈
                RadioPlayActivity.openActivityNormal(getAct()!!, vo)
            }
            else if(vo.isTubeTypeCheck) {
                // The selection flip is redrawn for this one row only.
                m_arrRegionChild[nPosition].bSelected = !m_arrRegionChild[nPosition].bSelected
                m_adtList.notifyItemChanged(nPosition)
            }

        }
    }

    // - 즐겨찾기 변경시
    private val m_hOnFavChangedListener:OnFavChangedListener = object : OnFavChangedListener {
        // Receives favorite changes broadcast from any screen, including this fragment's own taps.
        override fun onFavoriteChangedListener(_vo: TubeLinkVo) {
            doFavoriteChanged(_vo)
        }
    }

    // - 즐겨찾기 클릭
    private val m_hOnFavClickListener: OnFavClickListener = object : OnFavClickListener {
        override fun onFavClickListener(nPosition: Int) {
            // Acts on the child list, since favorite buttons exist only in the child adapter.
            onListFavClicked(m_arrRegionChild, nPosition)
        }
    }

    // - 방송데이타 변경 리스너
    private val m_hOnChangeRadioDataListener = object : ChangeRadioDataReceiver.OnChangeRadioDataListener{
        override fun onChangeRadioData(_voRadio: TubeLinkVo) {
            // Stored so a later group click can select this link even if PlayService is not
            // running.
            m_voRadio = _voRadio.copy()

            // 현재 페이지를 플레이페이지에서 오픈한 페이지로 할경우 같은 그룹에 아이템을 셀렉트한다.
            if(m_appSystem.m_nRadioPlayTypePage == m_nPlayRadioTypePage) m_arrRegionChild.getPositionAndSelect(_voRadio.nAppLinkId)
            else m_arrRegionChild.getPositionAndSelect(-1)

            // The whole list is redrawn because both the old and the new selected rows may change.
            m_adtList.notifyDataSetChanged()
        }
    }


    //-----------------------------------------------------------
    // 즐겨찾기 변경
    private fun doFavoriteChanged(_vo: TubeLinkVo) {
        m_adtList.changeFavorite(_vo)
    }


//----------------------------------------------------------
    // 리시버 초기화
    private fun initReceiver() {
        // 다시 만든 뷰는 앞 뷰의 리시버를 해제
        m_rcLike?.unregisterReceiver(getAct()!!)
        // Unregisters the receivers from a previous view first, so a recreated view never leaves
        // two of each registered.
        m_rcChangeRadioData?.unregisterReceiver(getAct()!!)

        // 좋아요 리시버
        m_rcLike = LikeReceiver()
        m_rcLike?.apply {
            // Qualified with this@RegionFragment to name the fragment's listener field from inside
            // apply.
            setOnFavChangeListener(this@RegionFragment.m_hOnFavChangedListener)
            registerReceiver(getAct()!!)
        }

        // 방송데이타 변경 리시버
        m_rcChangeRadioData = ChangeRadioDataReceiver()
        m_rcChangeRadioData?.apply {
            setOnDataChangeListener(this@RegionFragment.m_hOnChangeRadioDataListener)
            registerReceiver(getAct()!!)
        }
    }


    // 그룹/아이템 뷰 변경시
    private fun onChangeRegionView() {
        // 아이템페이지로 변경시
        if (m_nPageType == 2) {
            // Child level: the group root is hidden and the child root and region title are shown,
            // with no animation.
            val clRegionRoot = requireView().findViewById<ConstraintLayout>(R.id.v_clRegionRoot)
            clRegionRoot.visibility = View.GONE

            val clRegionChildRoot = requireView().findViewById<ConstraintLayout>(R.id.v_clRegionChildRoot)
            clRegionChildRoot.visibility = View.VISIBLE

            val tvRegionName = requireView().findViewById<TextView>(R.id.v_tvRegionName)
            tvRegionName.visibility = View.VISIBLE

        }
        // 그룹페이지로 변경시
        else {
            val clRegionChildRoot = requireView().findViewById<ConstraintLayout>(R.id.v_clRegionChildRoot)
            // Group level: the child root slides out, then is set to GONE just below.
            ComAni.directOutRightToLeft(getAct()!!, clRegionChildRoot)

            val clRegionRoot = requireView().findViewById<ConstraintLayout>(R.id.v_clRegionRoot)
            // Fades the group root in from transparent to opaque over 600 ms.
            val ga = AlphaAnimation(0f, 1f).apply { duration = 600 }
            clRegionRoot.animation = ga

            clRegionChildRoot.visibility = View.GONE

            val tvRegionName = requireView().findViewById<TextView>(R.id.v_tvRegionName)
            // INVISIBLE rather than GONE keeps the title's space in the layout.
            tvRegionName.visibility = View.INVISIBLE

            clRegionRoot.visibility = View.VISIBLE


        }
    }


    /**
     * 리스트에서 favorite 클릭하였을때
     */
    private fun onListFavClicked(arr : TubeArray, pos : Int) {
        // Same range check as the click listeners; out-of-range taps are ignored.
        if(pos < 0 || arr.size <= pos) return

        // Flips the flag locally, then broadcasts; the adapter is updated when LikeReceiver calls
        // back into doFavoriteChanged.
        arr[pos].bFav = !arr[pos].bFav
        LikeReceiver.sendFavorite(getAct()!!, arr[pos])
    }



    /**
     * 데이타 입력함수
     */
    override fun onDataReady() {
        // Called once the activity's data is ready; needs m_adtRegion, so it must follow
        // onViewCreated.
        loadGroup()
    }



    fun loadGroup() {
        // Refills the group list in place, because RegionListAdapter holds this same list.
        m_arrGroupArray.clear()
        m_arrGroupArray.addAll(getAct()!!.m_arrGroup.getRunGroup())
        getAct()!!.m_arrWhole.getGroupList(m_arrGroupArray)

        // Redraws the group list with the refilled data.
        m_adtRegion.notifyDataSetChanged()
    }


//----------------------------------------------------------
    // 화면 생성시
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_region, container, false)
    }

//----------------------------------------------------------
    // 화면 뷰 구축후

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The MyApp cast throws if the application class is not MyApp.
        super.onViewCreated(view, savedInstanceState)
        // 시스템 초기화
        m_appSystem = activity?.applicationContext as MyApp

        // 지역 리스트 어댑터
        m_adtRegion = RegionListAdapter(activity, m_arrGroupArray, m_hOnRegionItemClickListener)
        // Group list: a tap calls m_hOnRegionItemClickListener with the row position.
        val v_recyclerView = requireView().findViewById<RecyclerView>(R.id.v_recyclerView)
        v_recyclerView.adapter = m_adtRegion
        v_recyclerView.layoutManager = LinearLayoutManager(activity)

        // 아이템어댑터
        m_adtList = ListAdapter(getAct()!!, m_arrRegionChild).apply {
            // Child list: row taps and favorite taps go to the two listeners above.
            setOnItemClickListener(m_hOnChildItemClickListener)
            setOnFavClickListener(m_hOnFavClickListener)
        }
        val v_recyclerViewRegionChild = requireView().findViewById<RecyclerView>(R.id.v_recyclerViewRegionChild)
        v_recyclerViewRegionChild.adapter = m_adtList
        v_recyclerViewRegionChild.layoutManager = LinearLayoutManager(activity)






        // 브로드캐스트 리시버
        initReceiver()

        // 뒤로가기
        val llBack = requireView().findViewById<LinearLayout>(R.id.v_llBack)
        // Back returns to the group level; a second tap just replays the group-level change.
        llBack.setOnClickListener {
            m_nPageType = 1
            onChangeRegionView()        }



        // 초기화
        onChangeRegionView()

    }

    /**
     * The receivers are removed here, not in onDestroyView, so they stay registered while the view
     * is destroyed.
     */
    override fun onDestroy() {
        m_rcLike?.unregisterReceiver(getAct()!!)
        m_rcChangeRadioData?.unregisterReceiver(getAct()!!)
        super.onDestroy()
    }






}

/*
 * Runs the main radio-list screen: a drawer, a tab pager of list fragments, a now-playing box, an
 * ad banner and the exit and review dialogs. Startup shows a wait fragment, registers broadcast
 * receivers, wires the views and builds the tabs. It then loads the station, group and country
 * tables on an IO coroutine and hands control back to the main thread, which tells every tab
 * fragment and removes the wait screen. The receivers keep the now-playing box, favourite icon and
 * theme in step with PlayService and the rest of the app. The play box and favourite button act on
 * the shared m_voRadio record.
 */
package com.veldeto.country.kr.component.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComAni
import com.veldeto.country.kr.common.ComApp
import com.veldeto.country.kr.common.ComDrawer
import com.veldeto.country.kr.common.ComEncrypt
import com.veldeto.country.kr.common.ComEtc
import com.veldeto.country.kr.common.ComTime
import com.veldeto.country.kr.component.broadcast.ChangeRadioDataReceiver
import com.veldeto.country.kr.component.broadcast.LikeReceiver
import com.veldeto.country.kr.component.broadcast.PlayStateReceiver
import com.veldeto.country.kr.component.broadcast.ThemeChangeReceiver
import com.veldeto.country.kr.component.fragment.BaseFragment
import com.veldeto.country.kr.component.fragment.CountryFragment
import com.veldeto.country.kr.component.fragment.LikeFragment
import com.veldeto.country.kr.component.fragment.RegionFragment
import com.veldeto.country.kr.component.fragment.SearchLocalFragment
import com.veldeto.country.kr.component.fragment.WaitFragment
import com.veldeto.country.kr.component.service.PlayService
import com.veldeto.country.kr.data.db.helper.CountryHelper
import com.veldeto.country.kr.data.db.helper.FavoriteHelper
import com.veldeto.country.kr.data.db.helper.GroupHelper
import com.veldeto.country.kr.data.db.helper.LinkHelper
import com.veldeto.country.kr.data.db.helper.RecentHelper
import com.veldeto.country.kr.data.model.list.CountryArray
import com.veldeto.country.kr.data.model.list.TubeArray
import com.veldeto.country.kr.data.model.list.TubeGroupArray
import com.veldeto.country.kr.data.model.vodata.MenuVo
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo
import com.veldeto.country.kr.data.resource.ThemeSuper
import com.veldeto.country.kr.data.resource.ThemeSuperFactory
import com.veldeto.country.kr.dlg.BaseDialog
import com.veldeto.country.kr.dlg.ExitDialog
import com.veldeto.country.kr.dlg.GeneralDialog
import com.veldeto.country.kr.dlg.ReviewDialog
import com.veldeto.country.kr.global.GlideApp
import com.veldeto.country.kr.global.MyApp
import com.veldeto.country.kr.listener.OnDialoglistener
import com.veldeto.country.kr.listener.OnFavChangedListener
import com.veldeto.country.kr.manager.WaitFragmentMgr
import com.veldeto.country.kr.retrofit.NetRetrofit
import com.veldeto.country.kr.shared.AdPrefs
import com.veldeto.country.kr.shared.AppPrefs
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.lorratix.adfactory.AdFactory
import com.lorratix.adfactory.Ads
import com.lorratix.adfactory.listener.BannerAdsListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every setup step runs from onCreate in a fixed order, and the listener properties below are
 * built during construction. Because of that, they already exist when onCreate hands them to views
 * and receivers, even though they are declared further down.
 */
class BaseActivity : AppCompatActivity() {
    //-------------------------------------------------------------------------------------------------------------------------------------
    //
    //  Variable Declaration
    //
    //-------------------------------------------------------------------------------------------------------------------------------------
    //
    // global variable
    //
    lateinit var m_app: MyApp                       // 글로벌 변수

    /**
     * Rebuilt by loadDBList on each load: entries with nNew == 1 come first, then the rest, each
     * part sorted and then renumbered.
     */
    var m_arrWhole = TubeArray()         // 전체Radio 리스트
    val m_arrRadio = TubeArray()    // 일반Radio 리스트
    /**
     * Holds a copy of every entry in m_arrWhole, renumbered on its own, so reordering it leaves
     * m_arrWhole alone.
     */
    val m_arrPublic = TubeArray()   // 무료공개 Radio 리스트
    /**
     * Filled from the database and sorted by name; loadDBList also uses it to set each link's
     * strGroupName from nGroupId.
     */
    val m_arrGroup = TubeGroupArray()   // 그룹 정보 리스트
    /**
     * Filled from the country table on every loadDBList pass.
     */
    val m_arrCountry = CountryArray()   // 국가정보 리스트
    //
    // visual interface
    //
    private var m_frSearch: SearchLocalFragment? = null             // 검색 프레그먼트
    /**
     * Stays non-null while the country fragment is on screen; onBackPressed checks this to close
     * it before anything else happens.
     */
    private var m_frCountry: CountryFragment? = null                // 국가정보 프레그먼트
    /**
     * Holds the loading spin started for play state 1, so onPlayStateChanged can cancel it when
     * the next state arrives.
     */
    private var m_ani: Animation? = null                              // 애니메이션
    //
    // 광고 배너
    //
    private var m_ads: Ads? = null                                    // 기본배너 광고

    //
    // 종료다이얼로그
    //
    private var m_dlgExit: ExitDialog? = null                       // 종료다이얼로그
    /**
     * Holds the notification-permission prompt; it is destroyed and set to null when either OK or
     * cancel is chosen.
     */
    private var m_dlgPushDlg: GeneralDialog? = null                // Push 설정 다이얼로그
    /**
     * Holds the rating prompt shown on back press; it is replaced on each opening and cleared by
     * closeReviewDlg.
     */
    private var m_dlgReview: ReviewDialog? = null                  // 리뷰다이얼로그

    //
    // Radio Play
    //
    private var m_voRadio: TubeLinkVo? = null          // 현재 재생중인 라디오 정보

    /**
     * Parallel to m_arrTabTitle: index i holds the fragment of tab i, and the pager adapter reads
     * both lists by position.
     */
    private var m_arrFragment = mutableListOf<BaseFragment>()
    /**
     * Titles returned by the adapter's getPageTitle; they must line up with m_arrFragment.
     */
    private var m_arrTabTitle = mutableListOf<String>()
    /**
     * Page count reported to the pager; initTabSetting sets it to the size of m_arrFragment, 3
     * with groups or 2 without.
     */
    private var m_nTabButtonCount = 3

    //
    // 탭관련
    //
    private var m_adtPager: PagerAdapter? = null       // 뷰페저 어뎁터

    /**
     * Index of the selected pager page, updated only by m_hPageChangeListener.
     */
    private var m_nCurrentTabPosition = 0

    /**
     * Set in onCreate from ComEtc.isPendingCheck on the launch intent.
     */
    private var m_nPendingState = 1
    //
    // Menu Variables
    //
    private var m_arrMenu: MutableList<MenuVo>? = null    // 0번 메뉴 리스트
    //
    // wait fragment
    //
    internal lateinit var m_mgrWait: WaitFragmentMgr
    //
    // 목록 생성 완료 flag
    //
    private var m_bListLoaded = false
    //
    // Receiver
    //
    private var m_rcPlayState : PlayStateReceiver? = null       // 재생 상태 리시버
    /**
     * Delivers favourite changes to doFavoriteChanged.
     */
    private var m_rcLike : LikeReceiver? = null                 // 즐겨찾기 관련 리시버
    /**
     * Delivers a new playing-station record to m_hOnChangeRadioDataListener.
     */
    private var m_rcChangeRadioData : ChangeRadioDataReceiver? = null                 // 라디오 데이터 변경 리시버
    /**
     * Calls onChangeTheme whenever a theme broadcast arrives.
     */
    private var m_rcTheme : ThemeChangeReceiver? = null                   // 테마변경 리시버

    //-------------------------------------------------------------------------------------------------------------------------------------
    //
    // Activity Override functions
    //
    //-------------------------------------------------------------------------------------------------------------------------------------
    //
    override fun onCreate(savedInstanceState: Bundle?) {
        // Startup order matters: the layout must exist before any findViewById, and m_app must be
        // set before initTabSetting reads m_bGroupUse.
        super.onCreate(savedInstanceState)
        // content view
        setContentView(R.layout.activity_base)
        // global variable setting
        m_app = this.application as MyApp

        // Subscribes this install to a fixed Firebase Cloud Messaging topic on every launch.
        FirebaseMessaging.getInstance().subscribeToTopic("RDOKR")

        // Removes every fragment the FragmentManager kept from an earlier instance, so the wait
        // fragment and tabs built next are the only ones attached.
        resetFragment()
        // Stores the result of ComEtc.isPendingCheck for the intent that launched this activity.
        m_nPendingState = ComEtc.isPendingCheck(intent)
        // 기본적인 함수 초기화
        initBaseActivity()
    }

    /**
     * Runs after every return to the foreground, not only after the first start.
     */
    override fun onResume() {
        super.onResume()
        // The flag is set by loadedList and cleared here, so the wait fragment is reset once for
        // each completed list load.
        if (m_bListLoaded) {
            m_mgrWait.resetWaitFragment()
            m_bListLoaded = false
        }
    }

    /**
     * Back closes the innermost layer first, in this order: the open drawer, then the search
     * fragment, then the country fragment. Only when none of these is showing does it reach
     * onBackPress, which opens the review or exit dialog.
     */
    override fun onBackPressed() {
        val nDrawerLayout = R.id.drawerLayout
        if ( findViewById<DrawerLayout>(nDrawerLayout).isDrawerOpen(Gravity.START) ) {
            findViewById<DrawerLayout>(nDrawerLayout).closeDrawer(Gravity.START)
            return
        }
        if (m_frSearch != null) {
            closeSearchFragment()
            return
        }
        if ( m_frCountry != null ) {
            closeCountryFragment()
            return
        }
        onBackPress()
    }
    /**
     * Unregisters the play-state, favourite, theme and radio-data receivers before the superclass
     * teardown runs.
     */
    override fun onDestroy() {
        m_rcPlayState?.unregisterReceiver(this)
        m_rcPlayState = null

        m_rcLike?.unregisterReceiver(this)

        m_rcTheme?.unregisterReceiver(this)

        m_rcChangeRadioData?.unregisterReceiver(this)

        // When the stored option to keep playing after exit is off, the running PlayService, if
        // any, is asked to close along with the screen.
        if ( AppPrefs.readUseExitPlay(this) == false ) {
            val service = PlayService.getInstance()
            service?.onBtnClose()
        }

        super.onDestroy()
    }

    /**
     * Writes the current station under EXTRA_RADIO_VO; a null m_voRadio is stored as null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(EXTRA_RADIO_VO, m_voRadio)
    }
    //-------------------------------------------------------------------------------------------------------------------------------------
    //
    // init Function
    //
    //-------------------------------------------------------------------------------------------------------------------------------------
    //
    // 기본 Activity 초기화
    private fun initBaseActivity() {
        // 대기화면 초기화
        m_mgrWait = WaitFragmentMgr(supportFragmentManager, WaitFragment(), R.id.MainContainer_YK)
        // Shows the wait screen first; it stays up until loadedList or getZeroMenu removes it.
        m_mgrWait.showWaitFragment()
        // 저장된 메모리 설정값이 버전정보와 맞지 않으면 업데이트 때문에
        // 리소스 리스트 파일 정보 Hash 값을 초기화 해서
        // API 호출에서 목록 정보가 가져와 지도록 한다.
        val nVersionNo = ComApp.getAppVersionNo(this)
        // On the first run after an app version change, the stored update key is overwritten with
        // an empty string and the new version code is saved. Nothing changes on later runs of the
        // same version.
        if ( nVersionNo != AppPrefs.readInitAppVersionCode(this)) {
            AppPrefs.writeListUpdateKey(this, "")
            AppPrefs.writeInitAppVersionCode(this, nVersionNo)
        }
        // 시스템 알림을 종료 했다면 설정화면을 보여준다.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled() == false ) {
            // Opens the prompt only when notifications for this app are turned off in the system.
            openSystemAlarmCheck()
        }
        // 리시버 초기화/등록
        initReceiver()
        // button 설정
        initViewSetting()
        // drawer layout 설정
        initDrawerLayout()
        // tab 설정
        initTabSetting()
        // view pager 설정
        initViewPager()
        // 드로워메뉴 설정
        initDrawerMenu()
        // 데이터 로딩 및 리스트 설정
        loadList()
        // 재생창 초기화
        initPlayBox()
    //
    // 광고 배너 설정
    //
        loadBanner()
        //
        // 테마 초기화
        //
        onChangeTheme()
    }

    /**
     * Links the drawer to a toggle with open and close description strings, and syncs its
     * indicator with the drawer's current state.
     */
    private fun initDrawerLayout() {
        val toggle = ActionBarDrawerToggle(
            this, findViewById<DrawerLayout>(R.id.drawerLayout), R.string.navigation_drawer_open,
            R.string.navigation_drawer_close)
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(toggle)
        toggle.syncState()
    }
    //
    // 드로워 메뉴 생성
    //
    private fun initDrawerMenu() {
        // Fetches the drawer menu list asynchronously; both outcomes below end in getZeroMenu when
        // a list is available.
        NetRetrofit.getMenuList(this, object : Callback<List<MenuVo>> {
            override fun onResponse(call: Call<List<MenuVo>>, response: Response<List<MenuVo>>) {
                val arrMenu = response.body()
                if ( arrMenu != null ) {
                    AppPrefs.writeMenuList(this@BaseActivity, Gson().toJson(arrMenu))
                    // Sorts the menus by menu_name before storing them, so the drawer rows appear
                    // in name order.
                    m_arrMenu = arrMenu.sortedWith(compareBy { it.menu_name }).toMutableList()
                    if ( m_arrMenu != null ) {
                        getZeroMenu()
                    }
                }
            }
            // On a network failure, it falls back to the menu JSON saved in preferences. If
            // nothing is saved, the drawer menu stays empty.
            override fun onFailure(call: Call<List<MenuVo>>, t: Throwable) {
                // 통신 실패 시, 기존 프리퍼런스에 저장된 메뉴 리스트가 있는지 확인.
                val strMenu = AppPrefs.readMenuList(this@BaseActivity)
                if ( strMenu.isNullOrEmpty() == false ) {
                    // JSON string for list.
                    val gson = Gson()
                    // json 스트링을 object 배열로 만들고.
                    val arrChannel = gson.fromJson(strMenu, Array<MenuVo>::class.java)
                    // 메뉴를 설정 하고
                    m_arrMenu = arrChannel.sortedWith(compareBy { it.menu_name }).toMutableList()
                    getZeroMenu()
                }
            }
        })
    }

    /**
     * Adds one drawer row for each menu entry whose package ComDrawer.checkInstallPackage reports
     * as not installed. Rows are appended without clearing the container, so every call adds a
     * full new set.
     */
    private fun getZeroMenu() {
        m_mgrWait.showWaitFragment()
        checkConfigMenu()
        if ( m_arrMenu != null ) {
            for (menuVo in m_arrMenu!!) {
                if ( ComDrawer.checkInstallPackage(this, menuVo.package_name) == false ) {
                    // template 에서 레이아웃 생성하기.
                    val inflater = this.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) as LayoutInflater
                    // The row is inflated against the container for its layout params but not
                    // attached (false), then added explicitly by addView below.
                    val view : ViewGroup = inflater.inflate( R.layout.menu_list, findViewById<LinearLayout>(R.id.v_llZeroMenuContainer), false ) as ViewGroup
                    // 컨텐츠 설정
                    view.findViewById<ImageView>(R.id.v_ivIcon).let {
                        // The stored icon_url is first passed through ComEncrypt.decodeText, and
                        // the result is parsed as the image URI for Glide.
                        GlideApp.with(this).load(Uri.parse(ComEncrypt.decodeText(menuVo.icon_url))).into( it )
                    }
                    view.findViewById<TextView>(R.id.v_tvTitle).let {
                        it.text = menuVo.menu_name
                    }
                    // 메뉴 클릭 시 해당 앱 열기
                    view.setOnClickListener {
                        // A tap on the row hands the menu's package_name to
                        // ComDrawer.openOtherApp.
                        ComDrawer.openOtherApp(this, menuVo.package_name)
                    }
                    // 리니어 레이아웃 컨테이너에 붙이기.
                    findViewById<LinearLayout>(R.id.v_llZeroMenuContainer).addView( view )
                }
            }
        }
        // Removes the wait screen this method showed at its start.
        m_mgrWait.removeWaitFragment()
    }

    private fun checkConfigMenu() {

    }
    //
    // 재생 정보 영역 설정
    //
    private fun initPlayBox() {
        // Does nothing to the box unless a PlayService instance exists; the play-button state
        // below is still refreshed either way.
        val service = PlayService.getInstance()
        service?.let {
            // Takes the service's current station record as m_voRadio, which the play and
            // favourite buttons then use.
            m_voRadio = service.playRadioInfo
            findViewById<TextView>(R.id.v_tvRadioBoxTitle).text = m_voRadio?.deTitle
            // The subtitle shows the group name only when groups are in use; otherwise it is
            // hidden entirely.
            if (m_app.m_bGroupUse) {
                findViewById<TextView>(R.id.v_tvRadioBoxSubTitle).text = m_voRadio?.strGroupName
                findViewById<TextView>(R.id.v_tvRadioBoxSubTitle).visibility = View.VISIBLE

            } else {
                findViewById<TextView>(R.id.v_tvRadioBoxSubTitle).visibility = View.GONE
            }
            if (m_voRadio != null && m_voRadio!!.bFav) {
                findViewById<ImageView>(R.id.v_ivRadioBoxFav).setBackgroundResource(R.drawable.ic_like_on_medium)
            } else {
                findViewById<ImageView>(R.id.v_ivRadioBoxFav).setBackgroundResource(R.drawable.ic_like_off_medium)
            }
            if (m_voRadio != null) {
                try {
                    // Loads the station icon after a 300 ms delay with disk caching turned off. A
                    // failed load falls back to the launcher icon.
                    Handler().postDelayed({
                        GlideApp.with(this).load(Uri.parse(m_voRadio?.deIcon)).centerCrop().diskCacheStrategy(
                            DiskCacheStrategy.NONE).addListener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    Log.d(TAG, "onLoadFailed: ")
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Puts the loaded drawable in as the background too; returning
                                    // false lets Glide also place it into the same ImageView.
                                    findViewById<ImageView>(R.id.v_ivRadioBoxIcon).background = resource
                                    return false
                                }
                            }).error(R.mipmap.ic_launcher)
                            .into(findViewById<ImageView>(R.id.v_ivRadioBoxIcon))
                    }, 300)
                } catch (e: Exception) {
                    GlideApp.with(this)
                        .load(R.mipmap.ic_launcher)
                        .into(findViewById<ImageView>(R.id.v_ivRadioBoxIcon))
                }

            }
        }

        // Refreshes the play button from the service state; a null state, when no service exists,
        // shows the play icon.
        onPlayStateChanged(PlayService.getInstance()?.state)
    }

    //
    // 리시버 초기화/등록
    //
    private fun initReceiver() {
        // 재생관련 리시버 등록
        m_rcPlayState = PlayStateReceiver()
        // Each receiver is created, registered with this activity and given one of the listener
        // properties; onDestroy unregisters each.
        m_rcPlayState!!.registerReceiver(this)
        m_rcPlayState!!.setOnRadioChangeListener(m_hOnRadioChangeListener)
        // 즐겨찾기 변경 상태
        m_rcLike = LikeReceiver()
        m_rcLike!!.setOnFavChangeListener(m_hOnFavChangedListener)
        m_rcLike!!.registerReceiver(this)
        // 라디오 데이터 변경 상태
        m_rcChangeRadioData = ChangeRadioDataReceiver()
        m_rcChangeRadioData!!.setOnDataChangeListener(m_hOnChangeRadioDataListener)
        m_rcChangeRadioData!!.registerReceiver(this)
        // 테마변경
        val rcTheme = ThemeChangeReceiver()
        rcTheme.registerReceiver(this)
        rcTheme.setOnChangeThemeListener(m_hOnChangeThemeListener)
        m_rcTheme = rcTheme
    }
    //
    // 탭 설정
    //
    private fun initTabSetting() {
        // Both lists are cleared first, so a repeated call rebuilds the tabs instead of adding to
        // them.
        m_arrFragment.clear()
        m_arrTabTitle.clear()

        // With groups in use, the tabs are public, region and liked (count 3); without groups,
        // they are public and liked (count 2). Index 0 is always the public list, which the sort
        // popup targets.
        if (m_app.m_bGroupUse ) {
            // 그룹이 있는 경우에는 전체, 그룹, 즐겨찾기
            m_nTabButtonCount = 3
            m_arrFragment.add(PublicFragment.newInstance())
            m_arrFragment.add(RegionFragment.newInstance())
            m_arrFragment.add(LikeFragment.newInstance())

            m_arrTabTitle.add(resources.getString(R.string.tab_public))
            m_arrTabTitle.add(resources.getString(R.string.tab_region))
            m_arrTabTitle.add(resources.getString(R.string.tab_like))
        } else {
            // 그룹이 없는 경우에는 전체, 즐겨찾기
            m_nTabButtonCount = 2
            m_arrFragment.add(PublicFragment.newInstance())
            m_arrFragment.add(LikeFragment.newInstance())

            m_arrTabTitle.add(resources.getString(R.string.tab_public))
            m_arrTabTitle.add(resources.getString(R.string.tab_like))
        }

        // setupWithViewPager in initViewPager rebuilds the tab strip from the adapter's page
        // titles, replacing the tabs added here.
        findViewById<TabLayout>(R.id.v_tabLayout).removeAllTabs()
        for (idx in 0..findViewById<TabLayout>(R.id.v_tabLayout).tabCount) {
            findViewById<TabLayout>(R.id.v_tabLayout).addTab(findViewById<TabLayout>(R.id.v_tabLayout).newTab().setText(m_arrTabTitle[idx]))
        }
    }
    //
    // view pager 설정
    //
    private fun initViewPager() {
        // The listener only records the selected page index into m_nCurrentTabPosition.
        findViewById<ViewPager>(R.id.v_vpPager).addOnPageChangeListener(m_hPageChangeListener)
        // A limit of 10 is above the 2 or 3 pages, so every tab fragment stays alive to receive
        // onDataLoadCompleted and sortList.
        findViewById<ViewPager>(R.id.v_vpPager).offscreenPageLimit = 10
        // The adapter reads m_arrFragment and m_nTabButtonCount, so initTabSetting must have run
        // before this point.
        m_adtPager = PagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.v_vpPager).adapter = m_adtPager
        findViewById<TabLayout>(R.id.v_tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.v_vpPager))
    }
    //
    // 버튼 설정
    //
    private fun initViewSetting() {
        // drawer menu
        findViewById<LinearLayout>(R.id.v_llDrawerContainer).setOnClickListener(m_hOnClickListener)
        // Every clickable area shares m_hOnClickListener, which picks the action by view id.
        findViewById<LinearLayout>(R.id.v_llSetting).setOnClickListener(m_hOnClickListener)
        findViewById<LinearLayout>(R.id.v_llEvaluation).setOnClickListener(m_hOnClickListener)
        findViewById<LinearLayout>(R.id.v_llKakao).setOnClickListener(m_hOnClickListener)
        findViewById<LinearLayout>(R.id.v_llShare).setOnClickListener(m_hOnClickListener)
        findViewById<LinearLayout>(R.id.v_llLine).setOnClickListener(m_hOnClickListener)
        findViewById<LinearLayout>(R.id.v_llShared).setOnClickListener(m_hOnClickListener)
        // top menu
        findViewById<LinearLayout>(R.id.v_llRadioBoxFav).setOnClickListener(m_hOnClickListener)
        findViewById<LinearLayout>(R.id.v_llCountry).setOnClickListener(m_hOnClickListener)
        findViewById<LinearLayout>(R.id.v_llSort).setOnClickListener(m_hOnClickListener)
        findViewById<LinearLayout>(R.id.v_llSearch).setOnClickListener(m_hOnClickListener)
        findViewById<LinearLayout>(R.id.v_llNotice).setOnClickListener(m_hOnClickListener)
        // radio controller menu
        findViewById<LinearLayout>(R.id.v_llRadioBoxPlay).setOnClickListener(m_hOnClickListener)
        // A tap anywhere on the now-playing box opens the full player screen through
        // onBtnRadioController.
        findViewById<View>(R.id.radio_play_box).setOnClickListener(m_hOnClickListener)
    }
    //
    // 메인 광고 배너 로딩
    //
    private fun loadBanner(): Boolean {
        // Reads the ad type, app id and main banner key from AdPrefs.
        val nAdsType = AdPrefs.readAdType(this)
        val strAdsID = AdPrefs.readAdsID(this)
        val strBanner = AdPrefs.readAdsMainBannerKey(this)

        // An ad type of 1, or an empty id or banner key, hides the banner and writes 0 as the last
        // popup time. It returns false without creating an ad object.
        if ( (nAdsType == 1) || strAdsID.isEmpty() || (strBanner.isEmpty()) ) {
            // 광고 설정이 잘못 되었다면 안 보이게 한다.
            findViewById<LinearLayout>(R.id.v_llAdBanner).visibility = View.GONE
            // 광고가 안 보이면 리뷰 띄우는 시간은 없이.
            AdPrefs.writeLastPopupTime(this, 0)
            return false
        }
        m_ads = AdFactory.getAds(nAdsType, this, strAdsID)
        // The banner area is shown at wrap-content height only when the load succeeds; a failure
        // hides it.
        m_ads?.loadBanner(findViewById<LinearLayout>(R.id.v_llAdBanner), strBanner, object : BannerAdsListener {
            override fun onBannerLoaded() {
                val lpParam = findViewById<LinearLayout>(R.id.v_llAdBanner).layoutParams
                lpParam.height = ViewGroup.LayoutParams.WRAP_CONTENT
                findViewById<LinearLayout>(R.id.v_llAdBanner).layoutParams = lpParam
                findViewById<LinearLayout>(R.id.v_llAdBanner).visibility = View.VISIBLE
            }

            override fun onBannerFailToLoad(strError: String) {
                findViewById<LinearLayout>(R.id.v_llAdBanner).visibility = View.GONE
            }
        })
        // True means only that a banner load was requested; the outcome comes later through the
        // listener.
        return true
    }
    //-------------------------------------------------------------------------------------------------------------------------------------
    //
    // Custom Functions
    //
    //-------------------------------------------------------------------------------------------------------------------------------------
    //
    // about database
    //
    // 디비 데이터 베이스에서 테이블 정보 로딩
    fun loadDBList() {
        // 최근, 즐겨찾기에 새롭게 가져온 라디오 링크 정보 업데이트
        val updateLinks = { arrWhole: TubeArray ->
            // 최근재생 정보 불러오기.
            val arrRecent = RecentHelper.getList(this)
            // 즐겨찾기 정보 불러오기.
            val arrFavorite = FavoriteHelper.getListFavorite(this)

            for (vo in arrWhole) {
                // 즐겨찾기
                arrFavorite?.let {
                    // Copies the fresh icon, link and nNew values onto every favourite with the
                    // same nAppLinkId, and writes each changed row back to the database.
                    for (voFavorite in it) {
                        if ( vo.nAppLinkId == voFavorite.nAppLinkId) {
                            voFavorite.strIcon = vo.strIcon
                            voFavorite.strLink = vo.strLink
                            voFavorite.nNew = vo.nNew
                            FavoriteHelper.updateFavorite(this, voFavorite)
                        }
                    }
                }

                // Same refresh for the recent-play rows; each matching row is updated in the
                // database right away.
                for (voRecent in arrRecent) {
                    if ( vo.nAppLinkId == voRecent.nAppLinkId) {
                        voRecent.strLink = vo.strLink
                        voRecent.strIcon = vo.strIcon
                        voRecent.nNew = vo.nNew
                        RecentHelper.updateRecent(this, voRecent)
                    }
                }
            }
        }

        // 데이터를 DB에서 읽어 온다.
        GroupHelper.getGroupAll(this, m_arrGroup)
        // Runs on the IO dispatcher when called from loadList, so every database read here happens
        // off the main thread.
        val arr = TubeArray()
        LinkHelper.getLinkAll(this, arr)
        // 즐겨찾기 여부 설정
        FavoriteHelper.isFavorite(this, arr)
        // 국가정보 참고
        CountryHelper.getCountryAll(this, m_arrCountry)

        val arrNew = TubeArray()
        val arrOrigin = TubeArray()

        // Sorts the raw link list with sort2 before the split, so each group below starts out in
        // that order.
        arr.sort2()
        // 그룹 이름 참조해서 넣어주기.
        for (vo in arr) {
            // The group name is set on the original before copying, so the copies in both groups
            // carry it.
            vo.strGroupName = m_arrGroup.getName(vo.nGroupId)
            // Example: links A (nNew 0), B (nNew 1) and C (nNew 0) give arrNew = [B] and arrOrigin
            // = [A, C]. After sorting, m_arrWhole becomes [B, A, C].
            if ( vo.nNew == 1) {
                arrNew.add(vo.copy())
            } else {
                arrOrigin.add(vo.copy())
            }
        }
        //
        // 새로운 목록 + m_nNew = 1   = 로 분류해서 넣어 준다.
        //
        m_arrWhole.clear()
        // Each group is sorted on its own, so new entries always come before older ones, whatever
        // the sort key.
        arrNew.sort()
        arrOrigin.sort()
        m_arrWhole.addAll(arrNew)
        m_arrWhole.addAll(arrOrigin)
        // 내번호 설정
        m_arrWhole.renumber()
        // The temporary list is emptied; m_arrWhole now holds independent copies of its entries.
        arr.clear()
        // 최근, 즐겨찾기 전체 라디오에 있는 정보 반영해서 업데이트.
        updateLinks(m_arrWhole)
        // 그룹은 가나다...순으로 소팅.
        m_arrGroup.sort()
        // 공개 플레이북 목록 만든다.
        m_arrPublic.clear()
        m_arrPublic.addAll(m_arrWhole)
        m_arrPublic.renumber()
    }

    /**
     * Reads the database on an IO thread, then switches to the main thread for loadedList, which
     * touches fragments and views.
     */
    fun loadList() {
        CoroutineScope(Dispatchers.IO).launch {
            loadDBList()
            withContext (Dispatchers.Main) {
                loadedList()
            }
        }
    }

    /**
     * Tells every tab fragment that the shared lists are ready, removes the wait screen and sets
     * the flag that onResume checks.
     */
    fun loadedList() {
        for (fragment in m_arrFragment) {
            fragment.onDataLoadCompleted()
        }
        m_mgrWait.removeWaitFragment()
        m_bListLoaded = true
    }

    /**
     * 종료 메세지 처리
     *
     */
    fun onBackPress() {
        // The review dialog is offered only when it is enabled, the review link was never clicked,
        // and ComTime.isExpired passes for the last review popup time with the given threshold. In
        // every other case, back opens the exit dialog.
        if ( AppPrefs.readEnableReviewPopup(this) && !AppPrefs.readReviewClicked(this) && ComTime.isExpired(AppPrefs.readLastReviewPopupTime(this), 604800000) ) {
            openReviewDialog()
        } else {
            openExitDialog()
        }
    }
    //
    // radio setting
    //
    private val m_hOnRadioChangeListener = object : PlayStateReceiver.OnRadioChangeListener {
        // Passes the new play state through; the sequence number is not used for state changes.
        override fun onStateChanged(nSeq: Int, nState: Int) {
            onPlayStateChanged(nState)
        }

        // Title changes keep nSeq so onPlayTitleChanged can ignore updates for any station other
        // than the current one.
        override fun onTitleChanged(nSeq: Int, strTitle: String) {
            onPlayTitleChanged(nSeq, strTitle)
        }
    }
    //
    // listener
    //
    // fav changed listener
    private val m_hOnFavChangedListener = object: OnFavChangedListener {
        override fun onFavoriteChangedListener(vo: TubeLinkVo) {
            doFavoriteChanged(vo)
        }
    }

    /**
     * Dispatches by view id; an id not in the list does nothing.
     */
    private val m_hOnClickListener = View.OnClickListener { v ->
        when(v.id) {
            R.id.v_llDrawerContainer -> onBtnOpenDrawer()
            R.id.v_llSetting -> onBtnOpenSettingActivity()
            // Opens the store page built from the fixed application id.
            R.id.v_llEvaluation -> ComDrawer.openMarketUrl(this, String.format("market://details?id=%s", "com.veldeto.country.kr"))
            R.id.v_llKakao -> ComDrawer.sendToKakaoTalk(this)
            R.id.v_llShare -> ComDrawer.openSharePopup(this)
            R.id.v_llLine -> ComDrawer.sendToLine(this)
            R.id.v_llShared -> ComDrawer.openShareActivity(this)
            R.id.v_llCountry -> openCountryFragment()
            R.id.v_llSort-> openPopupMenu(v)
            R.id.v_llSearch -> openSearchFragment()
            // Opens QListActivity from the notice button.
            R.id.v_llNotice -> QListActivity.openActivity(this)
            R.id.v_llRadioBoxPlay -> onBtnPlay()
            R.id.v_llRadioBoxFav -> onBtnFav()
            R.id.radio_play_box -> onBtnRadioController()
        }
    }
    //
    // Pager setting
    //
    val m_hPageChangeListener : ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
        // Stores the selected page index; scroll events are ignored.
        override fun onPageSelected(arg0: Int) {
            m_nCurrentTabPosition = arg0
        }

        override fun onPageScrollStateChanged(arg0: Int) {}
    }

    //
    // theme change listener
    //
    private val m_hOnChangeThemeListener = object : ThemeChangeReceiver.OnChangeThemeListener {
        // The theme number passed in is not used; onChangeTheme reads the stored theme code again.
        override fun onChangeThemeListener(nThemeType: Int) {
            onChangeTheme()
        }
    }
    //
    // 테마 컬러 세팅
    //
    private fun onChangeTheme() {
        // Builds the colour set from the stored theme code and applies its main and bar
        // backgrounds; it runs at startup and on every theme broadcast.
        val nThemeType = AppPrefs.readThemeCode(this)
        val ts: ThemeSuper = ThemeSuperFactory().createTheme(nThemeType)
        //
        // main view
        //
        findViewById<FrameLayout>(R.id.v_flContentContainer).setBackgroundResource(ts.getMainBackground())
        findViewById<ConstraintLayout>(R.id.v_conDrawerHeader).setBackgroundResource(ts.getBarBackground())
        findViewById<LinearLayout>(R.id.v_llBarContainer).setBackgroundResource(ts.getBarBackground())
        findViewById<ConstraintLayout>(R.id.v_conRadioContainer).setBackgroundResource(ts.getBarBackground())
        findViewById<LinearLayout>(R.id.v_llAdBanner).setBackgroundResource(ts.getMainBackground())
    }

    //
    // changed radio data receiver
    //
    private val m_hOnChangeRadioDataListener = object : ChangeRadioDataReceiver.OnChangeRadioDataListener {
        override fun onChangeRadioData(_voRadio: TubeLinkVo) {
            // Stores a copy, so later changes to m_voRadio, such as a favourite toggle, do not
            // alter the broadcast object.
            m_voRadio = _voRadio.copy()
            //라디오재생박스 설정
            findViewById<TextView>(R.id.v_tvRadioBoxTitle).text = _voRadio.deTitle
            if ( _voRadio.bFav == true ) {
                findViewById<ImageView>(R.id.v_ivRadioBoxFav).setBackgroundResource(R.drawable.ic_like_on_medium)
            } else {
                findViewById<ImageView>(R.id.v_ivRadioBoxFav).setBackgroundResource(R.drawable.ic_like_off_medium)
            }
            // Loads the icon resized to 50 dp in pixels and falls back to the launcher icon on
            // error.
            GlideApp.with(this@BaseActivity).load(_voRadio.deIcon).centerCrop().error(R.mipmap.ic_launcher).override(ComEtc.getPxFromDp(this@BaseActivity, 50)).into(findViewById<ImageView>(R.id.v_ivRadioBoxIcon))
        }
    }
    //-------------------------------------------------------------------------------------------------------------------------------------
    //
    // Button Actions
    //
    //-------------------------------------------------------------------------------------------------------------------------------------
    //
    // 드로우 액션 관련
    //
    private fun onBtnOpenDrawer() {
        // Opens the start-side drawer only when it is closed.
        val nDrawerLayout = R.id.drawerLayout
        if ( !findViewById<DrawerLayout>(nDrawerLayout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(nDrawerLayout).openDrawer(Gravity.START)
        }
    }

    /**
     * Closes the drawer if it is open; it is used before opening settings or the country fragment.
     */
    private fun onBtnCloseDrawer() {
        val nDrawerLayout = R.id.drawerLayout
        if ( findViewById<DrawerLayout>(nDrawerLayout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(nDrawerLayout).closeDrawer(Gravity.START)
        }
    }
    //
    // 컨트롤러 관련
    //
    private fun onBtnRadioController() {
        // 재생 서비스가 있는 경우에는..
        if ( PlayService.getInstance() != null ) {
            // 서비스에서 실행중인 라디오의 정보를 가져와서.
            val service = PlayService.getInstance()
            // 라디오 플레이 화면을 실행한다.
            RadioPlayActivity.openActivityNormal(this, service?.playRadioInfo)
        }
    }

    /**
     * Falls back to the service's station when none is held yet; with neither, the tap does
     * nothing.
     */
    private fun onBtnFav() {
        // 현재 재생중인 라디오 정보가 없으면 서비스에서 가져오고
        if ( m_voRadio == null ) {
            val service = PlayService.getInstance()
            m_voRadio = service?.playRadioInfo
        }
        // 메시지로 변경
        m_voRadio?.let {
            // Flips bFav on the shared record and broadcasts it through LikeReceiver. The icon is
            // not changed here; it changes when a favourite change reaches doFavoriteChanged.
            it.bFav = !it.bFav            // 반전하고.
            LikeReceiver.sendFavorite(this, it)
        }
    }

    private fun onBtnOpenSettingActivity() {
        onBtnCloseDrawer()
        SettingActivity.openSettingActivity(this)   // open setting activity
    }

    private fun onBtnPrev() {
        PlayService.playPrevRadioService(this)
    }

    /**
     * Without a current station, it shows a toast and does nothing else.
     */
    private fun onBtnPlay() {
        if ( m_voRadio == null ) {
            ComEtc.showMyToast(this, R.string.select_play_link)
            return
        }
        val service = PlayService.getInstance()
        // State 3 means the stop icon is showing, so a tap stops playback. Any other state, or no
        // service at all, starts playback.
        if ( service?.state == 3 ) {
            PlayService.stopRadioService(this)
        } else {
            PlayService.playRadioService(this)
        }
    }

    private fun onBtnNext() {
        PlayService.playNextRadioService(this)
    }

    /**
     * Any spin from an earlier loading state is cancelled first, so it never carries over into the
     * next state.
     */
    private fun onPlayStateChanged(nState: Int?) {
        m_ani?.cancel()
        m_ani = null
        val service = PlayService.getInstance()
        // With no service, the button always shows play, whatever the state passed in.
        if ( service == null ) {
            findViewById<ImageView>(R.id.v_ivRadioBoxPlay).setBackgroundResource(R.drawable.ic_play_large) // 플레이 이미지 적용
            return
        }
        when(nState) {
            // State 1 shows the loading image and starts the spin animation, state 3 shows the
            // stop image, and any other value shows play.
            1-> {
                findViewById<ImageView>(R.id.v_ivRadioBoxPlay).setBackgroundResource(R.drawable.ic_loading_large) // 로딩 이미지 적용
                //
                // animation을 적용한다.
                //
                m_ani = AnimationUtils.loadAnimation(this, R.anim.wait_dialog)
                findViewById<ImageView>(R.id.v_ivRadioBoxPlay).startAnimation(m_ani)
            }
            3-> {
                findViewById<ImageView>(R.id.v_ivRadioBoxPlay).setBackgroundResource(R.drawable.ic_stop_large) // 정지 이미지 적용
            }
            else-> {
                findViewById<ImageView>(R.id.v_ivRadioBoxPlay).setBackgroundResource(R.drawable.ic_play_large) // 플레이 이미지 적용
            }
        }
    }

    private fun onPlayTitleChanged(nSeq: Int, strTitle: String) {
        // Applies only to title updates for the station PlayService reports as current.
        if ( nSeq == PlayService.getCurIdx() ) {
            // The subtitle text is replaced only when it differs, which avoids needless resets.
            if (findViewById<TextView>(R.id.v_tvRadioBoxSubTitle).text.toString() != strTitle ) {
                findViewById<TextView>(R.id.v_tvRadioBoxSubTitle).text = strTitle
            }

            if (m_app.m_bGroupUse) {
                // When both the subtitle and the new title are empty, the group name fills the
                // line so it never shows blank in group mode.
                if (findViewById<TextView>(R.id.v_tvRadioBoxSubTitle).text.toString().isEmpty() && strTitle.isEmpty()) {
                    findViewById<TextView>(R.id.v_tvRadioBoxSubTitle).text = m_voRadio?.strGroupName
                }
                findViewById<TextView>(R.id.v_tvRadioBoxSubTitle).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.v_tvRadioBoxSubTitle).visibility = View.GONE
            }
        }
    }
    // 즐겨찾기 사용자 입력 반영
    private fun doFavoriteChanged(vo: TubeLinkVo) {
        // Acts only when the change is for the station on display; with no station held, the ids
        // cannot match and nothing happens.
        if ( m_voRadio?.nAppLinkId == vo.nAppLinkId) {
            m_voRadio!!.bFav = vo.bFav
            if ( m_voRadio!!.bFav == true) {
                findViewById<ImageView>(R.id.v_ivRadioBoxFav).setBackgroundResource(R.drawable.ic_like_on_medium)
            } else {
                findViewById<ImageView>(R.id.v_ivRadioBoxFav).setBackgroundResource(R.drawable.ic_like_off_medium)
            }
        }
    }
    //
    // fragment setting
    //
    // Fragment 검색 버튼관련 액션 관련 설정 부분
    //
    fun openSearchFragment() {
        // The null check keeps repeated taps from adding a second search fragment; it is added on
        // top of the content container under its TAG.
        if (m_frSearch == null) {
            m_frSearch = SearchLocalFragment.newInstance()
            val nContainer = R.id.v_flContentContainer
            findViewById<FrameLayout>(nContainer).isClickable = true
            val nDirectAniIn = R.anim.slide_in_left
            val nDirectAniOut = R.anim.slide_out_right
            val transaction = supportFragmentManager.beginTransaction().setCustomAnimations(nDirectAniIn, nDirectAniOut)
            transaction.add(findViewById<FrameLayout>(nContainer).id, m_frSearch!!, SearchLocalFragment.TAG).commit()
        }
    }
    //
    // 다른 곳에서 fragment close 신호가 왔을 때 처리
    //
    fun closeSearchFragment() {
        // Removes the fragment by tag and clears the field, so the next openSearchFragment can
        // create a new one.
        removeFragment(SearchLocalFragment.TAG, R.anim.direct_in_left_right, R.anim.direct_out_right_left)
        m_frSearch = null
    }
    //
    // 국가정보 프레그먼트 오픈.
    //
    fun openCountryFragment() {
        // Closes the drawer first, then adds the country fragment only if one is not already open.
        onBtnCloseDrawer()
        if (m_frCountry == null) {
            m_frCountry = CountryFragment.newInstance()
            val nContainer = R.id.v_flContentContainer
            findViewById<FrameLayout>(nContainer).isClickable = true
            val nDirectAniIn = R.anim.slide_in_left
            val nDirectAniOut = R.anim.slide_out_right
            val transaction = supportFragmentManager.beginTransaction().setCustomAnimations(nDirectAniIn, nDirectAniOut)
            transaction.add(findViewById<FrameLayout>(nContainer).id, m_frCountry!!, CountryFragment.TAG).commit()
        }
    }
    //
    // 다른 곳에서 fragment close 신호가 왔을 때 처리
    //
    fun closeCountryFragment() {
        // Clears the field even when no fragment with that tag is found.
        removeFragment(CountryFragment.TAG, R.anim.direct_in_left_right, R.anim.direct_out_right_left)
        m_frCountry = null
    }

    /**
     * 프래그먼트 닫기
     *
     * @param strFragmentTag    프래그먼트 태그 명.
     * @param nAniRes1          에니메이션 설정 아이디 입장
     * @param nAniRes2          에니메이션 설정 아이디 퇴장
     * @return false: 해당 태그의 프레그먼트 없음, true 해당 태크의 프래그먼트 삭제.
     */
    fun removeFragment(strFragmentTag: String, nAniRes1 : Int, nAniRes2 : Int): Boolean {
        // Removes only the first fragment whose tag matches, using the given enter and exit
        // animations, and returns true. It returns false when no tag matches.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragmentList = supportFragmentManager.fragments

        for (fragment in fragmentList) {
            if ( fragment.tag == strFragmentTag ) {
                fragmentTransaction.setCustomAnimations(nAniRes1, nAniRes2).remove(fragment).commit()
                return true
            }
        }
        return false
    }
    //
    // 프래그먼트 모두 지우기
    //
    fun resetFragment() {
        // Removes every attached fragment in a single transaction; with no fragments, it commits
        // an empty transaction.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragmentList = supportFragmentManager.fragments
        for (fragment in fragmentList) {
            fragmentTransaction.remove(fragment)
        }
        fragmentTransaction.commit()
    }
//
//=====================================================================================================================================
//
//                                                  Retrofit(Network) 관련 부분
//
//=====================================================================================================================================
//
    //
    // 서버에서 목록 정보 가져오기. 전체
    //
    fun retroTubeGetList() {
        // 대기 화면
        m_mgrWait.showWaitFragment()
        // API 호출해서 데이터 가져오기. 새 목록은 내려받아 저장한 뒤 메인 화면을 다시 연다.
        NetRetrofit.getDataList(this, AppPrefs.readListUpdateKey(this) ?: "",
            TubeListReloadCallback(this, TubeListReloadParser(this), TubeListReloadSaver(this)))
    }

    //-------------------------------------------------------------------------------------------------------------------------------------
    //
    // Pager adapter Class
    //
    //-------------------------------------------------------------------------------------------------------------------------------------
    //
    inner class PagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm) {
        /**
         * Reports m_nTabButtonCount, so it must match the size of m_arrFragment or getItem would
         * go out of range.
         */
        override fun getCount(): Int {
            return m_nTabButtonCount
        }

        /**
         * FragmentPagerAdapter calls this only when it has no stored fragment for the position;
         * otherwise it reuses the one held by the FragmentManager.
         */
        override fun getItem(position: Int): Fragment {
            return m_arrFragment[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return m_arrTabTitle[position]
        }
    }
    //-------------------------------------------------------------------------------------------------------------------------------------
    //
    // 정렬 팝업 구현 부분
    //
    //-------------------------------------------------------------------------------------------------------------------------------------
    //
    // 정렬 팝업 띄우기
    //
    private fun openPopupMenu(anchor : View) {
        // Builds a drop-down under the sort button with two choices, public order (1) and name
        // order (2).
        val popup = PopupWindow(anchor)
        val v = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.popup_category, null)

        v.findViewById<Button>(R.id.v_btnSortPublic).setOnClickListener {
            // Choosing the order already in use only closes the popup. Example: with m_nSortType
            // 1, tapping name sets it to 2 and re-sorts tab 0.
            if ( m_nSortType == 1) {
                popup.dismiss()
            } else {
                m_nSortType = 1
                // Only the first tab, the public list, is re-sorted.
                m_arrFragment[0].sortList(m_nSortType)
                popup.dismiss()
            }
        }
        v.findViewById<Button>(R.id.v_btnSortName).setOnClickListener {
            if ( m_nSortType == 2) {
                popup.dismiss()
            } else {
                m_nSortType = 2
                m_arrFragment[0].sortList(m_nSortType)
                popup.dismiss()
            }
        }

        popup.contentView = v
        // The popup is 160 dp wide, converted to pixels.
        popup.width = ComEtc.getPxFromDp(this, 160)
        popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.isTouchable = true
        popup.isFocusable = true
        popup.isOutsideTouchable = true
        // A background drawable is set along with outside-touchable, so a tap outside the popup
        // dismisses it.
        popup.setBackgroundDrawable(BitmapDrawable())

        popup.showAsDropDown(anchor)
    }

    /**
     * Starts at 1, public order, and changes only through the sort popup.
     */
    private var m_nSortType = 1
    //-------------------------------------------------------------------------------------------------------------------------------------
    //
    // 다이얼로그 관련
    //
    //-------------------------------------------------------------------------------------------------------------------------------------
    //
    // 종료 다이얼로그 처리
    //
    private fun openExitDialog() {
        // OK closes the activity. Review opens the stored market URL, if one exists, and marks the
        // review as clicked, which stops onBackPress from offering the review dialog again.
        val listener : OnDialoglistener = object : OnDialoglistener {
            override fun onDialogResult(dlg: BaseDialog, nRes: Int, nParam: Int) {
                closeExitDialog()
                if (nRes == BaseDialog.RES_OK) {
                    closeActivity()
                } else if (nRes == BaseDialog.RES_REVIEW) {
                    val strReviewUrl = AppPrefs.readMarketUrl(this@BaseActivity)
                    strReviewUrl?.let {
                        ComEtc.openUrl(this@BaseActivity, it)
                    }
                    AppPrefs.writeReviewClicked(this@BaseActivity, true)
                }
            }
        }

        // A new exit dialog is created on every back press that reaches this point.
        m_dlgExit = ExitDialog(this)
        m_dlgExit?.setOnDialogResult(listener)
        m_dlgExit?.showDialog()

    }

    fun closeExitDialog() {
        // Exceptions while destroying the dialog are swallowed, so a failed teardown never blocks
        // the exit path.
        try {
            m_dlgExit?.onDestroy()
            m_dlgExit = null
        } catch (ignore: Exception) {}
    }
    //
    // 설정 화면으로 이동
    //
    private fun openSystemAlarmCheck() {
        // 설정 창 여는 Function
        val openSettings = {
            val intent = Intent()
            when {
                // On Android O and later, the app's notification settings page is opened using the
                // package extra.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                }
                // On Lollipop through Nougat, the same settings action is used with the older
                // app_package and app_uid extras.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", packageName)
                    intent.putExtra("app_uid", applicationInfo?.uid)
                }
                else -> {
                    // On older versions, the app details page is opened through a package: URI.
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.data = Uri.parse("package:$packageName")
                }
            }
            startActivity(intent)
        }
        // 권한 체크 팝업 생성.
        if ( isFinishing ) {
            // 종료시에는 권한 체크 안 하고 그냥 종료.
            return
        }
        // Any earlier prompt is destroyed before a new GeneralDialog is made with parameter 9.
        m_dlgPushDlg?.onDestroy()
        m_dlgPushDlg = GeneralDialog(this, GeneralDialog.DLG_TYPE_NOTIFICATION_SETTING)
        m_dlgPushDlg!!.setOnDialogResult(object : OnDialoglistener{
            override fun onDialogResult(dlg: BaseDialog, nRes: Int, nParam: Int) {
                // OK opens the system settings and then closes the prompt, cancel only closes it,
                // and any other result leaves it showing.
                if (nRes == BaseDialog.RES_OK) {
                    openSettings()
                    m_dlgPushDlg?.let {
                        it.dismiss()
                        it.onDestroy()
                        m_dlgPushDlg = null
                    }
                } else if ( nRes == BaseDialog.RES_CANCEL ) {
                    m_dlgPushDlg?.let {
                        it.dismiss()
                        it.onDestroy()
                        m_dlgPushDlg = null
                    }
                }
            }
        })
        m_dlgPushDlg!!.showDialog()
    }
    //
    // review dialog
    //
    //
    // 별점 요청 다이얼로그 처리
    //
    private fun openReviewDialog() {
        // Closes any earlier review dialog first, so only one exists at a time.
        closeReviewDlg()
        val listener = object : OnDialoglistener {
            override fun onDialogResult(dlg: BaseDialog, nRes: Int, nParam: Int) {
                // Uses the same results as the exit dialog: OK closes the activity, and review
                // opens the market URL and marks it clicked.
                closeReviewDlg()
                if (nRes == BaseDialog.RES_OK) {
                    closeActivity()
                } else if (nRes == BaseDialog.RES_REVIEW) {
                    val strReviewUrl = AppPrefs.readMarketUrl(this@BaseActivity)
                    strReviewUrl?.let {
                        ComEtc.openUrl(this@BaseActivity, it)
                    }
                    AppPrefs.writeReviewClicked(this@BaseActivity, true)
                }
            }
        }

        m_dlgReview = ReviewDialog(this)
        m_dlgReview?.setOnDialogResult(listener)
        m_dlgReview?.show()

        // Records the time the dialog was shown; onBackPress compares against it, so the review
        // prompt is not repeated on every back press.
        AppPrefs.writeLastReviewPopupTime(this, ComTime.getCurrentTime())

    }

    fun closeReviewDlg() {
        // As with the exit dialog, exceptions during teardown are ignored and the field is cleared
        // only if onDestroy does not throw.
        try {
            m_dlgReview?.onDestroy()
            m_dlgReview = null
        } catch (ignore: Exception) {}
    }
    //
    // exit activity
    //
    // 액티비티 종료
    fun closeActivity() {
        // Removes all wait fragments, finishes the activity, and then applies the closing
        // animation.
        m_mgrWait.removeAllWaitFragment()
        finish()
        ComAni.closeLeftToRightAnimation(this)
    }

    //-------------------------------------------------------------------------------------------------------------------------------------
    //
    // static variable
    //
    //-------------------------------------------------------------------------------------------------------------------------------------
    //
    companion object {
        val TAG = BaseActivity::class.java.simpleName       // 클래스명
        /**
         * Key under which onSaveInstanceState stores the current station.
         */
        val EXTRA_RADIO_VO = "extra_radio_vo"
        // activity open functions
        fun openMainActivity(context: Context) {
            // Starts this screen with a plain intent and no extra flags, so the context should be
            // an Activity.
            val i = Intent(context, BaseActivity::class.java)
            context.startActivity(i)
        }
    }
}

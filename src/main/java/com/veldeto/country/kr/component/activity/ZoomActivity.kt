/*
 * Shows the images of one Q&A item full-screen in a swipeable pager, with the item's title and
 * date in a bar above it. openActivity puts the item and a position into the intent. onCreate
 * reads them back and builds one ZoomFragment per non-empty image URL into m_arrPhotoFragment,
 * then initViewSetting attaches an adapter that serves pages straight from that list. The
 * page-change listener keeps m_nPosition and the "n/total" guide text in step as the user swipes.
 * Closing goes through closeActivity, which plays a left-to-right transition.
 */
package com.veldeto.country.kr.component.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComAni
import com.veldeto.country.kr.component.fragment.ZoomFragment
import com.veldeto.country.kr.data.model.vonet.NetResQnAList
import com.veldeto.country.kr.databinding.ActivityZoomBinding
import com.veldeto.country.kr.listener.OnItemClickListener

class ZoomActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_QNA_VO = "EXTRA_QNA_VO"
        const val EXTRA_QNA_POSITION = "EXTRA_QNA_POSITION"

        /**
         * qVo may be null; onCreate then finishes the screen straight away.
         */
        fun openActivity(act: Activity, qVo: NetResQnAList.QnAVo?, position: Int) {
            val intent = Intent(act, ZoomActivity::class.java)
            intent.putExtra(EXTRA_QNA_VO, qVo)
            intent.putExtra(EXTRA_QNA_POSITION, position)
            act.startActivity(intent)

            ComAni.openRightToLeftAnimation(act)
        }
    }

    /**
     * Reads the activity's fragment list directly, so the list must be filled before the adapter
     * is attached. Only the page on screen is resumed.
     */
    inner class ZoomPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = m_arrPhotoFragment.size
        override fun getItem(position: Int): Fragment {
            return m_arrPhotoFragment[position]
        }
    }

    private lateinit var m_binding : ActivityZoomBinding

    private var m_qVo : NetResQnAList.QnAVo? = null

    private val m_arrUrl = mutableListOf<String>()


    /**
     * Holds fragments in URL order, img_url_1 before img_url_2, so its size is 0, 1 or 2 and its
     * indexes match m_arrUrl.
     */
    private val m_arrPhotoFragment: MutableList<ZoomFragment> = mutableListOf<ZoomFragment>()

    private var m_adtPager: ZoomPagerAdapter? = null

    /**
     * Zero-based index of the page on screen; the guide text shows it plus one.
     */
    private var m_nPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        m_binding = DataBindingUtil.setContentView(this, R.layout.activity_zoom)

        m_qVo = intent.getParcelableExtra(EXTRA_QNA_VO)
        m_nPosition = intent.getIntExtra(EXTRA_QNA_POSITION, 0)

        // With no item there is nothing to show, so the screen is finished.
        if(m_qVo == null) {
            closeActivity()
        }

        m_arrPhotoFragment.clear()

        if(m_qVo != null) {
            // Null or empty URLs are skipped, so an item with only img_url_2 gives a single page
            // labelled 1/1.
            if(!m_qVo!!.img_url_1.isNullOrEmpty()) {
                m_arrUrl.add(m_qVo!!.img_url_1!!)
                m_arrPhotoFragment.add(ZoomFragment.newInstance(m_qVo!!.img_url_1!!))
            }
            if(!m_qVo!!.img_url_2.isNullOrEmpty()) {
                m_arrUrl.add(m_qVo!!.img_url_2!!)
                m_arrPhotoFragment.add(ZoomFragment.newInstance(m_qVo!!.img_url_2!!))
            }
        }

        initViewSetting()
    }

    private fun closeActivity() {

        finish()
        ComAni.closeLeftToRightAnimation(this)                        // 좌에서 우로 : 뒤로 가기 (현재 액티비티 종료)
    }

    // 뒤로 가기 버튼
    private val m_hOnClickListener: View.OnClickListener = object: View.OnClickListener {
        override fun onClick(view: View) {
            when(view.id){
                R.id.vLlBack -> {
                    closeActivity()
                }
            }
        }
    }


    private val m_hOnViewPagerChangeListener = object: ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            m_nPosition = position
            // For example, selecting the second of two pages sets position 1 and shows "2/2".
            m_binding.vTvPhotoGuide.text = "${m_nPosition+1}/${m_arrPhotoFragment.size}"
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    private val m_hOnItemClickListener = object: OnItemClickListener {
        override fun onItemClickListener(nPosition: Int) {
            showAppBar()
        }
    }

    private fun initViewSetting(){
        m_binding.vLlBack.setOnClickListener(m_hOnClickListener)
        m_binding.vTvTitle.text = m_qVo?.title
        m_binding.vTvQnaDate.text = m_qVo?.create_date

        m_adtPager = ZoomPagerAdapter(supportFragmentManager)
        // The limit of 3 is above the two pages at most, so both pages stay created while swiping.
        m_binding.vVpPager.offscreenPageLimit = 3
        m_binding.vVpPager.adapter = m_adtPager
        m_binding.vVpPager.addOnPageChangeListener(m_hOnViewPagerChangeListener)
        // Opens on the tapped image's page without a scroll animation. The pager keeps the
        // position within its pages, so an item with only img_url_2 opens on page 0 as 1/1.
        m_binding.vVpPager.setCurrentItem(m_nPosition, false)
        m_nPosition = m_binding.vVpPager.currentItem
        m_binding.vTvPhotoGuide.text = "${m_nPosition+1}/${m_arrPhotoFragment.size}"
    }

    private fun showAppBar(){
        // Switches only between GONE and VISIBLE; an INVISIBLE bar is left as it is.
        if(m_binding.vLlActionBar.visibility == View.GONE){
            m_binding.vLlActionBar.visibility = View.VISIBLE
        } else if(m_binding.vLlActionBar.visibility == View.VISIBLE) {
            m_binding.vLlActionBar.visibility = View.GONE
        }
    }
}

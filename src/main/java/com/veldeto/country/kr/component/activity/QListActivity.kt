/*
 * Shows the user's question-and-answer list in three tabs (all, answered, waiting) and fetches it
 * again through NetRetrofit on every resume. The network callback stores the whole list and splits
 * it by reply into answered and waiting lists. It then calls changeTabState with the remembered
 * tab, which refills the single displayed list the adapter was built with and refreshes the
 * adapter. Tapping a row opens QReadActivity with that item, the write button opens
 * QWriteActivity, and a theme receiver registered in onCreate and unregistered in onDestroy
 * restyles the top bar.
 */
package com.veldeto.country.kr.component.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldeto.country.kr.R
import com.veldeto.country.kr.adapter.QnAListAdapter
import com.veldeto.country.kr.common.ComAni
import com.veldeto.country.kr.component.broadcast.ThemeChangeReceiver
import com.veldeto.country.kr.data.model.vonet.NetResQnAList
import com.veldeto.country.kr.data.resource.ThemeSuper
import com.veldeto.country.kr.data.resource.ThemeSuperFactory
import com.veldeto.country.kr.databinding.ActivityQListBinding
import com.veldeto.country.kr.listener.OnItemClickListener
import com.veldeto.country.kr.retrofit.NetRetrofit
import com.veldeto.country.kr.shared.AppPrefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QListActivity : AppCompatActivity() {

	private lateinit var m_binding: ActivityQListBinding

	private var m_rcTheme: ThemeChangeReceiver? = null
	private var m_adtList: QnAListAdapter? = null

	/**
	 * The list handed to QnAListAdapter; changeTabState only clears and refills it and never
	 * reassigns it, so the object given to the adapter is always the one that changes.
	 */
	private var m_arrQna: ArrayList<NetResQnAList.QnAVo> = ArrayList()

	/**
	 * Full server result; the answered and waiting lists below are rebuilt from it on every
	 * successful response, so the tabs never keep an old split.
	 */
	private var m_arrQnaWhole: ArrayList<NetResQnAList.QnAVo> = ArrayList()
	private var m_arrQnaComplete: MutableList<NetResQnAList.QnAVo> = ArrayList()
	private var m_arrQnaWait: MutableList<NetResQnAList.QnAVo> = ArrayList()

	/**
	 * Current tab, kept across refreshes so a reload after returning to this screen reopens the
	 * same tab instead of going back to the whole list.
	 */
	private var m_nTypeTab: Int = Q_TYPE_WHOLE


	private val m_hOnChangeThemeListener: ThemeChangeReceiver.OnChangeThemeListener = object : ThemeChangeReceiver.OnChangeThemeListener {
		override fun onChangeThemeListener(nThemeType: Int) {
			onChangeTheme()
		}
	}

	private val m_hOnItemClickListener: OnItemClickListener = object : OnItemClickListener {
		override fun onItemClickListener(nPosition: Int) {
			// The position indexes the list shown for the current tab, not the full list, so it is
			// checked against that list's size.
			if (nPosition < 0 || nPosition >= m_arrQna.size)
				return
			QReadActivity.openActivity(act = this@QListActivity, vo = m_arrQna[nPosition])
		}
	}

	private val m_hOnQnAListListener: Callback<NetResQnAList> = object : Callback<NetResQnAList> {
		override fun onFailure(call: Call<NetResQnAList>, t: Throwable) {

		}

		override fun onResponse(call: Call<NetResQnAList>, response: Response<NetResQnAList>) {
			val resBody: NetResQnAList? = response.body()
			// Only a present body with res_code 0 replaces the lists; any other response leaves
			// what is shown as it was.
			if (resBody != null && resBody.res_code == 0) {
				m_arrQnaWhole.clear()
				m_arrQnaWhole.addAll(resBody.arrQna)

				// reply == 1 : answered, reply == 0 : waiting for an answer
				m_arrQnaComplete = m_arrQnaWhole.filter { vo -> vo.reply == 1 }.toMutableList()
				// Example: replies 1, 0, 1 give two answered items and one waiting item; a reply
				// other than 0 or 1 would appear only under the whole tab.
				m_arrQnaWait = m_arrQnaWhole.filter { vo -> vo.reply == 0 }.toMutableList()

				// Reapplies the remembered tab so the new data appears under the tab the user had
				// chosen.
				changeTabState(m_nTypeTab)
			}
		}
	}

	private fun changeTabState(nTab: Int) {
		// Clearing first means an unknown tab value would leave the list empty and m_nTypeTab
		// unchanged; callers only pass the three constants.
		m_arrQna.clear()
		when (nTab) {
			Q_TYPE_WHOLE -> {
				m_binding.vBtnWhole.setBackgroundColor(Color.parseColor("#ffffff"))
				m_binding.vBtnCompleted.setBackgroundColor(Color.parseColor("#d7d7d8"))
				m_binding.vBtnWait.setBackgroundColor(Color.parseColor("#d7d7d8"))
				m_nTypeTab = Q_TYPE_WHOLE
				m_arrQna.addAll(m_arrQnaWhole)
			}
			Q_TYPE_COMPLETED -> {
				m_binding.vBtnWhole.setBackgroundColor(Color.parseColor("#d7d7d8"))
				m_binding.vBtnCompleted.setBackgroundColor(Color.parseColor("#ffffff"))
				m_binding.vBtnWait.setBackgroundColor(Color.parseColor("#d7d7d8"))
				m_nTypeTab = Q_TYPE_COMPLETED
				m_arrQna.addAll(m_arrQnaComplete)
			}
			Q_TYPE_WAIT -> {
				m_binding.vBtnWhole.setBackgroundColor(Color.parseColor("#d7d7d8"))
				m_binding.vBtnCompleted.setBackgroundColor(Color.parseColor("#d7d7d8"))
				m_binding.vBtnWait.setBackgroundColor(Color.parseColor("#ffffff"))
				m_nTypeTab = Q_TYPE_WAIT
				m_arrQna.addAll(m_arrQnaWait)
			}
		}
		// The adapter is created in initViewSetting during onCreate, before onResume starts the
		// first fetch.
		if (m_adtList != null)
			m_adtList!!.notifyDataSetChanged()
	}

	private val m_hOnClickListener: View.OnClickListener = View.OnClickListener { v ->
		when (v.id) {
			R.id.v_llGoBackContainer -> {
				closeActivity()
			}
			R.id.v_btnWhole -> {
				changeTabState(Q_TYPE_WHOLE)
			}
			R.id.v_btnCompleted -> {
				changeTabState(Q_TYPE_COMPLETED)
			}
			R.id.v_btnWait -> {
				changeTabState(Q_TYPE_WAIT)
			}
			R.id.v_btnQna -> {
				QWriteActivity.openActivity(act = this@QListActivity)
			}
		}
	}

	companion object {

		fun openActivity(act: Activity) {
			val intent: Intent = Intent(act, QListActivity::class.java)
			act.startActivity(intent)
			ComAni.openRightToLeftAnimation(act)
		}

		/**
		 * Tab identifiers used by changeTabState and m_nTypeTab; they are private, so only this
		 * class selects tabs.
		 */
		private const val Q_TYPE_WHOLE: Int = 1
		private const val Q_TYPE_COMPLETED: Int = 2
		private const val Q_TYPE_WAIT: Int = 3

	}

	private fun closeActivity() {
		finish()
		ComAni.closeLeftToRightAnimation(this)
	}

	/**
	 * Called from onResume, so the list reloads each time the screen comes back to the front, for
	 * example after QWriteActivity closes.
	 */
	private fun getQnAList() {
		NetRetrofit.getQnAList(this, m_hOnQnAListListener)
	}

	private fun initReceiver() {
		val thm: ThemeChangeReceiver = ThemeChangeReceiver()
		thm.registerReceiver(this)
		thm.setOnChangeThemeListener(m_hOnChangeThemeListener)
		m_rcTheme = thm
	}

	private fun initViewSetting() {
		m_binding.vLlGoBackContainer.setOnClickListener(m_hOnClickListener)
		m_binding.vBtnWhole.setOnClickListener(m_hOnClickListener)
		m_binding.vBtnCompleted.setOnClickListener(m_hOnClickListener)
		m_binding.vBtnWait.setOnClickListener(m_hOnClickListener)
		m_binding.vBtnQna.setOnClickListener(m_hOnClickListener)

		val vRvList: RecyclerView = m_binding.vRecyclerView
		vRvList.layoutManager = LinearLayoutManager(this)
		m_adtList = QnAListAdapter(m_arrQna, m_hOnItemClickListener)
		vRvList.adapter = m_adtList

		// Applies the stored theme once at start; later changes arrive through the receiver.
		onChangeTheme()
	}

	private fun onChangeTheme() {
		val themeCode: Int = AppPrefs.readThemeCode(this)
		val factory: ThemeSuperFactory = ThemeSuperFactory()
		val ts: ThemeSuper = factory.createTheme(Theme = themeCode)

		m_binding.vConBar.setBackgroundResource(ts.barBackground)
	}

	override fun onBackPressed() {
		closeActivity()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The binding must exist before initViewSetting and onChangeTheme, which both use it.
		m_binding = DataBindingUtil.setContentView(this, R.layout.activity_q_list)
		initViewSetting()
		initReceiver()
	}

	override fun onResume() {
		super.onResume()
		getQnAList()
	}

	override fun onDestroy() {
		super.onDestroy()
		// Releases the receiver registered in onCreate.
		if (m_rcTheme != null) {
			m_rcTheme!!.unregisterReceiver(this)
		}
	}

}

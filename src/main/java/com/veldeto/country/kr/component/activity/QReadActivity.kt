/*
 * Displays one question and its answer, taken from the parcelable QnAVo that openActivity puts in
 * the intent under EXTRA_QNA_VO. onCreate reads that vo before initViewSetting fills in the title,
 * date, contents, up to two decoded images and the answer block. It then registers a theme
 * receiver, which onDestroy releases. Tapping an image opens ZoomActivity with the vo and the
 * index of that image.
 */
package com.veldeto.country.kr.component.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.veldeto.country.kr.R
import com.veldeto.country.kr.common.ComAni
import com.veldeto.country.kr.common.ComEncrypt
import com.veldeto.country.kr.component.broadcast.ThemeChangeReceiver
import com.veldeto.country.kr.data.model.vonet.NetResQnAList
import com.veldeto.country.kr.data.resource.ThemeSuper
import com.veldeto.country.kr.data.resource.ThemeSuperFactory
import com.veldeto.country.kr.databinding.ActivityQReadBinding
import com.veldeto.country.kr.global.GlideApp
import com.veldeto.country.kr.shared.AppPrefs

class QReadActivity : AppCompatActivity() {

	private lateinit var m_binding: ActivityQReadBinding

	private var m_rcTheme: ThemeChangeReceiver? = null
	private var m_voQna: NetResQnAList.QnAVo? = null

	private val m_hOnChangeThemeListener: ThemeChangeReceiver.OnChangeThemeListener = object : ThemeChangeReceiver.OnChangeThemeListener {
		override fun onChangeThemeListener(nThemeType: Int) {
			onChangeTheme()
		}
	}

	private val m_hOnClickListener: View.OnClickListener = View.OnClickListener { v ->
		when (v.id) {
			R.id.v_llGoBackContainer -> {
				closeActivity()
			}
			R.id.v_ivImg1 -> {
				// Indexes 0 and 1 tell ZoomActivity which of the two images was tapped.
				ZoomActivity.openActivity(this@QReadActivity, m_voQna, 0)
			}
			R.id.v_ivImg2 -> {
				ZoomActivity.openActivity(this@QReadActivity, m_voQna, 1)
			}
		}
	}

	companion object {

		/**
		 * Intent key shared by openActivity and onCreate; the setter is private, so other classes
		 * can read the key but not change it.
		 */
		var EXTRA_QNA_VO: String = "EXTRA_QNA_VO"
			private set


		fun openActivity(act: Activity, vo: NetResQnAList.QnAVo) {
			val intent: Intent = Intent(act, QReadActivity::class.java)
			intent.putExtra(EXTRA_QNA_VO, vo)
			act.startActivity(intent)
			ComAni.openRightToLeftAnimation(act)
		}

	}

	private fun closeActivity() {
		finish()
		ComAni.closeLeftToRightAnimation(this)
	}

	private fun initReceiver() {
		val thm: ThemeChangeReceiver = ThemeChangeReceiver()
		thm.registerReceiver(this)
		thm.setOnChangeThemeListener(m_hOnChangeThemeListener)
		m_rcTheme = thm
	}

	private fun initViewSetting() {
		// Without a vo, only the top bar theme is applied and the content views keep their layout
		// defaults.
		if (m_voQna == null) {
			onChangeTheme()
			return
		}
		val voQna: NetResQnAList.QnAVo = m_voQna as NetResQnAList.QnAVo

		m_binding.vLlGoBackContainer.setOnClickListener(m_hOnClickListener)

		m_binding.vIvImg1.setOnClickListener(m_hOnClickListener)
		m_binding.vIvImg2.setOnClickListener(m_hOnClickListener)

		m_binding.vTvTitle.text = voQna.title
		m_binding.vTvQnaDate.text = voQna.create_date
		m_binding.vTvContents.text = voQna.contents

		val strImgUrl1: String? = voQna.img_url_1
		val strImgUrl2: String? = voQna.img_url_2

		// Image URLs are stored encoded
		if (strImgUrl1.isNullOrEmpty() && strImgUrl2.isNullOrEmpty()) {
			// Hides the image heading along with both views when neither URL has a value.
			m_binding.vTvImgTitle.visibility = LinearLayout.GONE
			m_binding.vIvImg1.visibility = LinearLayout.GONE
			m_binding.vIvImg2.visibility = LinearLayout.GONE
		} else {
			// Reached when at least one URL is non-empty; the view of an empty one is hidden, and
			// each URL is decoded with ComEncrypt before Glide loads it and center-crops it into its
			// view.
			if (strImgUrl1.isNullOrEmpty()) m_binding.vIvImg1.visibility = LinearLayout.GONE
			if (strImgUrl2.isNullOrEmpty()) m_binding.vIvImg2.visibility = LinearLayout.GONE
			GlideApp.with(this)
				.load(ComEncrypt.decodeText(strImgUrl1))
				.centerCrop()
				.into(m_binding.vIvImg1)

			GlideApp.with(this)
				.load(ComEncrypt.decodeText(strImgUrl2))
				.centerCrop()
				.into(m_binding.vIvImg2)
		}

		val vTvAnswerState: TextView = m_binding.vTvAnswerState
		// A reply of 0 shows the waiting state with the answer block hidden; any other value, not
		// just 1, shows the completed state with the reply text and date.
		if (voQna.reply == 0) {
			m_binding.vLlAnswerContainer.visibility = LinearLayout.GONE
			vTvAnswerState.setBackgroundResource(R.drawable.shape_q_answer_wait_button)
			vTvAnswerState.text = vTvAnswerState.context.getText(R.string.qna_list_tab_wait)
		} else {
			m_binding.vLlAnswerContainer.visibility = LinearLayout.VISIBLE
			m_binding.vTvAnswer.text = voQna.reply_details
			m_binding.vTvAnswerDate.text = voQna.reply_date
			vTvAnswerState.setBackgroundResource(R.drawable.shape_q_answer_compl_button)
			vTvAnswerState.text = vTvAnswerState.context.getText(R.string.qna_list_tab_completed)
		}

		// Called on both the filled path and the empty path, so the bar always matches the stored
		// theme.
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
		m_binding = DataBindingUtil.setContentView(this, R.layout.activity_q_read)
		// Read before initViewSetting, which uses it to decide what to show.
		m_voQna = intent.getParcelableExtra(EXTRA_QNA_VO)
		initViewSetting()
		initReceiver()
	}

	override fun onDestroy() {
		super.onDestroy()
		// Releases the receiver registered in onCreate.
		if (m_rcTheme != null)
			m_rcTheme!!.unregisterReceiver(this)
	}

}

// Written by hand in the shape of what the Android build (kotlin-android-extensions) generates for activity_radio_play.
package kotlinx.android.synthetic.main.activity_radio_play

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.veldeto.country.kr.R

/**
 * Each property calls findViewById on every read and caches nothing, so it finds a view only after
 * the activity has set a layout containing that id; reading one inside a loop repeats the search
 * each time.
 */
val Activity.v_conPlayContainer: View get() = findViewById(R.id.v_conPlayContainer)
val Activity.v_llBack: View get() = findViewById(R.id.v_llBack)
val Activity.v_llAlarm: View get() = findViewById(R.id.v_llAlarm)
val Activity.v_llShare: View get() = findViewById(R.id.v_llShare)
val Activity.v_ivIcon: ImageView get() = findViewById(R.id.v_ivIcon)
val Activity.v_tvTitle: TextView get() = findViewById(R.id.v_tvTitle)
val Activity.v_tvRadioBoxSubTitle: TextView get() = findViewById(R.id.v_tvRadioBoxSubTitle)
val Activity.v_llFav: View get() = findViewById(R.id.v_llFav)
val Activity.v_tvFav: View get() = findViewById(R.id.v_tvFav)
val Activity.v_llRadioBoxPrev: View get() = findViewById(R.id.v_llRadioBoxPrev)
val Activity.v_llRadioBoxPlay: View get() = findViewById(R.id.v_llRadioBoxPlay)
val Activity.v_ivRadioBoxPlay: View get() = findViewById(R.id.v_ivRadioBoxPlay)
val Activity.v_llRadioBoxNext: View get() = findViewById(R.id.v_llRadioBoxNext)
/**
 * The declared type is applied by an unchecked cast, so a view of another class under that id
 * throws ClassCastException when it is read.
 */
val Activity.sbPlay: SeekBar get() = findViewById(R.id.sbPlay)
val Activity.v_liAd: ViewGroup get() = findViewById(R.id.v_liAd)

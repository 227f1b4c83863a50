/*
 * Shows one wait fragment in a container and uses m_waitCount as a reference count, so nested show
 * and remove calls must pair up. showWaitFragment adds the fragment under the WAIT tag only when
 * the count is zero. removeWaitFragment decrements the count and removes the fragment once it
 * reaches zero. resetWaitFragment removes the tagged fragment directly and leaves the count
 * unchanged.
 */
package com.veldeto.country.kr.manager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class WaitFragmentMgr(
        var m_fragmentManager: FragmentManager,
        var m_fragment: Fragment?,
        var m_container: Int) {

    //대기창 표시 요청 횟수 (0이 될때 대기창 제거)
    internal var m_waitCount = 0

    fun removeAllWaitFragment() {
        // Zeroing the count first makes the following call remove the fragment however many shows
        // are still outstanding.
        m_waitCount = 0
        removeWaitFragment()
    }

    /**
     * 대기창 Fragment 제거
     */
    fun removeWaitFragment() {
        try {
            // Because of this guard, an extra remove call cannot drive the count negative.
            if (m_waitCount > 0) {
                m_waitCount--
            }
            if (m_fragment != null && m_waitCount == 0) {
                m_fragmentManager.beginTransaction().remove(m_fragment!!).commit()
            }
        } catch (err: Exception) {
        }

    }

    /**
     * WAIT 태그로 등록된 대기창 Fragment 제거
     */
    fun resetWaitFragment() {
        try {
            val fragmentList = m_fragmentManager.fragments
            val fragmentTransaction = m_fragmentManager.beginTransaction()
            for (i in fragmentList.indices) {
                val tmpFragment = fragmentList[i]
                // findFragmentByTag returns a single fragment, so at most that instance is
                // removed.
                if (tmpFragment == m_fragmentManager.findFragmentByTag(WAIT_FRAGMENT_TAG)) {
                    fragmentTransaction.remove(tmpFragment)
                }
            }
            fragmentTransaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 대기창 Fragment 표시
     */
    fun showWaitFragment() {
        try {
            // Later nested calls only raise the count, so two shows need two removes before the
            // fragment goes away.
            if (m_waitCount == 0) {
                m_fragmentManager.beginTransaction().add(m_fragment!!, WAIT_FRAGMENT_TAG).replace(m_container, m_fragment!!).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit()
            }
            m_waitCount++
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    companion object {
        var WAIT_FRAGMENT_TAG = "WAIT"
            private set
    }
}

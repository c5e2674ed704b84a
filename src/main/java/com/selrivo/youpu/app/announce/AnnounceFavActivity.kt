/*
 * Shows the announcement list under the attention title by adding one AnnounceFragment into the
 * announce_draft_fragment container during init. Only the navigation bar's left button reacts,
 * going back; other clicks on the bar are ignored.
 */
package com.selrivo.youpu.app.announce

import android.os.Bundle
import android.view.View

import com.selrivo.youpu.R
import com.galnovex.chaoke.base.esn.MFragmentActivity2
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.chaoke.base.esn.view.NavBar

class AnnounceFavActivity : MFragmentActivity2() {
    private lateinit var navBar: NavBar
    private lateinit var fragment: AnnounceFragment

    private val fragmentTag = "announce_fav_fragment"

    /**
     * Click handling runs in onValidClick, which switches on the clicked view's id.
     */
    private val navClickListener = object : AntiFastClickListener() {
        override fun onValidClick(v: View) {
            when (v.id) {
                R.id.nav_left_bt -> {
                    onBackPressed()
                }
                else -> {
                }
            }
        }
    }

    override fun init(bundle: Bundle?) {
        setContentView(R.layout.app_announce_draft)
        navBar = findViewById<View>(R.id.nav_bar) as NavBar
        navBar.setTitle(R.string.mine_attention)
        navBar.setOnClickListener(navClickListener)


        val fragmentManager = supportFragmentManager
        // The fragment is created and added only when the layout contains this container;
        // otherwise fragment stays uninitialized.
        if (findViewById<View>(R.id.announce_draft_fragment) != null) {
            val transaction = fragmentManager.beginTransaction()

            fragment = AnnounceFragment()
            val args = Bundle()
            fragment.arguments = args
            // Registered under fragmentTag so the fragment can be found again by that tag.
            transaction.add(R.id.announce_draft_fragment, fragment, fragmentTag)
            transaction.commit()
        }
    }
}

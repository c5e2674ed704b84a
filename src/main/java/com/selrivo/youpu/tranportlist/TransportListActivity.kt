/*
 * Shows three pages of document lists (recent, downloaded and uploaded) under a nav bar and a
 * search header, and lets the user switch the current page into a multi-select edit mode. onCreate
 * reads the starting operate type from the launch intent and puts it into one Bundle that all
 * three TabInfo entries share. The tab view then calls back into initFragment to build each page
 * by class name. Tapping the nav bar's right text switches operateType between editMode and
 * normalMode and passes it to the current fragment. Changing pages shows the right text again and
 * tells the new page's fragment to clear its selection state.
 */
package com.selrivo.youpu.tranportlist

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.selrivo.youpu.R
import com.selrivo.youpu.binding.TabSearchHeaderBinding
import com.galnovex.chaoke.base.esn.MFragmentActivity
import com.galnovex.chaoke.base.esn.interfaces.TabCallBack
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.chaoke.base.esn.model.ItabData
import com.galnovex.chaoke.base.esn.model.TabInfo
import com.galnovex.chaoke.base.esn.view.NavBar
import java.util.ArrayList

/**
 * 我的传输列表
 */
class TransportListActivity: MFragmentActivity(), TabCallBack {
    /**
     * The same key is used to read the intent extra and to write the shared fragment arguments, so
     * senders and fragments must use this exact string.
     */
    private var operateTypeKey = "operate_type"//操作类型键
    private var normalMode = 0//初始模式
    private var reservedMode = 1
    private var editMode = 2//编辑模式
    /**
     * Starts at normalMode (0); onCreate sets it from the intent, and each tap on the right text
     * changes it again.
     */
    private var operateType = 0//当前操作类型
    /**
     * Built in onCreate just before initTabs; reading it before then throws because it is
     * lateinit.
     */
    private lateinit var arguments:Bundle
    private lateinit var binding: TabSearchHeaderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_transport_list)
        binding.navBar.setOnClickListener(clickListener)
        binding.navBar.setDividerVisibility(View.GONE)
        // the multi-select entry (its layout's nav bar is plain: NavBar takes no XML attributes)
        binding.navBar.setRightMode(NavBar.RightMode.TEXT)
        binding.navBar.setRightText(getString(R.string.multi_select))
        binding.searchHeader.setOnClickListener(clickListener)
        val  tv = binding.searchHeader.findViewById<View>(R.id.search_main_text) as TextView
        tv.setText(R.string.search_doc_tips)
        val intent = intent
        val data: Bundle? = intent.extras

        // With no extras, operateType stays 0; extras that lack the key also fall back to
        // normalMode.
        if (data != null) {
            operateType = data.getInt(operateTypeKey, normalMode)
        }
        // All three tabs get this same Bundle instance, so every fragment starts with the same
        // operate type; later taps never write to it and reach fragments only through deleteItem
        // or removeItem.
        arguments = Bundle()
        //我的传输列表
        arguments.putInt(operateTypeKey, operateType)
        initTabs(arguments)
    }

    private val clickListener = object : AntiFastClickListener() {
        override fun onValidClick(v: View) {
            when (v.id) {
                R.id.nav_left_bt -> finish()
                R.id.nav_right_tv -> {
                    // 编辑模式与普通模式的切换
                    if (getString(R.string.multi_select) == binding.navBar.rightText) {
                        operateType = getEditMode()
                        binding.navBar.rightTv.visibility = View.GONE
                    } else {
                        binding.navBar.setRightText(getString(R.string.multi_select))
                        operateType = getNormalMode()
                    }
                    // Example: on the Downloaded page, the first tap sends editMode (2) to
                    // DownloadListFragment.deleteItem, while the Uploaded page gets removeItem
                    // instead; fragments of any other type get no call even though operateType has
                    // already changed.
                    val currentFragment = binding.tabListView.getCurrentFragment()
                    if (currentFragment is MyRecentDocFragment) {
                        val recentDocFragment =
                            binding.tabListView.getCurrentFragment() as MyRecentDocFragment
                        recentDocFragment.deleteItem(operateType)
                    } else if (currentFragment is DownloadListFragment) {
                        val downloadFragment =
                            binding.tabListView.getCurrentFragment() as DownloadListFragment
                        downloadFragment.deleteItem(operateType)
                    } else if (currentFragment is DownloadListFragment2) {
                        val uploadFragment =
                            binding.tabListView.getCurrentFragment() as DownloadListFragment2
                        uploadFragment.removeItem(operateType)
                    }
                }
                R.id.search_header_view -> startActivity(
                    Intent(
                        this@TransportListActivity,
                        SearchDocActivity::class.java
                    )
                )
            }
        }
    }

    /**
     * Returns the fixed value 0; together with getEditMode (2), these are the only two values sent
     * to fragments.
     */
    fun getNormalMode(): Int {
        return normalMode
    }

    fun getEditMode(): Int {
        return editMode
    }

    /**
     * Filled once by initTabs, and initFragment indexes into it, so each position follows
     * insertion order: 0 recent, 1 downloaded, 2 uploaded.
     */
    private val tabList: MutableList<ItabData> = ArrayList()

    private fun initTabs(bundle: Bundle) {
        tabList.add(
            TabInfo(
                getString(R.string.chat_detail_recently),
                0,
                MyRecentDocFragment::class.java,
                bundle
            )
        )
        //已下载
        tabList.add(
            TabInfo(
                getString(R.string.my_doc_downloaded),
                1,
                DownloadListFragment::class.java,
                bundle
            )
        )
        //我上传的
        tabList.add(
            TabInfo(
                getString(R.string.my_doc_uploaded),
                2,
                DownloadListFragment2::class.java,
                bundle
            )
        )
        // Passing this activity as the TabCallBack means page contents come from initFragment.
        binding.tabListView.initTab(tabList, supportFragmentManager, this)
        // 设置预加载
        binding.tabListView.setPreloadCount(2)
        // 设置viewpager页面监听
        binding.tabListView.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Only makes the label visible; it changes neither its text nor operateType. Entering
            // edit mode never changed the text, so it still shows multi-select, and the next tap
            // enters edit mode again.
            override fun onPageSelected(position: Int) {
                resetRightTv()
                if (binding.tabListView.getItem(position) is MyRecentDocFragment) {
                    (binding.tabListView.getItem(position) as MyRecentDocFragment).exitEditMode()
                } else if (binding.tabListView.getItem(position) is DownloadListFragment) {
                    (binding.tabListView.getItem(position) as DownloadListFragment).resetSelection()
                } else if (binding.tabListView.getItem(position) is DownloadListFragment2) {
                    (binding.tabListView.getItem(position) as DownloadListFragment2).resetSelection()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    fun resetRightTv() {
        binding.navBar.rightTv.visibility = View.VISIBLE
    }

    /**
     * Returns null for any position outside 0..2; channelId is ignored. Example: pos 2 creates
     * DownloadListFragment2 from its class name with the shared bundle. The cast holds because
     * initTabs adds only TabInfo, and cls!! throws if a class is missing.
     */
    override fun initFragment(pos: Int, channelId: String?): Fragment? {
        if (pos >= 0 && pos < tabList.size) {
            val tabInfo = tabList[pos] as TabInfo
            return Fragment.instantiate(this, tabInfo.cls!!.name, tabInfo.bundle)
        }
        return null
    }

}

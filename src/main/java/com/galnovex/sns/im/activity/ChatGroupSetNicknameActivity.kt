/*
 * Lets the user edit their nickname in one chat group, whose id comes from the intent extra set by
 * start. onCreate binds the layout, reads the id and gets the ViewModel. It attaches observers,
 * sets up the input field, and only then asks the ViewModel to load the current nickname. When the
 * nickname arrives, it fills the field and turns on the nav bar's right-hand text as a save
 * button, which sends the field text to setNickName. The ViewModel controls finishing, toasts and
 * the progress dialog through LiveData.
 */
package com.galnovex.sns.im.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.galnovex.chaoke.base.esn.MRxFragmentActivity
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.chaoke.base.esn.util.ColorUtil
import com.galnovex.chaoke.base.esn.util.StringUtil
import com.galnovex.chaoke.base.esn.util.ToastUtil
import com.galnovex.chaoke.base.esn.view.NavBar
import com.galnovex.sns.im.R
import com.galnovex.sns.im.databinding.ActivityChatgroupSetNicknameBinding
import com.galnovex.sns.im.viewmodel.ChatGroupSetNicknameViewModel

class ChatGroupSetNicknameActivity : MRxFragmentActivity() {
    private lateinit var binding: ActivityChatgroupSetNicknameBinding
    private lateinit var viewModel: ChatGroupSetNicknameViewModel
    private lateinit var chatgroupId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatgroupSetNicknameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra becomes an empty id, so the lateinit field is always set and the
        // requests still go out with "".
        chatgroupId = intent.getStringExtra(EXTRA_CHATGROUP_ID) ?: ""
        viewModel = ViewModelProviders.of(this).get(ChatGroupSetNicknameViewModel::class.java)
        // The observers are attached before getNickName is called below, so the load result
        // reaches the nickname observer.
        initLiveData()
        initViews()
        viewModel.getNickName(chatgroupId)
    }

    private fun initLiveData() {
        viewModel.finishPage.observe(this, Observer { finish() })

        viewModel.toast.observe(this, Observer { ToastUtil.showToast(this, it) })

        viewModel.progressDialog.observe(this, Observer { show ->
            if (show) {
                showProgressDialog("")
            } else {
                dismissProgressDialog()
            }
        })

        // The field is filled only for a non-empty nickname, but save is enabled and focus is
        // given either way. Until this first emission, the right-hand text has no click listener.
        viewModel.nickName.observe(this, Observer {
            if (StringUtil.isNotEmptyOrNull(it)) {
                binding.etChatgroupNickname.setText(it)
                // Puts the cursor after the last character, for example at 6 for a six-character
                // name.
                binding.etChatgroupNickname.setSelection(it.length)
            }
            setNavBarEnable(true)
            binding.etChatgroupNickname.requestFocus()
        })
    }

    /**
     * Enabled uses full color_EE2233; disabled uses the same color at 0.5 alpha. In this screen it
     * is only called with true. Each call sets the listeners again, replacing the earlier ones.
     */
    private fun setNavBarEnable(enable: Boolean) {
        val navBar = binding.navBar
        navBar.setRightMode(NavBar.RightMode.TEXT)
        // Tapping the nav bar itself closes the screen without saving.
        navBar.setOnClickListener { finish() }
        navBar.rightTv.isEnabled = enable
        navBar.rightTv.setTextColor(if (enable) {
            ActivityCompat.getColor(this, R.color.color_EE2233)
        } else {
            ColorUtil.getColorWithAlpha(0.5f, ActivityCompat.getColor(this, R.color.color_EE2233))
        })
        navBar.rightTv.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View?) {
                // The text is sent exactly as typed, not trimmed; this screen does no length
                // check.
                viewModel.setNickName(chatgroupId, binding.etChatgroupNickname.text.toString())
            }
        })
    }

    private fun initViews() {
        binding.etChatgroupNickname.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Shows the current length against NICK_NAME_LIMIT, for example "7/20" for seven
                // characters. This watcher only updates the counter and does not block longer
                // input.
                binding.tvChatgroupNicknameLimit.text = "${s.length}/$NICK_NAME_LIMIT"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })

        // Clearing the text fires the watcher, so the counter drops to "0/20".
        binding.ivChatgroupNicknameClear.setOnClickListener { binding.etChatgroupNickname.text?.clear() }
    }

    companion object {
        private const val EXTRA_CHATGROUP_ID = "EXTRA_CHATGROUP_ID"
        private const val NICK_NAME_LIMIT = 20
        @JvmStatic
        fun start(context: Context, chatgroupId: String) {
            context.startActivity(Intent(context, ChatGroupSetNicknameActivity::class.java)
                    .putExtra(EXTRA_CHATGROUP_ID, chatgroupId))
        }
    }
}

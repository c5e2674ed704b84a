/*
 * Lets a user create a robot for a chat group by collecting a name, a description and an optional
 * avatar, then handing them to GroupRobotCreateViewModel and reacting to what it publishes. The
 * avatar is chosen from a bottom action sheet, either by taking a photo or by picking one, and
 * then goes through a system crop activity. avatarFileUrl carries the current file path from step
 * to step. onActivityResult routes each request code onward and passes the crop result to the view
 * model, whose avatarUrl LiveData then refreshes the preview. When the view model emits a created
 * robot, the screen opens its detail page, broadcasts an ADD change and closes.
 */
package com.galnovex.sns.im.activity.grouprobot

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer
import com.galnovex.chaoke.base.esn.MRxFragmentActivity
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.chaoke.base.esn.util.BitmapUtils
import com.galnovex.chaoke.base.esn.util.FileUtils
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil
import com.galnovex.chaoke.base.esn.util.StringUtils
import com.galnovex.chaoke.base.esn.util.ToastUtil
import com.galnovex.chaoke.base.esn.util.Util
import com.galnovex.chaoke.base.esn.util.rxpermissions2.RxPermissions
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter
import com.galnovex.chaoke.base.esn.vo.grouprobot.ChangedType
import com.galnovex.chaoke.base.esn.vo.grouprobot.RobotChangedNotification
import com.galnovex.chaoke.base.esn.vo.robot.Robot
import com.galnovex.sns.im.R
import com.galnovex.sns.im.activity.GroupRobotDetailActivity
import com.galnovex.sns.im.databinding.ActivityGroupRobotCreateBinding
import com.galnovex.sns.im.log.YYIMLogger
import com.galnovex.sns.im.viewmodel.grouprobot.GroupRobotCreateViewModel
import de.greenrobot.event.EventBus
import java.io.File
import java.io.IOException
import kotlin.jvm.JvmStatic

class GroupRobotCreateActivity : MRxFragmentActivity() {

    companion object {
        const val EXTRA_CHATGROUP_ID = "chat_group_id"

        /**
         * These request codes keep the flows apart in onActivityResult; capture and gallery pick
         * both lead into the crop step, which uses the third code.
         */
        const val REQUEST_CODE_TAKE_PICTURE = 0  //拍摄照片
        const val REQUEST_CODE_SELECT_PICTURE = 1 // 选择照片
        const val REQUEST_CODE_CLIP_IMAGE = 2 // 裁剪图片

        /**
         * Serves as the denominator of the length counter, so 12 typed characters show "12/40".
         */
        const val MAX_DESC_LENGTH = 40

        @JvmStatic
        fun start(context: Context, chatGroupId: String) {
            context.startActivity(
                Intent(
                    context,
                    GroupRobotCreateActivity::class.java
                ).putExtra(EXTRA_CHATGROUP_ID, chatGroupId)
            )
        }
    }

    private lateinit var binding: ActivityGroupRobotCreateBinding

    private lateinit var viewModel: GroupRobotCreateViewModel

    private lateinit var chatGroupId: String

    /**
     * Path of the avatar image in play: the camera output file before capture, the picked image's
     * real path after a gallery pick, then the crop output file. It starts empty and is passed
     * as-is to submitData.
     */
    var avatarFileUrl: String = ""

    /**
     * Kept so the sheet can be dismissed both from its own buttons and from onDestroy.
     */
    private var avatarDialogAdapter: AvatarDialogAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityGroupRobotCreateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra leaves the id empty rather than failing, and it is forwarded unchanged
        // to submitData.
        chatGroupId = intent.getStringExtra(EXTRA_CHATGROUP_ID) ?: ""

        viewModel = ViewModelProviders.of(this).get(GroupRobotCreateViewModel::class.java)

        initLiveData()
        initListeners()
    }

    private fun initListeners() {

        binding.flRobotCreateAvatar.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View) {
                avatarDialogAdapter = AvatarDialogAdapter(this@GroupRobotCreateActivity)
                avatarDialogAdapter?.showDialog()
            }
        })

        binding.tvRobotCreateAdd.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View) {
                // The name is checked first, so when both fields are empty only the name hint
                // appears.
                if (StringUtils.isNullOrEmpty(binding.etRobotCreateName.text.toString())) {
                    ToastUtil.showToast(
                        this@GroupRobotCreateActivity,
                        getString(R.string.hint_robot_name_empty)
                    )
                } else if (StringUtils.isNullOrEmpty(binding.etRobotCreateDesc.text.toString()) || binding.etRobotCreateDesc.text.length < 4) {
                    // A description shorter than four characters, such as "abc", gets the same
                    // hint as an empty one.
                    ToastUtil.showToast(
                        this@GroupRobotCreateActivity,
                        getString(R.string.hint_robot_desc_empty)
                    )
                } else {
                    // This is reached only when both checks pass; avatarFileUrl may still be empty
                    // if no avatar was chosen.
                    viewModel.submitData(
                        chatGroupId,
                        binding.etRobotCreateName.text.toString(),
                        avatarFileUrl,
                        binding.etRobotCreateDesc.text.toString()
                    )
                }
            }
        })

        binding.etRobotCreateDesc.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.etRobotCreateDescCount.text = "${s.length}/${MAX_DESC_LENGTH}"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        binding.navBar.leftBt.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View) {
                finish()
            }
        })
    }

    private fun initLiveData() {
        viewModel.toast.observe(this, Observer { ToastUtil.showToast(this, it) })

        // Each loading value is a pair of a show flag and a message; false dismisses the dialog
        // and ignores the message.
        viewModel.loading.observe(this, Observer { (showProgress, message) ->
            if (showProgress) showProgressDialog(message) else dismissProgressDialog()
        })

        // Fires once handleAvatar publishes a URL, using the default robot avatar drawable and
        // corners rounded to dimen_8 as display options.
        viewModel.avatarUrl.observe(this, Observer {
            ImageLoader.getInstance().displayImage(
                it, binding.ivRobotCreateAvatar, ImageLoaderUtil.getDisplayImageOptions(
                    R.drawable.im_icon_robot_default_avatar,
                    RoundedBitmapDisplayer(context.resources.getDimension(R.dimen.dimen_8).toInt())
                )
            )
        })

        // A robot here means creation succeeded: its detail page opens, RobotChangedNotification
        // subscribers learn of an ADD, and this screen closes so back does not return to the form.
        viewModel.robotDetail.observe(this, Observer<Robot> {
            GroupRobotDetailActivity.start(this, it, true)
            EventBus.getDefault().post(RobotChangedNotification(ChangedType.ADD))
            finish()
        })
    }

    private fun dismissDialog() {
        // Clearing the reference after dismissing turns a repeated call, such as from onDestroy
        // after a button already closed the sheet, into a no-op.
        avatarDialogAdapter?.dismissDialog()
        this@GroupRobotCreateActivity.avatarDialogAdapter = null
    }

    private fun openImageCrop() {
        // The source URI must be taken before createImageFile, because that call replaces
        // avatarFileUrl with the new output path the crop writes into.
        val photoUri = FileUtils.getShareFileUri(File(avatarFileUrl))
        createImageFile()
        // An empty path means the output file could not be created, so no crop is started.
        if (avatarFileUrl.isEmpty()) return
        val cropIntent = Intent("com.android.camera.action.CROP")
        // From N onward these flags grant the crop app access to the URIs attached to the intent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        cropIntent.putExtra("crop", "true")
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The crop output goes to the file just created, whose path stays in avatarFileUrl for the
        // REQUEST_CODE_CLIP_IMAGE branch.
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(avatarFileUrl)))
        cropIntent.putExtra("outputX", 128)     // 裁剪后宽
        cropIntent.putExtra("outputY", 128)   // 裁剪后高
        cropIntent.putExtra("aspectX", 9998)
        cropIntent.putExtra("aspectY", 9999)
        cropIntent.setDataAndType(photoUri, "image/*")
        // If no activity handles the crop action, the failure is only logged and the avatar stays
        // unchanged.
        try {
            startActivityForResult(cropIntent, REQUEST_CODE_CLIP_IMAGE)
        } catch (e: Exception) {
            YYIMLogger.e(GroupRobotCreateActivity::class.java.name, "打开裁剪页面失败", e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results for any request are ignored, leaving avatarFileUrl as it was.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // The camera wrote to the file whose path was stored before capture, so
                // avatarFileUrl already names the crop source.
                REQUEST_CODE_TAKE_PICTURE -> {
                    openImageCrop()
                }
                // A pick with no data URI is dropped; otherwise the URI is resolved to a file path
                // that becomes the crop source.
                REQUEST_CODE_SELECT_PICTURE -> if (data != null && data.data != null) {
                    val selectedImage = data.data
                    avatarFileUrl = BitmapUtils.getRealPathFromURI(context, selectedImage)
                    openImageCrop()
                }
                REQUEST_CODE_CLIP_IMAGE -> {
                    // avatarFileUrl now names the crop output file set in openImageCrop.
                    viewModel.handleAvatar(avatarFileUrl)
                }
            }
        }
    }

    /**
     * Creates an empty, uniquely named .jpg and stores its path in avatarFileUrl. On IOException
     * it shows the no-SD-card toast and stores an empty string, which both callers check before
     * going on.
     */
    fun createImageFile() {
        var imagePath = ""
        try {
            var storageDir: File? = null
            // On API 30 and up the public Pictures directory is used; below that, the app-specific
            // Pictures directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            } else {
                storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            }
            val image: File =
                File.createTempFile(Util.createFileName(16), ".jpg" /* suffix */, storageDir)
            imagePath = image.absolutePath
        } catch (e: IOException) {
            YYIMLogger.e(GroupRobotCreateActivity::class.java.name, "创建图片文件失败", e)
            ToastUtil.showToast(this, R.string.no_sd_card)
        }
        avatarFileUrl = imagePath
    }

    override fun onDestroy() {
        dismissDialog()
        super.onDestroy()
    }

    /**
     * Bottom action sheet offering take photo, pick picture or cancel; each choice closes the
     * sheet first.
     */
    inner class AvatarDialogAdapter(context: Context) :
        DialogAdapter(context) {

        override fun getDialogTheme(): Int {
            return R.style.action_sheet
        }

        override fun getContentView(): View {
            val view =
                LayoutInflater.from(context).inflate(R.layout.dialog_user_avatar, null)
            val takePhoto = view.findViewById<View>(R.id.tv_take_photo)
            takePhoto.setOnClickListener(object : AntiFastClickListener() {
                override fun onValidClick(v: View) {
                    dismissDialog()
                    // The file is created before permissions are requested so that its path can be
                    // given to the camera as output; if creation fails, nothing further happens.
                    createImageFile()
                    if (avatarFileUrl.isEmpty()) return
                    RxPermissions(this@GroupRobotCreateActivity)
                        .request(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .subscribe {
                            // If the permissions are denied, the flow ends without a message.
                            if (!it) return@subscribe

                            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            // Ensure that there's a camera activity to handle the intent
                            if (intent.resolveActivity(packageManager) != null) {
                                // The camera is launched only when some activity handles capture,
                                // and it writes to the temp file through a shareable URI that
                                // onActivityResult relies on.
                                intent.putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    FileUtils.getShareFileUri(File(avatarFileUrl))
                                )
                                startActivityForResult(
                                    intent,
                                    REQUEST_CODE_TAKE_PICTURE
                                )
                            }
                        }
                }
            })

            val selectPicture = view.findViewById<View>(R.id.tv_select_picture)
            selectPicture.setOnClickListener(object : AntiFastClickListener() {
                override fun onValidClick(v: View) {
                    dismissDialog()
                    RxPermissions(this@GroupRobotCreateActivity)
                        .request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .subscribe {
                            if (!it) return@subscribe

                            // ACTION_GET_CONTENT in a chooser lets the user pick from any image
                            // source; the returned URI is resolved in onActivityResult.
                            val intent = Intent(Intent.ACTION_GET_CONTENT)
                            intent.type = "image/*"
                            startActivityForResult(
                                Intent.createChooser(intent, null),
                                REQUEST_CODE_SELECT_PICTURE
                            )
                        }
                }
            })

            val cancel = view.findViewById<View>(R.id.tv_avatar_cancel)
            cancel.setOnClickListener(object : AntiFastClickListener() {
                override fun onValidClick(v: View) {
                    dismissDialog()
                }
            })
            return view
        }

        override fun getWindowAnimations(): Int {
            return R.style.action_sheet_animation
        }

        /**
         * Bottom gravity, full width and wrapped height dock the dialog across the bottom edge,
         * sized to its content.
         */
        override fun getGravity(): Int {
            return Gravity.BOTTOM
        }

        override fun getHeight(): Int {
            return WindowManager.LayoutParams.WRAP_CONTENT
        }

        override fun getWidth(): Int {
            return WindowManager.LayoutParams.MATCH_PARENT
        }
    }


}

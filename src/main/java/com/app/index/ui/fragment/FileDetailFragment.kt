/*
 * Shows one file record in a full-width dialog anchored to the bottom of the screen, using the id
 * passed in the "id" argument. Creating the dialog asks the presenter for the record, and
 * doSuccess fills the views once it arrives. Rename and delete also go through the presenter, and
 * their results come back to doSuccess, which shows a toast, posts EventBus events and closes the
 * dialog. Download skips the presenter: it stores a "down" record through xUtils and starts
 * DownLoadService. Rename uses the name and id saved by the last load.
 */
package com.app.index.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.app.baselibrary.base.MvpDialogFragment
import com.app.baselibrary.utils.GlideImageUtil
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.utils.Utils
import com.app.baselibrary.utils.db.FileDao
import com.app.baselibrary.utils.db.FileReq
import com.app.baselibrary.utils.db.xUtils
import com.app.baselibrary.utils.eventbus.EventBusEvent
import com.app.baselibrary.utils.eventbus.EventBusUtils
import com.app.baselibrary.view.MyAlertDialog
import com.app.index.R
import com.app.index.down.DownLoadService
import com.app.index.entity.FileEntity
import com.app.index.ui.contract.IndexContract
import com.app.index.ui.presenter.IndexPresenter
import kotlinx.android.synthetic.main.index_file_detail.*

class FileDetailFragment : MvpDialogFragment<IndexContract.Presenter, IndexContract.MvpView>(), IndexContract.MvpView {

    // Set in initView; doSuccess reaches the synthetic views through this dialog because the
    // content is set on the dialog, not on a fragment view.
    private var detailDialog : Dialog? = null
    var entity: FileEntity? = null
    // Set only when a record loads; the rename prompt starts with this text.
    var oldFileName : String? = null
    // The id sent to changeFileName, taken from the loaded entity's file_id.
    var oldFileId : String? = null

    override fun getMvpView(): IndexContract.MvpView = this

    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun doFail(throwable: Throwable) {
        defOnError(throwable)
    }

    override fun doMsg(msg: String) = Toa.showToast(msg)

    override fun createPresenter(): IndexContract.Presenter = IndexPresenter()


    // The dialog content is built here, not in onCreateView. initView runs before the dialog is
    // returned, so the load request goes out while the dialog is being created.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, R.style.BottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.index_file_detail)
        dialog.setCanceledOnTouchOutside(true)
        // The keyboard starts hidden, and the window pans rather than resizes when it opens.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        val params = dialog.window!!.attributes
        params.gravity = Gravity.BOTTOM
        params.width = FrameLayout.LayoutParams.MATCH_PARENT
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = params
        initView(dialog)
        return dialog
    }

    private fun initView(dialog: Dialog){
        detailDialog = dialog
        // A missing argument turns into the string "null" through toString, and that string is
        // what gets requested.
        mvpPresenter?.getFileById(arguments?.getString("id").toString())
        OnClickListener(dialog)
    }

    companion object {
        /**
         * "id" is the only argument key read, and load, reload and delete all use it.
         */
        fun getBundle(id : String): Bundle {
             val bundle = Bundle()
             bundle.putString("id",id)
             return bundle
        }
    }

    @SuppressLint("SetTextI18n")
    override fun doSuccess(type: Int, data: Any?){
        when (type) {
            IndexPresenter.FILEDETAIL -> {
                // Type 5 carries the loaded file. Every row below reads it through detailDialog, so
                // nothing is filled in before onCreateDialog has stored the dialog.
                entity = data as FileEntity?
                when (Utils.isExt(entity?.ext ?: "")) {
                    // A null ext is checked as "". Category 1 uses this icon and category 2 the
                    // next. Category 3 loads save_name as a center-cropped image, and any other
                    // value leaves the layout's icon as it is.
                    1 ->  detailDialog?.img_file?.setImageResource(R.mipmap.index_ic_wenjianjia)
                    2 ->  detailDialog?.img_file?.setImageResource(R.mipmap.index_ic_wenjian)
                    3 ->  GlideImageUtil.loadCenterCropImage(context, entity?.save_name, detailDialog?.img_file)
                }
                // These two rows swap: category 1 hides the download action and shows the children
                // row, and every other category does the opposite.
                detailDialog?.tv_dowlond?.setVisibility(if (Utils.isExt(entity?.ext ?: "") == 1) View.GONE else View.VISIBLE)
                detailDialog?.tv_baohan?.setVisibility(if (Utils.isExt(entity?.ext ?: "") == 1) View.VISIBLE else View.GONE)
                detailDialog?.tv_name?.text = entity?.file_name
                detailDialog?.tv_time?.text = entity?.create_time
                // A size that is exactly "KB" is shown as "0KB". For example, "12KB" is shown
                // unchanged.
                if (entity?.size == "KB") {
                    detailDialog?.tv_size?.text = "0KB"
                } else {
                    detailDialog?.tv_size?.text = entity?.size
                }

                //是否包含
                val hasChildren: Boolean = entity?.children?.isNotEmpty()!!
                // Without children the row keeps the layout's text. Otherwise the label is joined
                // with the children value's string form.
                if (hasChildren) {
                    detailDialog?.tv_baohan?.text = "包含: " + entity!!.children
                }
                // These fields are what the rename prompt and changeFileName use later.
                oldFileName = entity!!.file_name
                oldFileId = entity!!.file_id.toString()

            }

            // The reload is requested before dismiss. Events 102, 103 and 104 are each posted once
            // so that subscribers elsewhere can react.
            IndexPresenter.CHANGEFILENAME -> {
                Toa.showToast(data as String)
                mvpPresenter?.getFileById(arguments?.getString("id").toString())
                EventBusUtils.sendEvent(EventBusEvent<Any>(102))
                EventBusUtils.sendEvent(EventBusEvent<Any>(103))
                EventBusUtils.sendEvent(EventBusEvent<Any>(104))
                dialog.dismiss()
            }
            // A delete posts only event 104 and then closes the detail dialog.
            IndexPresenter.DELETE -> {
                Toa.showToast(data as String)
                EventBusUtils.sendEvent(EventBusEvent<Any>(104))
                dialog.dismiss()
            }
        }
    }

    // Wires the rename, delete and download buttons on the given dialog. initView calls it once
    // for each dialog it creates.
    fun OnClickListener(dialog: Dialog){

        dialog.findViewById<TextView>(R.id.tv_rename).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Whatever text the prompt returns goes to changeFileName with oldFileId, and the
                // result comes back as CHANGEFILENAME.
                MyAlertDialog(context).builder()
                        .setTitle("文件重命名")
                        .setMsg("名称最多20个字符,至少一个字符")
                        .setEditText(oldFileName)
                        .setNegativeButton("取消", null)
                        .setEditTextButton("修改", object : MyAlertDialog.OnSuccessClikListener{
                            override fun OnSuccess(msg: String?) {
                                mvpPresenter?.changeFileName(oldFileId!!, msg!!)
                            }
                        })
                        .show()
            }

        })


        dialog.findViewById<TextView>(R.id.tv_delete).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                MyAlertDialog(context).builder()
                        .setTitle(if (Utils.isExt(entity?.ext?:"") == 1) "删除该文件夹下所有文件?" else "删除选中文件?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", object : View.OnClickListener{
                            override fun onClick(view: View?) {
                                // The delete uses the argument id, not the loaded entity's
                                // file_id.
                                mvpPresenter?.delete((arguments?.getString("id")).toString())
                            }
                        }).show()

            }

        })
        dialog.findViewById<TextView>(R.id.tv_dowlond).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // A file already queued is refused. The check compares only save_name against
                // every stored "down" record.
                if (xUtils.findAll_type("down").size > 0) {
                    for (i in xUtils.findAll_type("down").indices) {
                        if ((xUtils.findAll_type("down")[i] as FileDao).save_name
                                == entity?.save_name) {
                            Toa.showToast("下载失败,当前文件已经存在下载列表")
                            return
                        }
                    }
                }
                val req: FileReq = FileReq()
                // A null pid is stored as the string "null".
                req.pid = entity?.pid.toString()
                req.size = entity?.size!!
                req.ext = entity?.ext!!
                req.type = "down"
                req.file_name = entity?.file_name!!
                // Only a file queued with no other download gets status 1; the others wait at 0
                // until the service promotes them one at a time.
                req.status = if (xUtils.findAll_type("down").isEmpty()) 1 else 0
                req.save_name = entity?.save_name
                // The record is stored with type "down" before the service is started with "begin".
                xUtils.addDate(req)
                //开启下载服务
                val intent: Intent = Intent(context!!, DownLoadService::class.java)
                // The "status" extra "begin" is the only value this screen sends to the service.
                intent.putExtra("status", "begin")
                context!!.startService(intent)

                // The detail dialog closes only when this confirmation is accepted.
                MyAlertDialog(context).builder()
                        .setTitle("已添加到下载列表")
                        .setPositiveButton("确定", object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                dialog.dismiss()
                            }
                        }).show()
            }

        })

    }
}

/*
 * Drives a home screen that shows a banner carousel, the user's avatar, name, storage use and VIP
 * label, and the latest file name. Results from MainPresenter arrive through doSuccess, and its
 * type constant picks which views to fill. The banner request runs when the view is set up,
 * whenever the fragment is shown again after being hidden, and on EventBus codes 1, 2 and 110.
 * Taps on the header, VIP and feature views open other screens through ARouter routes. The add
 * button opens an AddFileFragment dialog whose callbacks go either to the file space screen or to
 * a photo picker.
 */
package com.app.cloud.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.base.MvpFragment
import com.app.baselibrary.data.entity.UserEntity
import com.app.baselibrary.utils.PicturesSelectorUtil
import com.app.baselibrary.utils.GlideImageUtil
import com.app.baselibrary.utils.eventbus.EventBusEvent
import com.app.baselibrary.utils.eventbus.EventBusUtils
import com.app.baselibrary.view.AbHorizontalProgressBar
import com.app.baselibrary.view.CircleImageView
import com.app.cloud.R
import com.app.cloud.ui.contract.MainContract
import com.app.cloud.ui.presenter.MainPresenter
import com.app.index.entity.BannerEntity
import com.app.index.entity.RecordEntity
import com.app.index.ui.fragment.AddFileFragment
import com.stx.xhb.xbanner.XBanner
import com.tbruyelle.rxpermissions2.RxPermissions
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IndexFragment : MvpFragment<MainContract.Presenter, MainContract.MvpView>(), MainContract.MvpView {
    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun getMvpView(): MainContract.MvpView {
        return this
    }

    override fun doFail(throwable: Throwable) {
        defOnError(throwable)
    }

    override fun createPresenter(): MainContract.Presenter {
        return MainPresenter()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_index
    }

    /**
     * This reads views through view!!, so getView() must already be non-null when initView runs.
     * The fill colours are set before the first request so that the bar is styled when progress
     * arrives.
     */
    override fun initView(contentView: View?) {
        view!!.findViewById<AbHorizontalProgressBar>(R.id.horizontalProgressBar).run {
            setFillColors(intArrayOf(-30915, -30915))
        }
        OnClickListener()
       mvpPresenter?.getBanner()
    }

    /**
     * Refetches the banner each time a hidden fragment becomes visible again, so its content does
     * not stay stale while the fragment is switched out with hide and show.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            mvpPresenter?.getBanner()
        }
    }

    /**
     * Only wires click handlers. The avatar, tv_title_name, tv_vip and tv_vip_add all open the
     * same VIP route, while tv_vip_name opens the add-service route instead.
     */
    fun OnClickListener(){
        view!!.findViewById<TextView>(R.id.tv_file_space).setOnClickListener {
            ARouter.getInstance().build("/index/FileSpaceActivity")
                .withString("title","空间网盘").withString("content","文件").withInt("id",0)
                .navigation()
        }
        view!!.findViewById<CircleImageView>(R.id.img_avatar).setOnClickListener {
            ARouter.getInstance().build("/mine/VIPActivity")
                .navigation()
        }
        view!!.findViewById<TextView>(R.id.tv_title_name).setOnClickListener {
            ARouter.getInstance().build("/mine/VIPActivity")
                .navigation()
        }
        view!!.findViewById<TextView>(R.id.tv_equipment).setOnClickListener {
            ARouter.getInstance().build("/index/EquipmentActivity")
                .navigation()
        }

        view!!.findViewById<TextView>(R.id.tv_transmission).setOnClickListener {
            ARouter.getInstance().build("/index/TransmissionActivity")
                .navigation()
        }

        view!!.findViewById<TextView>(R.id.tv_vip).setOnClickListener {
            ARouter.getInstance().build("/mine/VIPActivity")
                .navigation()
        }

        view!!.findViewById<TextView>(R.id.tv_vip_add).setOnClickListener {
            ARouter.getInstance().build("/mine/VIPActivity")
                .navigation()
        }

        view!!.findViewById<TextView>(R.id.tv_vip_name).setOnClickListener {
            ARouter.getInstance().build("/mine/AddServiceActivity")
                .navigation()
        }
        // Posts event code 100 before showing the dialog. The argument "0" goes through
        // AddFileFragment.getBundle, and the listener is attached right after show, before any
        // user choice can call back.
        view!!.findViewById<TextView>(R.id.tv_add).setOnClickListener {
            EventBusUtils.sendEvent(EventBusEvent(100))

            var fragment = AddFileFragment()
            fragment.arguments = AddFileFragment.getBundle("0")
            fragment.show(activity!!.supportFragmentManager, "IndexFragment")
            fragment.setOnSuccessClikListener(object : AddFileFragment.OnSuccessClickListener {
                override fun OnMsg() {
                    ARouter.getInstance().build("/index/FileSpaceActivity")
                        .withString("title","空间网盘").withString("content","文件").withInt("id",0)
                        .navigation()
                }

                // The type chosen in the dialog is passed unchanged to the multi-photo picker.
                override fun OnSuccess(type: Int) {
                    PicturesSelectorUtil.chooseMulitPhotos( getActivity(), type)
                }
            })
        }
    }
    @SuppressLint("SetTextI18n")
    override fun doSuccess(type: Int, data: Any?) {
        // Any type value not matched below is ignored without updating any view.
        when(type){
            MainPresenter.GETBANNER->{
                // The permission prompt runs on every banner result, so it repeats with each
                // refresh.
                requestPermissions()
                view!!.findViewById<XBanner>(R.id.xbanner).run {
                    // This cast is unchecked. The data must really be a list of BannerEntity, or
                    // the loader and click casts below will fail.
                    setBannerData(data as MutableList<BannerEntity>)
                    loadImage(object : XBanner.XBannerAdapter{
                        override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                            (view as ImageView).scaleType = ImageView.ScaleType.FIT_XY
                            // FIT_XY is set first, and each banner's thumb must be non-null
                            // because of the !! on it.
                            GlideImageUtil.loadCenterCropImage(this@IndexFragment.context,(model as BannerEntity).thumb!!,view)
                        }
                    })
                    setOnItemClickListener(object : XBanner.OnItemClickListener{
                        override fun onItemClick(banner: XBanner?, model: Any?, view: View?, position: Int) {
                            // The banner title is passed as extra "id" and link_url as extra "id1"
                            // to the web view route.
                            ARouter.getInstance().build("/base/WebViewActivity")
                                .withString("id",(model as BannerEntity).title)
                                .withString("id1",model.link_url)
                                .navigation()
                        }

                    })
                }
            }
            MainPresenter.LOGINBYACCOUNT ->{
                // For type 2, used_volume_per must be non-null and parse as a number; a null avatar
                // leaves the image empty.
                data as UserEntity
                GlideImageUtil.loadCenterCropImage(context, data?.avatar, view!!.findViewById<CircleImageView>(R.id.img_avatar))

                view!!.findViewById<TextView>(R.id.tv_title_name).setText(data.realname)

                // With used_volume 3 and volume 10, for example, the text reads "3/10G".
                view!!.findViewById<TextView>(R.id.tv_progress).setText(data.used_volume.toString()+"/"+data.volume.toString()+"G")

                view!!.findViewById<AbHorizontalProgressBar>(R.id.horizontalProgressBar).run {
                    // For example, "45.7" parses to 45.7, and toInt truncates that to 45. A value
                    // that does not parse makes the second !! throw.
                    setProgress(data.used_volume_per!!.toDoubleOrNull()!!.toInt())
                }
                view!!.findViewById<TextView>(R.id.tv_vip_name).setText(data.identity)
                view!!.findViewById<TextView>(R.id.tv_vip_add).run {
                     // Only is_vip 0 shows the open-VIP label. Every other value, including any
                     // unexpected one, shows the upgrade label.
                     setText(when(data.is_vip){
                        0->{
                            "开通VIP"
                        }
                        else->{
                            "升级VIP"
                        }
                    })
                }

            }
            MainPresenter.GETLASTFILE ->{
                // A null entity and an empty or null file_name both fall into the placeholder
                // branch.
                var entity = data as RecordEntity?
                if(entity?.file_name.isNullOrEmpty()){
                    view!!.findViewById<TextView>(R.id.tv_last_name).setText("暂无最新记录")
                }else{
                    view!!.findViewById<TextView>(R.id.tv_last_name).setText(entity?.file_name?:"")
                }

            }

        }
    }

    /**
     * requestEach prompts for the listed permissions, and the empty subscribe() discards every
     * grant or denial, so nothing here reacts to the outcome.
     */
    private fun requestPermissions() {
        RxPermissions(this)
            .requestEach(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.REQUEST_INSTALL_PACKAGES,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS)
            .subscribe()
    }

    override fun getNeedEventBus(): Boolean {
        return true
    }

    /**
     * Delivered on the main thread. Only codes 1, 2 and 110 trigger a banner refetch, and every
     * other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventBusEvent: EventBusEvent<*>) {
        when (eventBusEvent.code) {
            1,2,110->{
                mvpPresenter?.getBanner()
            }
        }
    }


}

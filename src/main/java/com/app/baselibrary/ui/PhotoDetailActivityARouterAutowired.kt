/*
 * Injector the router looks up for PhotoDetailActivity, which copies the "id" string extra from
 * the activity's intent into its Img field.
 */
package com.app.baselibrary.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by the "<Target>$$ARouter$$Autowired" name
class `PhotoDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target that is not a PhotoDetailActivity makes this cast throw ClassCastException.
        val substitute: PhotoDetailActivity = target as (PhotoDetailActivity)
        // The key matches ExtraParam.ID; when the extra is absent, getStringExtra returns null and
        // Img stays null.
        substitute.Img = substitute.intent.getStringExtra("id")
    }
}

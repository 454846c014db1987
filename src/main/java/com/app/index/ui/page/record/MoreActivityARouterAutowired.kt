package com.app.index.ui.page.record

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MoreActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Only a MoreActivity target is accepted; any other type throws.
        var substitute = target as MoreActivity
        // The key must match @Autowired(name = "id") and be passed as a String extra; without it
        // fid keeps its default of "0".
        substitute.fid = substitute.intent.getStringExtra("id") ?: substitute.fid
    }
}

/*
 * Sets EditPhoneActivity.type from the target's launching intent when ARouter injects it. It reads
 * the "type" Int extra and keeps the field's current value as the default.
 */
package com.app.mine.ui.page

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `EditPhoneActivity$$ARouter$$Autowired` : ISyringe{
    private var serializationService: SerializationService? = null
    override fun inject(target: Any){
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as EditPhoneActivity

        substitute.type = substitute.intent.getIntExtra("type", substitute.type)
    }
}

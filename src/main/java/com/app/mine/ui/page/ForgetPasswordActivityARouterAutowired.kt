/*
 * When ARouter injects a ForgetPasswordActivity, copies the Intent extra "id" into mEntranceID. If
 * the extra is absent, the field keeps its current value.
 */
package com.app.mine.ui.page

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by name
class `ForgetPasswordActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target that is not a ForgetPasswordActivity makes this cast throw.
        val substitute = target as ForgetPasswordActivity
        substitute.mEntranceID = substitute.intent.getIntExtra("id", substitute.mEntranceID)
    }
}

/*
 * When ARouter injects into DeleteRecordActivity, this copies the launching intent's "type" string
 * extra into log_type. If the extra is absent, the field keeps its current value.
 */
package com.app.index.ui.page.record

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `DeleteRecordActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {

        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val nativeTarget: DeleteRecordActivity = target as DeleteRecordActivity;
        nativeTarget.log_type = nativeTarget.intent.getStringExtra("type")
                ?: nativeTarget.log_type;

    }

}

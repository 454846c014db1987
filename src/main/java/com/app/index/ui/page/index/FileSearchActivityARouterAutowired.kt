/*
 * Sets FileSearchActivity.indexed from the "content" extra of the activity's launching intent when
 * inject is called with that activity, overwriting the field's default value.
 */
package com.app.index.ui.page.index

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `FileSearchActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java)
        val substitute = target as FileSearchActivity
	substitute.indexed = substitute.intent.getStringExtra("content")
}
}

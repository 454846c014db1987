package com.app.index.ui.page.index

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 自动生成的文件,请勿修改
 */
class `FileSpaceActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as FileSpaceActivity
        // Without an "id" extra, pid keeps its default of 0, the root space.
        substitute.pid = substitute.intent.getIntExtra("id", substitute.pid)
        // The "title" and "content" keys match the ones the folder click sends when opening a
        // subfolder; without them the defaults of the root space stay.
        substitute.title = substitute.intent.getStringExtra("title") ?: substitute.title
        substitute.indexed = substitute.intent.getStringExtra("content") ?: substitute.indexed
    }
}

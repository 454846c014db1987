package com.app.baselibrary.ui

import com.alibaba.android.arouter.facade.template.ISyringe

// ARouter looks this class up by the "<Target>$$ARouter$$Autowired" name
class `PlayerActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as PlayerActivity
        // The keys match the @Autowired names: ExtraParam.TITLE and ExtraParam.URL.
        substitute.mTitle = substitute.intent.getStringExtra("title")
        substitute.mUrl = substitute.intent.getStringExtra("url")
    }
}

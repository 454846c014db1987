package com.app.baselibrary.ui

import com.alibaba.android.arouter.facade.template.ISyringe

// ARouter looks this class up by the "<Target>$$ARouter$$Autowired" name
class `WebViewActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as WebViewActivity
        // The keys match the @Autowired names: ExtraParam.ID and ExtraParam.ID1.
        substitute.mTitle = substitute.intent.getStringExtra("id")
        substitute.mUrl = substitute.intent.getStringExtra("id1")
    }
}

package com.app.baselibrary.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.baselibrary.R
import com.app.baselibrary.base.BaseActivity
import com.app.baselibrary.utils.ExtraParam
import com.app.baselibrary.utils.RouterParams

/**
 * Shows a web page: the title comes in the "id" extra, the URL in "id1".
 */
@Route(path = RouterParams.Base.WEBVIEWACTIVITY)
class WebViewActivity : BaseActivity() {

    @JvmField
    @Autowired(name = ExtraParam.ID)
    var mTitle: String? = null

    @JvmField
    @Autowired(name = ExtraParam.ID1)
    var mUrl: String? = null

    override fun layoutResID(): Int = R.layout.activity_web_view

    override fun initView(savedInstanceState: Bundle?) {
        setTitleTxt(mTitle)
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        // Links open inside this WebView instead of a browser.
        webView.webViewClient = WebViewClient()
        mUrl?.let { webView.loadUrl(it) }
    }

    override fun OnClickListener() {
    }
}

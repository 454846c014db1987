/*
 * Banner item with mutable nullable fields, extending XBanner's SimpleBannerInfo and Serializable.
 */
package com.app.index.entity

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

import java.io.Serializable

class BannerEntity : SimpleBannerInfo(), Serializable {
    var banner_id: String? = null
    var link_url: String? = null
    var title: String? = null
    var thumb: String? = ""
    var imgurl: String? = ""
    var listorder: String? = null

    /**
     * Runs after the property initializers, so imgurl ends up holding this fixed address instead
     * of the empty default above.
     */
    init {
        this.imgurl = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=4279488454,2375510965&fm=200&gp=0.jpg"
    }

    override fun getXBannerUrl(): Any? {
        return null
    }
}

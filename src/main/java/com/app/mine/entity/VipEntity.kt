/*
 * Serializable VIP goods record that also carries tokens and uid, with goods_id and time_lag as
 * non-null Ints starting at 0.
 */
package com.app.mine.entity

import java.io.Serializable

class VipEntity : Serializable {
    var access_token: String? = null
    var charge_id: String? = null
    var goods_desc: String? = null
    var goods_id = 0
    var goods_name: String? = null
    var goods_price: String? = null
    var im_token: String? = null
    var original_price: String? = null
    var thumb: String? = null
    var time_lag = 0
    var uid: String? = null
    /**
     * Nullable, unlike goods_id and time_lag, though it also starts at 0.
     */
    var bind_oauth_id: Int? = 0
}

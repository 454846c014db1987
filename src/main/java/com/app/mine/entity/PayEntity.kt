/*
 * Serializable payment parameters, where order nests another PayEntity so one object can carry a
 * second set of the same fields.
 */
package com.app.mine.entity

import java.io.Serializable

class PayEntity : Serializable {
    var appId: String? = null
    var charge_id: String? = null
    var nonceStr: String? = null
    var order: PayEntity? = null
    var partnerId: String? = null
    /**
     * Non-null Int starting at 0.
     */
    var pay_way = 0
    var prepayId: String? = null
    var sign: String? = null
    var timeStamp: String? = null
}

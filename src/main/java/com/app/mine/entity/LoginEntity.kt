/*
 * Serializable holder for access and IM tokens plus uid, all null by default.
 */
package com.app.mine.entity

import java.io.Serializable

class LoginEntity : Serializable {
    var access_token: String? = null
    var im_token: String? = null
    var uid: String? = null
}

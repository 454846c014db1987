/*
 * Serializable set of app info fields, where strings start empty and code starts at 0 rather than
 * null.
 */
package com.app.mine.entity

import java.io.Serializable

class AboutEntity : Serializable {
    var telephone: String? = ""
    var company: String? = ""
    var logo: String? = ""
    var about: String? = ""
    var code: Int? = 0
    var down_url: String? = ""
    var content: String? = ""
    var version: String? = ""
}

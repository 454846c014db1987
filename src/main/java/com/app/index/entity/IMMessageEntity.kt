/*
 * Serializable conversation summary with a fixed default name and sentTime 0.
 */
package com.app.index.entity

import java.io.Serializable

class IMMessageEntity : Serializable {
    var latestMessage: String? = null
    var targetId: String? = null
    var sentTime: Long? = 0
    var portraitUri: String? = null
    var name: String? = "客服"

    /**
     * Gives every instance the same default portrait address.
     */
    init {
        portraitUri = "https://img.sobot.com/console/common/face/robot.png"
    }
}

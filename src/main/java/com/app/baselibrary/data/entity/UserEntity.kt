package com.app.baselibrary.data.entity

/**
 * Defaults apply only when a key is absent; a JSON null still overrides them, so check for null.
 */
class UserEntity {

    //头像
    var avatar: String? = ""

    // 手机号
    var mobile: String? = ""

    //姓名
    var realname: String? = ""

    //身份信息
    var identity: String? = ""

    //token
    var im_token: String? = null

    //会员信息
    var is_vip: Int? = 0

    //状态
    var status: Int? = 0


    var used_volume: String? = null  //已用容量


    var volume: String? = null    //总容量

    var used_volume_per: String? = null //已用容量百分比
}

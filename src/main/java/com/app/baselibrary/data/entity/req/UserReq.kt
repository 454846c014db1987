package com.app.baselibrary.data.entity.req

import java.io.Serializable

//请求参数
class UserReq: Serializable {

    /**
     * One request class is shared by all calls; Gson by default leaves null fields out, so each
     * request sends only what it sets.
     */
    var mobile: String? = null // 手机号

    var account: String? = null //	手机号/用户名

    var password: String? = null //	密码

    var password_again: String? = null //	再次输入密码

    var old_password: String? = null   //旧密码

    var new_password: String? = null   //新密码

    var new_password_again: String? = null //再次输入新密码

    var realname: String? = null   //昵称

    var avatar: String? = null   //头像

    var access_token: String? = null

    var openid: String? = null   //openid

     var code: String? = null   //验证码

    var content: String? = null   //反馈内容

    var type: String? = null   //类型

    var goods_id: String? = null   //套餐ID

    var device: String? = null   //设备类型

    var charge_id: String? = null   //充值产品ID

    /**
     * Unlike the other fields this is an Int, so it is sent as a JSON number.
     */
    var pay_way: Int? = null   //支付方式

    var bind_oauth_id: String? = null    //绑定第三方登录用户标识

    var bind_number: String? = null   //绑定账号

    var price: String? = null   //金额
}

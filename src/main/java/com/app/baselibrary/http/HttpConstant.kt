/*
 * Supplies the API base URL from a system property, with a built-in default.
 */
package com.app.baselibrary.http

object HttpConstant {
    //API服务器地址
    val apiBaseUrl: String = System.getProperty("api.base.url", "https://www.api.example/api/")
}

/*
 * Declares the loading indicator calls every MVP view must provide.
 */
package com.app.baselibrary.base

interface BaseView{
    fun showLoading()
    fun hideLoading()
}

/*
 * Stateless helpers for file names and sizes, phone numbers, ID numbers, media type by extension
 * and the soft keyboard. The object holds no fields, so every call is independent. The size
 * helpers go in both directions: FormetFileSize turns a byte count into text, and
 * FormetFileSizetoLong parses sized text back into a number. The keyboard helpers look up the
 * InputMethodManager from the given Context on each call.
 */
package com.app.baselibrary.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager

import java.io.File
import java.io.FileInputStream
import java.text.DecimalFormat
import java.util.regex.Pattern

object Utils {

    /**获取文件后缀名*/
    fun getExtensionName(filename: String): String {
        if (filename.length == 0) {
            return ""
        }
        val dot = filename.lastIndexOf('.')
        // The check on the last index rules out a trailing dot, so "a." gives "" and "a.tar.gz"
        // gives "gz".
        return if (dot > -1 && dot < filename.length - 1) {
            filename.substring(dot + 1)
        } else ""
    }

    /**获取不带扩展名的文件名*/
    fun getFileName(pathandname: String): String? {
        var fileName: String? = null
        val start = pathandname.lastIndexOf("/")
        val end = pathandname.lastIndexOf(".")
        // Needs a slash and a dot after it, so "dir/a.txt" gives "a" but "a.txt" and "d.x/a" give
        // null.
        if (start != -1 && end > start) {
            fileName = pathandname.substring(start + 1, end)
        } else {
            return null
        }
        return fileName
    }

    /**
     * 根据文件路径获取文件大小（KB）
     */
    fun getFileSize(filename: String): Long {
        if (filename.length == 0) {
            return 0
        }
        var sizeKb: Long = 0
        try {
            val fl = File(filename)
            // available() is taken as the byte count and then integer-divided, so 1500 bytes gives
            // 1 and anything under 1024 gives 0. A file that cannot be opened also ends at 0
            // through the empty catch.
            sizeKb = FileInputStream(fl).use { it.available() } / 1024L
        } catch (ignored: Exception) {
        }
        return sizeKb
    }


    fun FormetFileSize(fileS: Long): String? {//将long类型的大小转为String类型保留两位小数
        // The "#.00" pattern keeps two decimals, so 512 gives "512.00B" and 1536 gives "1.50KB".
        val df = DecimalFormat("#.00")
        val fileSizeString: String
        return if (fileS == 0L) {
            "0B"
        } else if (fileS < 1024) {
            fileSizeString = df.format(fileS.toDouble()) + "B"
            fileSizeString
        } else if (fileS < 1048576) {
            fileSizeString = df.format(fileS.toDouble() / 1024) + "KB"
            fileSizeString
        } else if (fileS < 1073741824) {
            fileSizeString = df.format(fileS.toDouble() / 1048576) + "MB"
            fileSizeString
        } else {
            fileSizeString = df.format(fileS.toDouble() / 1073741824) + "GB"
            fileSizeString
        }
    }

    fun FormetFileSizetoLong(size: String): Long? {//将String类型大小转为long类型
        val p = Pattern.compile("[^0-9]")//保留String中的数字
        val m1 = p.matcher(size)
        val m1Str = m1.replaceAll("")
        var length = m1Str.toDouble().toLong()
        var p1 = Pattern.compile("[^A-Z]")//保留String中大写的字母
        val m2 = p1.matcher(size)
        val type = m2.replaceAll("")
        if (type != null) {
            // Only the uppercase letters choose the branch. "2G" and "2M" are rescaled from the
            // text before the last character, so "2G" gives 2097152. "1KB" keeps the digits-only
            // value of 1. Anything else, including "2MB" or a lowercase unit, becomes 0.
            when (type) {
                "G" -> length = (size.substring(0, size.length - 1).toDouble() * 1024 * 1024).toLong()
                "M" -> length = (size.substring(0, size.length - 1).toDouble() * 1024).toLong()
                "KB" -> {
                }
                else -> length = 0
            }
        } else {
            length = 0
        }
        Log.i("文件大小", length.toString())
        return length
    }

    /*

    * 正确的手机号
    * */
    fun isMobileNO(mobileNums: String): Boolean {
        return if (TextUtils.isEmpty(mobileNums)) {
            false
        } else {
            // The number needs a three-character prefix from the listed groups, followed by
            // exactly eight digits. The 15 group rejects a 4 as its third character, so
            // "15412345678" fails.
            val p: String =
                "^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
            mobileNums.matches(p.toRegex())
        }
    }

    fun isExt(ext: String): Int {//通过后缀分类
        //返回 1.无后缀 2.视频 3.图片 0.其他
        var type: Int = 0
        // Matching is exact and case-sensitive, so only the listed all-lower and all-upper
        // spellings count, and "Mp4" returns 0. The wmv, mpeg and vob list is checked last but
        // also maps to 2.
        if (ext == "") {
            type = 1
        } else if ("rm,mp4,mov,3gp,mkv,m4v,avi,RM,MP4,MOV,3GP,MKV,M4V,AVI".split(",").contains(ext)) {
            type = 2
        } else if ("jpg,png,gif,bmp,jpeg,JPG,PNG,GIF,BMP,JPEG".split(",").contains(ext)) {
            type = 3
        } else if ("wmv,mpeg,vob,WMV,MPEG,VOB".split(",").contains(ext)) {
            type = 2
        }
        return type
    }

    /**
     * 通过身份证号判断是否合法
     */
    fun isLegalId(id: String): Boolean {
        // Uppercasing lets a lowercase x count as the final character. Only length and character
        // pattern are checked, so any 17 digits followed by x pass, with no checksum.
        val uid = id.uppercase()
        val rx1 = "(^\\d{15}$)" // 15 digits
        val rx2 = "(^\\d{17}([0-9]|X)$)" // 18 digits
        // 判断位数
        val rx = "$rx1|$rx2"
        if (!uid.matches(rx.toRegex())) {
            return false
        }
        return true
    }

    /**
     * 显示软键盘
     */
    fun showSoftInput(context: Context, view: View) {
        val manager = context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    /**
     * 隐藏软键盘
     */
    fun hideSoftInput(context: Context, view: View) {
        val manager = context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 处理手机号
     */
    fun formatPhone(phone: String): String {
        var phone = phone
        if (!TextUtils.isEmpty(phone)) {
            // Only 11-character input is masked, so "13812345678" becomes "138****5678". Empty
            // input or any other length is returned unchanged.
            if (phone.length == 11) {
                val startPhone = phone.substring(0, 3)
                val lastPhone = phone.substring(7, 11)
                phone = "$startPhone****$lastPhone"
            }
        }
        return phone
    }

    /**
     * 处理手机号
     */
    fun formatPhoneAddSpace(phone: String): String {
        var phone = phone
        if (!TextUtils.isEmpty(phone)) {
            // "13812345678" becomes "138 1234 5678". Other lengths pass through untouched.
            if (phone.length == 11) {
                val startPhone = phone.substring(0, 3)
                val centerPhone = phone.substring(3, 7)
                val lastPhone = phone.substring(7, 11)
                phone = "$startPhone $centerPhone $lastPhone"
            }
        }
        return phone
    }

    /**
     * This getter and videoUrl return fixed literals that do not depend on any input or state.
     */
    fun imgUrl(): String {
        return "http://mmbiz.qpic.cn/mmbiz/PwIlO51l7wuFyoFwAXfqPNETWCibjNACIt6ydN7vw8LeIwT7IjyG3eeribmK4rhibecvNKiaT2qeJRIWXLuKYPiaqtQ/0"
    }

    fun videoUrl(): String {
        return "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4"
    }


}

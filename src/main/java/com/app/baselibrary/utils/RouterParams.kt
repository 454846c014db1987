/*
 * Route path constants for the router, grouped by module into nested classes whose companion
 * objects hold const strings, so the paths can appear in @Route annotations and in navigation
 * calls. Each path has the form "/group/Name", and the router treats the first segment as the
 * group. The Base paths therefore fall in the base group, Index in index and Mine in mine, while
 * User's main screen sits in app.
 */
package com.app.baselibrary.utils

object RouterParams {
    class User {
        companion object {
            const val MAINACTIVITY = "/app/MainActivity"
        }
    }

    //base
    class Base {
        companion object {
            //大图展示activity
            const val PATH_PHOTODETAILACTIVITY = "/base/PhotoDetailActivity"
            const val WEBVIEWACTIVITY = "/base/WebViewActivity"
            const val PLAYERACTIVITY = "/base/PlayerActivity"
        }
    }

    //index
    class Index {
        companion object {
            const val EQUIPMENTACTIVITY = "/index/EquipmentActivity"
            const val ADDFILEFRAGMENT = "/index/AddFileFragment"
            const val FILESEARCHACTIVITY = "/index/FileSearchActivity"
            const val MOREACTIVITY = "/index/MoreActivity"
            const val FILESPACEACTIVITY = "/index/FileSpaceActivity"
            const val DELETERECORDACTIVITY = "/index/DeleteRecordActivity"
            const val MESSAGEACTIVITY = "/index/MessageActivity"
            const val SYSMESSAGEACTIVITY = "/index/SysMessageActivity"
            const val TRANSMISSIONACTIVITY = "/index/TransmissionActivity"
        }
    }

    //mine
    class Mine {
        companion object {
            /**
             * The name segment here is upper-case, unlike the other entries; paths are matched as
             * exact strings, so callers should use this constant rather than retype the path.
             */
            const val LOGINACTIVITY = "/mine/LOGINACTIVITY"
            const val REGISTEREDACTIVITY = "/mine/RegisteredActivity"
            const val FORGETPASSWORDACTIVITY = "/mine/ForgetPasswordActivity"
            const val BINDMOBILEACTIVITY = "/mine/BindMobileActivity"
            const val INFOACTIVITY = "/mine/InfoActivity"
            const val EDITNAMEACTIVITY = "/mine/EditNameActivity"
            const val EDITPASSWORDACTIVITY = "/mine/EditPasswordActivity"
            const val SUGGESTACTIVITY = "/mine/SuggestActivity"
            const val SETTINGACTIVITY = "/mine/SettingActivity"
            const val AGREEMENTACTIVITY = "/mine/AgreementActivity"
            const val EDITPHONEACTIVITY = "/mine/EditPhoneActivity"
            const val VIPACTIVITY = "/mine/VIPActivity"
            const val ADDSERVICEACTIVITY = "/mine/AddServiceActivity"
            const val ABOUTACTIVITY = "/mine/AboutActivity"
        }
    }
}

package com.app.baselibrary.data

import com.app.baselibrary.data.entity.UserEntity
import com.app.baselibrary.utils.SPUtils
import com.google.gson.Gson

/**
 * Keeps the signed-in user as JSON in SPUtils, so it survives restarts and is cleared with the
 * other preferences on logout.
 */
object LoginManger {

    private const val KEY_USER = "userEntity"

    @JvmStatic
    fun saveUserEntity(userEntity: UserEntity?) {
        SPUtils.setParam(KEY_USER, if (userEntity == null) "" else Gson().toJson(userEntity))
    }

    /**
     * Returns an empty UserEntity when none has been saved.
     */
    @JvmStatic
    fun getUserEntity(): UserEntity {
        val json = SPUtils.getParam(KEY_USER, "") as String
        if (json.isEmpty()) {
            return UserEntity()
        }
        return Gson().fromJson(json, UserEntity::class.java) ?: UserEntity()
    }
}

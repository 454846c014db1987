package com.app.mine

import com.app.baselibrary.data.LoginManger
import com.app.baselibrary.utils.SPUtils
import com.app.cloud.AppTestRunner
import com.app.cloud.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith

/** J2: login by account and password. */
@RunWith(AppTestRunner::class)
class LoginTest {

    @Test
    fun accountLoginOpensMainAndKeepsTheSession() {
        Host.login(Host.VIP, Host.PASSWORD)
        assertEquals(Host.VIP, SPUtils.getParam("account", ""))
        assertNotEquals("", SPUtils.getParam("UserToken", ""))
        assertEquals("VIP用户", LoginManger.getUserEntity().realname)
    }
}

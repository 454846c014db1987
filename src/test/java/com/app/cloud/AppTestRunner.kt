package com.app.cloud

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/** Robolectric, with Host.beforeApp run in the sandbox before it creates the manifest's App. */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        sandbox.bootstrappedClass<Any>(Host::class.java).getMethod("beforeApp").invoke(null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

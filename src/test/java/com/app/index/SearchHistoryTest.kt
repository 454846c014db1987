/*
 * Checks the search history kept by SQLiteDBUtil: after ten saves into an emptied table, only the
 * newest eight come back, newest first, and saving a stored keyword again moves it to the front.
 */
package com.app.index

import com.app.cloud.AppTestRunner
import com.app.index.utils.sqllite.SQLiteDBUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The local search history keeps the newest 8 keywords, newest first, each once. */
@RunWith(AppTestRunner::class)
class SearchHistoryTest {

    @Test
    fun keepsNewestEightAndMovesARepeatToTheTop() {
        val history = SQLiteDBUtil.getInstance(RuntimeEnvironment.getApplication())
        history.deleteAllSearchGlu()
        for (i in 1..10) history.saveSearchGlu("k$i")
        assertEquals((10 downTo 3).map { "k$it" }, history.queryAllSearchGlu())

        // k5 is already stored, so it moves to the top and k3 stays, because the count is still
        // eight.
        history.saveSearchGlu("k5")
        assertEquals(listOf("k5", "k10", "k9", "k8", "k7", "k6", "k4", "k3"), history.queryAllSearchGlu())
    }
}

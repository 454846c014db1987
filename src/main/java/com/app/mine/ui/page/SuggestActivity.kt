/*
 * A feedback screen: tapping submit sends the typed text through the presenter's feedback call,
 * and doSuccess closes the screen once the presenter reports success. The presenter's loading,
 * failure and message callbacks are routed to the base activity's running dialog, its default
 * error handler and toasts. A text watcher keeps a counter of the current length out of 300 and
 * warns with a toast once that length is reached.
 */
package com.app.mine.ui.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.app.baselibrary.base.MvpActivity
import com.app.baselibrary.utils.Toa
import com.app.mine.R
import com.app.mine.ui.contract.MineContract
import com.app.mine.ui.presenter.MinePresenter

@Route(path = "/mine/SuggestActivity")
class SuggestActivity : MvpActivity<MineContract.Presenter, MineContract.MvpView>(), MineContract.MvpView {
    override fun showLoading() {
        showRunningDialog()
    }

    override fun hideLoading() {
        dismissRunningDialog()
    }

    override fun getMvpView(): MineContract.MvpView? {
        return this
    }

    override fun doFail(throwable: Throwable) {
        defOnError(throwable);
    }

    override fun doMsg(msg: String) {
        Toa.showToast(msg)
    }

    override fun createPresenter(): MineContract.Presenter {
        return MinePresenter()
    }

    override fun layoutResID(): Int {
        return R.layout.mine_suggest
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleTxt("意见反馈")
    }

    override fun OnClickListener() {
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // The text is read at the moment of the tap, so every edit up to then is sent; the
            // call is skipped if the presenter is null.
            mvpPresenter?.feedback(this, findViewById<EditText>(R.id.et_content).text?.toString())
        }
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // For example, 120 characters show as 120/300; this watcher does not trim the text and
            // only toasts, on every change while the length is 300 or more.
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.tv_number).text = s.length.toString() + "/300"
                if (s.length >= 300) {
                    Toa.showToast(this@SuggestActivity, "最多只能输入300个字哦")
                }
            }

        })
    }

    /**
     * Every success type closes the screen, because feedback is the only request this screen
     * issues.
     */
    override fun doSuccess(type: Int, data: Any?) {
        finish()
    }
}

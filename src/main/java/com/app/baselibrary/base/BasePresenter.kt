/*
 * Holds a view reference and runs RxJava tasks for it. attachView stores the view. startTask
 * subscribes on the IO scheduler, delivers results on the Android main thread and keeps each
 * subscription in a lazily created CompositeDisposable. detachView clears the view and disposes
 * every tracked subscription.
 */
package com.app.baselibrary.base

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 只持有接口
 */
open class BasePresenter<V> {
    var mvpView: V? = null
    var mCompositeDisposable: CompositeDisposable? = null

    /**
     * 绑定view，一般在onCreat中
     * @param mvpView
     */
    fun attachView(mvpView: V) {
        this.mvpView = mvpView
    }

    /**
     * 解绑view，一版在onDestory中
     */
    fun detachView() {
        this.mvpView = null
        onUnSubscribe()
    }

    /**
     * 取消订阅事件
     */
    private fun onUnSubscribe() {
        if (null != mCompositeDisposable) {
            // After dispose the composite stays disposed, so RxJava disposes anything a later
            // startTask adds to it at once.
            mCompositeDisposable!!.dispose()
            mCompositeDisposable!!.clear()
        }
    }

    fun <D> startTask(single: Single<D>, onSuccess: Consumer<in D>, onError: Consumer<in Throwable>) {
        if (null == mCompositeDisposable) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable!!.add(
            single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError)
        )
    }

    /**
     * Same as the Single form, but onNext may fire many times until the stream ends or is
     * disposed.
     */
    fun <D> startTask(observable: Observable<D>, onNext:Consumer<in D>, onError: Consumer<in Throwable>){
        if (null == mCompositeDisposable) {
            mCompositeDisposable = CompositeDisposable()
        }

        mCompositeDisposable!!.add(observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onNext, onError))
    }

}

/*
 * Base RxJava Observer whose methods do nothing except onError, which shows a red toast. Callers
 * override onNext to use results.
 */
package com.dordario.leancloud;

import com.perfectgames.mysdk.Util;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LCObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {}

    @Override
    public void onNext(T t) {}

    @Override
    public void onError(Throwable e) {
        Util.showRedToast("数据查询出错");
    }

    @Override
    public void onComplete() {}

}

/*
 * Contract for views that publish their lifecycle events through an RxJava PublishSubject.
 */
package com.lanriro.chargingpile.base;

import com.lanriro.chargingpile.util.LifeCycleEvent;

import io.reactivex.subjects.PublishSubject;

public interface IBaseView {
    PublishSubject<LifeCycleEvent> getLifeSubject();

}

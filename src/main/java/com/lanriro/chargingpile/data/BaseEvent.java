/*
 * Has the same simple name as its parent, so code that uses both must write one of them fully
 * qualified.
 */
package com.lanriro.chargingpile.data;

/**
 * base.BaseEvent under the name the events of this package extend. Its code is null: these events
 * are told apart by their class.
 */
public class BaseEvent extends com.lanriro.chargingpile.base.BaseEvent {
    public BaseEvent() {
        super(null);
    }
}

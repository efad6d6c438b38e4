/*
 * Lists six lifecycle stages, from creation through to destruction, as enum constants.
 */
package com.lanriro.chargingpile.util;

public enum LifeCycleEvent {
    CREATE,START,RESUME,PAUSE,STOP,DESTROY
}

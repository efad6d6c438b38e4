/*
 * Lazily builds one shared Otto Bus on the first getInstance call; ThreadEnforcer.ANY permits
 * posting and registering from any thread.
 */
package com.lanriro.chargingpile.data;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class MyOtto extends Bus{
    private static MyOtto myOtto;
    private MyOtto() {
        super(ThreadEnforcer.ANY);
    }
    public static MyOtto getInstance(){
        if(myOtto==null){
            myOtto=new MyOtto();
        }
        return myOtto;
    }
}

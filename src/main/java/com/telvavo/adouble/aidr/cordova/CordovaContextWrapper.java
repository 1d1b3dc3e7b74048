/*
 * Context wrapper that delegates to a base context and also carries the Cordova interface in a
 * package-visible field.
 */
package com.telvavo.adouble.aidr.cordova;

import android.content.Context;
import android.content.ContextWrapper;

import org.apache.cordova.CordovaInterface;

/*
 * 持有 CordovaInterface 的 Context 包装
 */
public class CordovaContextWrapper extends ContextWrapper {

    CordovaInterface cordova;

    public CordovaContextWrapper(Context base, CordovaInterface cdv){
        super(base);
        cordova = cdv;
    }

}

/*
 * Read at run time by NetworkMonitor, which calls the marked public method with one NetType
 * argument.
 */
package com.dravotor.fire.Network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// marks a method (NetType) that hears network changes: AUTO every change, WIFI or MOBILE its own type and NONE
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Network {
    NetType netType() default NetType.AUTO;
}

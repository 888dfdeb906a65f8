/*
 * The kinds of connection NetworkMonitor reports; AUTO also stands for any other connected type.
 */
package com.dravotor.fire.Network;

public enum NetType {
    AUTO, WIFI, MOBILE, NONE
}

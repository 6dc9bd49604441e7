/*
 * Lets views ask their hosting context which route's alerts to scroll to.
 */
package com.dorlarix.ridemetra.alerts;

interface RouteProvider {
    String getRouteId();
}

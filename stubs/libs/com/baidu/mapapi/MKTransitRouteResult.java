// Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKTransitRouteResult (not served by Maven Central).
// Only named as a listener parameter type; this stand-in runs no such search.
package com.baidu.mapapi;

public class MKTransitRouteResult {
}

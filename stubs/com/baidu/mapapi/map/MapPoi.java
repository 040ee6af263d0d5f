// Stand-in for the Baidu map SDK's point of interest; the plain map has none to tap.
package com.baidu.mapapi.map;

public class MapPoi {
}

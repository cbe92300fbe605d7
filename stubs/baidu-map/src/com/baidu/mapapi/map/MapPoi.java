// Stand-in for the Baidu map SDK's MapPoi: the stand-in map has no points of interest, so this
// class only exists for the OnMapClickListener signature.
package com.baidu.mapapi.map;

public class MapPoi {
}

// A plain stand-in for the Baidu geocoder SDK (a server cannot be had: reverse geocoding answers with no POIs).
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}

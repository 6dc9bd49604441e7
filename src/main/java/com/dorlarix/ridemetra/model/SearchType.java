/*
 * Two search kinds, LINE and STATION; ordinal() follows declaration order.
 */
package com.dorlarix.ridemetra.model;

public enum SearchType {
    LINE, STATION
}

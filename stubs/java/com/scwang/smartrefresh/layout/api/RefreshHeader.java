/*
 * Stand-in for SmartRefresh's header type (the library is not served).
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}

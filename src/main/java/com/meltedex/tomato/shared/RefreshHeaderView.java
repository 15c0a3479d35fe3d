package com.meltedex.tomato.shared;

/**
 * A header view of a pull-to-refresh layout (implemented by SmartRefresh's RefreshHeader).
 */
public interface RefreshHeaderView {
}

/*
 * Callback for a tap on a list row, given the tapped view and its position.
 */
package com.meltedex.tomato.shared;

import android.view.View;

public interface OnItemClickListener {

    void onClick(View view, int position);
}

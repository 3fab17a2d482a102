/*
 * Callback that receives the tapped view, its position and the row's data object.
 */
package com.sysanor.tjwallet.adapter.basic;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position, Object object);

}

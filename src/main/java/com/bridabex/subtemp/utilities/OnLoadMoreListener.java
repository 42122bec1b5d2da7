/*
 * Callback interface with one method taking no arguments.
 */
package com.bridabex.subtemp.utilities;

public interface OnLoadMoreListener {
  void onLoadMore();
}

package com.yunos.view;

/**
 * A view or helper that animates itself when its owner gains or loses focus.
 */
public interface IFocusChanged {
	public void onFocused();

	public void onUnFocused();
}

// Stand-in for the shell's permission listener, implemented by the game.
package com.eltabex.net;

public interface RequestPermissionListenter {
	void onGranted();

	void onDenied();
}

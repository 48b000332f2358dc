// Stand-in for the shell's login listener, implemented by the game.
package com.eltabex.net;

import android.os.Bundle;

public interface YwSyAuthListener {
	void onYwSyException(YwSyException e);

	void onError(DialogError e);

	void loginCallback(Bundle values);

	void onCancel();
}

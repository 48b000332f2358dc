// Stand-in for the shell's game info, filled by the game.
package com.eltabex.net;

public class YwSyGameInfo {
	public String gameId;
	public String clientSecret;

	public YwSyGameInfo(String gameId, String clientSecret) {
		this.gameId = gameId;
		this.clientSecret = clientSecret;
	}
}

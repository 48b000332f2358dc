// Stand-in for the shell's market channel: the game's manifest meta-data YWSY_MARKET_CHANNEL.
package com.eltabex.net;

public class MarketChannel {
	public static boolean isToutiao() {
		return "toutiao".equals(YwSyConfig.meta("YWSY_MARKET_CHANNEL", ""));
	}
}

// Stand-in for the shell's overseas listener type.
package com.eltabex.net;

public interface YwHaiWaiListener {
}

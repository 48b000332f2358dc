// Stand-in for the shell's purchase listener type.
package com.eltabex.net;

public interface YwPurchaseCallBackListener {
}

package com.eltabex.sdk.pay.xinma;

/** One pay option of a channel's list in YwXinMaPayConfig. */
public class YwXinMaShowPayViewInfo {
}

/*
 * Holds the pay view lists for several pay channels and regions in one lazily created shared
 * instance. init stores the arrays and map by reference, and each getter returns the stored
 * reference, so callers see only what the last init set. Before init, each array getter returns
 * null and getTHNewEasy2PayMolConfig returns an empty map.
 */
package com.eltabex.sdk.pay.xinma;

import java.util.HashMap;
import java.util.Map;

public class YwXinMaPayConfig {

	/**
	 * Public, so it can also be set or cleared directly without going through getInstance.
	 */
	public static YwXinMaPayConfig mXinMaPayConfig;

	/**
	 * Lower-case two-letter area codes; the constants below are display-style country names plus
	 * Global and other.
	 */
	public static final String AREA_CODE_MALAYSIA = "my";
	public static final String AREA_CODE_PHILIPPINES = "ph";
	public static final String AREA_CODE_INDONESIA = "id";
	public static final String AREA_CODE_THAILAND = "th";
	public static final String AREA_CODE_BRAZIL = "br";

	public static final String MALAYSIA = "Malaysia";
	public static final String PHILIPPINES = "Philippines";
	public static final String INDONESIA = "Indonesia";
	public static final String GLOBAL = "Global";
	public static final String SINGAPORE = "Singapore";
	public static final String MYANMAR = "Myanmar";
	public static final String THAILAND = "Thailand";
	public static final String BRAZIL = "Brazil";
	public static final String OTHER = "other";

	/**
	 * Public and non-final, so any code may change it.
	 */
	public static int MaxPayViewList = 9;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static YwXinMaPayConfig getInstance() {
		if (mXinMaPayConfig == null) {
			mXinMaPayConfig = new YwXinMaPayConfig();
		}
		return mXinMaPayConfig;
	}

	/**
	 * Each call replaces all eleven values, null included. The arrays and map are kept as given,
	 * not copied, so later changes by the caller show through the getters.
	 */
	public void init(YwXinMaShowPayViewInfo[] google_pay_view_list,
			YwXinMaShowPayViewInfo[] mycard_pay_view_list,
			YwXinMaShowPayViewInfo[] ewallet_pay_view_list,
			YwXinMaShowPayViewInfo[] myeasy2pay_pay_view_list,
			YwXinMaShowPayViewInfo[] phneweasy2pay_pay_view_list,
			YwXinMaShowPayViewInfo[] idrneweasy2pay_pay_view_list,
			YwXinMaShowPayViewInfo[] gmol_prepaid_card_pro_list,
			YwXinMaShowPayViewInfo[] paypal_pay_view_list,
			YwXinMaShowPayViewInfo[] theasy2pay_pay_view_list,
			YwXinMaShowPayViewInfo[] thneweasy2pay_pay_view_list,
			Map<String, YwXinMaShowPayViewInfo[]> mThbNewEasy2PayMolViewListMap) {
		this.google_pay_view_list = google_pay_view_list;
		this.mycard_pay_view_list = mycard_pay_view_list;
		this.ewallet_pay_view_list = ewallet_pay_view_list;
		this.myeasy2pay_pay_view_list = myeasy2pay_pay_view_list;
		this.phneweasy2pay_pay_view_list = phneweasy2pay_pay_view_list;
		this.idrneweasy2pay_pay_view_list = idrneweasy2pay_pay_view_list;
		this.gmol_prepaid_card_pro_list = gmol_prepaid_card_pro_list;
		this.paypal_pay_view_list = paypal_pay_view_list;
		this.theasy2pay_pay_view_list = theasy2pay_pay_view_list;
		this.thneweasy2pay_pay_view_list = thneweasy2pay_pay_view_list;
		this.mThbNewEasy2PayMolViewListMap = mThbNewEasy2PayMolViewListMap;
	}

	private YwXinMaShowPayViewInfo[] google_pay_view_list;
	private YwXinMaShowPayViewInfo[] mycard_pay_view_list;
	private YwXinMaShowPayViewInfo[] ewallet_pay_view_list;
	private YwXinMaShowPayViewInfo[] myeasy2pay_pay_view_list;
	private YwXinMaShowPayViewInfo[] phneweasy2pay_pay_view_list;
	private YwXinMaShowPayViewInfo[] idrneweasy2pay_pay_view_list;
	private YwXinMaShowPayViewInfo[] paypal_pay_view_list;
	private YwXinMaShowPayViewInfo[] gmol_prepaid_card_pro_list;
	private YwXinMaShowPayViewInfo[] theasy2pay_pay_view_list;
	private YwXinMaShowPayViewInfo[] thneweasy2pay_pay_view_list;
	/**
	 * Replaced by init, so this empty map lasts only until the first init call.
	 */
	private Map<String, YwXinMaShowPayViewInfo[]> mThbNewEasy2PayMolViewListMap = new HashMap<String, YwXinMaShowPayViewInfo[]>();

	public YwXinMaShowPayViewInfo[] getGooglePayViewList() {
		return google_pay_view_list;
	}

	public YwXinMaShowPayViewInfo[] getMyCardPayViewList() {
		return mycard_pay_view_list;
	}

	public YwXinMaShowPayViewInfo[] getEWalletPayViewList() {
		return ewallet_pay_view_list;
	}

	public YwXinMaShowPayViewInfo[] getMYEasy2PayPayViewList() {
		return myeasy2pay_pay_view_list;
	}

	public YwXinMaShowPayViewInfo[] getPHNewEasy2PayPayViewList() {
		return phneweasy2pay_pay_view_list;
	}

	public YwXinMaShowPayViewInfo[] getIDRNewEasy2PayPayViewList() {
		return idrneweasy2pay_pay_view_list;
	}

	public YwXinMaShowPayViewInfo[] getPaypalPayViewList() {
		return paypal_pay_view_list;
	}

	/**
	 * Returns the gmol_prepaid_card_pro_list array passed to init.
	 */
	public YwXinMaShowPayViewInfo[] getPointPrepaidCardPayViewList() {
		return gmol_prepaid_card_pro_list;
	}

	public YwXinMaShowPayViewInfo[] getTHEasy2PayPayViewList() {
		return theasy2pay_pay_view_list;
	}

	public YwXinMaShowPayViewInfo[] getTHNewEasy2PayPayViewList() {
		return thneweasy2pay_pay_view_list;
	}

	/**
	 * Map of arrays by key, returned as stored; null if init was given null.
	 */
	public Map<String, YwXinMaShowPayViewInfo[]> getTHNewEasy2PayMolConfig() {
		return mThbNewEasy2PayMolViewListMap;
	}

}

/*
 * Sends role-rename and role-upgrade requests through ApiServer, each with its own endpoint path
 * and loading message. On success it logs the response and shows a short toast on the given
 * activity. Callers get the shared instance through getInstance.
 */
package com.eltabex.sdk.base.login;

import android.app.Activity;
import android.widget.Toast;

import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.ApiServer;
import com.eltabex.sdk.base.YwSyLoading;
import com.eltabex.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class YwRoleManager {

	static YwRoleManager ywRoleManager = null;
	
	public static YwRoleManager getInstance()
	{
		// Locking the class lets only one of several concurrent first callers create the instance.
		synchronized (YwRoleManager.class) {
			if(null == ywRoleManager)
			{
				ywRoleManager = new YwRoleManager();
			}
		}
		return ywRoleManager;
	}
	
	/**
	 * 修改角色名称
	 * 
	 * @param activity
	 * @param params
	 */
	public void modifyRoleName(final Activity activity, RequestParams params) {
		// The success toast shows only in onApiSuccess.
		ApiServer.send(activity, "user/role/update_role", params, new ApiServer.CallBack() {
			@Override
			public void onApiSuccess(JSONObject json) throws JSONException, InterruptedException {
				YwSyLog.w("修改角色名称返回内容：" + json);
				Toast.makeText(activity, "角色名修改成功", Toast.LENGTH_SHORT).show();
			}
		}, "加载中...", YwSyLoading.getInstance());
	}
	
	/**
	 * 升级角色等级
	 * 
	 * @param activity
	 * @param params
	 */
	public void upgradeRole(final Activity activity, RequestParams params) {
		// Works like modifyRoleName, with the upgrade endpoint and its own loading and success
		// text.
		ApiServer.send(activity, "user/role/upgrade_role", params, new ApiServer.CallBack() {
			@Override
			public void onApiSuccess(JSONObject json) throws JSONException, InterruptedException {
				YwSyLog.w("升级角色返回内容：" + json);
				// The success toast is shown only in onApiSuccess.
				Toast.makeText(activity, "角色升级成功", Toast.LENGTH_SHORT).show();
			}
		}, "升级中...", YwSyLoading.getInstance());
	}
}

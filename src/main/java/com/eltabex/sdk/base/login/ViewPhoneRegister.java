/*
 * Shows a form that registers an account, or binds a phone number to the current one, from a phone
 * number, a password and an SMS code. The constructor builds three input bars and two buttons and
 * routes all clicks to onClick, including the get-code button inside InputBarPhoneCode. setIsBind
 * switches between the two modes and is the only place the submit button gets its label, so
 * callers need it after construction. Submit validates the input, then calls the bind API for
 * regular users in bind mode and the register API otherwise; both callbacks reset isBind to false.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eltabex.sdk.ApiServer;
import com.eltabex.sdk.BaseLanguageUtils;
import com.eltabex.sdk.Validate;
import com.eltabex.sdk.base.YwSyLoading;
import com.eltabex.sdk.base.data.UserInfo;
import com.eltabex.sdk.base.data.UserType;
import com.eltabex.sdk.base.ui.Config;
import com.eltabex.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号注册/绑定.
 */
public final class ViewPhoneRegister extends ViewFrame implements View.OnClickListener {
    /**
     * Bind mode shows the continue-game button, letting the player skip binding; register mode
     * hides it. Returns the value just set.
     */
    public boolean setIsBind(boolean isBind) {
        this.isBind = isBind;
        if (isBind) {
            setTitleText("手机号绑定");
            btnSubmit.setText(BaseLanguageUtils.getValue("绑定"));
            btnContinueGame.setVisibility(View.VISIBLE);
        } else {
            setTitleText("手机号注册");
            btnSubmit.setText(BaseLanguageUtils.getValue("注册"));
            btnContinueGame.setVisibility(View.GONE);
        }
        return this.isBind;
    }

    /**
     * Reset to false after a successful register or bind, without calling setIsBind, so the title,
     * label and button visibility stay as they were.
     */
    private boolean isBind = false;
    private int topMargin = 0;
    final Context mContext;
    final LinearLayout layoutInputContainer;
    final InputBarUser inputBarPhone;
    InputBarPwd inputBarPwd;
    final InputBarPhoneCode inputBarPhoneCode;
    final Button btnSubmit;
    final Button btnContinueGame;

    public ViewPhoneRegister(final Context context) {
        super(context);
        mContext = context;
        // Must run before any Config.dpiToPx call below.
        Config.init(context);
        btnBack.setVisibility(View.VISIBLE);
        LinearLayout layoutInput1 = new LinearLayout(context);
        LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin.topMargin = Config.dpiToPx(1);
        layoutInput1.setLayoutParams(paramsLin);
        layoutInput1.setOrientation(LinearLayout.VERTICAL);
        layoutInput1.setGravity(Gravity.CENTER);
        layoutContent.addView(layoutInput1);
        {
            layoutInputContainer = layoutInput1;
            // 手机号输入栏
            inputBarPhone = new InputBarUser(context, "");
            inputBarPhone.edtInput.setHint(BaseLanguageUtils.getValue("请输入手机号"));
            // The phone bar reuses the user-name bar but hides its drop-down.
            inputBarPhone.btnDrop.setVisibility(View.GONE);
            layoutInputContainer.addView(inputBarPhone.layoutTop);
            addBottomLine(context, layoutInputContainer, 6);
            // 密码输入栏
            inputBarPwd = new InputBarPwd(context, "");
            inputBarPwd.edtInput.setHint(BaseLanguageUtils.getValue("请输入6~18位的密码"));
            layoutInputContainer.addView(inputBarPwd.layoutTop);
            addBottomLine(context, layoutInputContainer, 6);
            // 手机验证码输入栏
            inputBarPhoneCode = new InputBarPhoneCode(context, this);
            layoutInputContainer.addView(inputBarPhoneCode.layoutTop);
            addBottomLine(context, layoutInputContainer, 6);
        }
        // 按钮列表
        {
            LinearLayout layoutSubmit = new LinearLayout(context);
            LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsLin1.topMargin = 0;
            layoutSubmit.setLayoutParams(paramsLin1);
            layoutSubmit.setOrientation(LinearLayout.VERTICAL);
            {
                Button btn = new Button(context);
                LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
                paramsLin2.topMargin = Config.dpiToPx(10);
                paramsLin2.bottomMargin = Config.dpiToPx(15);
                btn.setLayoutParams(paramsLin2);
                // The size is given in pixels from Config.dpiToPx, so text scales with the same
                // density conversion as the layout.
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
                btn.setTextColor(Color.WHITE);
                btn.setPadding(0, 0, 0, 0);
                // Each gradient has the same colour at both ends, giving a solid fill with 3 dp
                // corners; Config.getDrawable combines the pair into one background.
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffff7800, 0xffff7800});
                GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffea6e00, 0xffea6e00});
                gd.setCornerRadius(Config.dpiToPx(3));
                gd2.setCornerRadius(Config.dpiToPx(3));
                btn.setBackgroundDrawable(Config.getDrawable(gd, gd2));
                // The assignment inside addView is what sets the final field.
                layoutSubmit.addView(btnSubmit = btn);
                btnSubmit.setOnClickListener(this);
            }
            {
                final Button continueGameBtn = new Button(context);
                // Unlike the submit button, this label is fixed here and does not depend on the
                // mode.
                continueGameBtn.setText(BaseLanguageUtils.getValue("继续游戏"));
                LinearLayout.LayoutParams paramsLin3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
                paramsLin3.bottomMargin = Config.dpiToPx(10);
                continueGameBtn.setLayoutParams(paramsLin3);
                continueGameBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
                continueGameBtn.setTextColor(Color.WHITE);
                continueGameBtn.setPadding(0, 0, 0, 0);
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff00bfff, 0xff00bfff});
                GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff1e90ff, 0xff1e90ff});
                gd.setCornerRadius(Config.dpiToPx(3));
                gd2.setCornerRadius(Config.dpiToPx(3));
                continueGameBtn.setBackgroundDrawable(Config.getDrawable(gd, gd2));
                layoutSubmit.addView(btnContinueGame = continueGameBtn);
                btnContinueGame.setOnClickListener(this);
            }
            // 添加按钮列表
            layoutContent.addView(layoutSubmit);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == inputBarPhoneCode.btnGetCode) {
            // 发送验证码
            if (isBind && !UserType.isTemporaryUser()) {
                sendPhoneCode(mContext, "bind", inputBarPhone, inputBarPhoneCode);
            } else {
                sendPhoneCode(mContext, "reg", inputBarPhone, inputBarPhoneCode);
            }
        } else if (v == btnSubmit) {
            // 注册（绑定）
            onBtnSubmitClick();
        } else if (v == btnContinueGame) {
            // 继续游戏
            LoginManager.getInstance().completeLogin();
        }
    }

    protected void onBtnSubmitClick() {
        // 注册（绑定）
        final String phoneNumber = inputBarPhone.edtInput.getText().toString();
        final String pwd = inputBarPwd.edtInput.getText().toString();
        final String phoneCode = inputBarPhoneCode.edtInput.getText().toString();
        // Checks run in order and stop at the first failure with a toast: phone format, then
        // password length 6 to 18, then a non-empty code. For example, "12345" (length 5) shows
        // the password toast.
        if (!Validate.isMobilePhoneNumber(phoneNumber)) {
            Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (!UserType.isThirdPlatformUser() && (pwd.length() < 6 || pwd.length() > 18)) {
            Toast.makeText(mContext, "请输入6~18位的密码", Toast.LENGTH_SHORT).show();
        } else if (phoneCode.length() <= 0) {
            Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("phone_number", phoneNumber);
            params.addQueryStringParameter("phone_code", phoneCode);
            // Sent whenever isBind is set, including for temporary users who take the register
            // path.
            if (isBind) {
                params.addQueryStringParameter("bind_token", UserInfo.getCurrentUser().oauthToken);
            }
            if (isBind && !UserType.isTemporaryUser()) {
                invokeBindApi(params);
            } else {
                // The password goes in the body; phone number, code and token go in the query
                // string.
                params.addBodyParameter("pwd", pwd);
                invokeRegisterApi(params);
            }
        }
    }

    private void invokeRegisterApi(RequestParams params) {
        ApiServer.send(mContext, "user/phone/register", params, new ApiServer.CallBack() {

            @Override
            public void onApiSuccess(JSONObject json) throws JSONException {
                // The data field holds a JSON string that is parsed and handed to doLogin along
                // with the values 14, null and false.
                JSONObject data = new JSONObject(json.getString("data"));
                LoginManager.getInstance().doLogin(14, data, null, false);
                if (isBind) {
                    Toast.makeText(mContext, "绑定成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "注册成功", Toast.LENGTH_LONG).show();
                }
                isBind = false;
            }

        }, isBind ? "绑定中..." : "注册中...", YwSyLoading.getInstance());
    }

    private void invokeBindApi(RequestParams params) {
        ApiServer.send(mContext, "user/phone/bind", params, new ApiServer.CallBack() {
            @Override
            public void onApiSuccess(JSONObject json) throws JSONException {
                // The parsed object is discarded; if data is not a JSON object string this throws
                // and the steps below are skipped.
                new JSONObject(json.getString("data"));
                Toast.makeText(mContext, "绑定成功", Toast.LENGTH_LONG).show();
                // 绑定成功
                UserInfo user = LoginManager.getInstance().getUser();
                // Clears the need-to-bind flag and stores the user in both UserInfo and
                // LoginManager before returning to the game.
                user.isNeedToBindCall = false;
                UserInfo.setCurrentUser(user);
                LoginManager.getInstance().setUser(user);
                LoginManager.getInstance().backToGame();
                isBind = false;
            }

        }, "绑定中...", YwSyLoading.getInstance());
    }


}

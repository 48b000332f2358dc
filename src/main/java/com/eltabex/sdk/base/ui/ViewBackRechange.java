/*
 * Builds a centred panel inside the inherited frame with a divider, a title, a rotating message
 * and two buttons, leave and recharge, whose click listeners are set from outside. The constructor
 * lays everything out using the screen metrics that Config.init fills in, then starts a thread
 * that creates a Handler bound to the main looper. That handler shows the next entry of
 * messageArray every 2500 ms, cycling through all five, and onDetachedFromWindow removes its
 * pending messages and callbacks to stop the cycle.
 */
package com.eltabex.sdk.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltabex.sdk.base.login.InputBar;
import com.eltabex.sdk.base.login.ViewFrame;
import com.eltabex.sdk.base.util.LayoutUtil;

public class ViewBackRechange extends ViewFrame {

	public ViewBackRechange(Context context) {
		super(context);

		setTitleText("客官留步");
		// The inherited back button is hidden; the leave button takes over its listener through
		// setBackOnClickListener below.
		btnBack.setVisibility(View.GONE);

		// Must run before any sizing below, since the panel's width and height read Config's
		// screen fields.
		Config.init(context);

		LinearLayout layoutFrame = new LinearLayout(context);
		layoutFrame.setOrientation(LinearLayout.VERTICAL);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		// Screen width less 10 dp on each side: at 1080 px wide and density 3.0, dpiToPx(10) = 30,
		// giving 1080 - 60 = 1020 px. The height uses int arithmetic, so a 1920 px screen gives
		// 1920 * 2 / 3 = 1280 px.
		params.width = Config.screenWidth - Config.dpiToPx(10) * 2;
		params.height = Config.screenHeight * 2 / 3;
		params.topMargin = Config.dpiToPx(55);
		layoutFrame.setLayoutParams(params);
		layoutFrame.setGravity(Gravity.CENTER_HORIZONTAL);

		layoutAll.addView(layoutFrame);
		// Kept in the public field so code outside the constructor can reach the panel.
		this.layoutFrame = layoutFrame;

		// 分割线
		View line = new View(context);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(0.5f));
		lineParams.topMargin = Config.dpiToPx(0);
		line.setLayoutParams(lineParams);
		line.setBackgroundColor(InputBar.COLOR_LINE);
		layoutFrame.addView(line);

		// 提示标题
		TextView tv = new TextView(context);
		tv.setText("");
		tv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.topMargin = Config.dpiToPx(50);
		tv.setLayoutParams(titleParams);
		// The size is given in pixels converted from dp, so it follows screen density but not the
		// user's font scale.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(18));
		tv.setTextColor(Color.BLACK);
		tvTipTitle = tv;
		layoutFrame.addView(tvTipTitle);

		// 提示正文
		TextView tvMessage = new TextView(context);
		tvMessage.setText("");
		tvMessage.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		messageParams.topMargin = Config.dpiToPx(20);
		tvMessage.setLayoutParams(messageParams);
		tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
		tvMessage.setTextColor(Color.BLACK);
		this.tvMessage = tvMessage;
		layoutFrame.addView(tvMessage);

		// btns layout
		LinearLayout layoutBtnsFrame = new LinearLayout(context);
		layoutBtnsFrame.setOrientation(LinearLayout.HORIZONTAL);
		layoutBtnsFrame.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams layoutBtnsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutBtnsParams.topMargin = Config.dpiToPx(25);
		layoutBtnsParams.bottomMargin = Config.dpiToPx(30);
		layoutBtnsFrame.setLayoutParams(layoutBtnsParams);

		// 离开按钮
		TextView leaveBtn = new TextView(context);
		LinearLayout.LayoutParams leaveParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, //
				LinearLayout.LayoutParams.WRAP_CONTENT);
		leaveParams.leftMargin = Config.dpiToPx(20);
		leaveParams.rightMargin = Config.dpiToPx(20);
		leaveBtn.setLayoutParams(leaveParams);
		leaveBtn.setGravity(Gravity.CENTER);
		leaveBtn.setPadding(Config.dpiToPx(25), Config.dpiToPx(10), Config.dpiToPx(25), Config.dpiToPx(10));
		leaveBtn.setText("离开");
		leaveBtn.setHint("立即离开");
		leaveBtn.setBackgroundDrawable(LayoutUtil.getRoundedRectSelector(5, Color.WHITE, Color.LTGRAY, 0.5f, Color.LTGRAY));
		leaveBtn.setTextColor(Color.BLACK);
		leaveBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
		this.btnLeave = leaveBtn;
		layoutBtnsFrame.addView(btnLeave);

		// 充值按钮
		TextView rechargeBtn = new TextView(context);
		LinearLayout.LayoutParams rechargeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, //
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rechargeParams.leftMargin = Config.dpiToPx(20);
		rechargeParams.rightMargin = Config.dpiToPx(20);
		rechargeBtn.setLayoutParams(rechargeParams);
		rechargeBtn.setGravity(Gravity.CENTER);
		rechargeBtn.setPadding(Config.dpiToPx(25), Config.dpiToPx(10), Config.dpiToPx(25), Config.dpiToPx(10));
		rechargeBtn.setText("立即充值");
		rechargeBtn.setTextColor(Color.BLACK);
		rechargeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
		rechargeBtn.setBackgroundDrawable(LayoutUtil.getRoundedRectSelector(5, Color.rgb(0, 191, 255), Color.rgb(30, 144, 255)));
		this.btnRechange = rechargeBtn;
		layoutBtnsFrame.addView(this.btnRechange);

		layoutFrame.addView(layoutBtnsFrame);

		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				// Because the handler is built on the main looper, handleMessage and the posted
				// runnables run on the UI thread even though the handler is created on this worker
				// thread, which is what allows the TextView to be updated here.
				handler = new Handler(context.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						// index is a one-element array so the anonymous class can change it; it
						// runs 0 to 4 and wraps back to 0 after the last message.
						setMessageText(messageArray[index[0]]);
						if (index[0] == messageArray.length - 1) {
							index[0] = 0;
						} else {
							index[0] += 1;
						}
						// Each message schedules the next one, until the view is detached.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								handler.sendEmptyMessage(0);
							}
						}, 2500);
					}
				};

				// The first message is shown at once; each later one follows 2500 ms after the
				// previous.
				handler.sendEmptyMessage(0);

				// Nothing is posted to this thread's own looper, so it quits and the thread ends.
				Looper.myLooper().quit();
			}
		}).start();

	}

	/**
	 * Field initializers run before the constructor body, so index is ready when the handler
	 * starts, while the final TextView fields get their values in the constructor.
	 */
	final int[] index = new int[] { 0 };
	final TextView tvTipTitle;
	final TextView tvMessage;
	final TextView btnLeave;
	final TextView btnRechange;
	public ViewGroup layoutFrame;

	/**
	 * Static and shared by every instance; its length decides where the index wraps.
	 */
	static final String[] messageArray = { "充值是通往变强的必经之路", "钱是用来愉悦自己的", "花了的钱是换一种方式来陪伴自己", "咸鱼是用来被虐的，钱是用来充值的", "充钱一小步，变强一大步" };

	// 用来定时轮播提示正文
	private Handler handler;

	/** The rotation ends with the screen; each showing builds a new view. */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (handler != null) {
			// Passing null removes every pending message and runnable of this handler, which ends
			// the self-rescheduling loop.
			handler.removeCallbacksAndMessages(null);
		}
	}

	public void setTipTitleText(String titleText) {
		tvTipTitle.setText(titleText);
		tvTipTitle.setTextColor(Color.BLACK);
	}

	public void setMessageText(String messageText) {
		this.tvMessage.setText(messageText);
		this.tvMessage.setTextColor(Color.BLACK);
	}

	@Override
	public void setBackOnClickListener(View.OnClickListener listener) {
		this.btnLeave.setOnClickListener(listener);
	}

	public void setRechangeOnClickListener(View.OnClickListener listener) {
		this.btnRechange.setOnClickListener(listener);
	}
}

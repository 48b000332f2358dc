/*
 * Builds, entirely in code, a panel inside the inherited layoutTitle container that either
 * welcomes back a logged-in account or asks a guest to bind one, and reports the player's choice
 * through one listener callback. The constructor creates every child view once and keeps it in a
 * field. setType then detaches those same views and re-adds them to mLayoutContent and mLayoutTop
 * in one of two arrangements. It must run after the constructor, and after mUserName is set if the
 * greeting is to show the name. Clicks go through doSubmit as TYPE_ codes, except the bind-phone
 * button, which calls LoginManager directly.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltabex.sdk.BaseLanguageUtils;
import com.eltabex.sdk.base.ui.Config;

import java.util.ArrayList;

/**
 * Its constructor is protected, so only code in this package or a subclass can create the panel.
 */
public final class ViewWelBack extends ViewFrame
{
    /**
     * Values given to setType: TYPE_LOGIN builds the welcome-back layout, while TYPE_TEMP and
     * every other value build the bind layout.
     */
    protected static final int TYPE_LOGIN = 1;
    protected static final int TYPE_TEMP = 2;
    /**
     * Codes from 1000 up are the values doSubmit hands to the listener; TYPE_FB and TYPE_G come
     * from list rows whose label contains the matching text.
     */
    protected static final int TYPE_FB = 1001;
    protected static final int TYPE_G = 1002;
    /**
     * Starting value of bindType, and the value setType stores when it is given TYPE_TEMP.
     */
    protected static final int TYPE_YWSY = 1000;
    protected static final int TYPE_SWITCH = 1004;// 切换
    protected static final int TYPE_CONTINUE = 1005; // 继续游戏
    protected static final int TYPE_TITLE = 1006;

    /**
     * 绑定游戏和账号的类型
     */
    protected int bindType = TYPE_YWSY;
    protected static final int TYPE_BIND = 1007;

    /**
     * 绑定游戏时,显示的标题,用于判断点击的绑定类型
     */
    protected final String TYPE_BIND_YWSY = "有玩科技";
    /**
     * Matched with equals rather than contains, so only a label that is exactly this text selects
     * bindType.
     */
    protected final String TYPE_BIND_YWSY_VN = "Liên kết tài khoản";
    protected final String TYPE_BIND_FB = "Facebook";
    protected final String TYPE_BIND_G = "Google";

    /**
     * Read by setType when it builds the greeting; if it is still null, string concatenation
     * prints "null" after the greeting.
     */
    protected String mUserName;

    /**
     * In the bind layout, setType resizes this row and puts it last in mLayoutTop, after the icon
     * and the name.
     */
    public LinearLayout mLayoutTopRightForSwitch;
    /**
     * Overwritten by each ListItem constructor, so it refers to the most recently built row.
     */
    private FrameLayout mLayoutItem;

    private LinearLayout mLayoutContent;
    private LinearLayout mLayoutTop;
    private ListView mListBindType; // 绑定游戏和账号类型,列表

    protected final ImageView mIconImage; // 图标用户
    protected final TextView mCurUserName; // 当前用户名
    protected final TextView mBtnSwitchLoginAccount; // 切换
    protected final View mInputLineViewTop; // 输入框分割线上

    protected final TextView mBtnSwitchTempAccount; // 切换 ,游客用
    protected final ImageView mIconSwitchLoginAccount; // 切换 ,游客用

    protected final View mInputLineViewBottom; // 输入框分割线下
    protected final ImageView white;

    protected final TextView mNoticeTxt; // 提示文字
    protected final Button mBtnContinueGame; // 继续游戏
    protected final Button mBtnBindPhoneGame; // 绑定手机号

    /**
     * Static, so these lists are shared by every instance; getCount reports 3 rows while
     * mCountryList is null, and getView assigns a new list to both fields each time it runs.
     */
    private static ArrayList<String> mCountryList = null;
    private static ArrayList<String> mFlagList = null;

    /**
     * Null until setOnViewWelBackListener is called; until then doSubmit drops every event.
     */
    private OnViewWelBackListener mOnViewWelBackListener = null;

    protected interface OnViewWelBackListener
    {
        void doSubmit(int type);
    }

    protected void setOnViewWelBackListener(OnViewWelBackListener onViewWelBackListener)
    {
        mOnViewWelBackListener = onViewWelBackListener;
    }

    /**
     * Single exit for the click handlers, so a listener registered or replaced at any time
     * receives the later clicks.
     */
    private void doSubmit(int type)
    {
        if (null != mOnViewWelBackListener)
        {
            mOnViewWelBackListener.doSubmit(type);
        }
    }

    protected ViewWelBack(Context context)
    {
        super(context);
        // Must come before the Config.dpiToPx and Config.getDrawable calls below, which size and
        // skin every view.
        Config.init(context);

        LinearLayout layoutContent = new LinearLayout(context);
        layoutContent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutContent.setLayoutParams(paramsLin);
        mLayoutContent = layoutContent;

        // Only mLayoutContent is attached here; the other views wait in fields until setType
        // places them.
        layoutTitle.addView(mLayoutContent);

        btnBack.setVisibility(View.GONE);
        ImageView tempImage = new ImageView(context);
        paramsLin = new LinearLayout.LayoutParams(Config.dpiToPx(80), Config.dpiToPx(80));
        paramsLin.gravity = Gravity.CENTER_HORIZONTAL;
        paramsLin.topMargin = Config.dpiToPx(15);
        tempImage.setLayoutParams(paramsLin);
        tempImage.setImageDrawable(Config.getDrawable("base_login_user.png"));
        mIconImage = tempImage;

        TextView userNametext = new TextView(context);
        paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin.gravity = Gravity.CENTER_HORIZONTAL;
        paramsLin.topMargin = Config.dpiToPx(15);
        userNametext.setLayoutParams(paramsLin);
        userNametext.setText("UserName");
        userNametext.setTextColor(0xff747474);
        userNametext.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        mCurUserName = userNametext;

        TextView btnSwitch = new TextView(context);
        paramsLin = new LinearLayout.LayoutParams(Config.dpiToPx(160), Config.dpiToPx(40));
        paramsLin.gravity = Gravity.CENTER_HORIZONTAL;
        paramsLin.topMargin = Config.dpiToPx(15);
        btnSwitch.setLayoutParams(paramsLin);
        // Two images are given, a normal one and a pressed one, so the text view acts as a button.
        btnSwitch.setBackgroundDrawable(Config.getDrawable("base_login_switch_account.png", "base_login_switch_account_pressed.png"));
        // The shared onClick tells its sources apart by comparing the clicked view with the
        // fields.
        btnSwitch.setOnClickListener(onClick);
        btnSwitch.setGravity(Gravity.CENTER);
        btnSwitch.setTextColor(Color.WHITE);
        btnSwitch.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        btnSwitch.setText(BaseLanguageUtils.getValue("切换"));
        mBtnSwitchLoginAccount = btnSwitch;

        View v = new View(context);
        paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(1));
        paramsLin.topMargin = Config.dpiToPx(25);
        v.setLayoutParams(paramsLin);
        v.setBackgroundColor(InputBar.COLOR_LINE);
        mInputLineViewTop = v;

        LinearLayout layoutTop = new LinearLayout(context);
        layoutTop.setOrientation(LinearLayout.HORIZONTAL);
        paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin.topMargin = Config.dpiToPx(20);
        layoutTop.setLayoutParams(paramsLin);
        mLayoutTop = layoutTop;

        // Holds the guest-mode switch text and icon; clicks on either submit TYPE_SWITCH, the same
        // code as the logged-in switch button.
        LinearLayout layoutTopRight = new LinearLayout(context);
        layoutTopRight.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        layoutTopRight.setOrientation(LinearLayout.HORIZONTAL);
        paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin.gravity = Gravity.RIGHT;
        layoutTopRight.setLayoutParams(paramsLin);
        mLayoutTopRightForSwitch = layoutTopRight;

        TextView txtSwitch = new TextView(context);
        txtSwitch.setTextColor(0xffb4b4b4);
        txtSwitch.setText(BaseLanguageUtils.getValue("切换"));
        txtSwitch.setGravity(Gravity.CENTER);
        mBtnSwitchTempAccount = txtSwitch;
        mBtnSwitchTempAccount.setOnClickListener(onClick);

        ImageView imgSwitchLogo = new ImageView(context);
        paramsLin = new LinearLayout.LayoutParams(Config.dpiToPx(28), Config.dpiToPx(28));
        imgSwitchLogo.setLayoutParams(paramsLin);
        imgSwitchLogo.setImageDrawable(Config.getDrawable("switched_account_btn.png"));
        mIconSwitchLoginAccount = imgSwitchLogo;
        mIconSwitchLoginAccount.setOnClickListener(onClick);

        layoutTopRight.addView(mBtnSwitchTempAccount);
        layoutTopRight.addView(mIconSwitchLoginAccount);

        // Fixed at 120 tall; its rows come from UserAdapter, and each row click goes to
        // onClickListBindType.
        ListView lv = new ListView(context);
        paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(120));
        lv.setLayoutParams(paramsLin);
        UserAdapter adapter = new UserAdapter();
        lv.setAdapter(adapter);
        lv.setDivider(new ColorDrawable(0xffdadada));
        lv.setDividerHeight(Config.dpiToPx(1));
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setFadingEdgeLength(0);
        lv.setScrollbarFadingEnabled(true);
        lv.setVerticalScrollBarEnabled(true);
        mListBindType = lv;

        // A plain white strip, 50 tall, that the bind layout places under mLayoutTop as spacing.
        ImageView iv = new ImageView(context);
        paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(50));
        iv.setLayoutParams(paramsLin);
        iv.setBackgroundColor(Color.WHITE);
        white = iv;

        v = new View(context);
        paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(1));
        paramsLin.topMargin = Config.dpiToPx(5);
        v.setLayoutParams(paramsLin);
        v.setBackgroundColor(InputBar.COLOR_LINE);
        mInputLineViewBottom = v;

        TextView noticeText = new TextView(context);
        paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin.gravity = Gravity.CENTER_HORIZONTAL;
        paramsLin.topMargin = Config.dpiToPx(10);
        noticeText.setLayoutParams(paramsLin);
        noticeText.setText(BaseLanguageUtils.getValue("绑定账号可以保护您的游戏数据不会丢失"));
        noticeText.setTextColor(0xff747474);
        noticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        mNoticeTxt = noticeText;

        Button bindPhone = new Button(context);
        paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
        paramsLin.topMargin = Config.dpiToPx(15);
        paramsLin.leftMargin = Config.dpiToPx(20);
        paramsLin.rightMargin = Config.dpiToPx(20);
        bindPhone.setLayoutParams(paramsLin);
        bindPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
        bindPhone.setTextColor(Color.WHITE);
        bindPhone.setText(BaseLanguageUtils.getValue("绑定手机号"));
        bindPhone.setPadding(0, 0, 0, 0);
        // Each gradient has the same start and end colour, so each is a solid fill; the first is
        // the normal background and the second the pressed one.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff00bfff, 0xff00bfff});
        GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff1e90ff, 0xff1e90ff});
        gd.setCornerRadius(Config.dpiToPx(3));
        gd2.setCornerRadius(Config.dpiToPx(3));
        bindPhone.setBackgroundDrawable(Config.getDrawable(gd, gd2));
        bindPhone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Bypasses the listener: this button opens the phone registration view through
                // LoginManager, passing true.
                LoginManager.getInstance().showPhoneRegisterView(true);
            }
        });
        mBtnBindPhoneGame = bindPhone;

        Button btn = new Button(context);
        paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
        paramsLin.topMargin = Config.dpiToPx(15);
        paramsLin.leftMargin = Config.dpiToPx(20);
        paramsLin.rightMargin = Config.dpiToPx(20);
        btn.setLayoutParams(paramsLin);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
        btn.setTextColor(Color.WHITE);
        btn.setText(BaseLanguageUtils.getValue("继续游戏"));
        btn.setPadding(0, 0, 0, 0);
        GradientDrawable gd11 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffff7800, 0xffff7800});
        GradientDrawable gd21 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffea6e00, 0xffea6e00});
        gd11.setCornerRadius(Config.dpiToPx(3));
        gd21.setCornerRadius(Config.dpiToPx(3));
        btn.setBackgroundDrawable(Config.getDrawable(gd11, gd21));
        // Routed through the shared onClick, which submits TYPE_CONTINUE for this button.
        btn.setOnClickListener(onClick);
        mBtnContinueGame = btn;
    }

    /**
     * LOGIN 当前正常类型 往上的为欢迎回来 TEMP 当前游客类型 往上的为绑定消息 bindType 绑定后的类型
     */
    protected void setType(int type)
    {
        // Welcome-back layout: a large icon, a centred greeting with the name, the switch button,
        // a divider and the continue button.
        if (type == TYPE_LOGIN)
        {
            // Emptying mLayoutTop frees mIconImage and mCurUserName if an earlier bind layout put
            // them there; Android refuses to add a view that still has a parent.
            if (mLayoutTop != null)
            {
                mLayoutTop.removeAllViews();
                mLayoutTop.setBackgroundColor(Color.BLACK);
            }
            if (null != mLayoutContent)
            {
                // Layout params are rebuilt here because the bind branch changes them: the
                // divider's top margin goes from 15 to 25 and the icon from 40x40 to 80x80.
                LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(1));
                paramsLin.topMargin = Config.dpiToPx(25);
                mInputLineViewTop.setLayoutParams(paramsLin);

                paramsLin = new LinearLayout.LayoutParams(Config.dpiToPx(80), Config.dpiToPx(80));
                paramsLin.gravity = Gravity.CENTER_HORIZONTAL;
                paramsLin.topMargin = Config.dpiToPx(15);
                mIconImage.setLayoutParams(paramsLin);

                paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsLin.gravity = Gravity.CENTER_HORIZONTAL;
                paramsLin.topMargin = Config.dpiToPx(15);
                mCurUserName.setLayoutParams(paramsLin);
                mCurUserName.setGravity(Gravity.CENTER);
                // The greeting and the name sit on two lines; for example, a name "abc" shows the
                // translated greeting, a line break, then "abc".
                mCurUserName.setText(BaseLanguageUtils.getValue("欢迎回来") + "\n" + mUserName);

                // Clearing first keeps repeated setType calls from adding the same child twice.
                mLayoutContent.removeAllViews();
                mLayoutContent.addView(mIconImage);
                mLayoutContent.addView(mCurUserName);
                mLayoutContent.addView(mBtnSwitchLoginAccount);
                mLayoutContent.addView(mInputLineViewTop);
                new ViewPhoneRegister(getContext());
                mLayoutContent.addView(mBtnContinueGame);
            }
        } else
        {
            // TYPE_TEMP maps to TYPE_YWSY, and any other value is stored unchanged; for example,
            // setType(TYPE_FB) sets bindType to 1001, which a click on the account-bind label then
            // submits.
            if (type == TYPE_TEMP)
            {
                bindType = TYPE_YWSY;
            } else
            {
                bindType = type;
            }

            if (null != mLayoutTop)
            {
                if (null != mLayoutContent)
                {
                    // Frees mIconImage and mCurUserName from mLayoutContent before they are added
                    // to mLayoutTop.
                    mLayoutContent.removeAllViews();
                }
                // And from mLayoutTop itself, where an earlier bind layout put them.
                mLayoutTop.removeAllViews();
                // In the top row the icon shrinks to 40x40, with a 20 left margin.
                LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(Config.dpiToPx(40), Config.dpiToPx(40));
                paramsLin.leftMargin = Config.dpiToPx(20);
                mIconImage.setLayoutParams(paramsLin);
                mLayoutTop.addView(mIconImage);

                // The name gets a fixed 190 by 40 box, next to the icon.
                paramsLin = new LinearLayout.LayoutParams(Config.dpiToPx(190), Config.dpiToPx(40));
                paramsLin.leftMargin = Config.dpiToPx(10);
                mCurUserName.setLayoutParams(paramsLin);
                // This greeting ends with a full-width comma before the line break, unlike the one
                // in the welcome-back layout.
                mCurUserName.setText(BaseLanguageUtils.getValue("欢迎回来") + "，\n" + mUserName);
                mLayoutTop.addView(mCurUserName);

                // The switch row is given the parent's width and a height of 40, with a 15 right
                // margin, and is added after the icon and name.
                paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
                paramsLin.rightMargin = Config.dpiToPx(15);
                mLayoutTopRightForSwitch.setLayoutParams(paramsLin);
                mLayoutTop.addView(mLayoutTopRightForSwitch);
            }

            // When mLayoutTop exists, mLayoutContent was already emptied above; the children then
            // go in this order: top row, white strip, notice, bind-phone button, continue button.
            if (null != mLayoutContent)
            {
                LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(1));
                paramsLin.topMargin = Config.dpiToPx(15);
                mInputLineViewTop.setLayoutParams(paramsLin);

                mLayoutContent.addView(mLayoutTop);
                mLayoutContent.addView(white);
                mLayoutContent.addView(mNoticeTxt);
                mLayoutContent.addView(mBtnBindPhoneGame);
                mLayoutContent.addView(mBtnContinueGame);
            }
        }
    }

    /**
     * Compared by reference, so only these four fields trigger a submit; both guest switch views
     * and the login switch button send TYPE_SWITCH.
     */
    private View.OnClickListener onClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (v == mBtnSwitchLoginAccount)
            {
                doSubmit(TYPE_SWITCH);
            } else if (v == mBtnContinueGame)
            {
                doSubmit(TYPE_CONTINUE);
            } else if (v == mBtnSwitchTempAccount || v == mIconSwitchLoginAccount)
            {
                doSubmit(TYPE_SWITCH);
            }
        }
    };

    /**
     * Rows are identified by the ListItem in the clicked view's tag: the name and icon views are
     * tagged in the ListItem constructor, and the row layout is tagged in getView.
     */
    private View.OnClickListener onClickListBindType = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            ListItem item = (ListItem) v.getTag();
            if (null != item)
            {
                String bindLabel = item.tvName.getText().toString();
                // Checked in order, so a label matching more than one test takes the first; a
                // label "Facebook" submits TYPE_FB (1001), and a label matching none submits
                // nothing.
                if (bindLabel.contains(TYPE_BIND_YWSY) || bindLabel.equals(TYPE_BIND_YWSY_VN))
                {
                    doSubmit(bindType);
                } else if (bindLabel.contains(TYPE_BIND_FB))
                {
                    doSubmit(TYPE_FB);
                } else if (bindLabel.contains(TYPE_BIND_G))
                {
                    doSubmit(TYPE_G);
                }
            }
        }
    };

    /**
     * One list row: a frame 40 tall with the name on the left and an icon button on the right, all
     * three wired to onClickListBindType.
     */
    private class ListItem
    {
        final FrameLayout layoutItem;
        FrameLayout.LayoutParams paramsFrame;

        final TextView tvName;
        final ImageButton ibFlag;

        ListItem(Context context)
        {
            // 每个item
            layoutItem = new FrameLayout(context);
            layoutItem.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Config.dpiToPx(40)));
            // Transparent when normal and light grey when pressed.
            layoutItem.setBackgroundDrawable(Config.getDrawable(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0xffeeeeee)));
            layoutItem.setOnClickListener(onClickListBindType);
            mLayoutItem = layoutItem;
            // 名称
            TextView tv = new TextView(context);
            paramsFrame = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            paramsFrame.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            paramsFrame.leftMargin = Config.dpiToPx(20);
            tv.setLayoutParams(paramsFrame);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
            tv.setTextColor(0xff1f1f1f);
            tv.setText("UserName");
            tvName = tv;
            // Tagging the children with their ListItem lets onClickListBindType find the row's
            // label whichever child is clicked.
            tvName.setTag(this);

            // 图标
            ImageButton btn = new ImageButton(context);
            paramsFrame = new FrameLayout.LayoutParams(Config.dpiToPx(45), Config.dpiToPx(40));
            paramsFrame.rightMargin = Config.dpiToPx(10);
            paramsFrame.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            btn.setLayoutParams(paramsFrame);
            btn.setBackgroundDrawable(null);
            btn.setScaleType(ImageView.ScaleType.FIT_XY);
            btn.setOnClickListener(onClickListBindType);
            ibFlag = btn;
            ibFlag.setTag(this);

            // Replaces the background drawable set above with solid black.
            mLayoutItem.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * 供ListView调用的适配器
     */
    private class UserAdapter extends BaseAdapter
    {
        /**
         * Reports 3 rows while mCountryList is null, otherwise the size of that list.
         */
        @Override
        public int getCount()
        {
            return null == mCountryList ? 3 : mCountryList.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position itself; rows carry no separate data object.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ListItem item;
            // A new row is built only when the ListView has no recycled view to pass; a recycled
            // view gives back its ListItem from the tag set here.
            if (convertView == null)
            {
                item = new ListItem(mListBindType.getContext());
                convertView = item.layoutItem;
                convertView.setTag(item);
            } else
            {
                item = (ListItem) convertView.getTag();
            }

            mCountryList = new ArrayList<String>();
            mFlagList = new ArrayList<String>();

            // A row gets its label and flag only when its position has an entry in the lists;
            // otherwise it keeps the "UserName" placeholder and any icon it already had.
            if (null != mCountryList && position < mCountryList.size())
            {
                String country = mCountryList.get(position);
                String flag = mFlagList.get(position);

                item.tvName.setText(country);
                item.ibFlag.setImageDrawable(Config.getDrawable(flag));
            }
            return convertView;
        }
    }
}

/*
 * Captures screen metrics in init, converts between dp and pixels, sizes layout params so a bitmap
 * keeps its aspect ratio, loads images from app files or assets into bitmap or nine-patch
 * drawables, builds state-based drawables and color lists, and wraps one private SharedPreferences
 * file. The static context saved by init is shared state: asset loading, nine-patch creation and
 * baseResFullPath all read it, so init must run with a non-null context before them. Image loading
 * tries the files directory first and falls back to assets, while the preference helpers take
 * their own context on each call.
 */
package com.eltabex.sdk.base.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.eltabex.sdk.DebugUtil;
import com.eltabex.sdk.TimeLog;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.data.AppInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Config {
	private static final String TAG = Config.class.getSimpleName();
	public static int screenMiddleHeight = 0;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int densityDpi = 1;
	public static float density = 160f;
	public static int screenBottomHeight = 0;
	public static int screenTopHeight = 0;

	/**
	 * Set by init and read by the asset, nine-patch and path helpers; it stays null until init
	 * runs.
	 */
	private static Context mContext = null;

	// 获取可用的屏幕尺寸
	public static void init(Context context) {
		// The context is stored before the null check, so a null argument also clears it while
		// leaving every metric field at its previous value.
		mContext = context;
		if (context == null) {
			return;
		}

		TimeLog.start(TAG);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		densityDpi = dm.densityDpi;
		density = dm.density;

		// Both bands are 65 dp. With density 3.0 and a 1920 px high screen, each band is (int)(0.5
		// + 195) = 195 px, so screenMiddleHeight = 1920 - 195 - 195 = 1530.
		screenBottomHeight = dpiToPx(65);
		screenTopHeight = dpiToPx(65);
		screenMiddleHeight = screenHeight - screenTopHeight - screenBottomHeight;

		DebugUtil.debug(TAG, "sreenWidth = " + screenWidth + ", sreenHeight = " + screenHeight + ", densityDpi = " + densityDpi + ", density = "
				+ density);
	}

	public static float pxToDpi(int px) {
		// Scales by 160 over the stored dpi: at densityDpi 320, 100 px gives 160 / 320 * 100 = 50
		// dp. It reads the static field, so the result reflects the last init.
		float t = (float) DisplayMetrics.DENSITY_DEFAULT / densityDpi;
		return px * t;
	}

	public static int dpiToPx(float dp) {
		// Adding 0.5 before the int cast rounds positive values to nearest: density 2.0 and 65 dp
		// give (int)130.5 = 130 px.
		return (int) (0.5f + (density * dp));
	}

	public static float pxToDpi(Context context, int px) {
		// Reads the density from the given context on each call, so this overload does not depend
		// on init having run.
		int densityDpi = context.getResources().getDisplayMetrics().densityDpi;

		float t = (float) DisplayMetrics.DENSITY_DEFAULT / densityDpi;
		return px * t;
	}

	public static int dpiToPx(Context context, float dp) {
		return (int) (0.5f + (context.getResources().getDisplayMetrics().density * dp));
	}

	// 自适应-宽
	public static float getFitWidthDpi(int srcWidthPx, int srcHeightPx, float widthDpi) {
		// Returns the height in dp that keeps the source aspect ratio for a given width: a 200 x
		// 100 px source at 40 dp wide gives 100 / 200 * 40 = 20 dp. A zero source width gives a
		// float infinity or NaN rather than an exception.
		return ((float) srcHeightPx / (float) srcWidthPx) * widthDpi;
	}

	// 自适应-高
	public static float getFitHeightDpi(int srcWidthPx, int srcHeightPx, float heightDpi) {
		// The width in dp for a given height: the same 200 x 100 px source at 40 dp high gives 200
		// / 100 * 40 = 80 dp.
		return ((float) srcWidthPx / (float) srcHeightPx) * heightDpi;
	}

	// 自适应-宽
	public static float getFitWidthDpi(Drawable d, float widthDpi) {
		// The cast throws ClassCastException for any drawable that is not a BitmapDrawable,
		// whereas the layout-param helpers below check the type first.
		Bitmap bm = ((BitmapDrawable) d).getBitmap();

		return getFitWidthDpi(bm.getWidth(), bm.getHeight(), widthDpi);
	}

	// 自适应-高
	public static float getFitHeightDpi(Drawable d, float heightDpi) {
		Bitmap bm = ((BitmapDrawable) d).getBitmap();

		return getFitHeightDpi(bm.getWidth(), bm.getHeight(), heightDpi);
	}

	public static LinearLayout.LayoutParams getLinearLayoutParamsFitHeightDpi(Drawable d, float heightDpi) {
		int w = 0;
		int h = 0;

		// For a state list, only the drawable for its current state is measured.
		if (d instanceof StateListDrawable) {
			d = d.getCurrent();
		}

		// Any other drawable type, a nine-patch included, leaves w and h at 0 and yields 0 x 0
		// params. At density 2.0, a 200 x 100 bitmap at 40 dp high gives h = 80 px and w =
		// dpiToPx(80) = 160 px.
		if (d instanceof BitmapDrawable) {
			Bitmap bm = ((BitmapDrawable) d).getBitmap();

			h = Config.dpiToPx(heightDpi);
			w = Config.dpiToPx(Config.getFitHeightDpi(bm.getWidth(), bm.getHeight(), heightDpi));
		}

		return new LinearLayout.LayoutParams(w, h);
	}

	public static LinearLayout.LayoutParams getLinearLayoutParamsFitWidthDpi(Drawable d, float widthDpi) {
		int w = 0;
		int h = 0;

		// Same flow with the roles swapped: a 200 x 100 bitmap at 40 dp wide and density 2.0 gives
		// w = 80 px and h = dpiToPx(20) = 40 px.
		if (d instanceof StateListDrawable) {
			d = d.getCurrent();
		}

		if (d instanceof BitmapDrawable) {
			Bitmap bm = ((BitmapDrawable) d).getBitmap();

			w = Config.dpiToPx(widthDpi);
			h = Config.dpiToPx(Config.getFitWidthDpi(bm.getWidth(), bm.getHeight(), widthDpi));
		}

		return new LinearLayout.LayoutParams(w, h);
	}

	public static FrameLayout.LayoutParams getFrameLayoutParamsFitHeightDpi(Drawable d, float heightDpi) {
		int w = 0;
		int h = 0;

		if (d instanceof StateListDrawable) {
			d = d.getCurrent();
		}

		if (d instanceof BitmapDrawable) {
			Bitmap bm = ((BitmapDrawable) d).getBitmap();

			h = Config.dpiToPx(heightDpi);
			w = Config.dpiToPx(Config.getFitHeightDpi(bm.getWidth(), bm.getHeight(), heightDpi));
		}

		return new FrameLayout.LayoutParams(w, h);
	}

	public static FrameLayout.LayoutParams getFrameLayoutParamsFitWidthDpi(Drawable d, float widthDpi) {
		int w = 0;
		int h = 0;

		if (d instanceof StateListDrawable) {
			d = d.getCurrent();
		}

		if (d instanceof BitmapDrawable) {
			Bitmap bm = ((BitmapDrawable) d).getBitmap();

			w = Config.dpiToPx(widthDpi);
			h = Config.dpiToPx(Config.getFitWidthDpi(bm.getWidth(), bm.getHeight(), widthDpi));
		}

		return new FrameLayout.LayoutParams(w, h);
	}

	public static String baseResFullPath(String fileName) {
		// Reads mContext, so it throws NullPointerException if init has not run with a context.
		return "/data/data/" + mContext.getPackageName() + "/files/base/res/" + fileName;
	}

	// 加载res目录下的Drawable对象
	public static Drawable getDrawable(String fileName) {
		// 先到 /data/data/包名/files/base/res 下找
		String savePath = "/data/data/" + YwSyBase.getContext().getPackageName() + "/files/base/res";
		AppInfo.getDefault(YwSyBase.getContext());
		String targetFile = savePath + "/" + fileName;

		// 如果上面的目录下没有, 再到 assets/base/res 下找
		String sourceFile = "base/res/" + fileName;

		// The file copy wins when both exist; assets are read only when the file load returns
		// null, whether the file is missing or does not decode.
		Drawable ret = getDrawableFromFile(targetFile);
		if (ret == null)
			ret = getDrawableFromAssets(sourceFile);

		return ret;
	}

	// 加载资源: 到Assets加载
	public static Drawable getDrawableFromAssets(String fileName) {
		InputStream is;
		Drawable drawable = null;
		try {
			is = mContext.getResources().getAssets().open(fileName);
			drawable = getDrawableByStream(is);
			is.close();
		} catch (IOException e) {
		}
		return drawable;
	}

	// 加载资源: 从文件路径加载
	public static Drawable getDrawableFromFile(String fileName) {
		InputStream is;
		Drawable drawable = null;
		// A missing file logs a stack trace and returns null.
		try {
			is = new FileInputStream(fileName);
			drawable = getDrawableByStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	// 根据inStream解析drawable
	public static Drawable getDrawableByStream(InputStream is) {
		Drawable ret = null;

		Rect outPadding = new Rect();
		// outPadding receives the nine-patch padding when the image carries one and is passed on
		// to NinePatchDrawable below.
		Bitmap bm = BitmapFactory.decodeStream(is, outPadding, null);
		// A file that is no image decodes to null, and so does the drawable.
		if (bm == null)
			return null;
		byte[] chunk = bm.getNinePatchChunk();
		// A null chunk means the bitmap has no nine-patch data, so a plain BitmapDrawable is made;
		// otherwise the chunk supplies the stretch areas.
		if (chunk == null) {
			ret = new BitmapDrawable(bm);
		} else {
			// Uses mContext for resources, so nine-patch images also need init to have run.
			ret = new NinePatchDrawable(mContext.getResources(), bm, chunk, outPadding, null);
		}

		return ret;
	}

	public static Drawable copyDrawable(Drawable d) {
		Drawable ret = null;
		// Only bitmap drawables are handled; any other type returns null.
		if (d instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
			Bitmap bm1 = bitmapDrawable.getBitmap();
			Bitmap bm2 = Bitmap.createBitmap(bm1);
			ret = new BitmapDrawable(bm2);
		}

		return ret;
	}

	public static Drawable getDrawable(Drawable normal, Drawable pressed) {
		StateListDrawable d = new StateListDrawable();
		// A StateListDrawable uses the first entry whose state set matches, so the pressed entry
		// is tested before the second one.
		d.addState(new int[] { android.R.attr.state_pressed }, pressed);
		d.addState(new int[] { -android.R.attr.state_enabled }, normal);
		return d;
	}

	public static Drawable getDrawable(Drawable normal, Drawable stateDrawable, int state) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { state }, stateDrawable);
		d.addState(new int[] { -android.R.attr.state_enabled }, normal);
		return d;
	}

	public static Drawable getDrawable(String fileNameNormal, String fileNamePressed) {
		Drawable normal = getDrawable(fileNameNormal);
		Drawable pressed = getDrawable(fileNamePressed);

		return getDrawable(normal, pressed);
	}

	public static Drawable getDrawable(String fileNameNormal, String fileNameState, int state) {
		Drawable normal = getDrawable(fileNameNormal);
		Drawable pressed = getDrawable(fileNameState);

		return getDrawable(normal, pressed, state);
	}

	public static Drawable getDrawableForChecked(Drawable normal, Drawable checked) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_checked }, checked);
		d.addState(new int[] { -android.R.attr.state_enabled }, normal);
		return d;
	}

	public static Drawable getDrawable(Drawable[] drawables, int[] states) {
		StateListDrawable d = new StateListDrawable();

		// Each drawable gets a one-state set from the same index, and earlier entries take
		// priority. states must be at least as long as drawables or the loop throws
		// ArrayIndexOutOfBoundsException; extra states are ignored.
		for (int i = 0; i < drawables.length; i++)
			d.addState(new int[] { states[i] }, drawables[i]);

		return d;
	}

	public static Drawable getDrawableForChecked(String fileNameNormal, String fileNameChecked) {
		Drawable normal = getDrawable(fileNameNormal);
		Drawable pressed = getDrawable(fileNameChecked);

		return getDrawableForChecked(normal, pressed);
	}

	public static Drawable getDrawable(String fileNameNormal, String fileNamePressed, String fileNameDisabled) {
		StateListDrawable d = new StateListDrawable();
		// Each name goes through getDrawable(String), so each image is looked up in files first
		// and then in assets.
		d.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, getDrawable(fileNamePressed));
		d.addState(new int[] { -1, android.R.attr.state_enabled }, getDrawable(fileNameNormal));
		d.addState(new int[] { -1 }, getDrawable(fileNameDisabled));

		return d;
	}

	public static ColorStateList getColorStateList(int colorNormal, int colorPressed) {
		// ColorStateList returns the color of the first matching set, and the enabled-only set
		// also matches a pressed, enabled view, so the pressed entry must stay first.
		final int[][] states = new int[][] { new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed }, // pressed
				new int[] { android.R.attr.state_enabled }, // normal
		};

		final int[] colors = new int[] { colorPressed, colorNormal };

		return new ColorStateList(states, colors);
	}

	// 三态:1.pressed, 2.normal, 3.disable
	public static ColorStateList getColorStateList(int colorNormal, int colorPressed, int colorDisable) {
		final int[][] states = new int[][] { new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed }, // pressed
				new int[] { android.R.attr.state_enabled }, // normal
				new int[] { -1 } // disable
		};

		final int[] colors = new int[] { colorPressed, colorNormal, colorDisable };

		return new ColorStateList(states, colors);
	}

	public static ColorStateList getColorStateListForCheck(int colorNormal, int colorChecked) {
		// Checked comes first for the same first-match reason.
		final int[][] states = new int[][] { new int[] { android.R.attr.state_enabled, android.R.attr.state_checked }, // checked
				new int[] { android.R.attr.state_enabled }, // un-check
		};

		final int[] colors = new int[] { colorChecked, colorNormal };

		return new ColorStateList(states, colors);
	}

	public static final String KEY_FLOAT_MENU_X = "key_float_menu_x";
	public static final String KEY_FLOAT_MENU_Y = "key_float_menu_y";
	public static final String KEY_FLOAT_MENU_IS_SHOW = "key_float_menu_is_show";

	private static final String PREF_FILE_NAME = "ywsdkinfo";

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String val) {
		// commit writes synchronously, blocking the caller until the write ends, and its success
		// result is dropped here.
		getSharedPreferences(context).edit().putString(key, val).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getSharedPreferences(context).getString(key, defValue);
	}

	public static void saveInt(Context context, String key, int val) {
		getSharedPreferences(context).edit().putInt(key, val).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSharedPreferences(context).getInt(key, defValue);
	}

	public static void saveLong(Context context, String key, long val) {
		getSharedPreferences(context).edit().putLong(key, val).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return getSharedPreferences(context).getLong(key, defValue);
	}

	public static void saveBool(Context context, String key, boolean val) {
		getSharedPreferences(context).edit().putBoolean(key, val).commit();
	}

	public static boolean getBool(Context context, String key, boolean defValue) {
		return getSharedPreferences(context).getBoolean(key, defValue);
	}
}

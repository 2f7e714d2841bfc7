/*
 * Resolves drawables by name for widgets and also loads drawables from the assets folder. The
 * single instance is built on the first instance() call. At that point it reflects over every
 * field of R.drawable and maps each field name to its resource id. getDrawable turns a name into a
 * map key, and the two setBackgroundToView overloads use it to fill a view's background.
 */
package cn.uc.gamesdk.core.widget.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.display.DrawableUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 
 * Widget Drawable 工具类
 * 
 */
public class WidgetDrawableHelper
{
	private final static String CLASS_NAME = "WidgetDrawableHelper";

	/**
	 * Keys are the R.drawable field names exactly as declared, but getDrawable lowercases its key,
	 * so only lowercase field names can ever match.
	 */
	private HashMap<String, Integer> RMap = null;

	private Context mContext = null;

	private WidgetDrawableHelper()
	{
		RMap = new HashMap<String, Integer>();
		// The context is captured once here and reused by getDrawable, whereas getDrawableInAssets
		// fetches it again on every call.
		mContext = BundleApp.getInstance().getContext();

		for (Field field : R.drawable.class.getDeclaredFields())
		{
			String filedName = field.getName();
			int resId;
			try
			{
				// R.drawable fields are static, so reflection ignores the object argument. A field
				// that cannot be read as an int is skipped and left out of the map.
				resId = field.getInt(R.drawable.class);
				RMap.put(filedName, resId);
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static WidgetDrawableHelper instance()
	{
		return Instance.instance;
	}

	/**
	 * The holder class is loaded only when instance() first touches it, so the reflective scan
	 * runs once and class initialization serializes it across threads.
	 */
	private static class Instance
	{
		public static final WidgetDrawableHelper instance = new WidgetDrawableHelper();
	}

	public void setBackgroundToView(View v, String nDrawabaleName)
	{
		if (StringUtil.isNotEmpty(nDrawabaleName))
			v.setBackgroundDrawable(getDrawable(nDrawabaleName));
	}

	public void setBackgroundToView(View v, String nDrawabale, String pDrawable)
	{
		// Both names must be non-empty or the background is left unchanged. Either drawable may
		// still be null if its name is not in the map.
		if (StringUtil.isNotEmpty(pDrawable) && StringUtil.isNotEmpty(nDrawabale))
		{

			v.setBackgroundDrawable(DrawableUtil.composeStateDrawable(getDrawable(nDrawabale),
					getDrawable(pDrawable)));
		}
	}

	public Drawable getDrawable(String nDrawable)
	{
		if (StringUtil.isNotEmpty(nDrawable))
		{
			// The key is the trimmed, lowercased name. Empty or unknown names return null rather
			// than throwing.
			nDrawable = StringUtil.trimSuffix(nDrawable);
			String drawableKey = nDrawable.toLowerCase();
			if (RMap.containsKey(drawableKey))
			{
				int rid = RMap.get(drawableKey);
				Resources resources = mContext.getResources();
				return resources.getDrawable(rid);
			}

		}
		return null;
	}

	/**
	 * 加载assets目录下的drawable图片资源
	 * 
	 * @param drawablePath
	 * @return
	 */
	public Drawable getDrawableInAssets(String drawablePath)
	{
		if (StringUtil.isNotEmpty(drawablePath))
		{
			Context context = BundleApp.getInstance().getContext();
			AssetManager am = context.getAssets();
			Drawable bg = null;
			try
			{
				// An IOException, such as a missing asset path, is printed and the method falls
				// through to return null.
				InputStream inputStream = am.open(drawablePath);
				bg = DrawableUtil.getDrawable(context, inputStream);
				return bg;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}
}

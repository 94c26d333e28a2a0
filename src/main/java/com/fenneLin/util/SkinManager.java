/*
 * Manages the app's visual skin as a singleton. It picks the active skin from saved preferences,
 * then loads colors, bitmaps and drawables from a per-skin folder under the app files directory,
 * falling back to bundled resources; the reserved name that isNightMode tests (the night-mode
 * name) instead derives "_night" resources, tints or night filters. initSkins must run before
 * anything else: it creates the instance, fills both 31-slot color tables and calls switchSkin,
 * which reads version.txt, resets shared sizes, calls loadColors, empties the caches and rebuilds
 * the color mapping. getThemeDrawable then serves drawables through a soft-reference cache keyed
 * by id and mode. Static fields (skinDir, sizes, topPixel, barColors) and the MWrapInt entries of
 * colors, whose iValue is rewritten in place, carry the current skin to any code holding them.
 */
package com.fenneLin.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.Xml;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.views.BookShelfPushFragment;
import com.fenneLin.views.DrawableUtils;
import com.fenneLin.views.TintedBitmapDrawable;

import com.fenneLin.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import com.free.xsw.reader.R;

public final class SkinManager {
    /**
     * Stays null until initSkins runs, so getInstance and every static helper that goes through it
     * fail before that call.
     */
    private static SkinManager instance = null;
    // 共有资源
    public Bitmap defaultBitmap;
    /**
     * Rebuilt by loadColors on every switch from the clientbg bitmap plus the left and right
     * tiles; getCachedDrawable hands this object out directly for R.drawable.clientbg instead of
     * caching a copy.
     */
    public TiledBitmapDrawable backgroundDrawable;
    /**
     * Four popup colors (normal, focus, title, button) set in loadColors; the last three use night
     * resources whenever Config.ReaderSec.iNightmode is set, whatever the skin.
     */
    public static int[] barColors = new int[4];
    // 背景图左上角像素颜色
    public static int topPixel = 0;
    // 0字体颜色 1按钮颜色 2listitem文本颜色 3listitem副标题颜色 4list item焦点色 5tag text color 6 bookname color 7浅背景字体颜色 8 toolbar子项颜色
    public DataMeta.MWrapInt[] nightColors = new DataMeta.MWrapInt[31];
    /**
     * Active palette whose slots follow the index list above (up to 30). Entries are created once
     * in initSkins and only their iValue changes afterwards: loadColors copies nightColors,
     * reloads resource values, or parses the skin's colors.xml.
     */
    public DataMeta.MWrapInt[] colors = new DataMeta.MWrapInt[31];
    /**
     * Either "reservename" (bundled resources only), the night-mode name, or the name of a folder
     * under skinDir.
     */
    public String skinName;
    /**
     * The skin that was active before the last change of skinName; when the night-mode name is
     * active, getDrawableForSkin loads from this skin, and the startup code may switch back to it.
     */
    public String lastSkinName;
    /**
     * 0 for "reservename", -1 for the night-mode name, otherwise whatever Config.GetSkinIdByName
     * returns for the folder name.
     */
    public int skinId;
    /**
     * Filled at the end of loadColors: [0] is colors[0], [1] is colors[0] passed through
     * AppUtils.adjustAlpha with 90, [2] is colors[1].
     */
    public int[] titleColors=new int[3];
    /**
     * Recomputed from skinName on every switchSkin call, including calls that keep the same name.
     */
    public static int skinHashCode;
    /**
     * Read from version.txt key "clientbgrepeat" (default true) and handed to TiledBitmapDrawable
     * when loadColors builds the background; the night-mode branch forces it to true.
     */
    private boolean clientBgRepeat;
    // 皮肤目录
    public static String skinDir;
    /**
     * Created lazily in switchSkin and refilled on every switch; getCachedDrawable checks
     * map.containsKey(id) to decide whether an id takes the resource path instead of the
     * selector/resolveDrawable path.
     */
    private ColorMapping colorMapping;
    /**
     * From version.txt key "dpi" (default 0, reset to 0 on a failed read); loadBitmap treats 1 as
     * a 320-dpi source and anything else as 240, and it is passed to NinePatchLoader for every
     * skin-folder load.
     */
    private int dpi = 0;

    /**
     * Mask used for the ids between toolbar_add and toolbar_voice. loadColors resets it to 0 so
     * those icons stay untinted, sets it from colors.xml key "toolbar_color", or in night mode
     * from the night resource, never 0 there.
     */
    public int toolbarColor;
    //书籍封面大小
    public static int bookWidth, bookHeight, bookBottomMargin;
    /**
     * Set from dimension resources on each switchSkin and then overridden by version.txt values
     * given in dp.
     */
    public static int bookshelfHeight, mainviewCbaHeight;
    public static int bookNameShadowColor;

    /**
     * Key is the id followed by the mode as text, for example id 2130837504 with mode 0 gives
     * "21308375040". Soft references let the garbage collector drop entries under memory pressure;
     * clearCaches empties the map on every switch.
     */
    private HashMap<String, SoftReference<Drawable>> drawableCache;
    /**
     * Only emptied by clearCaches on each skin switch.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapCache;

    // Animations.
    public Animation animSlideIn;
    public Animation animSlideOut;
    public Animation animFadeIn;
    public Animation animFadeOut;
    public Animation animZoomIn;
    public Animation animZoomOut;
    public Animation animBottomIn;
    public Animation animBottomOut;
    public Animation animPopIn;
    public Animation animPopOut;
    public Animation animSlideInLong;
    public Animation animFadeOutShort;
    
    /**
     * Maps type 1 to cover_c_bg, 0 to cover_u_bg, 3 to cover_e_bg and anything else (2, negatives,
     * large values) to cover_t_bg, then loads it with caching on, tint 0 and the caller's mode.
     */
    public static Drawable getTypeIcon(int type, int mode) {
		int drawid;
		switch(type) {
		case 1 :
			drawid = R.drawable.cover_c_bg;
			break;
		case 0 :
			drawid = R.drawable.cover_u_bg;
			break;
		case 3 :
			drawid = R.drawable.cover_e_bg;
			break;
		default :
			drawid = R.drawable.cover_t_bg;
			break;
		}
		return getThemeDrawable(drawid, new int[] {1, 0, mode});
	}
    
    /**
     * In night mode the drawable comes from lastSkinName rather than the active skin; when that
     * resolves to "reservename" the bundled resource is returned. Otherwise the skin-folder file
     * is loaded and may be null if the skin lacks it.
     */
    public static Drawable getDrawableForSkin(int id) {
    	String skinName = SkinManager.getInstance().skinName;
    	if(SkinManager.getInstance().skinName.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f"))
    		skinName = SkinManager.getInstance().lastSkinName;
    	if(skinName.equalsIgnoreCase("reservename"))
    		return MyApplication.getInstance().getResources().getDrawable(id);
    	return SkinManager.getInstance().loadSkinDrawable(MyApplication.getInstance().getResources(), id, skinName);
    }
    
    /**
     * Builds the path skinDir + skin + "/" + resource entry name, e.g. entry "titlebg" in skin
     * "blue" gives skinDir + "blue/titlebg", and lets NinePatchLoader find it. A null or empty
     * skin falls back to skinName; any exception, such as an unknown id, yields null.
     */
    private Drawable loadSkinDrawable(Resources r , int id, String skin) {
    	Drawable d = null;
    	try {
    		String thisSkinName = StringUtils.isEmpty(skin)?skinName:skin;
    		String rname = r.getResourceEntryName(id);
    		d = NinePatchLoader.loadDrawable(r, skinDir + thisSkinName + "/" + rname, dpi);
    	}catch(Exception e) {
    	}
		if(d != null)
			return d;
    	return null;
    }
    
    /**
     * True only when skinName equals the night-mode name, compared without regard to case.
     */
    public boolean isNightMode() {
    	return skinName.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f");
    }
    
    /**
     * Returns the next id when the reader night flag is set, e.g. 100 becomes 101, so callers must
     * pass ids whose night variant sits at normalId + 1.
     */
    public static int nightModeId(int normalId) {
    	return (Config.ReaderSec.iNightmode ? (normalId + 1) : normalId);
    }
	
    /**
     * attr is optional: attr[0] equal to 1 (or absent) enables the cache, attr[1] is the tint
     * (default 1) and attr[2] the mode (default 0, and 10 forces tinting).
     */
    public static Drawable getThemeDrawable(int id, int... attr) {
    	return SkinManager.getInstance().getCachedDrawable(id, attr);
    }
    /**
     * Resolves a drawable for the current skin: a cache hit returns at once, otherwise the id
     * takes either the resource path (built-in skin or mapped id) or the selector/resolveDrawable
     * path, and a non-null result is stored under its id+mode key.
     */
    private Drawable getCachedDrawable(int id, int... attr) {
       	Drawable d = null;
       	// The background is served from the shared field so a switch that rebuilds it is seen
       	// without touching the cache.
       	if(id == R.drawable.clientbg)
       		d = backgroundDrawable;
       	else if(id == R.drawable.group_img_circleselector)
       		return null;
       	else {
       		// The swap happens before the key is built, so on KitKat and later a titlebg request
       		// is cached under titlebg_big's key.
       		if(id == R.drawable.titlebg && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
       			id = R.drawable.titlebg_big;
       		}
       		// Example: attr {} gives cache on, tint 1, mode 0; attr {1, 0, 10} gives cache on,
       		// tint 0, mode 10 and key id + "10"; attr {0} skips both reading and writing the
       		// cache.
       		boolean usecache = (attr.length <= 0) || (attr[0] == 1);
       		int tint = (attr.length > 1 ? attr[1] : 1);
       		int mode = (attr.length > 2 ? attr[2] : 0);
       		String key = String.valueOf(id) + String.valueOf(mode);
       		// A key whose soft reference has been cleared is removed and the drawable is rebuilt
       		// below.
       		if(usecache && drawableCache.containsKey(key)) {
       			d = drawableCache.get(key).get();
       			if(d != null)
       				return d;
       			drawableCache.remove(key);
       		}
       		Resources r = MyApplication.getInstance().getResources();
       		boolean inmap = colorMapping.map.containsKey(id);
       		// Ids in colorMapping, or any id under the built-in skin, come from bundled resources;
       		// only a mapped id under a custom day skin first tries the skin folder.
       		if(skinName.equalsIgnoreCase("reservename") || inmap)
       		{
       			if(skinName.equalsIgnoreCase("reservename")
       					|| skinName.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f") || !inmap)
       				d = null;
       			else
       				d = loadSkinDrawable(r, id, null);
       			// Resource fallback for everything except tabselector, which stays null on this
       			// path; mode 10 recolors the result with the tint through tintDrawable.
       			if(d == null && id != R.drawable.tabselector) {
	       			try {
	       				d = r.getDrawable(id);
		   				if(mode == 10)
		   					d = tintDrawable(d, tint);
	       			}catch(Exception e) {
	       			}
       			}
       		}
       		else {
       			// Selector ids are described as a default id followed by (state, id) pairs, where
       			// 1 is normal, 2 pressed, 3 selected and 4 disabled, and buildStateDrawable turns
       			// them into a StateListDrawable.
       			int statemap[] = null;
       			switch(id) {
       			case R.drawable.group_img_circleselector:
       				statemap = new int[] {R.drawable.group_img_circleselector, 
       						2, R.drawable.circle_pressbg};
       				break;
       			case R.drawable.list_content_selector:
       				statemap = new int[] {R.drawable.list_content_selector, 
       						1, R.drawable.bookrec_segbg,
       						2, R.drawable.listpressed};
       				break;
       			case R.drawable.listselector:
       				statemap = new int[] {R.drawable.listselector, 
       						2, R.drawable.listpressed};
       				break;
       			case R.drawable.tabselector:
       				statemap = new int[] {R.drawable.tabselector,
       						2, R.drawable.tab_pressed_bg,
       						3, R.drawable.tab_selected_bg};
       				break;
       			default:
       				// Ids in the numeric range from toolbar_add to toolbar_voice use toolbarColor
       				// as mask, unless mode is 10; every other id uses the tint.
       				if(mode != 10 && id >= R.drawable.toolbar_add && id <= R.drawable.toolbar_voice)
       					d = resolveDrawable(r, id, new int[] {toolbarColor});
       				else
       					d = resolveDrawable(r, id, new int[] {tint});
       				break;
       			}
       			if(statemap != null)
       				d = buildStateDrawable(r, statemap, new int[] {tint});
       		}
       		// Null results are not cached, so a failed lookup is retried on the next call.
       		if(usecache && d != null)
       			drawableCache.put(key, new SoftReference<Drawable>(d));
       	}
		return d;
	}
    
    /**
     * Walks the (state, id) pairs in statemap, loading each state's image from the skin folder by
     * day or from a "_night" resource, a tinted bitmap or a derived night drawable at night. c
     * counts the states that loaded; skinable is true only when attr has at least two values, and
     * then attr[1] is the tint for the normal state.
     */
    private Drawable buildStateDrawable(Resources r, int statemap[], int... attr) {
    	boolean skinable = attr.length > 1;
    	int defid = statemap[0];
    	final StateListDrawable dr = new StateListDrawable();
    	Drawable normalstate = null, selectstate = null,
    			clickstate = null, disablestate = null;
    	int c = 0;
    	Drawable d = null;
    	// Starts after the default id at index 0 and steps over one (state, id) pair per pass,
    	// e.g. {sel, 2, pressed} runs once with state 2.
    	for(int i = 1; i < statemap.length; i += 2) {
    		int statetype = statemap[i];
    		int id = statemap[i+1];
    		switch(statetype) {
    		case 1://normal
    			// Looks for a resource named entry name + "_night" of the same type and package;
    			// getIdentifier returns 0 when none exists, which sends the lookup to the
    			// fallbacks.
    			if(skinName.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f")) {
    				String ename = r.getResourceEntryName(id);
    				String nightname = ename + "_night";
    				String packageName = r.getResourcePackageName(id);
    				String typeName = r.getResourceTypeName(id);
    				int did = r.getIdentifier(nightname, typeName, packageName);
    				if(did > 0)
    					d = r.getDrawable(did);
    				else if(skinable)
    					d = getTintedBitmapDrawable(id, attr[1]);
    				else
    					d = DrawableUtils.createNightDrawable(r, id, attr);
    			}
    			else {
    				// Day path: the state image must exist as a file in the skin folder, otherwise
    				// this state stays null.
    				d = NinePatchLoader.loadDrawable(r, skinDir + skinName + "/" + r.getResourceEntryName(id), dpi);
    			}
    			normalstate = d;
    			if(d != null)
    				c++;
    			break;
    		case 2://click
    			if(skinName.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f")) {
    				String ename = r.getResourceEntryName(id);
    				String nightname = ename + "_night";
    				String packageName = r.getResourcePackageName(id);
    				String typeName = r.getResourceTypeName(id);
    				int did = r.getIdentifier(nightname, typeName, packageName);
    				if(did > 0)
    					d = r.getDrawable(did);
    				else
    					d = DrawableUtils.createNightDrawable(r, id, attr);
    			}
    			else {
    				d = NinePatchLoader.loadDrawable(r, skinDir + skinName + "/" + r.getResourceEntryName(id), dpi);
    			}
    			clickstate = d;
    			if(d != null)
    				c++;
    			break;
    		case 3://select
    			if(skinName.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f")) {
    				String ename = r.getResourceEntryName(id);
    				String nightname = ename + "_night";
    				String packageName = r.getResourcePackageName(id);
    				String typeName = r.getResourceTypeName(id);
    				int did = r.getIdentifier(nightname, typeName, packageName);
    				if(did > 0)
    					d = r.getDrawable(did);
    				else if(skinable)
    					d = getTintedBitmapDrawable(id, colors[4].iValue);
    				else
    					d = DrawableUtils.createNightDrawable(r, id, attr);
    			}
    			else {
    				d = NinePatchLoader.loadDrawable(r, skinDir + skinName + "/" + r.getResourceEntryName(id), dpi);
    			}
    			selectstate = d;
    			if(d != null)
    				c++;
    			break;
    		case 4://disable
    			if(skinName.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f")) {
    				String ename = r.getResourceEntryName(id);
    				String nightname = ename + "_night";
    				String packageName = r.getResourcePackageName(id);
    				String typeName = r.getResourceTypeName(id);
    				int did = r.getIdentifier(nightname, typeName, packageName);
    				if(did > 0)
    					d = r.getDrawable(did);
    				else
    					d = DrawableUtils.createNightDrawable(r, id, attr);
    			}
    			else {
    				d = NinePatchLoader.loadDrawable(r, skinDir + skinName + "/" + r.getResourceEntryName(id), dpi);
    			}
    			disablestate = d;
    			if(d != null)
    				c++;
    			break;
    		}
    	}
    	// When no state loaded at all, for instance a custom skin shipping none of these files,
    	// the plain bundled selector under the default id is returned instead.
    	if(c <= 0)
    		return r.getDrawable(defid);
    	// StateListDrawable picks the first matching entry, so disabled is tested first, then
    	// selected while not pressed, then pressed, and the empty set last as the catch-all;
    	// states that failed to load are still added with a null drawable.
    	dr.addState(new int[] {-android.R.attr.state_enabled}, disablestate);
    	dr.addState(new int[] {-android.R.attr.state_pressed, android.R.attr.state_selected}, selectstate);
    	dr.addState(new int[] {android.R.attr.state_pressed}, clickstate);
    	dr.addState(new int[] {}, normalstate);
    	// attr[0] (or 0 when attr is empty) is passed to the night filter applied over the whole
    	// list.
    	if(skinName.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f"))
    		DrawableUtils.applyNightFilter(dr, attr.length>0 ? attr[0] : 0);
    	return dr;
    }
    
    /**
     * mutate() gives this drawable its own state, so the color filter does not leak into other
     * drawables built from the same resource; SRC_IN keeps the image's alpha and replaces its
     * colors with tint.
     */
    public static Drawable tintDrawable(Drawable dr, int tint) {
    	dr = dr.mutate();
    	dr.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
    	return dr;
    }
    
    /**
     * d[0] is normal, d[1] selected, d[2] pressed and d[3] disabled; a shorter array just omits
     * the later states, e.g. length 2 yields selected and normal only. Pressed is added before
     * selected, so a pressed and selected view shows d[2]; null or empty input returns null.
     */
    public static Drawable buildStateList(Drawable d[]) {
    	if(d == null || d.length <= 0)
    		return null;
    	final StateListDrawable dr = new StateListDrawable();
    	final int dlen = d.length;
    	if(dlen > 3)
    		dr.addState(new int[] {-android.R.attr.state_enabled}, d[3]);
    	if(dlen > 2)
    		dr.addState(new int[] {android.R.attr.state_pressed}, d[2]);
    	if(dlen > 1)
    		dr.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_selected}, d[1]);
    	dr.addState(new int[] {}, d[0]);
    	return dr;
    }
    
    /**
     * objs[0] must be an Integer fill color and objs[1] a Float radius (a null objs[1] keeps the
     * default), otherwise the casts throw. Example: createRoundRect(Color.RED) gives a transparent
     * fill, a 2-pixel red border and 3 dp on all eight corner radii.
     */
    public static GradientDrawable createRoundRect(int stokcol, Object... objs)
    {
    	int fillcol = objs.length > 0 ? (Integer)objs[0] : Color.TRANSPARENT;
    	float rad[] = new float[8];
    	float defrad = objs.length > 1 && objs[1] != null ? (Float)objs[1] : AppUtils.dpToPx(3.0f);
    	float strokwid = 2.0f;
    	for(int i = 0; i < rad.length; i++)
    		rad[i] = defrad;
    	GradientDrawable gd = new GradientDrawable();
    	gd.setShape(GradientDrawable.RECTANGLE);
    	gd.setCornerRadii(rad);
    	// A transparent stroke color means no border at all.
    	if(stokcol != Color.TRANSPARENT)
    		gd.setStroke((int)strokwid, stokcol);
    	gd.setColor(fillcol);
    	return gd;
    }
    
	/**
	 * Runs its body only the first time; later calls do nothing and every call returns 0.
	 */
	public static int initSkins() {
		if(instance == null) {
			instance = new SkinManager();
			Resources res = MyApplication.getInstance().getApplicationContext().getResources();
			// animSlideInLong and animSlideIn come from the same resource but are separate
			// objects, so the 300 ms duration set here does not change animSlideIn.
			instance.animSlideInLong = 
					AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(),R.anim.translate_in_from_top);
			instance.animSlideInLong.setDuration(300);
			instance.animSlideIn = 
					AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(),R.anim.translate_in_from_top);
			instance.animSlideOut = 
					AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(),R.anim.translate_in_from_bottom);

			instance.animFadeIn =
					AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(),R.anim.translate_out_to_bottom);
			instance.animFadeOut =
					AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(),R.anim.translate_out_to_top);
			// Same resource as animFadeOut, shortened to 200 ms on its own object.
			instance.animFadeOutShort =
					AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(),R.anim.translate_out_to_top);
			instance.animFadeOutShort.setDuration(200);

			instance.animZoomIn = 
					AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(),R.anim.translate_in_fromleft_anim);
			instance.animZoomOut = 
					AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(),R.anim.translate_out_fromleft_anim);

			instance.animBottomIn = 
					AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(),R.anim.translate_in_fromright_anim);
			instance.animBottomOut = 
					AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(),R.anim.translate_out_fromright_anim);

			instance.animPopIn = 
					AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(),R.anim.activity_scale_alpha_in);
			instance.animPopOut = 
					AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(),R.anim.activity_scale_alpha_out);
			// Night table indexes mirror the colors slots one for one, which lets loadColors copy
			// it slot by slot.
			instance.nightColors[0] = new DataMeta.MWrapInt(res.getColor(R.color.TitleColor_night));
			instance.nightColors[1] = new DataMeta.MWrapInt(res.getColor(R.color.ButtonColor_night));
			instance.nightColors[2] = new DataMeta.MWrapInt(res.getColor(R.color.listitem_text_color_night));
			instance.nightColors[3] = new DataMeta.MWrapInt(res.getColor(R.color.listitem_subtext_color_night));
			instance.nightColors[4] = new DataMeta.MWrapInt(res.getColor(R.color.listitem_focus_color_v2_night));
			instance.nightColors[5] = new DataMeta.MWrapInt(res.getColor(R.color.tag_textcolor_night));
			instance.nightColors[6] = new DataMeta.MWrapInt(res.getColor(R.color.bookname_color_night));
			int tmp = res.getColor(R.color.lightbg_textcolor_night);
			instance.nightColors[7] = new DataMeta.MWrapInt(tmp);
			// Slot 8 is slot 7 with alpha forced to 200, e.g. 0xFF336699 becomes 0xC8336699.
			instance.nightColors[8] = new DataMeta.MWrapInt(Color.argb(200, Color.red(tmp), Color.green(tmp), Color.blue(tmp)));
			instance.nightColors[9] = new DataMeta.MWrapInt(res.getColor(R.color.bookpercent_color_night));
			instance.nightColors[10] = new DataMeta.MWrapInt(res.getColor(R.color.linktext_color_night));
			instance.nightColors[11] = new DataMeta.MWrapInt(res.getColor(R.color.read_griditem_text_color_night));
			instance.nightColors[12] = new DataMeta.MWrapInt(res.getColor(R.color.listitem_important_color_night));
			instance.nightColors[13] = new DataMeta.MWrapInt(res.getColor(R.color.groupname_colorbg_night));
			instance.nightColors[14] = new DataMeta.MWrapInt(res.getColor(R.color.groupname_color_night));
			instance.nightColors[15] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_active_color_night));
			instance.nightColors[16] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_topic_color_night));
			instance.nightColors[17] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_booklist_color_night));
			instance.nightColors[18] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_askbook_color_night));
			instance.nightColors[19] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_bookcomment_color_night));
			instance.nightColors[20] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_book_color_night));
			instance.nightColors[21] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_chat_color_night));
			instance.nightColors[22] = new DataMeta.MWrapInt(res.getColor(R.color.task_normal_color_night));
			instance.nightColors[23] = new DataMeta.MWrapInt(res.getColor(R.color.task_fail_color_night));
			instance.nightColors[24] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_leitai_color_night));
			instance.nightColors[25] = new DataMeta.MWrapInt(res.getColor(R.color.opinion_left_color_night));
			instance.nightColors[26] = new DataMeta.MWrapInt(res.getColor(R.color.opinion_right_color_night));
			instance.nightColors[27] = new DataMeta.MWrapInt(res.getColor(R.color.bookpercent_colorbg_night));
			instance.nightColors[28] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_original_color_night));
			instance.nightColors[29] = new DataMeta.MWrapInt(res.getColor(R.color.person_list_normal_color_night));
			instance.nightColors[30] = new DataMeta.MWrapInt(res.getColor(R.color.person_list_sub_color_night));
			// The day table starts from bundled values so the palette is complete before the first
			// switch.
			instance.colors[0] = new DataMeta.MWrapInt(res.getColor(R.color.TitleColor));
			instance.colors[1] = new DataMeta.MWrapInt(res.getColor(R.color.ButtonColor));
			instance.colors[2] = new DataMeta.MWrapInt(res.getColor(R.color.listitem_text_color));
			instance.colors[3] = new DataMeta.MWrapInt(res.getColor(R.color.listitem_subtext_color));
			instance.colors[4] = new DataMeta.MWrapInt(res.getColor(R.color.listitem_focus_color_v2));
			instance.colors[5] = new DataMeta.MWrapInt(res.getColor(R.color.tag_textcolor));
			instance.colors[6] = new DataMeta.MWrapInt(res.getColor(R.color.bookname_color));
			tmp = res.getColor(R.color.lightbg_textcolor);
			instance.colors[7] = new DataMeta.MWrapInt(res.getColor(R.color.lightbg_textcolor));
			instance.colors[8] = new DataMeta.MWrapInt(Color.argb(200, Color.red(tmp), Color.green(tmp), Color.blue(tmp)));
			instance.colors[9] = new DataMeta.MWrapInt(res.getColor(R.color.bookpercent_color));
			instance.colors[10] = new DataMeta.MWrapInt(res.getColor(R.color.linktext_color));
			instance.colors[11] = new DataMeta.MWrapInt(res.getColor(R.color.griditem_text_color));
			instance.colors[12] = new DataMeta.MWrapInt(res.getColor(R.color.listitem_important_color));
			instance.colors[13] = new DataMeta.MWrapInt(res.getColor(R.color.groupname_colorbg));
			instance.colors[14] = new DataMeta.MWrapInt(res.getColor(R.color.groupname_color));
			instance.colors[15] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_active_color));
			instance.colors[16] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_topic_color));
			instance.colors[17] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_booklist_color));
			instance.colors[18] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_askbook_color));
			instance.colors[19] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_bookcomment_color));
			instance.colors[20] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_book_color));
			instance.colors[21] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_chat_color));
			instance.colors[22] = new DataMeta.MWrapInt(res.getColor(R.color.task_normal_color));
			instance.colors[23] = new DataMeta.MWrapInt(res.getColor(R.color.task_fail_color));
			instance.colors[24] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_leitai_color));
			instance.colors[25] = new DataMeta.MWrapInt(res.getColor(R.color.opinion_left_color));
			instance.colors[26] = new DataMeta.MWrapInt(res.getColor(R.color.opinion_right_color));
			instance.colors[27] = new DataMeta.MWrapInt(res.getColor(R.color.bookpercent_colorbg));
			instance.colors[28] = new DataMeta.MWrapInt(res.getColor(R.color.bookbar_original_color));
			instance.colors[29] = new DataMeta.MWrapInt(res.getColor(R.color.person_list_normal_color));
			instance.colors[30] = new DataMeta.MWrapInt(res.getColor(R.color.person_list_sub_color));

			// Both caches must exist before switchSkin below, because it calls clearCaches and
			// later lookups read drawableCache.
			instance.drawableCache = new HashMap<String, SoftReference<Drawable>>();
			instance.bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
			skinDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/skins/";
			// 如果尝试要加载的皮肤已经不存在，退回默认皮肤
			String lastskname = Config.GetString("syspref_skin_lasttype", "reservename");
			String skname;
			// The built-in and night-mode names have no folder, so only other names are checked on
			// disk.
			if((!lastskname.equalsIgnoreCase("reservename")) && (!lastskname.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f")) && (!new File(skinDir + lastskname).exists()))
				lastskname = "reservename";
			instance.lastSkinName = lastskname;
			skname = Config.GetString("syspref_skin_type", "reservename");
			if((!skname.equalsIgnoreCase("reservename")) && (!skname.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f")) && (!new File(skinDir + skname).exists()))
				skname = "reservename";
			instance.skinName = skname;
			// 夜间模式的切换
			if(instance.skinName.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f")) {
				// Taken when auto switching is on (default true) and isNightTime says the clock
				// lies inside the saved window; with the defaults 7 and 21 the window is "07:00"
				// to "21:00", so at 10:00 the night-mode name is left for lastSkinName.
				if(Config.GetBoolean("syspref_autoswitchdaynightskin", true) && isNightTime(String.format("%02d:00", Config.GetInt("syspref_start_time", 7)), String.format("%02d:00", Config.GetInt("syspref_end_time", 21)))) {
					// When the app version differs from the stored one, the bundled skin asset is
					// installed and, if that succeeds, becomes the skin to switch to.
					if(MyApplication.appVersionCode != Config.GetInt("syspref_local_skin_version", -1)) {
						String localname = Config.AddAppThemeFromAsset("oemskin.isk", 0, "");
						if(localname != null) {
							Config.PutInt("syspref_local_skin_version", MyApplication.appVersionCode);
							instance.lastSkinName = localname;
						}
					}
					// A rejected skin leaves a preference flag set for other code to read.
					if(!instance.switchSkin(instance.lastSkinName, true))
						Config.PutBoolean("syspref_skinversion_toolow", true);
				}
				else {
					// Keeps the night-mode name; switchSkin still sets the reader night flag
					// because of that name.
					instance.switchSkin(instance.skinName, false);
				}
			}
			else {
				boolean changed = (MyApplication.appVersionCode != Config.GetInt("syspref_local_skin_version", -1));
				// The bundled skin is installed on the first run or after an app update, and
				// then becomes the active skin.
				if(changed)
				{
					String localname = Config.AddAppThemeFromAsset("oemskin.isk", 0, "");
					if(localname != null) {
						Config.PutInt("syspref_local_skin_version", MyApplication.appVersionCode);
						instance.skinName = localname;
					}
				}
				// usejudgetime true clears the reader night flag for this day skin.
				instance.switchSkin(instance.skinName, true);
			}
		}
		return 0;
	}
	
	/**
	 * Compares "HH:mm" strings as text, which orders correctly because hours and minutes are zero
	 * padded. Equal bounds give false. When start sorts after end the window wraps midnight:
	 * "22:00" to "06:00" gives true at "23:30" and "05:59" and false at "12:00". Otherwise both
	 * ends are inclusive: "07:00" to "21:00" gives true at "21:00" and false at "21:30".
	 */
	private static boolean isNightTime(String starttime, String endtime) {
		int cmptime = starttime.compareToIgnoreCase(endtime);
		if(cmptime == 0)
			return false;
		boolean r = false;
		String curtime = new SimpleDateFormat("HH:mm").format(new Date());
		if(cmptime > 0)
			r = curtime.compareToIgnoreCase(starttime) >= 0 || curtime.compareToIgnoreCase(endtime) <= 0;
		else
			r = curtime.compareToIgnoreCase(starttime) >= 0 && curtime.compareToIgnoreCase(endtime) <= 0;
		return r;
	}

	/**
	 * Maps 1 to 4 to cover_2_bg through cover_5_bg and any other value, including 0, to
	 * cover_1_bg, loaded with caching on, tint 0 and the given mode.
	 */
	public static Drawable getIconDrawable(int iconType, int mode) {
		int drawid;
		switch(iconType) {
		case 1 :
			drawid = R.drawable.cover_2_bg;
			break;
		case 2 :
			drawid = R.drawable.cover_3_bg;
			break;
		case 3 :
			drawid = R.drawable.cover_4_bg;
			break;
		case 4 :
			drawid = R.drawable.cover_5_bg;
			break;
		default :
			drawid = R.drawable.cover_1_bg;
			break;
		}
		return getThemeDrawable(drawid, new int[] {1, 0, mode});
	}
  
	/**
	 * Null until initSkins has run.
	 */
	public static SkinManager getInstance() {
		return instance;
	}
    
   /**
    * Built-in skin: the bundled resource is decoded, except the two side tiles, which return null
    * there. Night-mode name: the "<entry>_night" resource is decoded. Custom skin: "<entry>.png"
    * then "<entry>.jpg" in the skin folder, and finally the bundled resource.
    */
   public Bitmap loadBitmap(int id) {
	   Bitmap d = null;
	   Resources r = MyApplication.getInstance().getResources();
	   if(skinName.equalsIgnoreCase("reservename")) {
		   if(id != R.drawable.client_leftbg && id != R.drawable.client_rightbg)
			   d = AppUtils.decodeSampledResource(r, id, -1, -1);
	   }	
	   else if(skinName.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f")) {
		   String rname = r.getResourceEntryName(id);
		   String packageName = r.getResourcePackageName(id);
		   String typeName = r.getResourceTypeName(id);
		   int itemid = r.getIdentifier(rname + "_night", typeName, packageName);
		   d = AppUtils.decodeSampledResource(r, itemid, -1, -1);
	   }
	   else {
		   // fac gives the skin image's source density (320 when dpi is 1, else 240) and the
		   // screen density as target.
		   BitmapFactory.Options fac = new BitmapFactory.Options();
		   if(dpi == 1)
			   fac.inDensity = 320;
		   else
			   fac.inDensity = 240;
		   fac.inTargetDensity = r.getDisplayMetrics().densityDpi;
		   String rname = r.getResourceEntryName(id);
		   String name1 = skinDir + skinName + "/" + rname;
		   String full_name = name1 + ".png";
		   d = AppUtils.decodeFileSafely(full_name, fac);
		   if(d == null) {
			   full_name = name1 + ".jpg";
			   d = AppUtils.decodeFileSafely(full_name, fac);
			   if(d == null) {
				   Bitmap bmp = AppUtils.decodeSampledResource(r, id, -1, -1);//最最最后直接取风格包默认目录里的
				   return bmp;
			   }
		   }
	   }
	   return d;
   }
    
    /**
     * Night-mode name: uses an "<entry>_night" resource if one exists, otherwise attr[0] (default
     * 1) chooses a derived night drawable when it lies in 0 to 2, or a tint with that value as
     * color. Day: the skin-folder file, else the bundled resource tinted only for a mask outside 0
     * to 2. Any opaque ARGB color is a negative int, e.g. 0xff3366cc, so it tints, while 0 or 1
     * leaves the image as is.
     */
    private Drawable resolveDrawable(Resources r, int id, int... attr) {
    	Drawable d = null;
    	String rname;
    	String packageName;
    	String typeName;
    	int mask = 1;
    	try {
    		rname = r.getResourceEntryName(id);
    		if(skinName.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f")) {
    				packageName = r.getResourcePackageName(id);
    				typeName = r.getResourceTypeName(id);
    				int itemid = r.getIdentifier(rname + "_night", typeName, packageName);
    				if(itemid != 0)
    					d = r.getDrawable(itemid);
    				else {
    					if(attr.length > 0)
    						mask = attr[0];
    					if(mask <= 2 && mask >= 0)
    						d = DrawableUtils.createNightDrawable(r, id, attr);
    					else
    						d = getTintedDrawable(id, mask);
    				}
    		} else {
    			d = NinePatchLoader.loadDrawable(r, skinDir + skinName + "/" + rname, dpi);
    			// bookshelf_topbg_mask has no resource fallback, so a skin without that file
    			// yields null.
    			if(d == null && id != R.drawable.bookshelf_topbg_mask) { //special case
    				d = r.getDrawable(id);
    				if(attr.length > 0)
    					mask = attr[0];
    				if(mask > 2 || mask < 0)
    					d = tintDrawable(d, mask);
    			}
    		}
    	}catch(Exception  e) {
    	}
    	return d;
    }
    
    /**
     * Makes singleSkin active: sets the reader night flag, records the previous name, resets
     * shared sizes, reads a custom skin's version.txt, then reloads colors, clears caches,
     * rebuilds the color mapping and saves both names when they changed. Returns false when a
     * custom skin is rejected or its metadata cannot be read; it then switches again to the
     * bundled asset or to "reservename" before returning.
     */
    public boolean switchSkin(String singleSkin, boolean usejudgetime) {
    	Resources r ;
    	{
    		// The night-mode name always sets the reader night flag; other names clear it only
    		// when usejudgetime is true and leave it unchanged otherwise.
    		if(singleSkin.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f"))
    			Config.ReaderSec.iNightmode = true;
    		else if(usejudgetime == true)
    			Config.ReaderSec.iNightmode = false;
	    	// Same name in another case counts as unchanged, so lastSkinName and the saved
	    	// preferences stay as they were.
	    	boolean modified = !singleSkin.equalsIgnoreCase(skinName);
	    	if(modified) {
	    		if(skinName != null)
	    			lastSkinName = skinName;
	    		skinName = singleSkin;
	    	}
	    	skinHashCode = skinName.hashCode();
	    	r = MyApplication.getInstance().getResources();
	    	// Sizes come back to the dimension defaults on every switch, so values from a previous
	    	// skin's version.txt do not carry over.
	    	bookWidth = r.getDimensionPixelOffset(R.dimen.book_width);
	    	bookHeight = r.getDimensionPixelOffset(R.dimen.book_height);
	    	bookBottomMargin = r.getDimensionPixelOffset(R.dimen.book_bottom_margin);
	    	bookshelfHeight = r.getDimensionPixelOffset(R.dimen.bookshelf_height);
	    	mainviewCbaHeight = r.getDimensionPixelOffset(R.dimen.mainview_cba_height);
	    	BookShelfPushFragment.topMargin1 = 0;
			BookShelfPushFragment.leftMargin1 = 0;
	    	BookShelfPushFragment.topMargin2 = 0;
			BookShelfPushFragment.leftMargin2 = 0;
	    	BookShelfPushFragment.topMargin3 = 0;
			BookShelfPushFragment.leftMargin3 = 0;
	    	BookShelfPushFragment.topMargin4 = 0;
			BookShelfPushFragment.leftMargin4 = 0;
	    	// Built-in skin: half-transparent black name shadow; clientBgRepeat keeps its previous
	    	// value here.
	    	if(skinName.equalsIgnoreCase("reservename")) {
	    		bookNameShadowColor = 0x7f000000;
	    		skinId = 0;
	    	}
	    	else if(skinName.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f")) {
	    		bookNameShadowColor = 0x00000000;
	    		clientBgRepeat = true;
	    		skinId = -1;
	    	}
	    	else {
	    		skinId = Config.GetSkinIdByName(skinName);
	    		try {
		    		// version.txt is read whole and parsed as a JSON object.
		    		FileInputStream fino = new FileInputStream(skinDir + skinName + "/version.txt");
		    		byte buf[] = new byte[fino.available()];
		    		fino.read(buf);
		    		fino.close();
		    		JsonObject2 o = new JsonObject2(new String(buf));
		    		int version, minsoftvers;
		    		version = o.optInt("version", 0);
		    		// A missing "minsupportsoftversion" defaults to Integer.MAX_VALUE, so any app
		    		// version below that rejects the skin; the skin must name a minimum version to
		    		// be accepted.
		    		minsoftvers = o.optInt("minsupportsoftversion", Integer.MAX_VALUE);
		    		// Rejected when its "version" is below the minimum Config requires for it or
		    		// the app is older than the skin's minimum; the bundled asset is tried, and
		    		// false is returned either way.
		    		if(Config.getMinSupportSkinVersion(this.skinName) > version || MyApplication.appVersionCode < minsoftvers) {
		    			String localname = Config.AddAppThemeFromAsset("oemskin.isk", 0, "");
		    			if(localname != null) 
		    				switchSkin(localname, true);
						return false;
		    		}
		    		// Hex after the first character, so "#7f000000" gives 0x7f000000 and "#336699"
		    		// gives 0x00336699 with zero alpha; an empty value keeps the default shadow.
		    		String shadowcolor = o.optString("booknameshadow");
		    		if(shadowcolor.length() > 0)
		    			bookNameShadowColor = Long.valueOf(shadowcolor.substring(1), 16).intValue();
		    		else
		    			bookNameShadowColor = 0x7f000000;
		    		clientBgRepeat = o.optBoolean("clientbgrepeat", true);
		    		dpi = o.optInt("dpi", 0);
		    		// Each size is given in dp and converted to pixels only when its key is
		    		// present.
		    		if(o.has("book_width"))
		    			bookWidth = AppUtils.dpToPx((float)o.getDouble("book_width"));
		    		if(o.has("book_height"))
		    			bookHeight = AppUtils.dpToPx((float)o.getDouble("book_height"));
		    		if(o.has("book_bottommargin"))
		    			bookBottomMargin = AppUtils.dpToPx((float)o.getDouble("book_bottommargin"));
		    		if(o.has("bookshelf_height"))
		    			bookshelfHeight = AppUtils.dpToPx((float)o.getDouble("bookshelf_height"));
		    		if(o.has("mainview_cba_height"))
		    			mainviewCbaHeight = AppUtils.dpToPx((float)o.getDouble("mainview_cba_height"));
		    		// The four entry positions on the bookshelf screen are read as dp values and
		    		// converted to pixels.
		    		BookShelfPushFragment.topMargin1 = AppUtils.dpToPx((float) o.optDouble("entry1_tm"));
					BookShelfPushFragment.leftMargin1 = AppUtils.dpToPx((float) o.optDouble("entry1_lm"));
		    		BookShelfPushFragment.topMargin2 =	AppUtils.dpToPx((float) o.optDouble("entry2_tm"));
					BookShelfPushFragment.leftMargin2 = AppUtils.dpToPx((float) o.optDouble("entry2_lm"));
		    		BookShelfPushFragment.topMargin3 = AppUtils.dpToPx((float) o.optDouble("entry3_tm"));
					BookShelfPushFragment.leftMargin3 = AppUtils.dpToPx((float) o.optDouble("entry3_lm"));
		    		BookShelfPushFragment.topMargin4 = AppUtils.dpToPx((float) o.optDouble("entry4_tm"));
					BookShelfPushFragment.leftMargin4 = AppUtils.dpToPx((float) o.optDouble("entry4_lm"));
	    		}catch(Exception  e) {
	    			bookNameShadowColor = 0x7f000000;
	    			clientBgRepeat = true;
	    			dpi = 0;	    		
	    			switchSkin("reservename", true);        
	    			return false;
	    		}
	    	}
	    	// loadColors needs dpi and clientBgRepeat set above; caches are cleared afterwards so
	    	// old drawables are rebuilt; the mapping comes after loadColors because its values
	    	// read the new palette.
	    	loadColors();
	    	clearCaches();
	    	// 需要按皮肤颜色着色的资源
	    	if(colorMapping == null)
	    		colorMapping = new ColorMapping(this);
	    	colorMapping.map.clear();
	    	// Each mapped id is listed with the color used for it, taken from the freshly loaded
	    	// palette, some with their alpha adjusted through AppUtils.adjustAlpha.
	    	int alpha = AppUtils.adjustAlpha(instance.colors[3].iValue,50);
	    	colorMapping.put(R.drawable.pic_good, alpha);
	    	colorMapping.put(R.drawable.pic_comment, alpha);
	    	colorMapping.put(R.drawable.bookcomment_head, colors[3].iValue);
	    	colorMapping.put(R.drawable.pic_bookshare_left, colors[3].iValue);
	    	colorMapping.put(R.drawable.shuba_comment_like_off, colors[3].iValue);
	    	colorMapping.put(R.drawable.shuba_comment_like_on, colors[12].iValue);
	    	colorMapping.put(R.drawable.shuba_sharebook_read, colors[10].iValue);
	    	colorMapping.put(R.drawable.shuba_sharebook_download, colors[10].iValue);
	    	colorMapping.put(R.drawable.icon_booklist_bookmame, colors[4].iValue);
	    	colorMapping.put(R.drawable.shuba_go_enter, colors[10].iValue);
	    	colorMapping.put(R.drawable.shuba_sign, colors[4].iValue);
	    	colorMapping.put(R.drawable.shuba_up, colors[4].iValue);
	    	colorMapping.put(R.drawable.bookbar_discovery, colors[4].iValue);
	    	colorMapping.put(R.drawable.bookbar_smallbar, colors[4].iValue);
	    	colorMapping.put(R.drawable.top_flag_bg, colors[13].iValue);
	    	colorMapping.put(R.drawable.top_flag, colors[14].iValue);
	    	colorMapping.put(R.drawable.empty_tip, colors[3].iValue);
	    	colorMapping.put(R.drawable.shuba_up, colors[4].iValue);
	    	colorMapping.put(R.drawable.book_subject_like_icon, colors[4].iValue);
	    	colorMapping.put(R.drawable.book_subject_unlike_icon, colors[3].iValue);
	    	colorMapping.put(R.drawable.pic_bg_brief_header, AppUtils.adjustAlpha(colors[4].iValue, 40));
	    	colorMapping.put(R.drawable.up_arrow, AppUtils.adjustAlpha(colors[4].iValue, 40));
	    	colorMapping.put(R.drawable.down_arrow, AppUtils.adjustAlpha(colors[4].iValue, 40));
	    	colorMapping.put(R.drawable.bookbar_pkbg, AppUtils.adjustAlpha(colors[3].iValue, 25));
	    	colorMapping.put(R.drawable.bookbar_pk_vs, colors[25].iValue);
	    	colorMapping.put(R.drawable.bookbar_label_leitai, colors[24].iValue);
	    	colorMapping.put(R.drawable.persontool_skin, colors[7].iValue);
	    	colorMapping.put(R.drawable.persontool_msg, colors[7].iValue);
	    	colorMapping.put(R.drawable.persontool_day, colors[7].iValue);
	    	colorMapping.put(R.drawable.persontool_night, colors[7].iValue);
	    	colorMapping.put(R.drawable.read_hour_perday, colors[7].iValue);
	    	colorMapping.put(R.drawable.read_hours, colors[7].iValue);
	    	colorMapping.put(R.drawable.read_days, colors[7].iValue);
	    	colorMapping.put(R.drawable.myorder_status, colors[7].iValue);
	    	colorMapping.put(R.drawable.cz_card_icon, colors[7].iValue);
	    	colorMapping.put(R.drawable.cz_grade_icon, colors[7].iValue);
	    	colorMapping.put(R.drawable.icon_yunshuku_title, colors[7].iValue);
	    	colorMapping.put(R.drawable.icon_yunshuku_up, colors[7].iValue);
	    	colorMapping.put(R.drawable.icon_yunshuku_upload, colors[7].iValue);
	    	colorMapping.put(R.drawable.icon_yunshuku_new_folder, colors[7].iValue);
	    	colorMapping.put(R.drawable.icon_yunshuku_sorting, colors[7].iValue);
	    	alpha = AppUtils.adjustAlpha(instance.colors[2].iValue,70);
	    	colorMapping.put(R.drawable.mybooks_smart_import, alpha);
	    	colorMapping.put(R.drawable.toptool_batchdel, alpha);
	    	colorMapping.put(R.drawable.mybooks_path, alpha);
	    	colorMapping.put(R.drawable.mybooks_by_filename, alpha);
	    	// The seekbar foreground and thumb use fixed green in every skin.
	    	colorMapping.put(R.drawable.seekbar_fg, Color.GREEN);
	    	colorMapping.put(R.drawable.seekbar_bg, instance.colors[3].iValue);
	    	colorMapping.put(R.drawable.seekbar_thumb, Color.GREEN);
	    	colorMapping.put(R.drawable.seekbar_thumb_disable, instance.colors[3].iValue);
	    	
	    	colorMapping.put(R.drawable.remark_save, colors[4].iValue);
	    	colorMapping.put(R.drawable.voicesearch, colors[4].iValue);
	    	colorMapping.put(R.drawable.search_spbar, colors[4].iValue);
	    	
	    	colorMapping.put(R.drawable.checkswitch_bottom_01, colors[4].iValue);
	    	colorMapping.put(R.drawable.checkswitch_bottom_02, AppUtils.adjustAlpha(colors[3].iValue, 30));
	    	
	    	colorMapping.put(R.drawable.bar_concened_bg, colors[4].iValue);
	    	
	    	// bar_concened gets light grey while the reader night flag is set and white otherwise,
	    	// so it depends on the flag as set at the top of this call.
	    	int bkcol = Config.ReaderSec.iNightmode?0xffc0c0c0 : 0xffffffff;
	    	colorMapping.put(R.drawable.bar_concened, bkcol);
	    	// Preferences are written only when the name changed, so reapplying the same skin
	    	// leaves them alone.
	    	if(modified)
	    	{
	    		Config.PutString("syspref_skin_lasttype", lastSkinName);
	    		Config.PutString("syspref_skin_type", skinName);
	    	}
    	}

    	return true;
    }
    
    /**
     * Loads the bundled resource, mutates it so other users keep their colors, and recolors it
     * with tintcol using SRC_IN.
     */
    public static Drawable getTintedDrawable(int id, int tintcol) {
    	Drawable tmp = MyApplication.getInstance().getResources().getDrawable(id).mutate();
        tmp.setColorFilter(tintcol, PorterDuff.Mode.SRC_IN);
    	return tmp;
    }
    
    /**
     * Wraps the resource in TintedBitmapDrawable; the resource must decode to a BitmapDrawable or
     * the cast throws ClassCastException.
     */
    private static Drawable getTintedBitmapDrawable(int id, int tintcol) {
    	Resources r = MyApplication.getInstance().getResources();
    	Drawable bd = r.getDrawable(id);
    	TintedBitmapDrawable tmp = new TintedBitmapDrawable(r, (BitmapDrawable)bd);
    	tmp.tint(tintcol, PorterDuff.Mode.SRC_IN);
        return tmp;
    }
    
    /**
     * Repeats the startup choice of skin from preferences on an existing instance, but without the
     * auto-switch preference check and without installing the bundled asset; it does nothing
     * before initSkins.
     */
    public static void reloadSkin() {
    	if(instance == null)
    		return;
	    	skinDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/skins/";
	    	String lastskname = Config.GetString("syspref_skin_lasttype", "reservename");
	    	String skname;
	    	if((!lastskname.equalsIgnoreCase("reservename")) && (!lastskname.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f")) && (!new File(skinDir + lastskname).exists()))
				lastskname = "reservename";
			instance.lastSkinName = lastskname;
			skname = Config.GetString("syspref_skin_type", "reservename");
			if((!skname.equalsIgnoreCase("reservename")) && (!skname.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f")) && (!new File(skinDir + skname).exists()))
				skname = "reservename";
			instance.skinName = skname;
			if(instance.skinName.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f")) {
				// Same window test as in initSkins, with defaults 7 and 21.
				if(isNightTime(String.format("%02d:00", Config.GetInt("syspref_start_time", 7)), String.format("%02d:00", Config.GetInt("syspref_end_time", 21))))
					instance.switchSkin(instance.lastSkinName, true);
				else
					instance.switchSkin(instance.skinName, false);
			}
			else {
				instance.switchSkin(instance.skinName, true);
			}
    }
    
    /**
     * Returns the bottom-left pixel of the title background when it is a plain bitmap, and
     * 0xffffff00 otherwise, e.g. for a nine-patch or null drawable.
     */
    public static int getTopBarColor() {
    	int rl = 0xffffff00;
    	// An empty attr array means cache on, tint 1 and mode 0.
    	Drawable dr = SkinManager.getThemeDrawable(R.drawable.titlebg, new int[] {});
    	if(dr != null && dr instanceof BitmapDrawable) {
    		Bitmap bmpr = ((BitmapDrawable)dr).getBitmap();
    		rl = bmpr.getPixel(0, bmpr.getHeight() - 1);
    	}
    	return rl;
    }
    
    /**
     * Stacks a solid layer in the title bar's bottom-left color under a top-to-bottom gradient
     * that runs from topPixel with alpha 0 to topPixel with alpha 70, as passed to
     * AppUtils.adjustAlpha.
     */
    public static Drawable getBackgroundLayer() {
    	int rl = 0xffffff00;
    	Drawable dr = SkinManager.getThemeDrawable(R.drawable.titlebg, new int[] {});
    	if(dr != null && dr instanceof BitmapDrawable) {
    		Bitmap bmpr = ((BitmapDrawable)dr).getBitmap();
    		rl = bmpr.getPixel(0, bmpr.getHeight() - 1);
    	}
    	Drawable cd = new ColorDrawable(rl);
    	int topbarloc = topPixel;
    	int transbegin = AppUtils.adjustAlpha(topbarloc, 70);
    	int transend = AppUtils.adjustAlpha(topbarloc, 0);
    	GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
    			new int[] {transend, transbegin });
    	shadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    	return new LayerDrawable(new Drawable[] {cd, shadow});
    }
    
    /**
     * Fixed shadow color, chosen only by the reader night flag.
     */
    public static int getShadowColor() {
    	return Config.ReaderSec.iNightmode ? 0x2f4f5156 : 0x08000000;
    }
    
    /**
     * Both maps are emptied; later lookups rebuild drawables for the new skin.
     */
    private void clearCaches() {
    	if(bitmapCache != null) {
    		for(Map.Entry<String, SoftReference<Bitmap>> b : bitmapCache.entrySet()) {
    			b.getValue().get();
    		}
    		bitmapCache.clear();
    	}
    	if(drawableCache != null)
    		drawableCache.clear();
    }
    
	/**
	 * Rebuilds the skin's bitmaps first, then the popup colors and the palette. The clientbg
	 * bitmap must decode, since its pixel (0,0) is read for topPixel; the built-in skin returns
	 * null side tiles, so setTiles gets nulls there.
	 */
	private void loadColors() {
		defaultBitmap = loadBitmap(R.drawable.def_thumb);
		Bitmap b = loadBitmap(R.drawable.clientbg);
		backgroundDrawable = new TiledBitmapDrawable(MyApplication.getInstance().getResources(), b, clientBgRepeat);
		Bitmap lb = loadBitmap(R.drawable.client_leftbg);
		Bitmap rb = loadBitmap(R.drawable.client_rightbg);
		backgroundDrawable.setTiles(lb, rb);
		topPixel = b.getPixel(0, 0);
		// Reset so only the night branch or a "toolbar_color" entry in colors.xml sets a toolbar
		// tint.
		toolbarColor = 0;
		
		barColors[0] = AppUtils.getColorSafe(R.color.popdlg_color_normal);
		barColors[1] = AppUtils.getColorSafe(Config.ReaderSec.iNightmode?R.color.popdlg_color_fucus_night:R.color.popdlg_color_fucus);
		barColors[2] = AppUtils.getColorSafe(Config.ReaderSec.iNightmode?R.color.popdlg_color_title_night:R.color.popdlg_color_title);
		barColors[3] = AppUtils.getColorSafe(Config.ReaderSec.iNightmode?R.color.popdlg_color_btn_e1_night:R.color.popdlg_color_btn_e1);
   		
		// Built-in skin: every slot comes back to its bundled day color, so a previous custom
		// skin's values do not remain.
		if(skinName.equalsIgnoreCase("reservename")) {
			Resources r = MyApplication.getInstance().getResources();
			colors[0].iValue = r.getColor(R.color.TitleColor);
			colors[1].iValue = r.getColor(R.color.ButtonColor);
			colors[2].iValue = r.getColor(R.color.listitem_text_color);
			colors[3].iValue = r.getColor(R.color.listitem_subtext_color);
			colors[4].iValue = r.getColor(R.color.listitem_focus_color_v2);
			colors[5].iValue = r.getColor(R.color.tag_textcolor);
			colors[6].iValue = r.getColor(R.color.bookname_color);
			int tmp = r.getColor(R.color.lightbg_textcolor);
			colors[7].iValue = tmp;
			colors[8].iValue = Color.argb(200, Color.red(tmp), Color.green(tmp), Color.blue(tmp));
			colors[9].iValue = r.getColor(R.color.bookpercent_color);
			colors[10].iValue = r.getColor(R.color.linktext_color);
			colors[11].iValue = r.getColor(R.color.griditem_text_color);
			colors[12].iValue = r.getColor(R.color.listitem_important_color);
			colors[13].iValue = r.getColor(R.color.groupname_colorbg);
			colors[14].iValue = r.getColor(R.color.groupname_color);
			colors[15].iValue = r.getColor(R.color.bookbar_active_color);
			colors[16].iValue = r.getColor(R.color.bookbar_topic_color);
			colors[17].iValue = r.getColor(R.color.bookbar_booklist_color);
			colors[18].iValue = r.getColor(R.color.bookbar_askbook_color);
			colors[19].iValue = r.getColor(R.color.bookbar_bookcomment_color);
			colors[20].iValue = r.getColor(R.color.bookbar_book_color);
			colors[21].iValue = r.getColor(R.color.bookbar_chat_color);
			colors[22].iValue = r.getColor(R.color.task_normal_color);
			colors[23].iValue = r.getColor(R.color.task_fail_color);
			colors[24].iValue = r.getColor(R.color.bookbar_leitai_color);
			colors[25].iValue = r.getColor(R.color.opinion_left_color);
			colors[26].iValue = r.getColor(R.color.opinion_right_color);
			colors[27].iValue = r.getColor(R.color.bookpercent_colorbg);
			colors[28].iValue = r.getColor(R.color.bookbar_original_color);
			colors[29].iValue = r.getColor(R.color.person_list_normal_color);
			colors[30].iValue = r.getColor(R.color.person_list_sub_color);
		}
   		else if(skinName.equalsIgnoreCase("\u591c\u95f4\u6a21\u5f0f")) {
   			// A resource value of 0 becomes 1, so the night toolbar color is never 0.
   			toolbarColor = MyApplication.getInstance().getResources().getColor(R.color.toolbar_color_night);
   			if(toolbarColor == 0)
   				toolbarColor = 0x00000001;
   			// Night-mode: each slot takes the value built in initSkins at the same index.
   			for(int i = 0; i < colors.length; i++)
				colors[i].iValue = nightColors[i].iValue;
   		}
   		else {
   			// Every slot is zeroed first so 0 marks "not in colors.xml"; the fallback loop below
   			// then fills it, which also means a listed "#00000000" is replaced by the default.
   			for(int i = 0; i < colors.length; i++)
   				colors[i].iValue = 0;
   			XmlPullParser parser = Xml.newPullParser();
   			try {
   				// Expects entries like <color name="TitleColor">#RRGGBB</color> or #AARRGGBB;
   				// names match without regard to case and unknown names are ignored.
   				parser.setInput(new FileInputStream(skinDir + skinName + "/colors.xml"), "UTF-8");
   				int eventType = parser.getEventType();
   				while (eventType != XmlPullParser.END_DOCUMENT) {
   					switch (eventType) {
   					case XmlPullParser.START_TAG: {
   						String name = parser.getName();
   						if (name.equals("color")) {
   							String n = parser.getAttributeValue(null, "name");
   							if(n.equalsIgnoreCase("TitleColor")) {
   								String val = parser.nextText();
   								// Title color is forced opaque, e.g. "#336699" becomes 0xFF336699;
   								// the other slots keep the alpha as written, so a six-digit value
   								// there has alpha 0.
   								colors[0].iValue = Long.valueOf(val.substring(1), 16).intValue();
   								colors[0].iValue |= 0xff000000;
   							}
   							else if(n.equalsIgnoreCase("ButtonColor")) {
   								String val = parser.nextText();
   								colors[1].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("listitem_text_color")) {
   								String val = parser.nextText();
   								colors[2].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("listitem_subtext_color")) {
   								String val = parser.nextText();
   								colors[3].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("listitem_focus_color_v2")) {
   								String val = parser.nextText();
   								colors[4].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("tag_textcolor")) {
   								String val = parser.nextText();
   								colors[5].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("bookname_color")) {
   								String val = parser.nextText();
   								colors[6].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("lightbg_textcolor")) {
   								String val = parser.nextText();
   								colors[7].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("toolbar_childcolor")) {
   								String val = parser.nextText();
   								colors[8].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("bookpercent_color")) {
   								String val = parser.nextText();
   								colors[9].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("linktext_color")) {
   								String val = parser.nextText();
   								colors[10].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("griditem_text_color")) {
   								String val = parser.nextText();
   								colors[11].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("listitem_important_color")) {
   								String val = parser.nextText();
   								colors[12].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("groupname_colorbg")) {
   								String val = parser.nextText();
   								colors[13].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("groupname_color")) {
   								String val = parser.nextText();
   								colors[14].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("bookbar_active_color")) {
   								String val = parser.nextText();
   								colors[15].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("bookbar_topic_color")) {
   								String val = parser.nextText();
   								colors[16].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("bookbar_booklist_color")) {
   								String val = parser.nextText();
   								colors[17].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("bookbar_askbook_color")) {
   								String val = parser.nextText();
   								colors[18].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("bookbar_bookcomment_color")) {
   								String val = parser.nextText();
   								colors[19].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("bookbar_book_color")) {
   								String val = parser.nextText();
   								colors[20].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("bookbar_chat_color")) {
   								String val = parser.nextText();
   								colors[21].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("task_normal_color")) {
   								String val = parser.nextText();
   								colors[22].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("task_fail_color")) {
   								String val = parser.nextText();
   								colors[23].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("leitai_style_color")) {
   								String val = parser.nextText();
   								colors[24].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("opinion_left_color")) {
   								String val = parser.nextText();
   								colors[25].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("opinion_right_color")) {
   								String val = parser.nextText();
   								colors[26].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("toolbar_color")) {
   								String val = parser.nextText();
   								toolbarColor = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("bookpercent_colorbg")) {
   								String val = parser.nextText();
   								colors[27].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("bookbar_original_color")) {
   								String val = parser.nextText();
   								colors[28].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("person_list_normal_color")) {
   								String val = parser.nextText();
   								colors[29].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   							else if(n.equalsIgnoreCase("person_list_sub_color")) {
   								String val = parser.nextText();
   								colors[30].iValue = Long.valueOf(val.substring(1), 16).intValue();
   							}
   						}
   						break;
   					}
   					default:
   						break;
   					}
   					eventType = parser.next();
   				}
   			} catch (Exception e) {
   			}
   			Resources r = MyApplication.getInstance().getResources();
   			final int cslen = colors.length;
   			// Every slot still 0 gets its bundled default; slot 8 is left here and rebuilt
   			// afterwards, while 29 and 30 copy the list text and subtitle colors.
   			for(int i = 0; i < cslen; i++) 
   				if(colors[i].iValue == 0)
   					switch(i) {
   					case 0:
   						colors[i].iValue = r.getColor(R.color.TitleColor);
   						break;
   					case 1:
   						colors[i].iValue = r.getColor(R.color.ButtonColor);
   						break;
   					case 2:
   						colors[i].iValue = r.getColor(R.color.listitem_text_color);
   						break;
   					case 3:
   						colors[i].iValue = r.getColor(R.color.listitem_subtext_color);
   						break;
   					case 4:
   						colors[i].iValue = r.getColor(R.color.listitem_focus_color_v2);
   						break;
   					case 5:
   						colors[i].iValue = r.getColor(R.color.tag_textcolor);
   						break;
   					case 6:
   						colors[i].iValue = r.getColor(R.color.bookname_color);
   						break;
   					case 7:
   						colors[i].iValue = r.getColor(R.color.lightbg_textcolor);
   						break;
   					case 8:
   						break;
   					case 9:
   						colors[i].iValue = r.getColor(R.color.bookpercent_color);
   						break;
   					case 10:
   						colors[i].iValue = r.getColor(R.color.linktext_color);
   						break;
   					case 11:
   						colors[i].iValue = r.getColor(R.color.griditem_text_color);
   						break;
   					case 12:
   						colors[i].iValue = r.getColor(R.color.listitem_important_color);
   						break;
   					case 13:
   						colors[i].iValue = r.getColor(R.color.groupname_colorbg);
   						break;
   					case 14:
   						colors[i].iValue = r.getColor(R.color.groupname_color);
   						break;
   					case 15:
   						colors[i].iValue = r.getColor(R.color.bookbar_active_color);
   						break;
   					case 16:
   						colors[i].iValue = r.getColor(R.color.bookbar_topic_color);
   						break;
   					case 17:
   						colors[i].iValue = r.getColor(R.color.bookbar_booklist_color);
   						break;
   					case 18:
   						colors[i].iValue = r.getColor(R.color.bookbar_askbook_color);
   						break;
   					case 19:
   						colors[i].iValue = r.getColor(R.color.bookbar_bookcomment_color);
   						break;
   					case 20:
   						colors[i].iValue = r.getColor(R.color.bookbar_book_color);
   						break;
   					case 21:
   						colors[i].iValue = r.getColor(R.color.bookbar_chat_color);
   						break;
   					case 22:
   						colors[i].iValue = r.getColor(R.color.task_normal_color);
   						break;
   					case 23:
   						colors[i].iValue = r.getColor(R.color.task_fail_color);
   						break;
   					case 24:
   						colors[i].iValue = r.getColor(R.color.bookbar_leitai_color);
   						break;
   					case 25:
   						colors[i].iValue = r.getColor(R.color.opinion_left_color);
   						break;
   					case 26:
   						colors[i].iValue = r.getColor(R.color.opinion_right_color);
   						break;
   					case 27:
   						colors[i].iValue = r.getColor(R.color.bookpercent_colorbg);
   						break;
   					case 28:
   						colors[i].iValue = r.getColor(R.color.bookbar_original_color);
   						break;
   					case 29:
   						colors[i].iValue = colors[2].iValue;
   						break;
   					case 30:
   						colors[i].iValue = colors[3].iValue;
   						break;
   					default:
   						colors[i].iValue = 0xff000000;
   						break;
   					}
   			// Slot 8 is always rebuilt from slot 7 with alpha 200 for custom skins, whatever
   			// colors.xml set for it.
   			int tmp = colors[7].iValue;
   			colors[8].iValue = Color.argb(200, Color.red(tmp), Color.green(tmp), Color.blue(tmp));
   		}
   		titleColors[0] = colors[0].iValue;
   		titleColors[1] = AppUtils.adjustAlpha(colors[0].iValue,90);
   		titleColors[2] = colors[1].iValue;
	}
	
	/**
	 * Returns the list subtitle color passed through AppUtils.adjustAlpha with 100 while the
	 * reader night flag is set, or with 90 otherwise.
	 */
	public int getListAlpha() {
		return  Config.ReaderSec.iNightmode ? AppUtils.adjustAlpha(colors[3].iValue,100) : AppUtils.adjustAlpha(colors[3].iValue,90);
	}
	
}

/*
 * Turns chat text into HTML in which bracketed emoji names such as "[坏笑]" become img tags naming
 * drawable resources, and lists the available emoji. emojiMap drives lookups and replacement.
 * getEmojiList builds its list once from emojiJson, a JSON array of the same 58 name-to-resource
 * pairs in order, and then caches it. replaceEmojiWithImg keeps one static Matcher that it resets
 * on each call; escapeHtml stands apart and is not called by it.
 */
package com.fenneLin.util;

import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmojiManager {
	private static List<EmojiItem> emojiList;
	private static Matcher emojiMatcher;
	/**
	 * '<' is replaced first, so the '<' of each <br/> inserted later stays intact; '&' and '>' are
	 * left as they are, ASCII and full-width spaces both become &nbsp; and each newline becomes
	 * <br/>.
	 */
	public static String escapeHtml(String content) {
		return content.replaceAll("<", "&lt;")
		.replaceAll(" ", "&nbsp;")
		.replaceAll("　", "&nbsp;")
		.replaceAll("\\n", "<br/>");
	}
	
	/* 贴图表情to图片资源名 */
	static Map<String, String> emojiMap = new HashMap<String, String>();

	static {
		emojiMap.put("[冷汗]", "emoji_1");
		emojiMap.put("[坏笑]", "emoji_2");
		emojiMap.put("[难过]", "emoji_3");
		emojiMap.put("[呲牙]", "emoji_4");
		emojiMap.put("[鬼脸]", "emoji_5");
		emojiMap.put("[惊恐]", "emoji_6");
		emojiMap.put("[发抖]", "emoji_7");
		emojiMap.put("[亲亲]", "emoji_8");
		emojiMap.put("[吐舌]", "emoji_9");
		emojiMap.put("[傲慢]", "emoji_10");
		emojiMap.put("[生病]", "emoji_11");
		emojiMap.put("[口罩]", "emoji_12");
		emojiMap.put("[害羞]", "emoji_13");
		emojiMap.put("[白眼]", "emoji_14");
		emojiMap.put("[苦逼]", "emoji_15");
		emojiMap.put("[晕]", "emoji_16");
		emojiMap.put("[大哭]", "emoji_17");
		emojiMap.put("[调皮]", "emoji_18");
		emojiMap.put("[示爱]", "emoji_19");
		emojiMap.put("[发火]", "emoji_20");
		emojiMap.put("[生气]", "emoji_21");
		emojiMap.put("[阴险]", "emoji_22");
		emojiMap.put("[开口笑]", "emoji_23");
		emojiMap.put("[大笑]", "emoji_24");
		emojiMap.put("[尴尬]", "emoji_25");
		emojiMap.put("[笑哭]", "emoji_26");
		emojiMap.put("[天使]", "emoji_27");
		emojiMap.put("[可爱]", "emoji_28");
		emojiMap.put("[好吃]", "emoji_29");
		emojiMap.put("[卖萌]", "emoji_30");
		emojiMap.put("[色]", "emoji_31");
		emojiMap.put("[酷]", "emoji_32");
		emojiMap.put("[面无表情]", "emoji_33");
		emojiMap.put("[思考]", "emoji_34");
		emojiMap.put("[疲惫]", "emoji_35");
		emojiMap.put("[滴汗]", "emoji_36");
		emojiMap.put("[烦躁]", "emoji_37");
		emojiMap.put("[喷嚏]", "emoji_38");
		emojiMap.put("[大怒]", "emoji_39");
		emojiMap.put("[无语]", "emoji_40");
		emojiMap.put("[惊讶]", "emoji_41");
		emojiMap.put("[瞌睡]", "emoji_42");
		emojiMap.put("[睡觉]", "emoji_43");
		emojiMap.put("[一]", "emoji_44");
		emojiMap.put("[哦也]", "emoji_45");
		emojiMap.put("[OK]", "emoji_46");
		emojiMap.put("[鼓掌]", "emoji_47");
		emojiMap.put("[厉害]", "emoji_48");
		emojiMap.put("[弱爆了]", "emoji_49");
		emojiMap.put("[拳头]", "emoji_50");
		emojiMap.put("[加油]", "emoji_51");
		emojiMap.put("[保佑]", "emoji_52");
		emojiMap.put("[眼睛]", "emoji_53");
		emojiMap.put("[嘴唇]", "emoji_54");
		emojiMap.put("[爱心]", "emoji_55");
		emojiMap.put("[心碎]", "emoji_56");
		emojiMap.put("[太阳]", "emoji_57");
		emojiMap.put("[便便]", "emoji_58");
		
		
	}
	/**
	 * Keys include the square brackets; a name not in emojiMap returns null.
	 */
	public static String getEmojiResource(String key){
		return emojiMap.get(key);
	}
	/**
	 * Only bracketed runs found in emojiMap are replaced, and unknown ones such as "[abc]" stay as
	 * text; e.g. "hi[坏笑]!" becomes hi<img src="emoji_2"/>!.
	 */
	public static String replaceEmojiWithImg(String str){
		if(emojiMatcher==null)emojiMatcher=Pattern.compile("\\[[^\\]]+\\]",
                Pattern.CASE_INSENSITIVE).matcher("");
		StringBuilder newStr=new StringBuilder();
		emojiMatcher.reset(str);
		int lastStart=0;
		while(emojiMatcher.find()){
			String key=emojiMatcher.group();
			String emoji = emojiMap.get(key);
			if(emoji != null){
				// lastStart moves only past replaced matches, so an unknown bracket run is carried
				// along in the next copied span.
				newStr.append(str.substring(lastStart,emojiMatcher.start()));
				String emojiTag = String.format("<img src=\"%s\"/>", emoji);
				newStr.append(emojiTag);
				lastStart=emojiMatcher.end();
			}
		}
		// An empty builder means nothing was replaced, and the original string is returned;
		// otherwise the text after the last replacement is appended.
		if(newStr.length()>0){
			if(lastStart<str.length()){
				newStr.append(str.substring(lastStart));
			}
			str=newStr.toString();
		}
		return str;
	}
	/**
	 * Each array element is an object with a single key, so getEmojiList can read the emoji name
	 * as the object's first name.
	 */
	public static String emojiJson="[{" +
			"\"[冷汗]\":\"emoji_1\"" +
			"},{" +
			"\"[坏笑]\":\"emoji_2\"" +
			"},{" +
			"\"[难过]\":\"emoji_3\"" +
			"},{" +
			"\"[呲牙]\":\"emoji_4\"" +
			"},{" +
			"\"[鬼脸]\":\"emoji_5\"" +
			"},{" +
			"\"[惊恐]\":\"emoji_6\"" +
			"},{" +
			"\"[发抖]\":\"emoji_7\"" +
			"},{" +
			"\"[亲亲]\":\"emoji_8\"" +
			"},{" +
			"\"[吐舌]\":\"emoji_9\"" +
			"},{" +
			"\"[傲慢]\":\"emoji_10\"" +
			"},{" +
			"\"[生病]\":\"emoji_11\"" +
			"},{" +
			"\"[口罩]\":\"emoji_12\"" +
			"},{" +
			"\"[害羞]\":\"emoji_13\"" +
			"},{" +
			"\"[白眼]\":\"emoji_14\"" +
			"},{" +
			"\"[苦逼]\":\"emoji_15\"" +
			"},{" +
			"\"[晕]\":\"emoji_16\"" +
			"},{" +
			"\"[大哭]\":\"emoji_17\"" +
			"},{" +
			"\"[调皮]\":\"emoji_18\"" +
			"},{" +
			"\"[示爱]\":\"emoji_19\"" +
			"},{" +
			"\"[发火]\":\"emoji_20\"" +
			"},{" +
			"\"[生气]\":\"emoji_21\"" +
			"},{" +
			"\"[阴险]\":\"emoji_22\"" +
			"},{" +
			"\"[开口笑]\":\"emoji_23\"" +
			"},{" +
			"\"[大笑]\":\"emoji_24\"" +
			"},{" +
			"\"[尴尬]\":\"emoji_25\"" +
			"},{" +
			"\"[笑哭]\":\"emoji_26\"" +
			"},{" +
			"\"[天使]\":\"emoji_27\"" +
			"},{" +
			"\"[可爱]\":\"emoji_28\"" +
			"},{" +
			"\"[好吃]\":\"emoji_29\"" +
			"},{" +
			"\"[卖萌]\":\"emoji_30\"" +
			"},{" +
			"\"[色]\":\"emoji_31\"" +
			"},{" +
			"\"[酷]\":\"emoji_32\"" +
			"},{" +
			"\"[面无表情]\":\"emoji_33\"" +
			"},{" +
			"\"[思考]\":\"emoji_34\"" +
			"},{" +
			"\"[疲惫]\":\"emoji_35\"" +
			"},{" +
			"\"[滴汗]\":\"emoji_36\"" +
			"},{" +
			"\"[烦躁]\":\"emoji_37\"" +
			"},{" +
			"\"[喷嚏]\":\"emoji_38\"" +
			"},{" +
			"\"[大怒]\":\"emoji_39\"" +
			"},{" +
			"\"[无语]\":\"emoji_40\"" +
			"},{" +
			"\"[惊讶]\":\"emoji_41\"" +
			"},{" +
			"\"[瞌睡]\":\"emoji_42\"" +
			"},{" +
			"\"[睡觉]\":\"emoji_43\"" +
			"},{" +
			"\"[一]\":\"emoji_44\"" +
			"},{" +
			"\"[哦也]\":\"emoji_45\"" +
			"},{" +
			"\"[OK]\":\"emoji_46\"" +
			"},{" +
			"\"[鼓掌]\":\"emoji_47\"" +
			"},{" +
			"\"[厉害]\":\"emoji_48\"" +
			"},{" +
			"\"[弱爆了]\":\"emoji_49\"" +
			"},{" +
			"\"[拳头]\":\"emoji_50\"" +
			"},{" +
			"\"[加油]\":\"emoji_51\"" +
			"},{" +
			"\"[保佑]\":\"emoji_52\"" +
			"},{" +
			"\"[眼睛]\":\"emoji_53\"" +
			"},{" +
			"\"[嘴唇]\":\"emoji_54\"" +
			"},{" +
			"\"[爱心]\":\"emoji_55\"" +
			"},{" +
			"\"[心碎]\":\"emoji_56\"" +
			"},{" +
			"\"[太阳]\":\"emoji_57\"" +
			"},{" +
			"\"[便便]\":\"emoji_58\"" +
			"}]"; 
	public static List<EmojiItem> getEmojiList(){
		// emojiList is assigned before parsing, so if parsing throws, the partly filled list is
		// cached and returned on every later call.
		if(emojiList!=null) return emojiList;
		try{
			emojiList=new ArrayList<EmojiItem>();
			JsonArray emojiArray = new JsonArray(emojiJson);
			for(int i=0;i<emojiArray.length();i++){
				JsonObject2 obj=emojiArray.getJsonObject(i);
				String name = obj.names().getString(0);
				String resource = obj.getString(name);
				EmojiItem item=new EmojiItem(name,resource);
				emojiList.add(item);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return emojiList;
	}
}

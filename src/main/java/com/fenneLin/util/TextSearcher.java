/*
 * Regex and plain-text search helpers kept in one lazily created shared instance that holds
 * compiled patterns and their reusable matchers. Both compilePatterns and compileSearchPattern
 * write pattern and matcher, so findMatchRange and containsMatch use whichever ran last. The
 * second, filter and quote matchers exist only after compilePatterns, setFilterPattern or
 * setQuotePattern has run. startSearch and indexOfNext keep a separate cursor over a stored text.
 */
package com.fenneLin.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * <code>TextSearcher</code>  文本实际查找匹配类
 * 单例
 */
public final class TextSearcher
{
	//支持的文件扩展名
	public static final String[] FILE_PATTERNS = {"(.+(\\.(?i)(txt))$)", "(.+(\\.(?i)(umd))$)", "(.+(\\.(?i)(txt|umd))$)",
        "(.+(\\.(?i)(txt|umd|epub))$)"};
	private static TextSearcher mInstance = null;
	private Pattern pattern;
	private Matcher matcher;
	private Pattern secondPattern;
	private Matcher secondMatcher;
	private Matcher filterMatcher;
    private Pattern quotePattern;
    private Matcher quoteMatcher;
	private String text;
	private String keyword;
	/**
	 * index is the position last returned by the text search, or -1 once a search runs out.
	 * lastIndex holds the last position indexOfNext found and is not reset by startSearch.
	 */
	private	int	index = -1;
	private	int	lastIndex;
	
	
	public static TextSearcher getInstance()
	{
		if(mInstance == null)
			mInstance = new TextSearcher();
		return mInstance;
	}
	
	
	// 去掉首尾的空白/控制字符及全角空格
	public  static  String  trim(String s)
	{
	    int length = s.length();
	    int left = 0;
	    int right = length;

	    while (left < length)
	    {
	    	char c = s.charAt(left);
	        if (c > 0x20 && c != 0x3000)
	        {
	            break;
	        }
	        left++;
	    }

	    while (left < right)
	    {
	    	char c = s.charAt(right - 1);
	        if (c > 0x20 && c != 0x3000)
	        {
	            break;
	        }
	        right--;
	    }

	    return left > 0 || right < length ? s.substring(left, right) : s;
	}
	
	public  static  String  trimEnd(String s)
	{
	    int length = s.length();
	    int right = length;

	    // Same blank test as trim, applied only at the end; an all-blank string becomes "".
	    while (right > 0)
	    {
	    	char c = s.charAt(right - 1);
	        if (c > 0x20 && c != 0x3000)
	        {
	            break;
	        }
	        right--;
	    }

	    return  right < length ? s.substring(0, right) : s;
	}
	
	public  static  String  trimStart(String s)
	{
	    int length = s.length();
	    int left = 0;

	    while (left < length)
	    {
	    	char c = s.charAt(left);
	        if (c > 0x20 && c != 0x3000)
	        {
	            break;
	        }
	        left++;
	    }


	    return left > 0  ? s.substring(left, length) : s;
	}
	
	
	
	/**
	 * Recompiles each pattern only when its source string changed, so repeated calls with the same
	 * strings keep the existing matchers.
	 */
	public void compilePatterns(String patternStr1, String patternStr2)
	{
	    //first pattern
	    if (pattern == null || !pattern.pattern().equals(patternStr1))
	    {
	        pattern = Pattern.compile(patternStr1, Pattern.CASE_INSENSITIVE);
	        matcher = pattern.matcher("");
	    }
	    //second pattern
	    if (secondPattern == null || !secondPattern.pattern().equals(patternStr2))
	    {
	        secondPattern = Pattern.compile(patternStr2, Pattern.CASE_INSENSITIVE);
	        secondMatcher = secondPattern.matcher("");
	    }
	}

	/**
	 * 查找匹配范围，结果写入 atRangeArray，未找到时为 -1
	 * @param line
	 * @param atRangeArray
	 * @param lastMatchEnd
	 * @param nMaskLen
	 */
	public  synchronized  void findMatchRange(String line, int[] atRangeArray, int lastMatchEnd, int nMaskLen)
	{
	    // A nonzero nMaskLen appends "\r" before matching, and a masked match reports its end one
	    // char shorter.
	    if (nMaskLen != 0)
	        line = line + "\r";
	    if (matcher.reset(line).find())
	    {
	        int start = matcher.start();
	        if (start <= lastMatchEnd)
	        {
	            int end = matcher.end();
	            // An unmasked match that is not at column 0 is accepted only if a later match
	            // exists, the char before it is a listed delimiter, or the text before it contains
	            // 卷; otherwise the result is -1. A later match's range is used without the
	            // lastMatchEnd check. For example, 第\S+章 on "卷三 第五章" starts at 3 after a space and
	            // gives [3, 6].
	            if (nMaskLen == 0 && start > 0)
	            {
	                if (matcher.find())
	                {
	                    atRangeArray[0] = matcher.start();
	                    atRangeArray[1] = matcher.end();
	                    return;
	                }
	                char prev = line.charAt(start - 1);
	                if (prev == ' ' || prev == '　' || prev == '|' || prev == '、' || prev == '】' 
	                        || prev == '）' || prev == ']' || prev == ')')
	                {
	                    atRangeArray[0] = start;
	                    atRangeArray[1] = end;
	                    return;
	                }
	                String  prevStr = line.substring(0, start);
	                if(prevStr.indexOf("卷") != -1)
	                {
	                	atRangeArray[0] = start;
	                    atRangeArray[1] = end;
	                    return;
	                }
	            }
	            else
	            {
	                // In the masked case, end minus one keeps a match that consumed the appended
	                // "\r" within the original line.
	                atRangeArray[0] = start;
	                if (nMaskLen != 0)
	                    atRangeArray[1] = end - 1;
	                else
	                    atRangeArray[1] = end;
	                return;
	            }
	        }
	    }
	    atRangeArray[0] = -1;
	    atRangeArray[1] = -1;
	}
    

    public boolean compileSearchPattern(String query, boolean isRegexPattern)
    {
        boolean success = false;
        if (!isRegexPattern)
        {
            // A non-regex query becomes a wildcard pattern: * maps to .*, ? maps to an optional
            // char, and . is escaped. Other characters are matched literally. For
            // example, "a*b" becomes "(.*?)a.*b(.*?)".
            StringBuilder patternBuilder = new StringBuilder("(.*?)");
            for (int i = 0; i < query.length(); i++)
                if (query.charAt(i) == '*')
                    patternBuilder.append(".*");
                else if (query.charAt(i) == '.')
                    patternBuilder.append("\\.");
                else if (query.charAt(i) == '?')
                    patternBuilder.append("(.?)");
                else
                    patternBuilder.append(Pattern.quote(String.valueOf(query.charAt(i))));
            patternBuilder.append("(.*?)");
            query = patternBuilder.toString();
        }
        // A syntax error returns false before pattern is assigned, so the previous pattern and
        // matcher stay in use.
        try
        {
            pattern = Pattern.compile(query, Pattern.CASE_INSENSITIVE);
            matcher = pattern.matcher("");
            success = true;
        }
        catch(PatternSyntaxException exc)
        {
            exc.printStackTrace();
        }

        return success;
    }
    
    /**
     * Searches from index+1 and records each hit in lastIndex; after a -1, the next call restarts
     * from lastIndex+1. startSearch("abcab","ab") gives 0, then indexOfNext gives 3, -1, then -1.
     */
    public int indexOfNext(){
    	
    	if(index == -1){
    		index = text.indexOf(keyword,(lastIndex+1));
    		return index;
    	}
    	index = text.indexOf(keyword,(index+1));
    	if(index != -1){
    		lastIndex = index;
    	}
    	return index;
    }
    
    public int startSearch(String text,String keyword){
    	this.text = text;
    	this.keyword = keyword;
    	index = this.text.indexOf(keyword,0);
    	return index;
    }
    
    public void setFilterPattern(String filterPattern)
    {
    	filterMatcher = Pattern.compile(filterPattern, Pattern.CASE_INSENSITIVE).matcher("");
    }
    
    public boolean matchesFilter(String content)
    {
        return filterMatcher.reset(content).find();
    }
        
    public void setQuotePattern(String quote)
    {
    	if (quotePattern == null || !quotePattern.pattern().equals(quote))
	    {
    		quotePattern = Pattern.compile(quote, Pattern.CASE_INSENSITIVE);
    		quoteMatcher = quotePattern.matcher("");
	    }
    }
    
    /**
     * True when the first quote match starts on ” or ’, or when a second match follows it.
     */
    public synchronized  boolean isFollowedByQuote(String text)
    {
    	if (quoteMatcher.reset(text).find()){
    		int pos = quoteMatcher.start();
    		char ch = text.charAt(pos);
    		if( ch== '”' || ch == '’' || quoteMatcher.find())
              return true;
    	}
    	return  false;
    }
    
    
    /**
     * check whether the text contains any string that matches the current pattern
     * @param text
     * @return
     */
    public boolean containsMatch(String text)
    {
        return matcher.reset(text).find();
    }
    
    
    /**
     * Returns the first secondPattern match, or "" for null text or no match.
     */
    public synchronized  String findGroup(String text)
    {
    	if (text == null)
	        return "";
    	return secondMatcher.reset(text).find() ? secondMatcher.group() : "";
    }




}

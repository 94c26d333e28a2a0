/*
 * Extracts plain text from HTML with Jsoup into a reusable StringBuilder, one line per text node.
 * parseHtml clears the buffer, parses, and walks either every body element or every element
 * matching a CSS selector. getText returns that same buffer, which the next parseHtml call clears.
 */
package com.fenneLin.html;

import java.util.List;

import com.fenneLin.util.StringUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public final class HtmlTextExtractor {

	StringBuilder text = new StringBuilder();

	/**
	 * Walks depth-first in document order: child elements recurse, each text node is appended and
	 * ended with a newline if it lacks one, and other node types are skipped.
	 */
	private void appendNodeText(Element e) {
		List<org.jsoup.nodes.Node> childrens = e.childNodes();
		if(childrens!=null && childrens.size()>0) {
			for(org.jsoup.nodes.Node child:childrens) {
				if(child instanceof Element) {
					appendNodeText((Element) child);
				} else if(child instanceof TextNode){
					String nodetext = ((TextNode) child).text();
					text.append(nodetext);
					if(!nodetext.endsWith("\n")) text.append('\n');
				}
			}
		}
	}

	/**
	 * Returns false if parsing or selection throws; the buffer may then hold partial text.
	 */
	public final boolean parseHtml(String chapterHtml,String charset,String selector_exp) {
		text.setLength(0);
		try {
			if(StringUtils.isEmpty(charset)) charset="GBK";
			Document doc = Jsoup.parse(chapterHtml,charset);
			if(StringUtils.isEmpty(selector_exp)) {
				Elements body = doc.getElementsByTag("body");
				for(Element e:body) {
					appendNodeText(e);
				}
			} else {
				Elements regions = doc.select(selector_exp);
				for(Element e:regions) {
					appendNodeText(e);
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public final StringBuilder getText() {
		return text;
	}

}

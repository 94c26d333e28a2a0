/*
 * SAX handler that rebuilds cookies from an XML list and adds each one to the HttpManager's cookie
 * store. startElement clears the text buffer and, at each cookie element, the fields left by the
 * previous cookie. endElement stores the collected text in the field named by the closing tag, and
 * closing a cookie builds a BasicClientCookie from those fields.
 */
package com.fenneLin.http;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class CookieXmlHandler extends DefaultHandler {
	private BasicClientCookie cookie = null;
	private String name = null;
	private String value = null;
	private String domain = null;
	private String path = null;
	private String ports = null;
	private String expiryDate = null;
	/**
	 * kk is the clock hour 1 to 24, so midnight is written as hour 24.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
	private final int stateNone;
	private final int stateCookies;
	private final int stateCookie;
	private final int stateDomain;
	private final int stateName;
	private final int stateValue;
	private final int statePath;
	private final int statePorts;
	private final int stateExpiryDate;
	private int state;
	private String text;
	final HttpManager manager;

	{
		stateNone = -1;
		stateCookies = 0;
		stateCookie = 1;
		stateDomain = 2;
		stateName = 3;
		stateValue = 4;
		statePath = 5;
		statePorts = 6;
		stateExpiryDate = 7;
		state = -1;
	}

	public CookieXmlHandler(HttpManager httpManager) {
		super();
		manager = httpManager;
	}
	/**
	 * Text may arrive in several chunks, so it is appended; the reset in startElement limits it to
	 * text since the last start tag.
	 */
	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		text += new String(ch, start, length);
	}
	@Override
	public final void endDocument() throws SAXException {
	}
	@Override
	public final void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Tags are matched on localName, which SAX fills only when the parser is namespace aware.
		if (localName.equals("cookie")) {
			cookie = new BasicClientCookie(name, value);
			cookie.setDomain(domain);
			cookie.setPath(path);
			// An unparseable expiry is logged and null is set, leaving the cookie without an
			// expiry date.
			if (expiryDate != null) {
				Date date = null;
				try {
					date = dateFormat.parse(expiryDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				cookie.setExpiryDate(date);
			}
			manager.cookieStore.addCookie(cookie);
		} else if (localName.equals("domain")) {
			domain = text;
		} else if (localName.equals("name")) {
			name = text;
		} else if (localName.equals("value")) {
			value = text;
		} else if (localName.equals("path")) {
			path = text;
		} else if (localName.equals("ports")) {
			ports = text;
		} else if (localName.equals("expiryDate")) {
			expiryDate = text;
		}
		state = -1;
	}

	@Override
	public final void startDocument() throws SAXException {
		
	}
	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		text = "";
		if (localName.equals("cookies")) {
			manager.getCookieStore();
			state = stateCookies;
		} else if (localName.equals("cookie")) {
			state = stateCookie;
			// Reset so a cookie missing a child element does not inherit that value from the
			// cookie before it.
			domain = null;
			name = null;
			value = null;
			path = null;
			ports = null;
			expiryDate = null;
		} else if (localName.equals("domain")) {
			state = stateDomain;
		} else if (localName.equals("name")) {
			state = stateName;
		} else if (localName.equals("value")) {
			state = stateValue;
		} else if (localName.equals("path")) {
			state = statePath;
		} else if (localName.equals("ports")) {
			state = statePorts;
		} else if (localName.equals("expiryDate")) {
			state = stateExpiryDate;
		}
	}
}

package lib.reader.chapter.content.xml.parser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Reads a chapter's text out of the store's chapter XML (paragraphs in p elements); each paragraph
 * becomes one line.
 */
public class ChapterXmlParser {
	private final StringBuilder text = new StringBuilder();

	public boolean parse(String content) {
		try {
			// The text is encoded as UTF-8 to match the encoding the stream parser is told to
			// read.
			return parse(new ByteArrayInputStream(content.getBytes("UTF-8")));
		} catch (Exception e) {
			return false;
		}
	}

	public boolean parse(InputStream in) {
		// The text is cleared on every parse. After a failure, getText holds the paragraphs read
		// before it.
		text.setLength(0);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// The element name matches in any case. nextText fails on a p that holds child
				// elements, and then parse returns false.
				if (event == XmlPullParser.START_TAG && "p".equalsIgnoreCase(parser.getName())) {
					text.append(parser.nextText()).append('\n');
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String getText() {
		return text.toString();
	}
}

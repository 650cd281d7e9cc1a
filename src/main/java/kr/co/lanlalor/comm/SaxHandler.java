/*
 * Collects a SAX parse into a flat table: startElement clears the text buffer, characters appends
 * chunks, and endElement stores the trimmed text under the qualified name.
 */
package kr.co.lanlalor.comm;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gateway reply reader for GWComm.xmlparsing: each element's text under the element's name in rtn
 * (a repeated name keeps the last text), and the number of item elements in itemcnt.
 */
public class SaxHandler extends DefaultHandler {

	public Hashtable<String, String> rtn = new Hashtable<String, String>();
	public int itemcnt = 0;

	private StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Clearing here drops any text a parent held before a child; for <a>x<b>y</b>z</a>, b maps
		// to y and a maps to z.
		text.setLength(0);
		if ("item".equals(qName)) {
			itemcnt++;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		rtn.put(qName, text.toString().trim());
		text.setLength(0);
	}
}

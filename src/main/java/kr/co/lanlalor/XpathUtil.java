/*
 * Static helpers that run JDOM XPath queries over a parsed response Document: testing whether a
 * node exists, reading one node's trimmed text, listing matching elements, and classifying a reply
 * as having a body, carrying a status message, or neither.
 */
package kr.co.lanlalor;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;

public class XpathUtil {
	/**
	 * Returns "ok" when a body element exists anywhere in the document. Otherwise returns standMsg
	 * followed by standCd in parentheses, e.g. "Timeout(E01)", or null when standCd is empty or
	 * absent.
	 */
	public static String commonCheckBody(Document mdoc) throws Exception {
		boolean bodyChk = XpathUtil.exists(mdoc, "//body");

		if (!bodyChk) {
			String standCd = XpathUtil.getString(mdoc, "//msg/standCd");
			String standMsg = XpathUtil.getString(mdoc, "//msg/standMsg");
			if (standCd == null || "".equals(standCd)) {
				return null;
			} else {
				return standMsg + "(" + standCd + ")";
			}
		} else {
            return "ok";
        }
	}


	/**
	 * 단일 Element 값을 String Type으로 변환.
	 *
	 * @param eleName
	 *            Element Name
	 * @param targetEle
	 *            Target Element
	 * @return 설정된 값.
	 */
	public static String getValueNsetString(String eleName, Element targetEle) {
		// A missing child makes getChild return null; the resulting exception is swallowed and the
		// empty default is returned.
		String rtnVal = "";

		try {
			rtnVal = targetEle.getChild(eleName).getValue().trim();
		} catch (Exception e) {
		}

		return rtnVal;
	}

	/** String  **/
	public static String getString (Document mdoc, String reference) throws Exception{
        Element singleNode = null;
        XPath xp = null;
		// Takes the first match and casts it to Element, so the expression must select an element;
		// no match gives "", and stripToEmpty trims surrounding whitespace.
		xp = XPath.newInstance(reference);
		singleNode = (Element) xp.selectSingleNode(mdoc);
		String nodeValue = (singleNode == null) ? "" : singleNode.getText();
		return StringUtils.stripToEmpty(nodeValue);
	}

	public static boolean exists(Document mdoc, String strXPath) throws Exception {
        ArrayList nodes = null;
        XPath xp = null;
		xp = XPath.newInstance(strXPath);
		nodes = (ArrayList) xp.selectNodes(mdoc);
		if(nodes != null && nodes.size() > 0) {
		    return true;
        } else {
            return false;
        }
	}

	/**
	 * xpath로 호출시 결과값이 2개 이상일 경우 arrayList형태로 반환하는 함수.
	 *
	 * @param Docx 입력 객체.
	 * @param Reference 호출할 xpath.
	 * @return Element형태의 ArrayList.
	 */
	public static ArrayList<Element> Xpath_selectNodesArray (Document Docx,
                                                             String Reference) {
        // Returns null when the expression fails to compile or the selection throws, since both
        // exceptions are caught; callers must check for null.
        ArrayList<Element> nodes = null;
        XPath xp = null;

		try {
			xp = XPath.newInstance(Reference);
		} catch (JDOMException e1) {
			e1.printStackTrace();
		}

		try {
			nodes = (ArrayList<Element>) xp.selectNodes(Docx);
		} catch (Exception e) {
		}

		return nodes;
	}
}

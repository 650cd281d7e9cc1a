package kr.co.lanlalor.comm;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.xpath.XPath;

public class XpathUtil {

	
	
	/**
	 * body가 있으면 "ok", 없으면 standCd가 77777일 때 standCd, 그 외에는 standMsg 반환
	 * (standCd가 비어 있으면 null)
	 */
	public static String commonCheckBody(Document doc) throws Exception{
		
		
		// A missing body element means the reply is an error envelope. Only the code "77777" is
		// passed back as-is; any other non-empty code returns the message text instead.
		if(!exists(doc, "//body")){
			
			String standCd = getString(doc, "//msg/standCd");
			String standMsg = getString(doc, "//msg/standMsg");
			// getString returns "" rather than null for a missing node, so the empty check is what
			// catches an absent code.
			if(standCd != null && !"".equals(standCd)){
				
				if(standCd.equals("77777")){
						
						return standCd;

				}else{
					
					return standMsg;
				
				}
				
			}else{
				
				return null;
				
			}
			
		}else{
			
			return "ok";
			
		}

	}

	/**
	 * 해당 xpath의 문자열 반환
	 * 
	 * @param doc
	 *            전체 document
	 * @param xpath
	 *            문자열
	 * @return 찾은 문자열 (없으면 "")
	 */
	public static String getString(Document doc, String xpath) throws Exception {
		// The cast requires the xpath to select an element. An attribute or text match throws
		// ClassCastException.
		Element elem = (Element) XPath.newInstance(xpath)
				.selectSingleNode(doc);
		return StringUtils.stripToEmpty(elem == null ? "" : elem.getText());
	}

	/**
	 * 해당 xpath가 존재하는지
	 * 
	 * @param doc
	 *            전체 document
	 * @param xpath
	 *            문자열
	 * @return 존재하면 true, 존재하지 않으면 false 리턴
	 */
	public static boolean exists(Document doc, String xpath) throws Exception {

		ArrayList nodes = (ArrayList) XPath.newInstance(xpath).selectNodes(doc);

		if (nodes != null && nodes.size() > 0) {
			return true;
		} else {
			return false;
		}
	}	
}

/*
 * Unit checks of the app's shared helpers, run under Robolectric. They cover XPath reads and the
 * body check on parsed JDOM documents, AES output decrypted again with the JCE, text and number
 * checks, XML character-reference filtering, the back-history counters kept in GlobalData, and the
 * key-value ini store. Each test builds its own input and asserts only on returned values or on
 * static state it set itself first.
 */
package kr.co.lanlalor.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	/**
	 * Parses the XML text with a JDOM SAXBuilder; malformed input fails the test with the parser's
	 * exception.
	 */
	private static Document xml(String s) throws Exception {
		return new SAXBuilder().build(new StringReader(s));
	}

	@Test
	public void xpathBodyCheckAndAes() throws Exception {
		// The name has blanks on both sides, so getString is expected to trim; a path that matches
		// nothing is expected to give the empty string, not null.
		Document body = xml("<root><body><name> 홍길동 </name></body></root>");
		assertEquals("홍길동", XpathUtil.getString(body, "//body/name"));
		assertEquals("", XpathUtil.getString(body, "//body/none"));
		// Both XpathUtil classes, this package's and kr.co.lanlalor's, must answer "ok" for a
		// document that has a body element.
		assertEquals("ok", XpathUtil.commonCheckBody(body));
		assertEquals("ok", kr.co.lanlalor.XpathUtil.commonCheckBody(body));
		// An error document has msg/standCd and standMsg instead of a body; this package's version
		// returns only the message, while kr.co.lanlalor's appends the code in parentheses.
		Document error = xml("<root><msg><standCd>12345</standCd><standMsg>권한이 없습니다.</standMsg></msg></root>");
		assertEquals("권한이 없습니다.", XpathUtil.commonCheckBody(error));
		assertEquals("권한이 없습니다.(12345)", kr.co.lanlalor.XpathUtil.commonCheckBody(error));
		// For code 77777 the code itself comes back instead of the message "x".
		assertEquals("77777", XpathUtil.commonCheckBody(xml("<root><msg><standCd>77777</standCd><standMsg>x</standMsg></msg></root>")));
		// A root with neither body nor msg gives null from both versions.
		assertNull(XpathUtil.commonCheckBody(xml("<root/>")));
		assertNull(kr.co.lanlalor.XpathUtil.commonCheckBody(xml("<root/>")));

		// Decrypting with plain "AES" and the key from getAESKey must give the text back, so
		// encAES is expected to use that same key and the provider's default AES transformation,
		// and to return Base64.
		Cipher aes = Cipher.getInstance("AES");
		aes.init(Cipher.DECRYPT_MODE, CryptLib.getAESKey());
		// The sample joins three fields with '|', the form StandInServer.fileView splits back into
		// an id, a time and a URL.
		String text = "A1001|20240105120000|https://portal.example/a b.pdf";
		assertEquals(text, new String(aes.doFinal(Base64.getDecoder().decode(CryptLib.encAES(text))), "UTF-8"));
		// encrypt uses the caller's key and IV
		Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Key and IV are both 16 ASCII bytes, so this is AES-128 in CBC mode with PKCS5 padding;
		// decrypting with them must return "pw|20240105".
		cbc.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes("UTF-8"), "AES"), new IvParameterSpec("fedcba9876543210".getBytes("UTF-8")));
		assertEquals("pw|20240105", new String(cbc.doFinal(Base64.getDecoder().decode(new CryptLib().encrypt("pw|20240105", "0123456789abcdef", "fedcba9876543210"))), "UTF-8"));
	}

	@Test
	public void textChecksAndCharacterReferences() throws Exception {
		// isNumber accepts only digit strings: a colon or an empty string gives false.
		assertTrue(CommUtil.isNumber("2024"));
		assertFalse(CommUtil.isNumber("12:3"));
		assertFalse(CommUtil.isNumber(""));
		// Validation keeps the comma-separated entries that look like mail addresses and drops
		// "nobody"; each kept entry ends with a comma, the last one included.
		assertEquals("a@x.com,b@y.com,", CommUtil.Validation("a@x.com,nobody,b@y.com"));
		// clearHyphen and clearBlank remove every hyphen or space, not only the first.
		assertEquals("01012345678", CommUtil.clearHyphen("010-1234-5678"));
		assertEquals("홍길동", CommUtil.clearBlank("홍 길 동"));
		// decimal &#65; is kept, decimal &#31; (a control character) and the too large one go
		assertEquals("A&#65;BC&#x41;D", GWComm.stripNonValidXMLCharacters("A&#65;B&#31;C&#x41;D&#123456789;"));
	}

	@Test
	public void historyGoesBackAndStaysAtTheFirstScreen() {
		// setDefaultHis and setPreCnt(0) reset the static history, so the result does not depend
		// on state left by other tests in the same process.
		ActHistory.setDefaultHis();
		ActHistory.setPreCnt(0);
		ActHistory.setActNumOnGlobalData();
		// Activity number 7 and tab 2 are set after the first sync, and upPreCnt then moves one
		// step back. The next sync must overwrite them with 1 and 1 and bring the counter back to
		// 0, since there is no screen before the first one.
		GlobalData.setNewActivityNum(7);
		GlobalData.setTabChildNum(2);
		ActHistory.upPreCnt();
		ActHistory.setActNumOnGlobalData();
		assertEquals(1, GlobalData.getNewActivityNum());
		assertEquals(1, GlobalData.getTabChildNum());
		assertEquals(0, ActHistory.getPreCnt());
	}

	@Test
	public void iniFileKeepsKeyValueLinesAndAMissingKeyReadsZero() {
		// A missing key reads as the string "0", not null, both before any put and after other
		// keys exist.
		assertEquals("0", inifile.get("server"));
		inifile.put("server", "dev");
		inifile.put("mode", "A");
		// A second put to "server" replaces its value instead of adding another line, so get
		// returns "prod".
		inifile.put("server", "prod");
		assertEquals("prod", inifile.get("server"));
		assertEquals("A", inifile.get("mode"));
		assertEquals("0", inifile.get("none"));
	}
}

package kr.co.lanlalor.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.Base64;

import javax.crypto.Cipher;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	private static Document xml(String s) throws Exception {
		return new SAXBuilder().build(new StringReader(s));
	}

	@Test
	public void xpathBodyCheckAndAes() throws Exception {
		Document body = xml("<root><body><name> 홍길동 </name></body></root>");
		assertEquals("홍길동", XpathUtil.getString(body, "//body/name"));
		assertEquals("", XpathUtil.getString(body, "//body/none"));
		assertEquals("ok", XpathUtil.commonCheckBody(body));
		assertEquals("ok", kr.co.lanlalor.XpathUtil.commonCheckBody(body));
		Document error = xml("<root><msg><standCd>12345</standCd><standMsg>권한이 없습니다.</standMsg></msg></root>");
		assertEquals("권한이 없습니다.", XpathUtil.commonCheckBody(error));
		assertEquals("권한이 없습니다.(12345)", kr.co.lanlalor.XpathUtil.commonCheckBody(error));
		assertEquals("77777", XpathUtil.commonCheckBody(xml("<root><msg><standCd>77777</standCd><standMsg>x</standMsg></msg></root>")));
		assertNull(XpathUtil.commonCheckBody(xml("<root/>")));
		assertNull(kr.co.lanlalor.XpathUtil.commonCheckBody(xml("<root/>")));

		Cipher aes = Cipher.getInstance("AES");
		aes.init(Cipher.DECRYPT_MODE, CryptLib.getAESKey());
		String text = "A1001|20240105120000|https://portal.example/a b.pdf";
		assertEquals(text, new String(aes.doFinal(Base64.getDecoder().decode(CryptLib.encAES(text))), "UTF-8"));
	}

	@Test
	public void iniFileKeepsKeyValueLinesAndAMissingKeyReadsZero() {
		assertEquals("0", inifile.get("server"));
		inifile.put("server", "dev");
		inifile.put("mode", "A");
		inifile.put("server", "prod");
		assertEquals("prod", inifile.get("server"));
		assertEquals("A", inifile.get("mode"));
		assertEquals("0", inifile.get("none"));
	}
}

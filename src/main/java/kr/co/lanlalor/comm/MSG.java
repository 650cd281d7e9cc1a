/*
 * Carries one response message as nine mutable strings: a standard code and text, a server error
 * code, two login result codes, the login result text, an extra message and two further fields.
 * Each field has a matching getter and setter.
 */
package kr.co.lanlalor.comm;

public class MSG {
	 /**
	  * The fields are package-private, so code in this package can read them directly without the
	  * accessors; all of them start null, including after the no-argument constructor.
	  */
	 String STANDCD = null; // 표준 메세지 코드
	 String STANDMSG = null;    // 표준 메세지
	 String MEAPRESCD = null;    // MEAP 서버 에러코드
	 String MEAPLOGINRESCD = null; // MEAP 로그인 에러 코드
	 String MEAPLOGINRESCD2 = null; // 로그인 인증 결과 코드값
	 String MEAPLOGINRESMSG = null; // 로그인 인증 결과 MSG 값
	 String ADDALMSG = null; // 추가 메세지
	 String ORGNAME = null;
	 String TRCYN = null;

	public MSG() {
		super();
	}
	
	/**
	 * Assigns the nine arguments in order to the nine fields, storing nulls as given without any
	 * checks.
	 */
	public MSG(String sTANDCD, String sTANDMSG, String mEAPRESCD,
			String mEAPLOGINRESCD, String mEAPLOGINRESCD2, String mEAPLOGINRESMSG, String aDDALMSG, String oRGNAME,String tRCYN) {
		super();
		STANDCD = sTANDCD;
		STANDMSG = sTANDMSG;
		MEAPRESCD = mEAPRESCD;
		MEAPLOGINRESCD = mEAPLOGINRESCD;
		MEAPLOGINRESCD2 = mEAPLOGINRESCD2;
		MEAPLOGINRESMSG = mEAPLOGINRESMSG;
		ADDALMSG = aDDALMSG;
		ORGNAME = oRGNAME;
		TRCYN = tRCYN;
	}

	public String getSTANDCD() {
		return STANDCD;
	}

	public void setSTANDCD(String sTANDCD) {
		STANDCD = sTANDCD;
	}

	public String getSTANDMSG() {
		return STANDMSG;
	}

	public void setSTANDMSG(String sTANDMSG) {
		STANDMSG = sTANDMSG;
	}

	public String getMEAPRESCD() {
		return MEAPRESCD;
	}

	public void setMEAPRESCD(String mEAPRESCD) {
		MEAPRESCD = mEAPRESCD;
	}

	public String getMEAPLOGINRESCD() {
		return MEAPLOGINRESCD;
	}

	public void setMEAPLOGINRESCD(String mEAPLOGINRESCD) {
		MEAPLOGINRESCD = mEAPLOGINRESCD;
	}
	
	public String getMEAPLOGINRESCD2() {
		return MEAPLOGINRESCD2;
	}

	public void setMEAPLOGINRESCD2(String mEAPLOGINRESCD2) {
		MEAPLOGINRESCD2 = mEAPLOGINRESCD2;
	}
	
	public String getMEAPLOGINRESMSG() {
		return MEAPLOGINRESMSG;
	}

	public void setMEAPLOGINRESMSG(String mEAPLOGINRESMSG) {
		MEAPLOGINRESMSG = mEAPLOGINRESMSG;
	}

	public String getADDALMSG() {
		return ADDALMSG;
	}

	public void setADDALMSG(String aDDALMSG) {
		ADDALMSG = aDDALMSG;
	}

	public String getORGNAME() {
		return ORGNAME;
	}

	public void setORGNAME(String oRGNAME) {
		ORGNAME = oRGNAME;
	}

	public String getTRCYN() {
		return TRCYN;
	}
	
	/**
	 * Like every setter here, this overwrites the field and returns nothing.
	 */
	public void setTRCYN(String tRCYN) {
		TRCYN = tRCYN;
	}	
}

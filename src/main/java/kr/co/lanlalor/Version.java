package kr.co.lanlalor;

/**
 * 버전관리용 Class
 *
 */
public class Version {

	/**
	 * These fields are public and non-final and can change at runtime. The accessors return their
	 * current values.
	 */
	public static boolean SR0000 = true;

	public static boolean SR0001 = true;
	
	public static boolean SR0002 = true;
	
	public static boolean SR0003 = true;
	
	/**
	 * SR0000 여부 확인
	 */
	public static boolean SR0000(){
		return SR0000;
	}
	
	/**
	 * SR0001 여부 확인
	 */
	public static boolean SR0001(){
		return SR0001;
	}
	
	/**
	 * SR0002 여부 확인
	 */
	public static boolean SR0002(){
		return SR0002;
	}
	
	/**
	 * SR0003 여부 확인
	 */
	public static boolean SR0003(){
		return SR0003;
	}
	
	
	/**
	 * SR181122 여부 확인
	 */
	public static boolean SR181122(){
		// Always returns true and has no backing field.
		return true;
	}

}

/*
 * Records device facts in static fields and returns them through static getters. checkDevices
 * reads the Wi-Fi MAC, a normalised phone number, the telephony software version, the network
 * country code and the display metrics from the given Activity, so until it runs the getters
 * return null or 0. When no usable line number exists, _ipAddress builds a digit string from the
 * local IPv4 address found by getLocalIpAddress, and a failure stores "noPhoneNumber". clear
 * resets the identity fields and the screen size.
 */
package kr.co.lanlalor.comm;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class DevicesInfo
{
	private static String _getMacAddress;
    private static String _deviceId;
    private static String _phoneNumber;
    private static String _deviceSoftwareVersion;
    private static String _simSerialNumber;
    private static String _subscriberId;
    private static String _deviceCountryCode;
    
    private static int _deviceWidth;
    private static int _deviceHeight;

    /**
     * Read by DisplayFormat for every dp and pixel conversion, so it stays 0 until checkDevices
     * has run.
     */
    private static float _deviceDensity;
    private static float _dpiX;
    private static float _dpiY;
    
    public  static final int INET4ADDRESS = 1;
    public static final int INET6ADDRESS = 2;
    
    private static int	 _ipAddress;
      
    //- getter
    public static String getDeviceId() { return _deviceId;}
    public static String getPhoneNumber() 
    {
    	// When m_empNo is nine characters starting with "1" and checkDevices stored
    	// "noPhoneNumber", the field itself is overwritten with a fixed eleven-digit value, so
    	// later calls return it without checking again.
    	if (GlobalData.m_empNo.startsWith("1") && GlobalData.m_empNo.length() == 9 && "noPhoneNumber".equals( _phoneNumber) ) {
    		_phoneNumber="01012345678";
    	}
    	Log.i("gigipass1=", "getPhoneNumber()=="+_phoneNumber);
    	return _phoneNumber;
    
    }
    
    public static String getDeviceSoftwareVersion() { return _deviceSoftwareVersion;}
    public static String getSimSerialNumber() { return _simSerialNumber;}
    public static String getSubscriberId() { return _subscriberId;}
    public static int getDeviceWidth() { return _deviceWidth;}
    public static int getDeviceHeight() { return _deviceHeight;}
    
    public static float getDeviceDensity() { return _deviceDensity;}
    public static float getDpiX() { return _dpiX;}
    public static float getDpiY() { return _dpiY;}  
    public static int getIpAddress() { return _ipAddress;} 
    public static String getDeviceCountryCode() { return _deviceCountryCode;} 

    public static String getMacAddress() { return _getMacAddress;} 

    
    public static void checkDevices(Activity activity)
    {
        DisplayMetrics dm;

        // - TelephonyManager 객체 얻어오기
        TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        
        // ===================================== get mac address ========================================
        WifiManager manager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The MAC is read whether or not Wi-Fi is connected; whatever WifiInfo reports is stored
        // as is.
        WifiInfo info = manager.getConnectionInfo();
        _getMacAddress = info.getMacAddress();
        // ===================================== get mac address ========================================        
        
        // - get phone number (falls back to the local IP address when unavailable)
        try {
        	_phoneNumber = telManager.getLine1Number();
        	if(_phoneNumber == null) _phoneNumber = "";
        	// A leading "+82" country code becomes a domestic leading 0, so "+8210..." turns into
        	// "010...", and hyphens and spaces are then removed.
        	_phoneNumber = _phoneNumber.replace("+82", "0").trim();
        	_phoneNumber = _phoneNumber.replace("-", "").trim();
        	_phoneNumber = _phoneNumber.replace(" ", "").trim();
        	// A number of zero or one characters falls back to the IP-derived value; a
        	// two-character number makes substring(0,3) throw, which the catch turns into
        	// "noPhoneNumber".
        	if(_phoneNumber.equals(null) || _phoneNumber.length() <= 1){
        		_ipAddress();
        	}else if(_phoneNumber.substring(0,3).equals("010")){
        		// "%-11.11s" cuts the text to 11 characters and pads shorter text with spaces,
        		// which the trim below removes again.
        		_phoneNumber = String.format("%-11.11s",_phoneNumber);
        	}else{
        		// Numbers with another country code only lose the '+', keeping their country
        		// digits.
        		_phoneNumber = _phoneNumber.replace("+", "");
        		_phoneNumber = String.format("%-11.11s",_phoneNumber);
        	}

        	_phoneNumber = _phoneNumber.trim();
        	
        } catch(Exception e) {
        	// Any exception while reading or reshaping the number, including one from
        	// getLine1Number itself, ends here.
        	_phoneNumber = "noPhoneNumber";
        }
        
        
        // - get device software version
        _deviceSoftwareVersion = telManager.getDeviceSoftwareVersion();
        
        
        // - Display 객체 얻기
        dm = new DisplayMetrics();
        // - 결과 얻기
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // - Network Country iso 코드 확인
        _deviceCountryCode = telManager.getNetworkCountryIso();
        
        // - 가로 픽셀수
        _deviceWidth = dm.widthPixels;
        // - 세로 픽셀수
        _deviceHeight = dm.heightPixels;
        
        // - 화면 밀도
        _deviceDensity = dm.density;
        // - 화면 x축 dpi
        _dpiX = dm.xdpi;
        // - 화면 y축 dpi
        _dpiY = dm.ydpi;
    }
    
    // Builds a 12-digit number from the zero-padded IPv4 octets ("noPhoneNumber" without an address)
    public static void _ipAddress(){
 	   try{
    
		 	String ipAddr = getLocalIpAddress(INET4ADDRESS);
		 	// A null address from getLocalIpAddress throws NullPointerException on trim, and the
		 	// catch then stores "noPhoneNumber".
		 	_phoneNumber =String.format( ipAddr.trim());
	    	
	    	final String delim = ".";
	    	String[] ips = new String[4];
	    	String[] ips2 = new String[4];	    	
	    	StringTokenizer tk = new StringTokenizer(_phoneNumber, delim) ; // 구분자에서 자른다. 
	    	int i = 0;
	    	while(tk.hasMoreTokens()) // 구분자에서 잘려진 문자열이 있다면 true
	    	{
	    		// The token array has room for four parts, so an address with more parts throws
	    		// ArrayIndexOutOfBoundsException and one with fewer leaves null, which parseInt
	    		// rejects; both end in the catch.
	    		ips[i] = tk.nextToken();
	    		i++;
	    	}

	    	for(int index = 0; index<ips.length;index++){
	    		ips2[index] = String.format("%03d", Integer.parseInt(ips[index]));  
	    	}
	    	
	    	i = 0;	    	
	    	while(tk.hasMoreTokens()) // 구분자에서 잘려진 문자열이 있다면 true
	    	{
	    		ips2[i] = tk.nextToken();
	    		i++;
	    	}
	    	
	    	_phoneNumber =ips2[0]+ips2[1]+ips2[2]+ips2[3];
 			
 	   }catch(Exception ex1){
 		   _phoneNumber = "noPhoneNumber";
 	   } 
    }    
    
	
    /**
     * The MAC address, country code, density and dpi values are not reset and keep their last
     * values.
     */
    public static void clear()
    {
        _deviceId = null;
        _phoneNumber = null;
        _deviceSoftwareVersion = null;
        _simSerialNumber = null;
        _subscriberId = null;
        _deviceWidth = 0;
        _deviceHeight = 0;
    }
    
    public static String getLocalIpAddress() {
        return getLocalIpAddress(INET4ADDRESS);
    }

    // return ip address
    public static String getLocalIpAddress(int type) {
        try {
            // Returns the first non-loopback address of the requested family in interface
            // enumeration order, so with several interfaces the result depends on that order.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        switch (type) {
                            case INET4ADDRESS:
                                if (inetAddress instanceof Inet4Address) {
                                    return inetAddress.getHostAddress().toString();
                                }
                                break;
                            case INET6ADDRESS:
                                if (inetAddress instanceof Inet6Address) {
                                    return inetAddress.getHostAddress().toString();
                                }
                                break;
                        }
                    }
                }
            }
        } catch (SocketException ex) {}

        // Null when no match is found, when the type is neither constant, or after a
        // SocketException.
        return null;
    }    
}

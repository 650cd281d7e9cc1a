/*
 * Reads and updates a key=value settings file on external storage, one entry per line. Both get
 * and put first clear the shared static iniStr buffer, load the file's lines into it and scan it
 * slot by slot. put then writes every non-empty slot back, so line order is kept and blank lines
 * are dropped.
 */
package kr.co.lanlalor.comm;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

public class inifile {

	private static int Max_ini_str = 100;
	private static String inifile = "meritzone.ini";
	/**
	 * Scratch buffer shared by get and put; each call overwrites it, so it only reflects the
	 * latest call.
	 */
	public static String[] iniStr = new String[Max_ini_str];
	

	
	public inifile(){
	}
	
	/**
	 * Returns the trimmed value for key, "" when the matching line has nothing after its '=', and
	 * "0" when no line matches or the file could not be read.
	 */
	public static String get(String key){
		String tokenStr;
		String iniKey;
		String iniValue;
		String retValue = "";

		for(int i=0;i<Max_ini_str;i++)
		{
			iniStr[i] = new String("");
		}

		int i=0;
		try {
			File sdCard = Environment.getExternalStorageDirectory();
			if (sdCard.canRead()) {
				// For Read
				File file = new File(sdCard, inifile);
				FileReader fileReader = new FileReader(file);

				// Read text from file
				BufferedReader reader = new BufferedReader(fileReader);
				String line;
				while ((line = reader.readLine()) != null) {
				iniStr[i] = line;
				i++;
				}
				reader.close();
			}
		} catch (IOException ex) {
		}

		for(i=0;i<Max_ini_str;i++)
		{
			// Wrapping the line as "= " + line + "= " makes both nextToken calls succeed even for
			// empty slots: "port=8080" gives " port", "8080", " ", and an empty slot gives " ", "
			// ". Only text up to the next '=' is the value, so "a=b=c" yields "b".
			tokenStr = new String("= "+iniStr[i]+"= ");
			StringTokenizer st = new StringTokenizer(tokenStr,"=");
			
			iniKey = st.nextToken();
			iniKey = iniKey.trim();
			
			if(iniKey.equals(key.trim()) == true)
			{
				iniValue = st.nextToken();
				iniValue = iniValue.trim();
			
				retValue = iniValue;
				break;
		 	}
		}
		// i only reaches 100 when the loop ends without a break, that is, when no key matched.
		if(i==Max_ini_str)		retValue = "0";

		return retValue;
	}
	/**
	 * Overwrites the first slot whose key matches, or else the first blank slot (a blank line or a
	 * cleared slot past the file's end), with "key=msg" using key untrimmed; with neither among
	 * the 100 slots the file is rewritten unchanged.
	 */
	public static void put(String key, String msg)
	{
		int i=0;
		for(i=0;i<Max_ini_str;i++)
		{
			iniStr[i] = new String("");
		}
	
		String cmpKey;
		String writeStr = new String("");
		String tokenStr;

		i=0;
		// FileNotFoundException is caught before the broader IOException, so a missing file still
		// lets put go on and create it holding only this entry.
		try {
			File sdCard = Environment.getExternalStorageDirectory();
			if (sdCard.canRead()) {
				// For Read
				File file = new File(sdCard, inifile);
				FileReader fileReader = new FileReader(file);

				// Read text from file
				BufferedReader reader = new BufferedReader(fileReader);
				String line;
				while ((line = reader.readLine()) != null) {
				iniStr[i] = line;
				i++;
				}
				reader.close();
			}
		} catch (FileNotFoundException ex) {
		} catch (IOException ex) {
			// the other entries could not be read: writing now would drop them
			return;
		}
		
		for(i=0;i<Max_ini_str;i++)
		{
			tokenStr = new String("= "+iniStr[i]+"= ");
			StringTokenizer st = new StringTokenizer(tokenStr,"=");
			
			cmpKey = st.nextToken();
			
			if(cmpKey.trim().equals(key.trim()) == true)
			{
				writeStr = String.format("%s=%s", key, msg);
				iniStr[i] = new String(writeStr);
				
				break;
		 	}
			else if(cmpKey.trim().length() == 0)
			{
				writeStr = String.format("%s=%s", key, msg);
				iniStr[i] = new String(writeStr);
				
				break;
			}
		}

		
		try {
			File sdCard = Environment.getExternalStorageDirectory();
			if (sdCard.canWrite()) {
				// For Write
				File file = new File(sdCard, inifile);
			
				// FileWriter truncates first, so this runs only after a read of the whole file
				// (or when there is no file yet).
				FileWriter fileWriter = new FileWriter(file);
				BufferedWriter out = new BufferedWriter(fileWriter);

				for(i=0;i<Max_ini_str;i++)
				{
					if(iniStr[i].length() > 0) {
						out.write(iniStr[i] + "\n");
					}
				}
				out.close();
			}
		} catch (IOException ex) {
		}
		
	}
}

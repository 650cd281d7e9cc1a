/*
 * Keeps two parallel static stacks of numbers stored as strings, one for activity numbers and one
 * for tab-child numbers, used to save and restore the current pair held in GlobalData.
 * setDefaultHis seeds both stacks, upPreCnt pushes the current pair, and setActNumOnGlobalData
 * restores the previous pair and drops the top entry.
 */
package kr.co.lanlalor.comm;

import java.util.ArrayList;

public class ActHistory {

	private static ArrayList<String> actList = new ArrayList<String>();
	private static ArrayList<String> TabList = new ArrayList<String>();
	
	/** previous history Counter */
	protected static int preCnt	     = 0;  
	
	
	/**
	 * Returns the live static list itself, so changes a caller makes show up in the shared
	 * history.
	 */
	public ArrayList<String> getActList(){
	  return actList;
	}   
  
	public static void setDefaultHis(){
		actList.clear();
		TabList.clear();
		  actList.add("1");
          TabList.add("1");
		}
	
  public static int getPreCnt(){
      return  preCnt;
  }    

  public static void setPreCnt(int val){
      preCnt = val;
  }    

  /**
   * Raises the counter first and then pushes, so after setDefaultHis each stack holds preCnt+1
   * entries.
   */
  public static void upPreCnt(){        
	  
      preCnt++;
      
      putActNum();
      
      for(int ii=0;ii<actList.size();ii++){  
    	  
      }
  }
    
  public static void putActNum(){
        
	  
      actList.add(Integer.toString(GlobalData.getNewActivityNum()));
      TabList.add(Integer.toString(GlobalData.getTabChildNum()));
  }
  
   public static void setActNumOnGlobalData(){
      if(preCnt==0)
          return;
      // Example: after setDefaultHis with preCnt 0, one upPreCnt gives preCnt 1 and two entries;
      // this call restores index 0 ("1","1"), removes index 1 and brings preCnt back to 0.
      GlobalData.setNewActivityNum(Integer.parseInt(actList.get(preCnt-1)));
      GlobalData.setTabChildNum(Integer.parseInt(TabList.get(preCnt-1)));
      
      // remove(preCnt) needs preCnt below the list size, so a counter set through setPreCnt beyond
      // the pushed entries makes this throw IndexOutOfBoundsException.
      actList.remove(preCnt);
      TabList.remove(preCnt);

      if(preCnt==0)
          preCnt=0;
      else
          preCnt--;
   }       
}

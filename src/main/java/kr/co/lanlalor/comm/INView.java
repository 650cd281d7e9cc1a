/*
 * Extends RelativeLayout, and both constructors call initialize(), which is empty here. A static
 * slot holds one Activity shared by every instance.
 */
package kr.co.lanlalor.comm;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class INView extends RelativeLayout {
	private static Activity m_activity;
    
	    public static Activity getM_activity() {
			return m_activity;
		}

		public static void setM_activity(Activity activity) {
			m_activity = activity;
		}
	
	public INView(Context context) {
		super(context);
		this.initialize();
	}
 
	public INView(Context context, AttributeSet attrs ) {
		super(context, attrs);
		this.initialize();
	}
	
	
	/**
	 * Runs last in both constructors, after the superclass has been set up.
	 */
	public void initialize() {
	}
	
}

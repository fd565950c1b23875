/*
 * Reports whether the screen is large by checking that one dimension, in density-independent
 * pixels, is at least 400.
 */
package edu.lannerel.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class CheckUtility {


	public static boolean isChangeSize(Context c, boolean isorientation){
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		
		Float width=null;
		try
		{
			// A true argument measures height instead of width; for example, 1200 px at density
			// 2.0 is 600 dp, which returns true.
			if(isorientation){//Landscape
				
				width=((dm.heightPixels)/dm.density);
			}	
			else{
				width=((dm.widthPixels)/dm.density);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if(width >= 400){
			return true;
		}else{
			return false; 
		}
		
	}


}

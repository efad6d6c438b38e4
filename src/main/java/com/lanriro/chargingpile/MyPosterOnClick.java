/*
 * Declares a one-method callback that passes an int to its implementer.
 */
package com.lanriro.chargingpile;

/*
 * @Description:借口OnClick
 */
public interface MyPosterOnClick 
{	
	public void onMyclick(int arg);
}

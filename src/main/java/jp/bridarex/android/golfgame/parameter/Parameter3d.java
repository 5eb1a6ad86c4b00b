/*
 * Mutable holder for three float components.
 */
package jp.bridarex.android.golfgame.parameter;

public class Parameter3d {
	
	public float x;
	public float y;
	public float z;
	
	public Parameter3d(float tx, float ty, float tz){
		x = tx;
		y = ty;
		z = tz;
	}

}

/*
 * Simulates a ball path for debugging through shared static state: calls 1 to 31 place the point
 * 10 above the given y, later calls place it 7 below, and the 30th lower call sets DEBUG_ON_GREEN.
 */
package jp.bridarex.android.golfgame.debug;

public class Debug {
	public static float DEBUG_X = 0.0f;
	public static float DEBUG_Y = 0.0f;
	public static int BALL_UP_COUNT = 0;
	public static int BALL_DWON_COUNT = 0;
	public static boolean DEBUG_ON_GREEN = false;
	public static void debugBallPosition(float x,float y){		
		if (BALL_UP_COUNT <= 30){
			Debug.DEBUG_X = x + 0.0f;
			Debug.DEBUG_Y = y + 10.0f;
			BALL_UP_COUNT ++;
			Debug.DEBUG_ON_GREEN = false;
		}else {
			Debug.DEBUG_X = x + 0.0f;			
			Debug.DEBUG_Y = y - 7.0f;
			BALL_DWON_COUNT ++;
			if(BALL_DWON_COUNT == 30){
				Debug.DEBUG_ON_GREEN = true;
			}
		}
	}
}

/*
 * Ballistics helpers that translate between swipe input, launch velocity and screen positions for
 * the golf shot, reading the current club from ParameterContainer.clubParameter. calcShotValue
 * writes GamePlayLayer.shotPower and calcShotPos reads it, so the power window must be set for the
 * current ball and club before a shot is converted. calcVelocity turns a shot point into (lateral,
 * forward, vertical) velocity; calcCupPoint works the other way, from a target landing spot to the
 * screen point that would reach it, and stores the velocity in
 * ParameterContainer.correctShotVelocity.
 */
package jp.bridarex.android.golfgame.util;

import jp.bridarex.android.golfgame.define.GameDefine;
import jp.bridarex.android.golfgame.gamelayer.Ball;
import jp.bridarex.android.golfgame.gamelayer.GamePlayLayer;
import jp.bridarex.android.golfgame.parameter.Parameter3d;
import jp.bridarex.android.golfgame.parameter.ParameterContainer;

import org.cocos2d.types.CGPoint;

public class CalcUtil {
	private final static String TAG = CalcUtil.class.getSimpleName();
	
	public static int signValue(float value) {
		// Zero counts as positive and returns 1.
		return (value >= 0) ? 1 : -1;
	}
	
	public static float distanceTo(CGPoint pos1, CGPoint pos2) {
		float dx = pos1.x - pos2.x;
		float dy = pos1.y - pos2.y;
		return (float)Math.sqrt(dx * dx + dy * dy);
	}
	
	/**
	 * クラブの打ち出す入力
	 * @param point
	 * @return CGPoint
	 */
	public static CGPoint calcShotPos(CGPoint point) {
		//---------- calc club power ----------//
		float maxClubPowerX = 150.0f;
		// The input is taken as a fraction of the start ball position; x scales to a lateral value
		// up to 150 and y interpolates linearly inside the current power window, e.g. a y ratio of
		// 0.5 with shotPower {100, 300} gives 200.
		float x = point.x / GameDefine.START_BALL_POSITION.x;
		float y = point.y / GameDefine.START_BALL_POSITION.y;
		
		CGPoint shotPos = CGPoint.ccp(0f,0f);
		
		shotPos.x = x * maxClubPowerX;
		float minShotPower = GamePlayLayer.shotPower[0];
		float maxShotPower = GamePlayLayer.shotPower[1];
		shotPos.y = minShotPower + (maxShotPower - minShotPower) * y;
		
		return shotPos;
	}
	
	/**
	 * クラブの打ち出し角度の入力を初速Vに
	 * @param shotPos
	 * @return (Vx, Vy, Vz)
	 */
	public static Parameter3d calcVelocity(CGPoint shotPos) {
		float rad = ParameterContainer.clubParameter.radian; 
		
		// Inverts the flat-ground range formula range = vd²·2·sin·cos/g to get launch speed; vx is
		// then chosen so vx times the flight time 2·vd·sin/g equals shotPos.x. A launch angle at
		// or outside 0 to π/2 gives NaN or infinity.
		float vd = (float)Math.sqrt(GameDefine.GRAVITY * shotPos.y / (2 * Math.sin(rad) * Math.cos(rad)));
		float vx = (float)(GameDefine.GRAVITY * shotPos.x / (2 * vd * Math.sin(rad)));
		
		return new Parameter3d(vx, vd * (float)Math.cos(rad), vd * (float)Math.sin(rad));
	}
	
	
	/**
	 * スタート時の速度＆パラメーター＆風力を、ゴール位置を設定した放物線に修正
	 * @param ball
	 * @param position
	 * @param windX
	 * @param windY
	 * @return CGPoint
	 */
	public static CGPoint calcCupPoint(Ball ball, Parameter3d position, float windX, float windY) {
		float rad = ParameterContainer.clubParameter.radian; 
		float newWindX = windX;
		float newWindY = windY;
		
		// The no-wind ball (type 1) flies without wind.
		if ( ball.getBallType() == Ball.NOWIND_BALL ) {
			// 風の影響を無視する
			newWindX = 0;
			newWindY = 0;
		}
		
		// alpha is 2g times the drop from the start height to the target height, used in the
		// landing-time root below.
		float alpha = GameDefine.GRAVITY * 2 * (GameDefine.START_POSZ - position.z);
		float beta = newWindY / 1728.7202f;
		float gamma = (float)( 1 / (GameDefine.GRAVITY * Math.tan(rad)) );
		float kappa = 2 * beta + gamma;
		
		float D = (alpha * beta - position.y) / kappa; 
		float vz = (float)Math.abs( D * Math.sqrt( 1/(alpha - 2 * D) ) ); 
		// Positive root of START_POSZ + vz·t − g·t²/2 = position.z, i.e. the time the ball comes
		// down to the target height.
		float t = (float)(vz * (1 + Math.sqrt( 1 + alpha / (vz * vz) )) / GameDefine.GRAVITY );
		// Lateral speed chosen so vx·t plus the wind drift windX·t²/2 lands exactly on position.x.
		float vx = position.x / t - (newWindX * t / 2);
		float vd = (float)( vz / Math.sin(rad) );
		
		ParameterContainer.correctShotVelocity = makePos3d(vx, (float)(vd * Math.cos(rad)), (float)(vd * Math.sin(rad)) );
		Util.logE(TAG, "correct Vx:"+ParameterContainer.correctShotVelocity.x + " y:" +ParameterContainer.correctShotVelocity.y + " z:" + ParameterContainer.correctShotVelocity.z);
		// Recomputes the flat-ground flight time and ranges, the same model calcVelocity inverts,
		// so the returned point maps back through it.
		float tt = (float)(2 * vd * Math.sin(rad)/ GameDefine.GRAVITY);
		float xx = vx * tt;
		float yy = (float)( vd * Math.cos(rad) * tt);
		
		float k = 1f;
		// The super ball's 1.2 power factor must match the one in calcShotValue or the two ranges
		// disagree.
		if( ball.getBallType() == Ball.SUPER_BALL ) {
			Util.logE(TAG, "SUPER_BALL!!!");
			k = 1.2f;
		}
		
		float power = ParameterContainer.clubParameter.power * k;
		
		float minClubPowerY  = power * GameDefine.MIN_POWER;
		float maxClubPowerY  = power * GameDefine.MAX_POWER;
		float maxClubPowerX  = 150f;
		
		float x = xx / maxClubPowerX;
		// Forward range is normalised into the club's full min–max power span, then scaled by
		// SHOT_POSITION into screen units.
		float y = (yy - minClubPowerY)/(maxClubPowerY - minClubPowerY);
		
		return CGPoint.ccp(GameDefine.SHOT_POSITION.x * x, GameDefine.SHOT_POSITION.y * y);
	}
	
	/**
	 * カップ位置に合わせてショットパワーの範囲を設定する
	 * @param ball
	 */
	public static void calcShotValue(Ball ball){
		float k = 1f;
		if( ball.getBallType() == Ball.SUPER_BALL ) {
			Util.logE(TAG, "SUPER_BALL!!!");
			k = 1.2f;
		}
		
		float power = ParameterContainer.clubParameter.power * k;
		
		float _minClubPower  = power * GameDefine.MIN_POWER;
		float _maxClubPower  = power * GameDefine.MAX_POWER;
		
	    // Fraction of the shot area's height at which the cup lies.
	    float cupPointY = GamePlayLayer._cupPoint.y / GameDefine.SHOT_POSITION.y;
	    
	    float basePower = _minClubPower + (_maxClubPower - _minClubPower) * cupPointY;
	    
	    // Near the cup's range the window is centred on its power and narrowed by accuracy, e.g.
	    // club span 100–300, cupPointY 0.5, accuracy 2 gives base 200 and shotPower {150, 250};
	    // accuracy 1 keeps the full span. Otherwise the whole club range is allowed.
	    if( -0.1 < cupPointY && cupPointY < 1.1  ) {

		    GamePlayLayer.shotPower[0] = basePower + (0f - cupPointY) * (_maxClubPower - _minClubPower) / ParameterContainer.clubParameter.accuracy; 
		    GamePlayLayer.shotPower[1] = basePower + (1f - cupPointY) * (_maxClubPower - _minClubPower) / ParameterContainer.clubParameter.accuracy;
		    
	    }
	    else {
	    	GamePlayLayer.shotPower[0] = _minClubPower;
	        GamePlayLayer.shotPower[1] = _maxClubPower;
	    }
		    
	}
	
	/**
	 * 位置取得(グリーン上の3D座標を画面上の2D座標に変換する)
	 * @param pos3d
	 * @return CGPoint
	 */
	public static CGPoint calcPos2dfrom3dOnGreen(Parameter3d pos3d) {
		
		// Depth goes through A/(B + y), so far points approach FAR_POINT_GREEN on screen and
		// distanceRate shrinks lateral and height offsets with distance; the screen column for x =
		// 0 is 455 here.
		float distance = pos3d.y;
		float distanceFromPoint = GameDefine.ADJUST_A_GREEN / (GameDefine.ADJUST_B_GREEN + distance);
		float distanceRate = (distanceFromPoint / GameDefine.FAR_POINT_GREEN);
		float yz = GameDefine.ADJUST_YZ_GREEN * pos3d.z * distanceRate;
		float x = 455 + GameDefine.ADJUST_X_GREEN * pos3d.x * distanceRate;
		float y = GameDefine.FAR_POINT_GREEN - distanceFromPoint + yz;
		
		return CGPoint.ccp(x, y);
	}
	
	/**
	 * 位置取得(ラフ・フェアウェイ上の3D座標を画面上の2D座標に変換する)
	 * @param pos3d
	 * @return CGPoint
	 */
	public static CGPoint calcPos2dfrom3d(Parameter3d pos3d) {
		
		// Same perspective mapping as the green version, with the fairway constants and a screen
		// column of 210 for x = 0.
		float distance = pos3d.y;
		float distanceFromPoint = GameDefine.ADJUST_A / (GameDefine.ADJUST_B + distance);
		float distanceRate = (distanceFromPoint / GameDefine.FAR_POINT);
		float yz = GameDefine.ADJUST_YZ * pos3d.z * distanceRate;
		float x = 210 + GameDefine.ADJUST_X * pos3d.x * distanceRate;
		float y = GameDefine.FAR_POINT - distanceFromPoint + yz;
		
		return CGPoint.ccp(x, y);
	}
	
	public static Parameter3d makePos3d(float x, float y, float z) {
		return new Parameter3d(x, y, z);
	}
	
    
    /**
     * 2点の位置からラジアンを取得する
     * @param pos1 CGPoint1
     * @param pos2 CGPoint2
     * @return 0.0～2*Math.PIで返す
     */
    public static float radianTo(CGPoint pos1, CGPoint pos2) {
        float dx = pos1.x - pos2.x;
        float dy = pos1.y - pos2.y;
        // atan covers only -π/2 to π/2; the branches move the result into 0 to 2π by quadrant. A
        // dx of zero gives π/2 or 3π/2 by the sign of dy, and two equal points yield 0.
        float rad = (float)Math.atan(dy / dx);
        
        if (dx < 0) {
            rad += Math.PI;
        } 
        else if (dy < 0) {
            rad += Math.PI * 2;
        }

        if (dx == 0 && dy == 0) {
            rad = 0;
        }

        return rad;
    }
}

package jp.bridarex.android.golfgame.parameter;

/** 物理関係のパラメーターを一定期間保存・受け渡しする場所*/
public class ParameterContainer {
	
	//位置*****************************************
	
	/** ボールのポジション*/
	public static Parameter3d ballPos;
	
	/** カップのポジション*/
	public static Parameter3d cupPos;
	
	//角度*****************************************
	
	/** 正しく打った場合の角度*/
	public static Parameter3d correctShotVelocity;
	
	/** ボールの実際の向き*/
	public static Parameter3d ballVelocity;
	
	/** 打ったボールの実際の角度*/
	public static Parameter3d shotBallVelocity;
	
	//数値*****************************************
	
	/** 使用したクラブのパラメータ*/
	public static ClubParameter clubParameter;
}

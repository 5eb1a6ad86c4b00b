/*
 * Runs one golf hole on a cocos2d layer. It builds the course view, the green close-up, the swing
 * sprite, the aiming dots and the menus from SharedPreferences, then turns a drag that starts on
 * the ball into a shot. ccTouchesMoved keeps the latest pull offset and velocity, ccTouchesEnded
 * calls shotBall, and the club animation calls ballFly at impact, which schedules flyBall every
 * tick. A tick ends in boundAction, which leads to shotEnd for the next shot, or in checkCupIn,
 * which leads through chipIn to appearResult. Ball, cup and velocity state is shared through
 * static ParameterContainer fields, and init creates new ones for each hole.
 */
package jp.bridarex.android.golfgame.gamelayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import jp.bridarex.android.golfgame.HoleInOneGolfActivity;
import jp.bridarex.android.golfgame.R;
import jp.bridarex.android.golfgame.define.Define;
import jp.bridarex.android.golfgame.define.GameDefine;
import jp.bridarex.android.golfgame.define.GreeDefine;
import jp.bridarex.android.golfgame.parameter.ClubParameter;
import jp.bridarex.android.golfgame.parameter.Parameter3d;
import jp.bridarex.android.golfgame.parameter.ParameterContainer;
import jp.bridarex.android.golfgame.purchase.BuyHandler;
import jp.bridarex.android.golfgame.resultlayer.ResultLayer;
import jp.bridarex.android.golfgame.titlelayer.TitleLayer;
import jp.bridarex.android.golfgame.tutoriallayer.TutorialLayer;
import jp.bridarex.android.golfgame.util.CalcUtil;
import jp.bridarex.android.golfgame.util.Util;

import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor3B;

/**
 * Methods named in CCCallFunc, CCMenuItemImage and schedule strings ("ballFly", "endShot",
 * "flyBall", "tired", "rmv", the pushed* handlers) are found by name at run time, so renaming any
 * of them breaks its callback without a compile error.
 */
public class GamePlayLayer extends CCLayer {

	private static final String TAG_DEV = "___devlog";


	/**
	 * Set in init from the director's window size; only its width is used for horizontal scaling,
	 * while heights come from _displaySizeHeight.
	 */
	public static CGSize				_displaySize		= null;
	/**
	 * Pull offset that aims the shot at the cup, computed by CalcUtil.calcCupPoint in
	 * setPlayerData. setProLine draws the guide toward it, and shotBall treats a release near it
	 * as a nice shot.
	 */
	public static CGPoint				_cupPoint    		= CGPoint.ccp(0f, 0f);
	public static float[]				shotPower			= new float[2];
	private static final String			TAG					= GamePlayLayer.class.getSimpleName();
	/**
	 * True from fadeInGreen until fadeOutGreen; while it is true, flyBall stops projecting the
	 * ball onto the course image and only the green view moves.
	 */
	public boolean						_isCameraSwitchedToGreen 		= false;
	/**
	 * Result of judgeOnGreen for the current shot. It allows homing and the switch to the green
	 * camera, and when false, the first ground contact in boundAction ends the shot as out of
	 * bounds.
	 */
	public boolean  					_isOnGreen   		= false;
	public CGPoint						_accelValue			= CGPoint.ccp(0f, 0f);
	public CCSprite 					_cupSprite 			= null;
	public CGRect 						_cupRect 			= null;
	/**
	 * Predicted landing point in course units, assigned by judgeOnGreen during shotBall, so
	 * homingStart and fixToChipIn only read it after a shot has begun.
	 */
	private CGPoint						_fallPredictPos;
	/**
	 * Set by chipInEffect when the cleared hole is the 18th; appearResult then wires the next
	 * button to the tour result screen instead of the next hole.
	 */
	public boolean						_isEndedCurrentTour	= false;
	private InformationLayer				_infomationLayer					= null;
	private EquipmentLayer				_equipmentLayer						= null;
	private CCLayer						_gameLayer							= null;
	private CCLayer						_indicaterLayer						= null;
	private CCSprite					_bgSprite							= null;
	private CCSprite					_bgGreenSprite						= null;
	private CCSprite					_pinGreenSprite						= null;
	private CCSprite					_clubSprite							= null;
	private CCSprite					_clubImageSprite					= null;
	private CCMenu						_backButtonMenu						= null;
	private ShotEffectNode				_shotEffect							= null;
	/**
	 * Swing frames looked up by frame number in setSwingImage, shotAnimation and endShot;
	 * setStageData fills it from the iron or wood sprite sheet.
	 */
	private ArrayList<CCSpriteFrame>	_clubAnimeFrames					= new ArrayList<CCSpriteFrame>();
	private Ball						_ball								= null;
	private Ball						_ballGreen							= null;
	private Player						_player								= null;
	/**
	 * Press time of a touch that started on the ball; ccTouchesEnded needs at least 600 ms between
	 * this and the release before it will shoot.
	 */
	private volatile long				_touchTimeStart						= 0;
	private volatile long				_touchTimeEnd						= 0;
	private Context						_context							= null;
	/**
	 * Set by appearResult; afterwards updateAll does nothing, and the broken-club dialog calls
	 * changeClub instead of animating a repair.
	 */
	private boolean						_isGameEnded						= false;
	/**
	 * Chosen per shot in shotBall; only a nice shot gets the wider cup test that can switch the
	 * ball to homing in checkCupIn.
	 */
	private boolean     				_isNiceShot		        = false;
	/**
	 * Whole-second tick counter that drives the sway in tired; init resets it to 0.
	 */
	private int							_tiredTime							= 0;
	/**
	 * Shot count read from preferences when the ball drops, used by appearResult as the divisor
	 * for the prize and to choose the judge tier.
	 */
	private int							_shotCountWhenClearedHole			= 1;
	/**
	 * Last frame shown by setSwingImage; shotAnimation plays the swing onward from this frame, so
	 * a deeper pull skips fewer backswing frames.
	 */
	private int	                        _clubFrame                          = 0;
	private SharedPreferences			_pref								= null;
	/**
	 * Wind acceleration components, both drawn in init from Util.getWindPower for the current
	 * tour; NOWIND_BALL ignores them in every physics step.
	 */
	private float 						_windX 								= 0;
	private float 						_windY 								= 0;
	private float						_displaySizeHeight				= 0f;
	/**
	 * vz seen at the previous ground contact; boundAction zeroes vz when a contact repeats the
	 * same value.
	 */
	private float						_pastVz							= 0f;
	/**
	 * Equipped club number. Dividing by 16 gives its group, which chooses the shot sound and the
	 * special-club break checks for group 2; the remainder by 16 is used by changeClub and the
	 * club image name.
	 */
	private int							_clubNum 						= 0;


	/**
	 * The context must be a HoleInOneGolfActivity because of the cast. Screen height comes from
	 * the activity's pixel height, not from winSize. Touch stays off until init finishes, and
	 * loadPreference runs first because checkStamina inside init reads Define.stamina.
	 */
	public GamePlayLayer ( Context context  ) {
		_context = context;
		_pref = _context.getSharedPreferences(Define.PREF_NAME, Context.MODE_PRIVATE);
		HoleInOneGolfActivity act = (HoleInOneGolfActivity) _context;
		_displaySizeHeight = act.heightPixels;
		this.setIsTouchEnabled(false);
		loadPreference();
		init();
	}

	/**
	 * Builds a new scene around a new layer. Retry, next hole and the out-of-balls dialog all use
	 * it to rebuild the hole from preferences.
	 */
	public static CCScene scene(Context context  ) {
		CCScene scene = CCScene.node();
		CCLayer layer = new GamePlayLayer(context);
		scene.addChild(layer);
		return scene;
	}

	/**
	 * The order matters: setParts creates the layers that setStageData and setPlayerData attach
	 * to, setStageData creates the sprites that resetAll and convertBallPosition move, and the
	 * wind must already be set because setParts passes it to the information layer. Returns true
	 * once touch is enabled.
	 */
	public boolean init(){

		_displaySize = CCDirector.sharedDirector().winSize();
		Util.setScale( _displaySize );
		// Both points are 160/320 of the width and 80/480 of the height; on a 720x1280 screen that
		// is (360, 213.33). The ball and the swing thresholds are measured from here.
		GameDefine.SHOT_POSITION       = CGPoint.make( 160f * _displaySize.width / 320f, 80f * _displaySizeHeight / 480f );
		GameDefine.START_BALL_POSITION = CGPoint.make( 160f * _displaySize.width / 320f, 80f * _displaySizeHeight / 480f );
		_tiredTime                     = 0;

		// ParameterContainer is static and survives scene replacement, so each new hole starts
		// from fresh vectors.
		ParameterContainer.ballPos = new Parameter3d( 0, 0,  0 );
		ParameterContainer.shotBallVelocity = new Parameter3d( 0, 0 , 0 );
		ParameterContainer.ballVelocity = new Parameter3d( 0, 0 , 0 );
		int holeNO = _pref.getInt(Define.KEY_HOLE_NO, 1);
		int[] cupPos = Util.getCupPosition(holeNO);
		int cupPosX = cupPos[0];
		int cupPosY = cupPos[1];
		int cupPosZ = cupPos[2];
		ParameterContainer.cupPos = new Parameter3d(cupPosX , cupPosY, cupPosZ );
		// X and Y wind are two separate Util.getWindPower calls for the same tour ID.
		_windX = Util.getWindPower( _pref.getInt(Define.KEY_CURRENT_TOURID, 0) );
		_windY = Util.getWindPower( _pref.getInt(Define.KEY_CURRENT_TOURID, 0) );
		ParameterContainer.correctShotVelocity = new Parameter3d(0, 0, 0);
		int[] clubIDList = Util.getClubIDList(holeNO);
		int firstClubID = clubIDList[0];
		// The first club in the hole's list is upgraded to the best owned club of that kind before
		// the club parameters are built.
		int mostSupremeClubID = Util.getMostSupremeClub( _pref, firstClubID );
		ParameterContainer.clubParameter   = new ClubParameter(mostSupremeClubID, _context  );
		_player = new Player();
		_ball   = new Ball();

		_ballGreen = new Ball();

		// ball state 3: waiting for the shot
		_ball.setState(Ball.STATE_NOTSHOT);
		// Cleared here so that updateAll, called a few steps later, refreshes the player data for
		// the new hole.
		_isGameEnded = false;

		preloadSound();
		setParts();
		setStageData();

		setPlayerData();
		// updateAll calls setPlayerData again and then checks the ball and club stock, which can
		// disable touch or open a dialog.
		updateAll();

		// Places the ball at the tee, shows swing frame 0 and hides the green view before anything
		// is shown.
		resetAll();
		resetLayers();
		// Starts the "tired" sway if stamina is already 5 or lower.
		checkStamina();

		_infomationLayer.setBestScore();
		this.setIsTouchEnabled(true);

		// The tutorial appears only once: the flag defaults to true and is written back as false
		// right away.
		boolean isFirstActivate = _pref.getBoolean(Define.KEY_FIRST_ACT, true);
		if( isFirstActivate ) {
			setTutorial();
			SharedPreferences.Editor editor = _pref.edit();
			editor.putBoolean(Define.KEY_FIRST_ACT, false);
			editor.commit();
		}

		return true;
	}

	private void preloadSound() {
		Util.preloadSoundFile( R.raw.shot );
		Util.preloadSoundFile( R.raw.shot_carbon );
		Util.preloadSoundFile( R.raw.shot_special );
		Util.preloadSoundFile( R.raw.club_broken );
		Util.preloadSoundFile( R.raw.ballbound );
		Util.preloadSoundFile( R.raw.coinshower );
		Util.preloadSoundFile( R.raw.fireworks );
		Util.preloadSoundFile( R.raw.chip_in );
		Util.preloadSoundFile( R.raw.btn );

	}

	/**
	 * Called from init. holeID is the zero-based hole index used in image paths. It also writes
	 * the equipped club and resets the current club slot to 0, which setPlayerData then uses as
	 * the index into the hole's club list.
	 */
	public void setStageData(){

		int holeNo = _pref.getInt(Define.KEY_HOLE_NO, 1);
		int holeID = holeNo-1;
		int tourID = _pref.getInt(Define.KEY_CURRENT_TOURID, 0);

		int[] clubIDList = Util.getClubIDList(holeNo);
		int firstClub = clubIDList[0];
		int equipClubNumber = Util.getMostSupremeClub( _pref, firstClub );
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt(Define.KEY_EQUIP_CLUB_NUM, equipClubNumber);
		editor.putInt(Define.KEY_CURRENT_CLUB_NO, 0);
		editor.commit();
		// Background for the current tour and hole, scaled from the iPhone layout.
		_bgSprite = CCSprite.sprite(Util.getGameBGImagePath( tourID, holeID));
		_bgSprite.setScaleX( Define.SCALE_WIDTH_FROM_IPHONE );
		_bgSprite.setScaleY( Define.SCALE_HEIGHT_FROM_IPHONE);
		// The anchor's y fraction equals 50 x SCALE_HEIGHT_FROM_IPHONE texture pixels, so that
		// point of the image sits on the position's y = 0. convertBallPosition later sets x to
		// half the screen width and moves y to scroll.
		_bgSprite.setPosition( (_bgSprite.getContentSize().width / 2f) , 0f );
		_bgSprite.setAnchorPoint(CGPoint.ccp( 0.5f , 50f * Define.SCALE_HEIGHT_FROM_IPHONE / _bgSprite.getContentSize().height) );
		_bgSprite.getTexture().setAntiAliasTexParameters();
		_gameLayer.addChild( _bgSprite );

		// The course ball is a child of the background, so it scrolls with it.
		_ball._ballSprite = CCSprite.sprite(Util.getGameBallImagePath(0) );
		// MAIN_BALL_TAG is how fadeInGreen and fadeOutGreen find the course ball.
		_bgSprite.addChild(_ball._ballSprite, 1, GameDefine.MAIN_BALL_TAG);

		// Reads back the value committed a few steps above, so the shot effect matches the
		// equipped club.
		_clubNum = _pref.getInt(Define.KEY_EQUIP_CLUB_NUM, 0);
		_shotEffect = new ShotEffectNode();
		// Child of the background at z 3, so the effect scrolls with the ball; resetBall places it
		// on the ball sprite.
		_bgSprite.addChild( _shotEffect, 3 );
		_shotEffect.setEffectType (_clubNum);

		_bgGreenSprite = CCSprite.sprite(Util.getGameBGGreenImagePath(tourID, holeID) );
		_bgGreenSprite.setScaleX( Define.SCALE_WIDTH_FROM_IPHONE );
		_bgGreenSprite.setScaleY( Define.SCALE_HEIGHT_FROM_IPHONE );
		// The green image starts fully transparent and lies under _gameLayer (z 0 against 1);
		// fadeInGreen reveals it by fading the course out.
		_bgGreenSprite.setOpacity(0);
		_bgGreenSprite.getTexture().setAliasTexParameters();

		addChild( _bgGreenSprite,0  );

		_ballGreen._ballSprite = CCSprite.sprite(Util.getGameBallImagePath(0) );
		_bgGreenSprite.addChild(_ballGreen._ballSprite, 2, GameDefine.BALL_GREEN_TAG);

		int holeNO = _pref.getInt(Define.KEY_HOLE_NO, 1);
		String imageType;
		// A first club ID below 10 means irons, otherwise woods. The same test picks the sheet,
		// the club sprite position and the endShot offset in endShot, fadeOutGreen and
		// updateEquipImageBall.
		if( Util.getClubIDList( holeNO )[0] < 10 ) {
			imageType = "swing_iron";
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(Util.getGameSwingImagePath("swing_iron.plist"), CCTextureCache.sharedTextureCache().addImage(Util.getGameSwingImagePath("swing_iron.png")));
			_clubSprite = CCSprite.sprite( "swing_iron_0.png", true );
			_clubSprite.setPosition( 188f, 50f * _displaySizeHeight / 480f + 251f );
		} else {
			imageType = "swing_wood";
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(Util.getGameSwingImagePath("swing_wood.plist"), CCTextureCache.sharedTextureCache().addImage(Util.getGameSwingImagePath("swing_wood.png")));
			_clubSprite = CCSprite.sprite( "swing_wood_0.png", true );
			_clubSprite.setPosition( 132f, 50f * _displaySizeHeight / 480f + 235f );
		}
		_bgSprite.addChild( _clubSprite, 2 );

		// Frames are fetched by name "<type>_<i>.png" from the cache just filled, for i from 0 to
		// CLUB_ANIMATION_FRAME - 1.
		for( int i = 0; i < GameDefine.CLUB_ANIMATION_FRAME; i++ ) {
			CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName( imageType + "_" + i + ".png" );
			_clubAnimeFrames.add( frame );
		}

		// cupScale x modeScale is 1. The cup and pin share a fixed point in the green image's
		// coordinates; 455 is also the x centre used in convertBallPositionOnGreen.
		float cupScale = 0.5f;
		float modeScale = 2f;
		CGPoint pos = CGPoint.make( 455f, 609.49994f );
		_cupSprite = CCSprite.sprite(Util.getGameOtherImagePath( "cup.png" ) );
		_cupSprite.setPosition( pos );
		_cupSprite.setOpacity(0);
		_cupSprite.setScaleX( cupScale * modeScale);
		_cupSprite.setScaleY( cupScale * modeScale);
		// The cup sprite stays hidden; checkCupIn uses its position and size only as hit geometry.
		_cupSprite.setVisible(false);
		_bgGreenSprite.addChild( _cupSprite, 255, GameDefine.CUP_GREEN_TAG );

    	Util.logE(TAG_DEV,"___devlog CUPpos X:" +_cupSprite.getPosition().x + " Y" +_cupSprite.getPosition().y);

		_pinGreenSprite = CCSprite.sprite(Util.getGameOtherImagePath("cup_image.png") );
		_pinGreenSprite.setOpacity(0);
		_pinGreenSprite.setScaleX(0.33333334f*modeScale);
		_pinGreenSprite.setScaleY(0.33333334f*modeScale);
		_pinGreenSprite.setPosition( pos );
		_pinGreenSprite.getTexture().setAntiAliasTexParameters();
		_bgGreenSprite.addChild( _pinGreenSprite, 1, GameDefine.CUP_PIN_TAG );


		// The cup hit box is 80% of the scaled cup, centred on its x, starting half a height below
		// its centre and 1.93 heights tall. A 40x20 cup gives w 32, h 16, origin (439, 601.5) and
		// height 30.88.
		float w = (float)(_cupSprite.getContentSize().width * _cupSprite.getScaleX() * 0.8);
		float h = (float)(_cupSprite.getContentSize().height * _cupSprite.getScaleY() * 0.8);
		float x = _cupSprite.getPosition().x - w/2.0f;
		float y = _cupSprite.getPosition().y - h/2.0f;

		_cupRect = CGRect.make(x, y, w, 1.93f*h);

		Util.logE(TAG_DEV,"___devlog static cup x:" + _cupRect.origin.x + " y:" + _cupRect.origin.y + " w:" + _cupRect.size.width + " h:" + _cupRect.size.height);

		// A placeholder that updateEquipImageBall removes and replaces with the equipped club's
		// image.
		_clubImageSprite = CCSprite.sprite(Util.getGameIndicatorImagePath("dot.png") );
		_bgSprite.addChild( _clubImageSprite, 1 );

	}

	/**
	 * Reads the ball type and the club in slot KEY_CURRENT_CLUB_NO, which must be a valid index
	 * into the hole's club list. It then computes _cupPoint with wind and the shot values.
	 * setProLine comes after because it aims at the new _cupPoint, and changeEquipImage refreshes
	 * the textures and club art.
	 */
	public void setPlayerData(){

		int currentBallID = _pref.getInt(Define.KEY_CURRENT_BALL_ID, 0);
		_ball.setBallType(currentBallID);
		_equipmentLayer.setBallSate();

		int holeNO = _pref.getInt(Define.KEY_HOLE_NO, 1);
		int[] clubIDList = Util.getClubIDList( holeNO );
		int currentClubID = clubIDList[_pref.getInt(Define.KEY_CURRENT_CLUB_NO, 0)];
		int mostSupremeClubID = Util.getMostSupremeClub( _pref, currentClubID );
		ParameterContainer.clubParameter   = new ClubParameter(mostSupremeClubID, _context );

		_cupPoint = CalcUtil.calcCupPoint(_ball, ParameterContainer.cupPos, _windX, _windY);
		CalcUtil.calcShotValue(_ball);

		setProLine();
		changeEquipImage();

	}

	public void loadPreference(){

		// Stamina defaults to 10 when nothing is saved; checkStamina and appearResult use this
		// static copy.
		Define.stamina = _pref.getInt(Define.KEY_STAMINA, 10);

	}

	/**
	 * Builds the layer tree: _gameLayer (z 1) holds the indicator layer (z 5), the information
	 * layer sits at z 7, the pause menu at 13 and the equipment layer at 15, so equipment draws
	 * over everything else here.
	 */
	public void setParts(){

		_gameLayer    = CCLayer.node();
		this.addChild( _gameLayer, 1 );

		_indicaterLayer = CCLayer.node();
		_gameLayer.addChild( _indicaterLayer, 5 );

		_infomationLayer = new InformationLayer( _context );
		this.addChild( _infomationLayer, 7 );
		_infomationLayer.setStageData(_windX, _windY);

		_equipmentLayer = new EquipmentLayer( _context );
		// The equipment layer gets a reference back to this layer.
		_equipmentLayer.setParts( this );
		this.addChild( _equipmentLayer, 15 );

		// The guide line is anchored at its bottom centre, so rotating it in setProLine pivots it
		// around the ball.
		CCSprite proLineSprite = CCSprite.sprite(Util.getGameOtherImagePath("ichipiku.png") );
		proLineSprite.setPosition( GameDefine.START_BALL_POSITION );
		proLineSprite.setAnchorPoint( 0.5f, 0f );
		proLineSprite.setOpacity(0);
		proLineSprite.setVisible(false);
		_indicaterLayer.addChild( proLineSprite, 4, GameDefine.PRO_LINE_TAG );

		// Both arrow groups hold dots tagged 0 to 4 and an arrow head tagged 5; setPastArrow walks
		// tags 0 to 5 and needs all six in each group.
		CCNode arrowNode = CCNode.node();
		_indicaterLayer.addChild( arrowNode, 5, GameDefine.ARROW_TAG );

		CCNode pastArrowNode = CCNode.node();
		_indicaterLayer.addChild( pastArrowNode, 4, GameDefine.PAST_ARROW_TAG );

		for (int i = 0; i < 5; i++) {
			CCSprite sp = CCSprite.sprite(Util.getGameIndicatorImagePath("shot_dot.png") );
			sp.setScaleX( _displaySize.width/320f );
			sp.setScaleY( _displaySizeHeight/480f );
			sp.setPosition( CGPoint.make( GameDefine.START_BALL_POSITION.x, GameDefine.START_BALL_POSITION.y ) );
			sp.setOpacity(0);
			sp.setVisible(true);
			sp.getTexture().setAntiAliasTexParameters();
			arrowNode.addChild( sp, 5, i );
		}

		CCSprite sp = CCSprite.sprite(Util.getGameIndicatorImagePath("shot_arrow.png") );
		sp.setScaleX( _displaySize.width / 320f );
		sp.setScaleY( _displaySizeHeight / 480f );
		sp.setPosition( GameDefine.START_BALL_POSITION.x, GameDefine.START_BALL_POSITION.y );
		sp.setOpacity(0);
		sp.setVisible(true);
		sp.getTexture().setAntiAliasTexParameters();
		pastArrowNode.addChild( sp, 5, 5 );

		for (int i = 0; i < 5; i++) {
			CCSprite dot = CCSprite.sprite(Util.getGameIndicatorImagePath("shot_dot.png") );
			dot.setScaleX( _displaySize.width/320f );
			dot.setScaleY( _displaySizeHeight/480f );
			dot.setPosition( CGPoint.make( GameDefine.START_BALL_POSITION.x, GameDefine.START_BALL_POSITION.y ) );
			dot.setOpacity(0);
			dot.setVisible(true);
			dot.getTexture().setAntiAliasTexParameters();
			pastArrowNode.addChild( dot, 5, i );
		}

		CCSprite arrow = CCSprite.sprite(Util.getGameIndicatorImagePath("shot_arrow.png") );
		arrow.setScaleX( _displaySize.width/320f );
		arrow.setScaleY( _displaySizeHeight/480f );
		arrow.setPosition( GameDefine.START_BALL_POSITION.x, GameDefine.START_BALL_POSITION.y );
		arrow.setOpacity(0);
		arrow.setVisible(true);
		arrow.getTexture().setAntiAliasTexParameters();
		arrowNode.addChild( arrow, 5, 5 );


		// Starts with the previous-shot arrow and the guide line at opacity 0.
		disappearShotIndicator();

		// Mode 0 is the only mode that builds the pause button.
		setPauseMenuWithModeType(0);

	}

	private void resetPastArrow(){

		CCNode pastArrowNode = (CCNode)_indicaterLayer.getChildByTag( GameDefine.PAST_ARROW_TAG );
		for (int i = 0; i <= 5; i++) {
			CCSprite sp = (CCSprite)pastArrowNode.getChildByTag(i);
			sp.setVisible(false);
		}

	}

	/**
	 * Runs 1 s after each shot through shotByHandler. It copies the current aim onto the
	 * past-arrow sprites and paints them black; appearArrow reads that colour to keep a previous
	 * aim visible.
	 */
	public void setPastArrow(){

		CCNode arrowNode = (CCNode)_indicaterLayer.getChildByTag( GameDefine.ARROW_TAG );
		CCNode pastArrowNode = (CCNode)_indicaterLayer.getChildByTag( GameDefine.PAST_ARROW_TAG );
		for (int i = 0; i <= 5; i++) {
			CCSprite cur = (CCSprite)arrowNode.getChildByTag(i);
			CCSprite past = (CCSprite)pastArrowNode.getChildByTag(i);
			past.setColor( ccColor3B.ccBLACK );
			past.setRotation( cur.getRotation() );
			past.setPosition( cur.getPosition() );
			past.setVisible(true);
		}

	}

	/**
	 * pos is the pull offset from the tee. Spacing grows with pos.y: dr = pos.y / 100 x 0.8 + 0.2,
	 * so a pull of 100 spaces the dots 30 apart (30..150, head at 180) and a pull of 0 spaces them
	 * 6 apart.
	 */
	public void setArrow( CGPoint pos ){

		CGPoint shotPos = CalcUtil.calcShotPos( pos );
		Parameter3d velocity = CalcUtil.calcVelocity( shotPos );

		CCNode arrowNode = (CCNode)_indicaterLayer.getChildByTag( GameDefine.ARROW_TAG );
		ccColor3B color = ccColor3B.ccWHITE;
		float dr = ( ( pos.y / 100f ) * 0.8f ) + 0.2f;

		// atan plus pi for negative x gives the full direction. rot is that angle in degrees,
		// measured clockwise from straight up: a velocity of (0+, v) gives pi/2 and rot 0. When
		// velocity.x is exactly 0, float division gives infinity and atan returns plus or minus
		// pi/2 without throwing.
		float rad = (float)( Math.atan( velocity.y / velocity.x ) );
		if( velocity.x < 0 ) {
			rad += (float)Math.PI;
		}
		float rot = -( rad - (float)( Math.PI / 2 ) ) * 180f / (float)Math.PI * GameDefine.ADJUST_ARROW_THEATA;

		float d = 30.0f;
		float r = 0;
		CGPoint offsetP = CGPoint.ccp( GameDefine.SHOT_POSITION.x , GameDefine.START_BALL_POSITION.y );

		// dots spaced along the shot direction, scaled by the pull distance
		for (int i = 0; i < 5; i++) {

			CCSprite sp = (CCSprite)arrowNode.getChildByTag(i);
			r += d * dr;
			sp.setColor( color );

			// Because rot is measured from +y, sin gives the x step and cos gives the y step from
			// the tee point.
			float posX = (float)(offsetP.x + r * Math.sin( rot / 180f * (float)Math.PI ));
			float posY = (float)(offsetP.y + r * Math.cos( rot / 180f * (float)Math.PI ));

			sp.setPosition( posX,posY);

		}

		r += d * dr;
		CCSprite sp = (CCSprite)arrowNode.getChildByTag( 5 );
		sp.setRotation( rot );
		sp.setColor( color );
		float posX = (float)(offsetP.x + r * Math.sin( rot / 180f * (float)Math.PI ));
		float posY = (float)(offsetP.y + r * Math.cos( rot / 180f * (float)Math.PI ));
		sp.setPosition( posX, posY);

	}

	/**
	 * Uses the same angle conversion as setArrow, but for _cupPoint, and sets the guide line's
	 * base 10 units from the tee along that direction.
	 */
	private void setProLine(){

		CGPoint shotPos = CalcUtil.calcShotPos( _cupPoint );
		Parameter3d velocity = CalcUtil.calcVelocity( shotPos );

		float rad = (float)( Math.atan( velocity.y / velocity.x ) );
		if( velocity.x < 0 ) {
			rad += (float)Math.PI;
		}
		CCSprite proLineSprite = (CCSprite) _indicaterLayer.getChildByTag(GameDefine.PRO_LINE_TAG);
		float rot = -( rad - (float)( Math.PI / 2 ) ) * 180f / (float)Math.PI * GameDefine.ADJUST_ARROW_THEATA;
		proLineSprite.setRotation( rot );

		float r = 10f;
		proLineSprite.setPosition(
				(float)(GameDefine.START_BALL_POSITION.x + r * Math.sin( proLineSprite.getRotation() / 180f * Math.PI ) ),
				(float)(GameDefine.START_BALL_POSITION.y + r * Math.cos( proLineSprite.getRotation() / 180f * Math.PI ) ) );

	}

	/**
	 * The button is placed at (40, 40) in 320x480 design units and scaled 1.3 times the screen
	 * ratio. The menu sits at the origin, so item positions are screen positions.
	 */
	private void setPauseMenuWithModeType(int modeType){

		CCMenuItem backToTitleButton = null;
		if( modeType == 0 ){
			backToTitleButton = CCMenuItemImage.item(Util.getGameButtonImagePath("pause_btn.png"), Util.getGameButtonImagePath("pause_btn.png"), this, "pushedPauseButton" );
			backToTitleButton.setPosition( _displaySize.width * 40.0f / 320.0f, _displaySizeHeight * 40.0f / 480.0f);
			backToTitleButton.setScaleX( _displaySize.width / 320f * 1.3f );
			backToTitleButton.setScaleY( _displaySizeHeight / 480f * 1.3f );
			_backButtonMenu = CCMenu.menu( backToTitleButton );
			_backButtonMenu.setPosition( 0 , 0f );
			addChild( _backButtonMenu, 13 );
		}

	}

	/**
	 * Tagged so that shotBall can find the tutorial and dismiss it on the first shot.
	 */
	private void setTutorial() {

		TutorialLayer tutorialLayer = new TutorialLayer( _context );
		tutorialLayer.setTutorial();
		this.addChild( tutorialLayer, 2, GameDefine.TUTORIAL_LAYER_TAG );
		tutorialLayer.appearTutorial();

	}

	/**
	 * Shows only the previous-shot arrow and the guide line, at opacity 178 of 255 (about 70%),
	 * stopping any running fades first.
	 */
	public void appearShotIndicator(){

		CCNode arrowNode = (CCNode)_indicaterLayer.getChildByTag( GameDefine.PAST_ARROW_TAG );
		List<CCNode> nodeList = arrowNode.getChildren();

		Iterator<CCNode> it = nodeList.iterator();
		while( it.hasNext() ) {
			CCSprite sp = (CCSprite)it.next();
			sp.stopAllActions();
			sp.setOpacity( 178 );
		}

		CCNode proLineNode = _indicaterLayer.getChildByTag( GameDefine.PRO_LINE_TAG );
		if( proLineNode != null ) {
			CCSprite sp = (CCSprite)proLineNode;
			sp.setOpacity( 178 );
		}

	}

	/**
	 * Opacity 0 rather than visibility, so appearShotIndicator can bring the same sprites back.
	 */
	public void disappearShotIndicator(){

		CCNode arrowNode = (CCNode)_indicaterLayer.getChildByTag( GameDefine.PAST_ARROW_TAG );
		List<CCNode> nodeList = arrowNode.getChildren();

		Iterator<CCNode> it = nodeList.iterator();
		while( it.hasNext() ) {
			CCSprite sp = (CCSprite)it.next();
			sp.stopAllActions();
			sp.setOpacity( 0 );
		}

		CCNode proLineNode = _indicaterLayer.getChildByTag( GameDefine.PRO_LINE_TAG );
		if( proLineNode != null ) {
			CCSprite sp = (CCSprite)proLineNode;
			sp.setOpacity( 0 );
		}

	}

	/**
	 * The guide line is created invisible, so setting opacity alone would not show it; this also
	 * re-aims it first.
	 */
	public void lessonProOn(){

		setProLine();
		appearShotIndicator();
		((CCSprite)_indicaterLayer.getChildByTag(GameDefine.PRO_LINE_TAG)).setVisible(true);

	}

	/**
	 * The guard uses dot tag 1: no action tagged 0, opacity below 255, and no child tagged 1. A
	 * drag that is already showing the arrow therefore skips the work on each move event.
	 */
	public void appearArrow(){

		CCNode arrowNode = (CCNode)_indicaterLayer.getChildByTag( GameDefine.ARROW_TAG );
		CCSprite firstDot = (CCSprite)arrowNode.getChildByTag( 1 );
		if( arrowNode.getChildByTag( 1 ).getAction( 0 ) == null && firstDot.getOpacity() < 255 &&
				arrowNode.getChildByTag( 1 ).getChildByTag(1) == null ) {
			CCFadeTo fadeTo = CCFadeTo.action( 1f, 255 );
			fadeTo.setTag(0);
			List<CCNode> nodeList = arrowNode.getChildren();

			Iterator<CCNode> it = nodeList.iterator();
			while( it.hasNext() ) {
				CCSprite sp = (CCSprite)it.next();
				sp.setOpacity( 255 );
			}

			CCNode pastArrowNode = (CCNode)_indicaterLayer.getChildByTag( GameDefine.PAST_ARROW_TAG );
			List<CCNode> pastArrowList = pastArrowNode.getChildren();

			// The past arrow head keeps its default non-black colour until setPastArrow paints it
			// black, so before the first shot of a hole the past arrow is hidden while aiming, and
			// afterwards it stays as a reference.
			CCSprite sp = (CCSprite)pastArrowNode.getChildByTag( 5 );
			if( sp != null ) {
				if( sp.getColor().b != 0 ) {
					it = pastArrowList.iterator();
					while( it.hasNext() ) {
						sp = (CCSprite)it.next();
						sp.setOpacity( 0 );
					}
				}
			}

		} else {
			return;
		}

	}

	/**
	 * Hides the live arrow at once by setting every child's opacity to 0.
	 */
	public void disAppearArrow(){

		CCNode arrowNode = (CCNode)_indicaterLayer.getChildByTag( GameDefine.ARROW_TAG );
		CCFadeTo fadeTo = CCFadeTo.action( 0.1f, 0 );
		fadeTo.setTag(1);
		List<CCNode> nodeList = arrowNode.getChildren();

		Iterator<CCNode> it = nodeList.iterator();
		while( it.hasNext() ) {
			CCSprite sp = (CCSprite)it.next();
			sp.setOpacity( 0 );
		}

	}

	public void onEnter(){

		super.onEnter();
		if( Define.DEBUG ){
			Util.printLog(TAG, "onEnter()");
		}

	}

	public void onExit(){

		super.onExit();
		if( Define.DEBUG ){
			Util.printLog(TAG, "onExit()");
		}

	}

	/**
	 * Maps finger height to a swing frame. Below the shot line, frames run from
	 * CLUB_TACKBACK_START_FRAME up to CLUB_TACKBACK_END_FRAME, reaching the end at the screen
	 * bottom: halfway down adds half the span. Above the line, the frame falls from the start
	 * frame to 0 within 60 px.
	 */
	private void setSwingImage( CGPoint touchPoint ) {

		int frame;
		if( GameDefine.SHOT_POSITION.y - touchPoint.y > 0.0f ) {
			float dyy = GameDefine.SHOT_POSITION.y - touchPoint.y;
			float f = GameDefine.CLUB_TACKBACK_END_FRAME - GameDefine.CLUB_TACKBACK_START_FRAME;
			frame = (int)( ( dyy / GameDefine.SHOT_POSITION.y * f ) + GameDefine.CLUB_TACKBACK_START_FRAME );
		} else {
			float dyy = touchPoint.y - GameDefine.SHOT_POSITION.y;
			float f = GameDefine.CLUB_TACKBACK_START_FRAME;
			frame = (int)( GameDefine.CLUB_TACKBACK_START_FRAME - ( dyy / 60f * f ) );
		}
		// Clamped to 0..CLUB_TACKBACK_END_FRAME so the list lookup stays in range for any touch
		// position.
		if( frame < 0 ) {
			frame = 0;
		} else if( frame > GameDefine.CLUB_TACKBACK_END_FRAME ) {
			frame = GameDefine.CLUB_TACKBACK_END_FRAME;
		}


		_clubSprite.setDisplayFrame( _clubAnimeFrames.get( frame ) );
		_clubFrame = frame;


		// The club image shows only while the club is at rest on frame 0.
		if(frame == 0 )
		{
			_clubImageSprite.setVisible(true);
		}
		else
		{
			_clubImageSprite.setVisible(false);
		}


	}

	/**
	 * convertToGL flips Android's top-down touch y into cocos2d's bottom-up space. The ball's
	 * world position is used because the background may be scrolled. A press within 40 px of the
	 * ball arms the shot; any other press sets READY, so later moves and the release are ignored.
	 */
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchPoint = CCDirector.sharedDirector().convertToGL( CGPoint.make( event.getX(), event.getY() ) );

		CGPoint ballPointAsWorldSpace = _bgSprite.convertToWorldSpace(_ball._ballSprite.getPosition().x, _ball._ballSprite.getPosition().y );

		// player state 1: holding the ball, 0: idle
		if( CalcUtil.distanceTo( touchPoint, ballPointAsWorldSpace ) < 40f ){

			_touchTimeStart = System.currentTimeMillis();
			_player.setState(Player.STATE_SET);

		} else {

			_player.setState(Player.STATE_READY);

		}

		return true;
	}

	/**
	 * Only an armed touch is handled. The pull is tee minus finger, so dragging down gives a
	 * positive dy. When dy is negative the arrow hides and _ballFlyPos keeps the last valid pull.
	 * Otherwise the velocity and _ballFlyPos are refreshed on every move.
	 */
	public boolean ccTouchesMoved(MotionEvent event) {
		boolean consumed = false;

		CGPoint touchPoint = CCDirector.sharedDirector().convertToGL( CGPoint.make( event.getX(), event.getY() ) );
		if( _player.getState() == Player.STATE_SET ){

			_clubImageSprite.setVisible(false);

			float dx = GameDefine.START_BALL_POSITION.x - touchPoint.x;
			float dy = GameDefine.START_BALL_POSITION.y - touchPoint.y;

			setSwingImage( touchPoint );

			if( dy < 0 ){

				disAppearArrow();

				consumed = true;

			} else {

				appearArrow();

				CGPoint shotPos = CalcUtil.calcShotPos( CGPoint.ccp( dx, dy ) );
				ParameterContainer.ballVelocity = CalcUtil.calcVelocity( shotPos );
				_ball._ballFlyPos = CGPoint.ccp( dx, dy );

				setArrow( _ball._ballFlyPos);

				// Uses the same radius as the nice-shot test in shotBall, here only for the log.
				float niceShotDistance = 8f * ParameterContainer.clubParameter.accuracy;
				Util.logE(TAG_DEV, "niceShotDistance:" +	niceShotDistance + " :" + CalcUtil.distanceTo(_ball._ballFlyPos , _cupPoint));


				consumed = true;

			}

		}

		return consumed;
	}

	public boolean ccTouchesEnded(MotionEvent event) {

		if( _player.getState() == Player.STATE_SET ) {

			CGPoint point = CCDirector.sharedDirector().convertToGL( CGPoint.make( event.getX(), event.getY() ) );
			float dy = GameDefine.SHOT_POSITION.y - point.y;

			// The live arrow is hidden on every release, whether or not it becomes a shot.
			disAppearArrow();
			_touchTimeEnd = System.currentTimeMillis();
			// A release only shoots when the finger ends at or below SHOT_POSITION.y, which is
			// already scaled by height / 480, and was held for at least 600 ms. Otherwise the
			// player returns to idle and the club to frame 0 (y = shot line + 100 gives 6 - 10 =
			// -4, clamped to 0).
			if( dy < 0.0f || !( _touchTimeEnd - _touchTimeStart >= 600 ) ) {
				_player.setState(Player.STATE_READY);
				_ball._ballSprite.setColor(ccColor3B.ccWHITE);
				setSwingImage( CGPoint.ccp( 0 , GameDefine.SHOT_POSITION.y + 100f) );
				_clubImageSprite.setVisible(true);
			}else{

				// Shoots with the last pull recorded by ccTouchesMoved, not with the release point
				// itself.
				shotBall( _ball._ballFlyPos );

			}

		}

		return true;
	}


	// projects the 3D ball position onto the course background
	public void convertBallPosition() {

		// Perspective projection: distanceFromPoint = ADJUST_A / (ADJUST_B + y) shrinks as the
		// ball goes down the course, and rate = distanceFromPoint / FAR_POINT. Screen y rises
		// toward FAR_POINT with distance and height. Scale is rate squared over 0.5329 (0.73
		// squared), so the ball is exactly BALL_SCALE when rate is 0.73.
		float distance = ParameterContainer.ballPos.y;
		float distanceFromPoint = GameDefine.ADJUST_A / (GameDefine.ADJUST_B + distance );
		float distanceRate = distanceFromPoint / GameDefine.FAR_POINT;
		float yz = GameDefine.ADJUST_YZ * ParameterContainer.ballPos.z * distanceRate;
		float x = (_bgSprite.getContentSize().width / 2f) + (GameDefine.ADJUST_X * ParameterContainer.ballPos.x * distanceRate);
		float y = GameDefine.FAR_POINT - distanceFromPoint + yz;

		_ball._ballSprite.setScaleX( (float)( distanceRate * distanceRate / 0.5328999999999999 * GameDefine.BALL_SCALE ) );
		_ball._ballSprite.setScaleY( (float)( distanceRate * distanceRate / 0.5328999999999999 * GameDefine.BALL_SCALE ) );
		_ball._ballSprite.setPosition( x, 50f * _displaySizeHeight / 480f + y );
		// Scrolls the course once the ball sprite passes y 400, keeping it there: at 520 the
		// background and indicators move down by 120. Below 400 both return to their rest
		// positions.
		if( _ball._ballSprite.getPosition().y > 400 ) {
			_bgSprite.setPosition( _displaySize.width / 2f, 0f - ( _ball._ballSprite.getPosition().y - 400f ) );
			_indicaterLayer.setPosition( 0f, -( _ball._ballSprite.getPosition().y - 400f ) );
		} else {
			_bgSprite.setPosition( _displaySize.width / 2f, 0f );
			_indicaterLayer.setPosition( 0f, 0f );
		}
	}

	// projects the 3D ball position onto the green close-up image
	public void convertBallPositionOnGreen() {

		// Same projection as on the course, but distance is measured from 50 units before the cup,
		// heights are relative to the cup, and x is centred on the cup's 455 in the green image.
		// Ball scale uses rate squared over 5.
		float distance = ParameterContainer.ballPos.y - (ParameterContainer.cupPos.y - 50f) ;

		float distanceFromPoint = GameDefine.ADJUST_A_GREEN / (GameDefine.ADJUST_B_GREEN + distance );
		float distanceRate = distanceFromPoint / GameDefine.FAR_POINT_GREEN;

		float yz = GameDefine.ADJUST_YZ_GREEN * (ParameterContainer.ballPos.z - ParameterContainer.cupPos.z) * distanceRate;

		float x = 455f + (GameDefine.ADJUST_X_GREEN * ParameterContainer.ballPos.x * distanceRate);
		float y = GameDefine.FAR_POINT_GREEN - distanceFromPoint + yz;


		float ballGreenScale = distanceRate * distanceRate / 5.0f * GameDefine.BALL_SCALE_GREEN;

		_ballGreen._ballSprite.setScaleX( ballGreenScale );
		_ballGreen._ballSprite.setScaleY( ballGreenScale );


		float ballGreenPosX = x ;
		float ballGreenPosY = y + GameDefine.FIX_BG_GREEN_Y;

		_ballGreen._ballSprite.setPosition( ballGreenPosX, ballGreenPosY );



		float xx = 0f;
		float yy = 0f;

		CGPoint ballPoss = CGPoint.ccp( ParameterContainer.ballPos.x , ParameterContainer.ballPos.y);
		CGPoint cuppos = CGPoint.ccp( ParameterContainer.cupPos.x , ParameterContainer.cupPos.y);
		// Zoom follows the ball's flat distance to the cup, capped at 40: scale = 1 + (1 - d/40),
		// so 40 or more gives 1, 10 gives 1.75 and 0 gives 2.
		float distanceRateR = CalcUtil.distanceTo(ballPoss, cuppos) / 40f;

		float minScale = 1.f;
		if(distanceRateR > 1)
		{
			distanceRateR = 1f;
		}

		float scale = (float) (minScale + (1.0 - distanceRateR)*(2.0 - minScale));

		// The zoom applies only while the ball is in analytic flight; until the camera has
		// switched to the green, the scale is forced back to 1.
		if(_ball.getState() == Ball.STATE_FLY )
		{
			_bgGreenSprite.setScaleX( scale );
			_bgGreenSprite.setScaleY( scale );

		}
		if( !_isCameraSwitchedToGreen)
		{

			_bgGreenSprite.setScaleX( minScale );
			_bgGreenSprite.setScaleY( minScale );

		}


		// Within 30 units of the cup in x, and anywhere short of cup y + 10, the view follows the
		// ball sprite. Otherwise xx or yy stays 0 and the fixed 455/575 offsets alone set the
		// position.
		if( Math.abs( ParameterContainer.ballPos.x - ParameterContainer.cupPos.x ) < 30 ) {
			xx = _ballGreen._ballSprite.getPosition().x;
		}
		if( ParameterContainer.ballPos.y - ParameterContainer.cupPos.y < 10f ) {
			yy = _ballGreen._ballSprite.getPosition().y;
		}

		// Shifts the green so the followed ball position appears at the screen centre, with the
		// offset scaled by the green ball's own scale.
		float bgGreenPosX = _displaySize.width / 2f + (455f - xx) * _ballGreen._ballSprite.getScaleX();
		float bgGreenPosY = _displaySizeHeight / 2f + (575f - yy) * _ballGreen._ballSprite.getScaleY();

		_bgGreenSprite.setPosition( bgGreenPosX, bgGreenPosY );

	}

	/**
	 * Disables touch first so a second drag cannot start mid-shot, then hides the tutorial,
	 * equipment, indicators and menu before choosing the velocity.
	 */
	public void shotBall( CGPoint position ) {
		layerTouch(false);


		TutorialLayer tl = (TutorialLayer) this.getChildByTag( GameDefine.TUTORIAL_LAYER_TAG );
		if( tl != null ) {
			tl.disappearTutorial();
		}


		_equipmentLayer.disappear();

		disappearShotIndicator();
		disappearMenu();

		Util.logE(TAG_DEV,"shotBall ___clubParameter.accuracy:" +  ParameterContainer.clubParameter.accuracy);
		// A release within 8 x accuracy of _cupPoint replaces the computed velocity with
		// correctShotVelocity and marks the shot as nice; any other release clears the mark. The
		// nice flag enables the wider cup test in checkCupIn.
		if( CalcUtil.distanceTo( position, _cupPoint ) < 8f * ParameterContainer.clubParameter.accuracy) {
		    // On a nice shot the velocity is the prepared correctShotVelocity; otherwise it is
		    // recomputed from the pull through calcShotPos and calcVelocity.
		    Util.logE(TAG_DEV,"niceShot!!!!");
			_isNiceShot = true;
			ParameterContainer.ballVelocity = ParameterContainer.correctShotVelocity;
		}else{
		    Util.logE(TAG_DEV,"not niceshot____");
			_isNiceShot = false;
			CGPoint shotPos = CalcUtil.calcShotPos( position );

			ParameterContainer.ballVelocity = CalcUtil.calcVelocity( shotPos );
		}

		_clubImageSprite.setVisible(false);

		// Resets only the height; x and y are still the tee origin set by resetBall.
		ParameterContainer.ballPos.z = GameDefine.START_POSZ;

		// The PLAYMATE state is never replaced with SHOT; ballFly also skips scheduling flight for
		// it.
		if( _player.getState() != Player.STATE_PLAYMATE ) {
			_player.setState(Player.STATE_SHOT);
		}
		// ball state 0: flying
		_ball.setState( Ball.STATE_FLY );

		// flyBallPosition measures elapsed flight from this 0.
		_ball._flyTime   = 0f;


		// The landing prediction must run before the flight starts, because it sets _isOnGreen and
		// _fallPredictPos, which every tick reads.
		judgeOnGreen( ParameterContainer.ballVelocity );
		// Keeps a separate copy of the launch velocity. flyBallPosition rebuilds the trajectory
		// from it while ballVelocity changes each tick, and the 0.5 and 0.7 descent thresholds
		// compare against its z.
		Parameter3d ballVelocity = new Parameter3d( ParameterContainer.ballVelocity.x, ParameterContainer.ballVelocity.y, ParameterContainer.ballVelocity.z  );
		ParameterContainer.shotBallVelocity = ballVelocity;

		// The swing animation calls ballFly at impact; shotByHandler records the shot for the ball
		// and club.
		shotAnimation();
		shotByHandler();

	}

	/**
	 * Runs at the end of the swing: shows frame 26 and moves the sprite by (-40, -50) for irons or
	 * (-15, -50) for woods. fadeOutGreen and updateEquipImageBall set absolute positions again, so
	 * the offset does not build up between shots.
	 */
	public void endShot(){

		_clubSprite.setDisplayFrame( _clubAnimeFrames.get( 26 ) );
		int holeNO = _pref.getInt(Define.KEY_HOLE_NO, 1);
		if( Util.getClubIDList( holeNO )[0] < 10 ) {
			_clubSprite.setPosition( _clubSprite.getPosition().x - 40f, _clubSprite.getPosition().y - 50f );
		} else {
			_clubSprite.setPosition( _clubSprite.getPosition().x - 15f, _clubSprite.getPosition().y - 50f );
		}

	}

	/**
	 * Club group 0, 1 and 2 each play their own sound; any other group is silent. Example:
	 * _clubNum 35 gives group 2, the special sound.
	 */
	public void shotAnimation(){

		if(  _clubNum / 16 == 0) {
			Util.playSound( R.raw.shot );

		}else if( _clubNum / 16 == 1 ) {
			Util.playSound( R.raw.shot_carbon );
		} else if( _clubNum / 16 == 2 ) {
			Util.playSound( R.raw.shot_special );

		}

		ArrayList<CCSpriteFrame> animFrame1 = new ArrayList<CCSpriteFrame>();
		ArrayList<CCSpriteFrame> animFrame2 = new ArrayList<CCSpriteFrame>();
		// Frames from the current backswing frame split at CLUB_IMPACT_FRAME. The sequence plays
		// the first part, calls ballFly at impact, plays the follow-through, then endShot, at
		// 0.015 s per frame. If _clubFrame is already past impact, the first part is empty and the
		// ball launches at once.
		for (int i = _clubFrame; i < GameDefine.CLUB_ANIMATION_FRAME; i++) {
			if( i < GameDefine.CLUB_IMPACT_FRAME ) {
				animFrame1.add( _clubAnimeFrames.get(i) );
			} else {
				animFrame2.add( _clubAnimeFrames.get(i) );
			}
		}
		CCAnimation animation1 = CCAnimation.animation( "animation1", 0.015f, animFrame1 );
		CCAnimate anime1 = CCAnimate.action( animation1 );
		CCAnimation animation2 = CCAnimation.animation( "animation2", 0.015f, animFrame2 );
		CCAnimate anime2 = CCAnimate.action( animation2 );
		CCCallFunc shot = CCCallFunc.action(this, "ballFly");
		CCCallFunc endShot = CCCallFunc.action(this, "endShot");
		CCSequence seq = CCSequence.actions(anime1, shot, anime2, endShot);
		_clubSprite.runAction(seq);

	}

	/**
	 * Shows an alert sprite over the course. It pops from 1.3 to full scale and opacity in 0.1 s,
	 * holds 1 s, fades for 0.4 s, then rmv removes it.
	 */
	private void clubBrokeAlert() {
		Util.logE(TAG, "clubBrokeAlert ballshot ");

		CCSprite brokeAlertSprite;
		String imagePath;

		imagePath = "brokeAlert.png";

		brokeAlertSprite = CCSprite.sprite(Util.getGameOtherImagePath(imagePath));

		_bgSprite.addChild(brokeAlertSprite, 3, GameDefine.CLUB_BROKE_ALERT_TAG);

		// The design point (110, 335) is turned into screen units and then into background space,
		// because the background may be scrolled.
		brokeAlertSprite.setPosition(_bgSprite
				.convertToNodeSpace(CGPoint.ccp(110.0f * _displaySize.width / 320.0f, 335.0f * _displaySizeHeight / 480.0f)));
		brokeAlertSprite.setOpacity(0);
		brokeAlertSprite.setScaleX(1.3f);
		brokeAlertSprite.setScaleY(1.3f);

		CCFadeTo fadeIn = CCFadeTo.action(0.1f, 255);
		CCScaleTo scale = CCScaleTo.action(0.1f, 1f);
		CCSpawn spaw = CCSpawn.actions(fadeIn, scale);

		CCDelayTime delay = CCDelayTime.action(1f);

		CCFadeTo fadeOut = CCFadeTo.action(0.4f, 0);

		CCCallFuncN rmv = CCCallFuncN.action(this, "rmv");
		CCSequence seq = CCSequence.actions(spaw, delay, fadeOut, rmv);
		brokeAlertSprite.runAction(seq);

	}

	/**
	 * Called at the club's impact frame, so the ball only starts moving once the swing reaches
	 * contact.
	 */
	public void ballFly(){

		_shotEffect.fireShotEffect();

		_ball._ballSprite.setColor(ccColor3B.ccWHITE);

		if( _player.getState() != Player.STATE_PLAYMATE ) {
			Util.logE(TAG, "ballFly ballshot clubNum:" +  _clubNum);
			int currentSpClubCount;
			// For a group-2 club the stock is checked under goods ID _clubNum + 2; a count of zero
			// or less shows the broken-club alert, but the shot still flies.
			if(_clubNum / 16 == 2)
			{

				currentSpClubCount = Util.getGoodsCountWithItemID(_pref, _clubNum + 2);

				if( currentSpClubCount <= 0 )
				{
					clubBrokeAlert();
				}

			}


			// Flight runs from here on a fixed schedule until boundAction, checkCupIn or
			// chipInAnimation stops it.
			schedule("flyBall", GameDefine.TIME_INTERVAL);
		}


	}

	/**
	 * One physics tick. Each step uses a fixed 1/32 s whatever the scheduled interval. The order
	 * is: pin depth, cup test (which ends the tick on success), ground contact, homing trigger,
	 * motion, fade, distance label, camera switch, projection.
	 */
	public void flyBall(float interval){

	    float vz = ParameterContainer.ballVelocity.z;
		Util.logE(TAG_DEV,"___devlog ballState:" + _ball.getState() + " ballVelocity  Z:" +  vz);

		float t = 0.03125f;
		float windX = _windX;
		float windY = _windY;
		if( _ball.getBallType() == Ball.NOWIND_BALL ) {
			windX = 0f;
			windY = 0f;
		}

		CCNode pinSprite = _bgGreenSprite.getChildByTag( GameDefine.CUP_PIN_TAG );

		// Once the ball is more than 0.2 units past the cup, the pin is drawn above the green ball
		// (z 3 against 2); before that it is drawn behind it (z 1).
		if( (ParameterContainer.ballPos.y - ParameterContainer.cupPos.y) > 0.2 && pinSprite != null ) {
			_bgGreenSprite.reorderChild( pinSprite, 3 );
		} else {
			_bgGreenSprite.reorderChild( pinSprite, 1 );
		}

		if( checkCupIn() ){

		} else {
			// At or below cup height counts as touching the ground, except within 30 units of the
			// tee, so the ball is not bounced on launch.
			if( ParameterContainer.ballPos.z <= ParameterContainer.cupPos.z && ParameterContainer.ballPos.y > 30f ) {
				boundAction();
			}

			// Homing starts only for a HOMING_BALL still in analytic flight on a predicted green
			// landing, when it is falling faster than half its launch vz, is within 30 units above
			// the cup, and its predicted landing lies within 20 of the cup in x and between 30
			// short and 20 long.
			if(
					_ball.getBallType() == Ball.HOMING_BALL &&
					_ball.getState() == Ball.STATE_FLY
					&& _isOnGreen
					&& ( ParameterContainer.ballVelocity.z < -ParameterContainer.shotBallVelocity.z * 0.5 ) && ( ParameterContainer.ballPos.z - ParameterContainer.cupPos.z ) < 30f
					&& Math.abs( _fallPredictPos.x - ParameterContainer.cupPos.x ) < 20f && ( _fallPredictPos.y - ParameterContainer.cupPos.y ) < 20f && ( _fallPredictPos.y - ParameterContainer.cupPos.y ) > -30f
			) {
				homingStart();
			}

			if( _ball.getState() == Ball.STATE_FLY ) {
				flyBallPosition();
			} else {
				// After the first contact the ball is moved step by step. HOMING keeps a straight
				// line with no gravity or wind. Gravity stops once vz is 0, which is the rolling
				// case, and wind does not push a rolling ball.
				if( _ball.getState() != Ball.STATE_HOMING ) {
					if( ParameterContainer.ballVelocity.z != 0.0 ) {
						ParameterContainer.ballVelocity.z += -GameDefine.GRAVITY * t;
					}
					if( _ball.getState() != Ball.STATE_ROLL ) {
						ParameterContainer.ballVelocity.x += windX * t;
						ParameterContainer.ballVelocity.y += windY * t;
					}
				}

				ParameterContainer.ballPos.x += ParameterContainer.ballVelocity.x * t;
				ParameterContainer.ballPos.y += ParameterContainer.ballVelocity.y * t;
				ParameterContainer.ballPos.z += ParameterContainer.ballVelocity.z * t;
			}

			// The course ball fades once it falls faster than 0.7 of its launch climb: a launch vz
			// of 20 fades below -14.
			if( ParameterContainer.ballVelocity.z < -ParameterContainer.shotBallVelocity.z * 0.7 ) {
				fadeOutBall();
			}

			// The label shows the straight-line distance along y to the cup, truncated to whole
			// units with a "y" suffix.
			int distance = (int)Math.abs( ParameterContainer.cupPos.y - ParameterContainer.ballPos.y );
			_infomationLayer._ballDistanceLabel.setString( String.valueOf( distance ) + "y");
            // The camera switches to the green once, for a predicted green landing when the ball
            // is past 70 units before the cup, within 20 of the cup in x, less than 60 above cup
            // height, and away from the tee.
            if( _isOnGreen && !_isCameraSwitchedToGreen && ( ParameterContainer.ballPos.y - (ParameterContainer.cupPos.y - 70.0f) > 0f ) && Math.abs( ParameterContainer.ballPos.x - ParameterContainer.cupPos.x ) < 20 && ( ParameterContainer.ballPos.z - ParameterContainer.cupPos.z ) < 60 && ParameterContainer.ballPos.y > 30f ) {
                fadeInGreen();
            }

			if( !_isCameraSwitchedToGreen ) {
				convertBallPosition();
			}
			convertBallPositionOnGreen();

		}

	}

	/**
	 * The OB label fades in for 0.2 s at screen centre, holds 0.8 s, fades for 0.1 s, then is
	 * removed through rmv.
	 */
	private void appearOB() {

		CCSprite judgeLabel = CCSprite.sprite( Util.getGameJudgeImagePath("ob.png") );
		judgeLabel.setScaleX( _displaySize.width/320f );
		judgeLabel.setScaleY( _displaySizeHeight/480f );
		judgeLabel.setPosition( _displaySize.width/2f, _displaySizeHeight/2f );
		judgeLabel.setOpacity(0);
		addChild( judgeLabel, 4 );
		CCFadeIn fadein = CCFadeIn.action(0.2f);

		CCDelayTime delaytime = CCDelayTime.action(0.8f);

		CCFadeOut fadeout = CCFadeOut.action(0.1f);
		CCCallFuncN remove = CCCallFuncN.action(this, "rmv");
		CCSequence seq = CCSequence.actions(fadein, delaytime,fadeout,remove);
		judgeLabel.runAction(seq);
	}

	/**
	 * Called by CCCallFuncN with the node that ran the action; the cast means only sprites can be
	 * passed here, as every caller in this layer does.
	 */
	public void rmv(Object o) {
	    Util.logE(TAG_DEV,"rmv____");
		((CCSprite)o).removeFromParentAndCleanup(true);
	}

	/**
	 * The pause menu has its own touch flag, so it is switched along with the layer.
	 */
	public void layerTouch(boolean isTouch) {
		this.setIsTouchEnabled(isTouch);
		if( _backButtonMenu != null ) {
			_backButtonMenu.setIsTouchEnabled( isTouch );
		}

	}

	/**
	 * Called on every tick while the ball is at or below cup height. A contact with the same vz as
	 * the last one zeroes vz, which lets the roll branch take over instead of repeating a bounce
	 * that gains nothing.
	 */
	private void boundAction(){

		if( _pastVz == ParameterContainer.ballVelocity.z ) {
			ParameterContainer.ballVelocity.z = 0f;
		} else {
			_pastVz = ParameterContainer.ballVelocity.z;
		}

		// Total speed below 0.8 ends the shot: flight stops, the bounce sound plays and shotEnd
		// runs 1 s later.
		if( (float)Math.sqrt( ParameterContainer.ballVelocity.y * ParameterContainer.ballVelocity.y + ParameterContainer.ballVelocity.x * ParameterContainer.ballVelocity.x + ParameterContainer.ballVelocity.z * ParameterContainer.ballVelocity.z ) < 0.8f ){

			unschedule("flyBall");


			Util.playSound( R.raw.ballbound );

			Util.logD(TAG_DEV, "endBallPosX:" + ParameterContainer.ballPos.x + "  Y:" + ParameterContainer.ballPos.y + " Z:" + ParameterContainer.ballPos.z);

			CCDelayTime delay = CCDelayTime.action(1f);

			CCCallFunc shotEndFunc =  CCCallFunc.action(this, "shotEnd");
			CCSequence seq = CCSequence.actions(delay, shotEndFunc);
			this.runAction(seq);


		} else {

			// Snaps the ball back to cup height so it never sinks below the ground between ticks.
			ParameterContainer.ballPos.z = ParameterContainer.cupPos.z;


			if( Math.abs( ParameterContainer.ballVelocity.z ) > 0.001) {

				Util.logD(TAG_DEV, "boundBall_PosX:" + ParameterContainer.ballPos.x + "  Y:" + ParameterContainer.ballPos.y + " Z:" + ParameterContainer.ballPos.z);

				// Restitution: horizontal speed is multiplied by k1 and vz by -k2. The defaults of
				// 0.25 turn (10, 0, -8) into (2.5, 0, 2). A low-rebound ball halves k2, and homing
				// uses 0.085 and 0.13, which override the ball type.
				float k1 = 0.25f;
				float k2 = 0.25f;
				if( _ball.getBallType() == Ball.LOWREPUISIONBALL ) {
					k1 = 0.25f;
					k2 = 0.125f;
				}
				if( _ball.getState() == Ball.STATE_HOMING ) {
					k1 = 0.085f;
					k2 = 0.13f;
				}
				// Backspin applies only to the first contact from analytic flight. When the angle
				// from ball to cup is between 30 and 150 degrees, the flat speed is redirected
				// along the negated direction of that angle, scaled by k1 x 0.6; otherwise y is
				// reversed. The BACKSPIN state keeps later contacts from repeating this.
				if( _ball.getBallType() == Ball.BACKSPIN_BALL && _ball.getState() == Ball.STATE_FLY ) {
					CGPoint pos1 = CGPoint.ccp( ParameterContainer.ballPos.x, ParameterContainer.ballPos.y );
					CGPoint pos2 = CGPoint.ccp( ParameterContainer.cupPos.x , ParameterContainer.cupPos.y );
					float rad = CalcUtil.radianTo( pos1, pos2 );
					if( Math.PI/6f < rad && rad < Math.PI *5f / 6f ) {
						float v = (float)Math.sqrt( ParameterContainer.ballVelocity.x * ParameterContainer.ballVelocity.x + ParameterContainer.ballVelocity.y * ParameterContainer.ballVelocity.y );
						ParameterContainer.ballVelocity.x = (float)( -v * Math.cos( rad ) * k1 * 0.6 );
						ParameterContainer.ballVelocity.y = (float)( -v * Math.sin( rad ) * k1 * 0.6 );
						ParameterContainer.ballVelocity.z *= -k2;
					} else {
						ParameterContainer.ballVelocity.x *= k1 * 0.6;
						ParameterContainer.ballVelocity.y *= -k1 * 0.6;
						ParameterContainer.ballVelocity.z *= -k2;
					}
					_ball.setState(Ball.STATE_BACKSPIN);
				} else {
					ParameterContainer.ballVelocity.x *= k1;
					ParameterContainer.ballVelocity.y *= k1;
					ParameterContainer.ballVelocity.z *= -k2;
					_ball.setState(Ball.STATE_BOUND);
				}

			} else {

				// A contact with almost no vertical speed becomes a roll: friction scales x and y
				// each contact and vz stays 0.
				_ball.setState(Ball.STATE_ROLL);
				ParameterContainer.ballVelocity.x *= GameDefine.FRICTION;
				ParameterContainer.ballVelocity.y *= GameDefine.FRICTION;
				ParameterContainer.ballVelocity.z = 0f;

			}

			// If the shot was not predicted to land on the green, any contact plays the bounce
			// sound, shows OB and ends the shot 1 s later.
			if( !_isOnGreen ) {
				Util.playSound( R.raw.ballbound );
				appearOB();

				unschedule("flyBall");

				CCDelayTime delay = CCDelayTime.action(1f);

				CCCallFunc retryGame = CCCallFunc.action( this, "shotEnd" );
				CCSequence seq = CCSequence.actions(delay, retryGame );
				this.runAction( seq );

			}


		}

	}

	/**
	 * Two cup tests run each tick. A nice shot near the ground uses enlarged boxes, both with the
	 * green ball's x scale, and turns the ball into homing without counting as a cup-in. Then a
	 * normal test with the sprite box against _cupRect close to cup height starts the drop and
	 * returns true, which makes flyBall skip the rest of the tick.
	 */
	private boolean checkCupIn() {


		boolean isCollision = false;

		 // The green ball is forced opaque on every tick, so it shows as soon as the green camera
		 // fades in.
		 _ballGreen._ballSprite.setOpacity(255);

        if( _isNiceShot && ParameterContainer.ballPos.z < ParameterContainer.cupPos.z + 5f && ParameterContainer.ballPos.y > 50f ) {

            float h = _ballGreen._ballSprite.getContentSize().height * _ballGreen._ballSprite.getScaleX()*1.2f;
            float w = _ballGreen._ballSprite.getContentSize()
            		.width
            		* _ballGreen._ballSprite.getScaleX()*1.2f;

            float x = _ballGreen._ballSprite.getPosition().x-w/2f;
            float y = _ballGreen._ballSprite.getPosition().y-h/2f;

            CGRect rect = CGRect.make( x, y, w, h);

            float hc = _cupSprite.getContentSize().height * _cupSprite.getScaleX() * 2f;
            float hh = _cupSprite.getContentSize().height * _cupSprite.getScaleX();

            float wc = _cupSprite.getContentSize().width * _cupSprite.getScaleX()*1.2f;
            float xc = _cupSprite.getPosition().x - wc/2f;
            float yc = _cupSprite.getPosition().y - hh/2f;

            CGRect rectc = CGRect.make( xc, yc, wc, hc);

            if (CGRect.intersects(rectc, rect)) {

		        Util.logE(TAG_DEV,"___devlog ___for fixToChipIn___");

                if( _ball.getState() != Ball.STATE_HOMING ) {

                	 isCollision = false;
                    fixToChipIn();
                }


            }
        }

		if( ParameterContainer.ballPos.z < ParameterContainer.cupPos.z + 0.1 && ParameterContainer.ballPos.y > 50f ) {


			float w = (float)( _ballGreen._ballSprite.getContentSize().width * _ballGreen._ballSprite.getScaleX() );
			float h = (float)( _ballGreen._ballSprite.getContentSize().height * _ballGreen._ballSprite.getScaleY() );
			float x = _ballGreen._ballSprite.getPosition().x - w/2f;
			float y = _ballGreen._ballSprite.getPosition().y - h/2f;

			CGRect rect = CGRect.make( x, y, w, h);


			if (CGRect.intersects(_cupRect, rect)) {
			    Util.logE(TAG_DEV,"___devlog cupIn yes!!!!!!!!!!");

				chipInAnimation();
				isCollision = true;
			}

		}
		return isCollision;

	}

	/**
	 * Drop time is 1/(2v) + 0.025 s, capped at 6: a speed of 10 gives 0.075 s and a speed of 0.1
	 * gives 5.025 s. A speed of 0 gives infinity, so the cap applies. The ball slides to the cup
	 * while fading over the first 30% of that time, then chipIn runs.
	 */
	private void chipInAnimation() {
        unschedule( "flyBall" );

        float velocity = (float)Math.sqrt( ParameterContainer.ballVelocity.x * ParameterContainer.ballVelocity.x + ParameterContainer.ballVelocity.y * ParameterContainer.ballVelocity.y + ParameterContainer.ballVelocity.z * ParameterContainer.ballVelocity.z );

        float time = 1f / ( velocity * 2f ) + 0.025f;
        if( time > 6f ) {
            time = 6f;
        }

        CCMoveTo moveTo= CCMoveTo.action( time, _cupSprite.getPosition() );


        CCDelayTime delay = CCDelayTime.action( time );
        CCFadeOut fadeOut = CCFadeOut.action( time *0.3f);
        CCSpawn fall = CCSpawn.actions( delay, fadeOut );

        CCCallFunc chipIn = CCCallFunc.action(this, "chipIn");
        CCSpawn spaw = CCSpawn.actions( moveTo, fall );
        CCSequence seq = CCSequence.actions( spaw, chipIn );
        _ballGreen._ballSprite.runAction( seq );

	}

	/**
	 * ballPos is pointed at the cup vector itself, so the label shown next reads 0y.
	 */
	public void chipIn() {

        _ballGreen._ballSprite.setVisible( false );

        Util.playSound( R.raw.chip_in );

        ParameterContainer.ballPos = ParameterContainer.cupPos;

        int distance = (int)Math.abs( ParameterContainer.cupPos.y - ParameterContainer.ballPos.y );
        _infomationLayer._ballDistanceLabel.setString( String.valueOf( distance ) + "y");

		chipInEffect();

	}

	/**
	 * Schedules the celebration: fireworks at 1 s, the result screen at 1.3 s and the coin effect
	 * stop at 2 s, all measured from the drop.
	 */
	private void chipInEffect(){

		CCDelayTime delayForFire = CCDelayTime.action(1f);
		CCCallFunc fireworksEffect = CCCallFunc.action(this, "fireworksEffect");
		CCSequence seqForFire= CCSequence.actions(delayForFire, fireworksEffect);
		runAction(seqForFire);

		// hole 18 is the last hole of a tour
		int savedHoleNo = _pref.getInt(Define.KEY_HOLE_NO, 1);
		// A saved hole number of 18 means this was the last hole of the tour.
		if( savedHoleNo + 1 == 19 ) {
			_isEndedCurrentTour = true;
		}


		// The saved count already includes this shot, because setShotCounts starts at 1 and adds
		// one after each shot that misses the cup; holing the first shot reads 1.
		_shotCountWhenClearedHole = _pref.getInt(Define.KEY_SHOT_COUNT, 1);

		CCDelayTime delayForResult = CCDelayTime.action(1.3f);
		CCCallFunc appearResult = CCCallFunc.action(this, "appearResult");
		CCSequence seqForResult= CCSequence.actions(delayForResult, appearResult);
		runAction(seqForResult);

		CCDelayTime delay = CCDelayTime.action( 2f );
		CCCallFunc effectEnd = CCCallFunc.action(this, "effectEnd");
		CCSequence seq = CCSequence.actions( delay, effectEnd );
		runAction( seq );


	}


	/**
	 * Steers a descending nice shot into the cup; a rising ball is left alone. The time is the
	 * predicted fall distance over vy, rounded down to whole 0.03 s steps, with a minimum of one
	 * step. Example: 6 over vy 20 gives 10 steps, so 0.3 s, and the velocity becomes (cup - ball)
	 * / 0.3 with vz forced downward.
	 */
	private void fixToChipIn() {
	    Util.logE(TAG_DEV,"___devlog fixToChipIn_________");

		if ( ParameterContainer.ballVelocity.z > 0 ) {


			return;
		}


		_ball.setState( Ball.STATE_HOMING );

		float dy = _fallPredictPos.y - ParameterContainer.cupPos.y;
		float x = ParameterContainer.cupPos.x - ParameterContainer.ballPos.x;
		float y = ParameterContainer.cupPos.y - ParameterContainer.ballPos.y;
		float z = ParameterContainer.cupPos.z - ParameterContainer.ballPos.z;

		float dtime = dy / ParameterContainer.ballVelocity.y / 0.030000001f;

		int itime = (int)dtime;

		float time = 0.030000001f * itime;
		if( time < 0.030000001f ) {
			time = 0.030000001f;
		}
		ParameterContainer.ballVelocity.x = x / time;
		ParameterContainer.ballVelocity.y = y / time;
		ParameterContainer.ballVelocity.z = -Math.abs( z / time );

	}

	/**
	 * Closed-form flight from the tee: position = half acceleration x t squared + launch velocity
	 * x t, with wind as the x and y acceleration and a fixed quadratic term for z. Velocity is the
	 * derivative. Nothing changes once the ball is below cup height away from the tee, because
	 * boundAction takes over.
	 */
	private void flyBallPosition() {

		float t = _ball._flyTime;
		int ballType = _ball.getBallType();
		float windX = _windX;
		float windY = _windY;
		if( ballType == Ball.NOWIND_BALL ) {
			windX = 0f;
			windY = 0f;
		}


		if( ParameterContainer.ballPos.z < ParameterContainer.cupPos.z && ParameterContainer.ballPos.y > 30f ) {

		} else {
			// parabolic flight with wind acceleration
			ParameterContainer.ballPos.x = windX/2f*t*t + ParameterContainer.shotBallVelocity.x * t;
			ParameterContainer.ballPos.y = windY/2f*t*t + ParameterContainer.shotBallVelocity.y * t;
			ParameterContainer.ballPos.z = -14.700001f * t * t + ParameterContainer.shotBallVelocity.z * t;

			ParameterContainer.ballVelocity.x = windX * t + ParameterContainer.shotBallVelocity.x;
			ParameterContainer.ballVelocity.y = windY * t + ParameterContainer.shotBallVelocity.y ;
			ParameterContainer.ballVelocity.z = -GameDefine.GRAVITY * t + ParameterContainer.shotBallVelocity.z;

			// Advances by the same 1/32 s step flyBall uses.
			_ball._flyTime += 0.03125f;

		}

	}

	/**
	 * Action tag 1 keeps a running fade from being restarted on every falling tick; it only
	 * applies during analytic flight.
	 */
	private void fadeOutBall() {


		if( _ball._ballSprite.getAction( 1 ) == null && _ball._ballSprite.getOpacity() != 0 && _ball.getState() == Ball.STATE_FLY ) {
			CCFadeOut fadeOut = CCFadeOut.action( 1.0f );
			fadeOut.setTag(1);
			_ball._ballSprite.runAction( fadeOut );
		}

	}

	/**
	 * Switches the camera to the green: reveals the green background, ball, cup and pin, fades the
	 * course out over 0.4 s, and hides the course ball, the club and its image. Setting the flag
	 * stops convertBallPosition from moving the course view.
	 */
	private void fadeInGreen() {

		_bgGreenSprite.setOpacity(255);


		// Starts the green at scale 1, so the zoom in convertBallPositionOnGreen begins from the
		// unzoomed view.
		_bgGreenSprite.setScale(1.0f);

		float time = 0.4f;
		CCFadeIn fadeIn = CCFadeIn.action(time);
		CCFadeOut  fadeOut = CCFadeOut.action(time);
		_bgGreenSprite.runAction(fadeIn);
		CCSprite ballGreenSprite = (CCSprite)_bgGreenSprite.getChildByTag( GameDefine.BALL_GREEN_TAG );
		CCSprite cupSprite = (CCSprite)_bgGreenSprite.getChildByTag( GameDefine.CUP_GREEN_TAG );
		CCSprite pinSprite = (CCSprite)_bgGreenSprite.getChildByTag( GameDefine.CUP_PIN_TAG );
		ballGreenSprite.stopAllActions();
		cupSprite.stopAllActions();
		pinSprite.stopAllActions();
		ballGreenSprite.runAction( fadeIn );
		cupSprite.runAction( fadeIn );
		pinSprite.runAction( fadeIn );
		_bgSprite.runAction(fadeOut);
		CCSprite sp = (CCSprite)getChildByTag(GameDefine.CLUB_BROKE_ALERT_TAG);
		if( sp != null ) {
			sp.stopAllActions();
			sp.runAction( fadeOut );
		}

		CCSprite ballSprite = (CCSprite)_bgSprite.getChildByTag(GameDefine.MAIN_BALL_TAG);
		ballSprite.stopAllActions();
		ballSprite.setOpacity(0);

		_clubSprite.stopAllActions();
		_clubSprite.setOpacity(0);
		_clubImageSprite.stopAllActions();
		_clubImageSprite.setOpacity(0);

		this._bgGreenSprite.runAction(fadeIn);
		_pinGreenSprite.setOpacity( 255 );



		_isCameraSwitchedToGreen = true;

	}
	/**
	 * Restores the course view for the next shot: course ball and club are opaque again, the club
	 * returns to its absolute rest position (undoing the endShot offset), and every green child is
	 * hidden. The null checks let this run even when a tag has no child.
	 */
	private void fadeOutGreen() {

		_bgSprite.stopAllActions();
		_bgSprite.setOpacity( 255 );
		CCSprite ballSprite = (CCSprite)_bgSprite.getChildByTag(GameDefine.MAIN_BALL_TAG);

		if( ballSprite != null ) {
			ballSprite.setOpacity( 255 );
		}

		_clubSprite.setOpacity( 255 );

		int holeNO = _pref.getInt(Define.KEY_HOLE_NO, 1);
		int[] clubIDs = Util.getClubIDList( holeNO );
		if( clubIDs[0] < 10 ) {
			// Uses the same iron and wood rest positions as setStageData.
			_clubSprite.setPosition( 188f, _displaySizeHeight * 50.0f / 480.0f  + 251f );
		} else {
			_clubSprite.setPosition( 132f, _displaySizeHeight * 50.0f / 480.0f  + 235f );
		}

		_clubImageSprite.setOpacity( 255 );
		_bgGreenSprite.setOpacity	( 0 );
		CCSprite  ballGreenSprite = (CCSprite)_bgGreenSprite.getChildByTag( GameDefine.BALL_GREEN_TAG );
		if( ballGreenSprite != null ) {
			ballGreenSprite.setOpacity( 0 );
		}
		CCSprite  cupSprite = (CCSprite)_bgGreenSprite.getChildByTag( GameDefine.CUP_GREEN_TAG );
		if( cupSprite != null ) {
			cupSprite.setOpacity( 0 );
		}
		CCSprite pinSprite = (CCSprite)_bgGreenSprite.getChildByTag( GameDefine.CUP_PIN_TAG );
		if( pinSprite != null ) {
			pinSprite.setOpacity( 0 );
		}
        // STREAK_GREEN_TAG is only looked up here, and the null check covers its absence.
        CCSprite streakGreen = (CCSprite)_bgGreenSprite.getChildByTag( GameDefine.STREAK_GREEN_TAG );
        if( streakGreen != null ) {
            streakGreen.setOpacity( 0 );
        }



		_isCameraSwitchedToGreen = false;

	}

	/**
	 * Puts the ball back at the tee at full size and opacity, which undoes fadeOutBall, and resets
	 * the distance label to the cup's y distance. convertBallPosition then places the sprite and
	 * scroll, which the shot effect follows.
	 */
	private void resetBall() {

		ParameterContainer.ballPos.y = 0f;
		ParameterContainer.ballPos.x = 0f;
		ParameterContainer.ballPos.z = GameDefine.START_POSZ;

		_ball._ballSprite.stopAllActions();
		_ball._ballSprite.setScaleX( 1f );
		_ball._ballSprite.setScaleY( 1f );
		_ball._ballSprite.setOpacity( 255 );
		_ball._ballBoundPower = CGPoint.ccp( 0f, 0f );

		int distance = (int)Math.abs( ParameterContainer.cupPos.y - ParameterContainer.ballPos.y );
		_infomationLayer._ballDistanceLabel.setString( String.valueOf( distance ) + "y");


		convertBallPosition();
		_shotEffect.setPosition( _ball._ballSprite.getPosition() );


	}

	/**
	 * Flight is stopped before the ball moves, so a pending tick cannot move it again. The green
	 * is hidden last, after resetBall has placed the course ball.
	 */
	private void resetAll() {
		unschedule( "flyBall" );

		disappearChipInEffect();

		_clubSprite.setDisplayFrame( _clubAnimeFrames.get( 0 ) );
		resetBall();
		fadeOutGreen();


	}

	/**
	 * Sets the states ccTouchesBegan and flyBall expect before the next shot.
	 */
	public void setReady() {

		_player.setState(Player.STATE_READY);

		_ballGreen._ballSprite.setColor(ccColor3B.ccWHITE);

		_ball.setState( Ball.STATE_NOTSHOT );

	}

	/**
	 * Skipped once the result is shown. Otherwise it reloads ball and club data, checks the ball
	 * and club stock, which may open a dialog, shows the indicators and refreshes the equipment
	 * ball.
	 */
	public void updateAll() {

		if( !_isGameEnded ) {

			setPlayerData();

			checkPlayersItem();

			appearShotIndicator();

			_equipmentLayer.setBallSate();

		}

	}


	/**
	 * Brings back what shotBall hid: indicators, equipment and pause menu.
	 */
	private void resetLayers(){

		appearShotIndicator();
		_equipmentLayer.appear();
		appearMenu();

	}

	/**
	 * Hidden through opacity and its own touch flag, so a hidden pause button cannot be tapped.
	 */
	private void appearMenu(){

		if( _backButtonMenu != null ) {
			_backButtonMenu.setOpacity( 255 );
			_backButtonMenu.setIsTouchEnabled( true );
		}

	}

	private void disappearMenu(){

		if( _backButtonMenu != null ) {
			_backButtonMenu.setOpacity( 0 );
			_backButtonMenu.setIsTouchEnabled( false );
		}

	}

	// steers the ball towards the cup from its predicted landing point
	private void homingStart() {

		// Aims at the cup, shifted by the predicted miss beyond a dead zone: the x excess over 2
		// is halved and the y excess over 10 is multiplied by 0.8, with the sign of the miss kept.
		_ball.setState( Ball.STATE_HOMING );

		float dx = _fallPredictPos.x - ParameterContainer.cupPos.x;
		float dy = _fallPredictPos.y - ParameterContainer.cupPos.y;
		float editX = 2f;
		float editY = 10f;
		float x = ParameterContainer.cupPos.x - ParameterContainer.ballPos.x;
		float y = ParameterContainer.cupPos.y - ParameterContainer.ballPos.y;
		float z = ParameterContainer.cupPos.z - ParameterContainer.ballPos.z;

		float ddx = 0f;
		float ddy = 0f;
		if( Math.abs( dx ) > editX ) {
			ddx = (float)( CalcUtil.signValue( dx ) * ( Math.abs( dx ) - editX ) * 0.5 );
		}
		if( Math.abs( dy ) > editY ) {
			ddy = (float)( CalcUtil.signValue( dy ) * ( Math.abs( dy ) - editY ) * 0.8 );
		}
		x += ddx;
		y += ddy;

		float d = (float)Math.sqrt( x * x	+ y * y + z * z );
		// Travel time is the distance over 150, rounded down to whole steps of 0.025 x 1.25 =
		// 0.03125 s, the flyBall tick. At a distance of 100 that is 21 steps, 0.65625 s, for a
		// speed of about 152.
		float v = 150.0f;
		float timediv = (float)(d / ( 0.025f * v * 1.25 ));
		float time = (float)( (int)timediv * 0.025f * 1.25 );
		ParameterContainer.ballVelocity.x = x / time;
		ParameterContainer.ballVelocity.y = y / time;
		ParameterContainer.ballVelocity.z = z / time;


	}

    /**
     * Three additive-blended bursts around the cup's world position. Each is offset by its own
     * fixed amount plus a random jitter of up to 20 px. They start at 0.5, 0.7 and 0.9 s, play the
     * sound, flash in 0.1 s and out 0.3 s while easing up to scale 1.7 over 1.4 s, then are
     * removed.
     */
    public void fireworksEffect(){


		CGPoint pos = _bgGreenSprite.convertToWorldSpace(_cupSprite.getPosition().x, _cupSprite.getPosition().y );

        CCSprite[] fireSprite = new CCSprite[3];
        for (int i = 0; i < 3; i++) {
            fireSprite[i] = CCSprite.sprite( Util.getEffectFilePath("fireworks_effect.jpg") );
            fireSprite[i].setOpacity(0);
            fireSprite[i].setScaleX(0.0f);
            fireSprite[i].setScaleY(0.0f);
            // SRC_ALPHA with ONE adds the texture's colour onto what is below, so dark parts of
            // the image leave the scene unchanged.
            fireSprite[i].setBlendFunc(new ccBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE));
            _gameLayer.addChild( fireSprite[i], 4 );
        }

        float r = (float)(Math.random()) * 20f;
        float theata = (float)Math.random()*360f * (float)Math.PI / 180.0f;


		float posFx =  pos.x + 50f + (float)Math.cos( theata ) * r;
		float posFy =  pos.y + 165f - 80f + (float)Math.sin( theata ) * r;
		fireSprite[0].setPosition( posFx, posFy);
        r = (float)(Math.random()) * 20f;
        theata = (float)Math.random()*360f * (float)Math.PI / 180.0f;
        float posFxx =  pos.x - 75f + (float)Math.cos( theata ) * r;
        float posFyy =  pos.y - 80f + (float)Math.sin( theata ) * r;
        fireSprite[1].setPosition( posFxx, posFyy);

        r = (float)(Math.random()) * 20f;
        theata = (float)Math.random()*360f * (float)Math.PI / 180.0f;
        float posFxxx =  pos.x + 110f + (float)Math.cos( theata ) * r;
        float posFyyy =  pos.y - 80f - 80f + (float)Math.sin( theata ) * r;
        fireSprite[2].setPosition( posFxxx, posFyyy);


        float delayTime = 0.5f;
        for ( int i = 0; i < 3; i++) {

            CCDelayTime delay = CCDelayTime.action( delayTime );
            CCCallFunc sound = CCCallFunc.action(this, "fireWorksSound");
            CCFadeIn fadeIn = CCFadeIn.action(0.1f);
            CCFadeOut fadeOut = CCFadeOut.action(0.3f);
            CCScaleTo scale = CCScaleTo.action(1.4f, 1.7f, 1.7f);
            CCEaseOut easeScale = CCEaseOut.action(scale, 2.0f);
            CCSequence fade = CCSequence.actions( fadeIn, fadeOut );
            CCSpawn spaw = CCSpawn.actions( fade, easeScale );
            CCCallFuncN remove = CCCallFuncN.action(this, "rmv");
            CCSequence anim = CCSequence.actions( delay, sound, spaw, remove );

            fireSprite[i].runAction( anim );
            delayTime += 0.2;
        }

	}
	public void fireWorksSound(){
		Util.playSound( R.raw.fireworks );
	}

	/**
	 * Enlarges the judge sprite to 1.2 times the screen ratio, then tweens it to scale 1 and full
	 * opacity over 0.4 s.
	 */
	public void appearJudge(){

	    CCSprite sprite = (CCSprite)_gameLayer.getChildByTag(GameDefine.JUDGE_LABEL_TAG);
	    sprite.setScaleX( _displaySize.width * 1.2f/320.0f );
	    sprite.setScaleY( _displaySizeHeight * 1.2f/480.0f );


	    CCFadeTo to = CCFadeTo.action(0.4f, 255);
	    CCScaleTo small = CCScaleTo.action(0.4f, 1f);
	    CCSpawn spaw = CCSpawn.actions(to, small);

	    getChildByTag(GameDefine.JUDGE_LABEL_TAG).runAction(spaw);

	}

	/**
	 * Opacity only, so the judge sprite can be shown again without being rebuilt.
	 */
	private void disappearChipInEffect() {

		CCSprite judgeSprite = (CCSprite)this.getChildByTag(GameDefine.JUDGE_LABEL_TAG);

		if( judgeSprite != null ) {
			judgeSprite.setOpacity(0);
		}

	}


	/**
	 * Stops the coin particles emitting; particles already alive finish on their own.
	 */
	public void effectEnd(){
		CCParticleSystem coin = (CCParticleSystem)_gameLayer.getChildByTag(GameDefine.COIN_EFFECT_TAG);
		if( coin != null ) {
			coin.stopSystem();
		}

	}

	/**
	 * Marks the game ended, so updateAll and the club dialog take their post-game paths. The prize
	 * is 10000 / shots, rounded down to hundreds with a floor of 100: 1 shot gives 10000, 3 give
	 * 3300, 7 give 1400 and 150 give 100. It is added to the saved total.
	 */
	public void appearResult(){

		_isGameEnded = true;

		int prize = 10000 / _shotCountWhenClearedHole;
		prize = prize / 100 * 100;
		if (prize < 100) {
			prize = 100;
		}

		int savedPrize = _pref.getInt(Define.KEY_PRIZE, 0);
		int newPrize = savedPrize + prize;
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt(Define.KEY_PRIZE, newPrize);
		editor.commit();


		CCMenuItem nextButton;
		if( _isEndedCurrentTour ) {
			nextButton = CCMenuItemImage.item(Util.getGameButtonImagePath("result_next_btn.png"), Util.getGameButtonImagePath("result_next_btn.png"), this, "pushedNextButtonForResult");

		} else {
			nextButton = CCMenuItemImage.item(Util.getGameButtonImagePath("result_next_btn.png"), Util.getGameButtonImagePath("result_next_btn.png"), this, "pushedNextGameButton" );
		}
		nextButton.setScaleX( _displaySize.width/320f );
		nextButton.setScaleY( _displaySizeHeight/480f );
		nextButton.setPosition( 80f  * _displaySize.width  / 320f, 0f );
		CCMenuItem retryButton = CCMenuItemImage.item(Util.getGameButtonImagePath("result_retry_btn.png"), Util.getGameButtonImagePath("result_retry_btn.png"), this, "pushedRetryHoleButton" );
		retryButton.setScaleX( _displaySize.width/320f );
		retryButton.setScaleY( _displaySizeHeight/480f );
		retryButton.setPosition( -80f  * _displaySize.width  / 320f, 0f );
		CCMenu menuNextRetryButtons;
		int retryCount = _pref.getInt(Define.KEY_RETRY_COUNT, 0);
		// After two retries only the next button remains, centred; otherwise a badge shows the
		// retries left (2 - count).
		if( retryCount >= 2 ) {
			retryButton.setIsEnabled( false );
			nextButton.setPosition( 0f, 0f );
			menuNextRetryButtons = CCMenu.menu( nextButton );
		} else {
			menuNextRetryButtons = CCMenu.menu( nextButton, retryButton );
			ItemPartsNode bagdeSprite = new ItemPartsNode();
			bagdeSprite.setScaleX( _displaySize.width/320f );
			bagdeSprite.setScaleY( _displaySizeHeight/480f );
			bagdeSprite.setBadge( 2 - retryCount );
			bagdeSprite.setPosition( 139f  * _displaySize.width  / 320f, 99f * _displaySizeHeight / 480f );
			bagdeSprite.setOpacity( 0 );
			this.addChild( bagdeSprite, 1000, GameDefine.BADGE_TAG );
		}
		menuNextRetryButtons.setPosition( 160f * _displaySize.width / 320f, 80f * _displaySizeHeight / 480f );
		// The menu is built hidden and untouchable; appearResultMenu reveals it.
		menuNextRetryButtons.setVisible( false );
		menuNextRetryButtons.setIsTouchEnabled( false );
		this.addChild( menuNextRetryButtons, 0, GameDefine.RESULT_MENU_TAG );


		int judgeType;
		int gatyaCount;
		// Tiers: 1 shot is judge 0 with 3 tickets, 2 to 4 shots judge 1 with 3, 5 to 8 judge 2
		// with 2, and more judge 3 with 1.
		if( _shotCountWhenClearedHole == 1 ) {
			judgeType = 0;
			gatyaCount = 3;
		} else if( _shotCountWhenClearedHole <= 4 ) {
			judgeType = 1;
			gatyaCount = 3;
		} else if( 5 <= _shotCountWhenClearedHole && _shotCountWhenClearedHole <= 8 ) {
			judgeType = 2;
			gatyaCount = 2;
		} else {
			judgeType = 3;
			gatyaCount = 1;
		}

		int holeNO = _pref.getInt(Define.KEY_HOLE_NO, 1);
		Util.setScore( _pref, holeNO, _shotCountWhenClearedHole );
		ResultPerformNode resultPerformNode = new ResultPerformNode();
		resultPerformNode.preloadSound();
		resultPerformNode.setGamePlayLayer(this);
		resultPerformNode.setContext( _context );
		resultPerformNode.setJudgeType( judgeType );
		resultPerformNode.setPrize( prize );
		resultPerformNode.setTicketCount( gatyaCount );
		this.addChild( resultPerformNode );
		resultPerformNode.appearResult();
		Util.wasteStamina( _pref, Define.stamina, null);

		Util.updateGachaTickets( _pref, gatyaCount );

	}

	/**
	 * Reveals the menu and retry badge built by appearResult and clears the judge sprite.
	 */
	public void appearResultMenu() {

		CCMenu nextRetryButtons = (CCMenu)this.getChildByTag(GameDefine.RESULT_MENU_TAG);
		nextRetryButtons.setVisible(true);
		nextRetryButtons.setIsTouchEnabled(true);

		ItemPartsNode bagdeSprite = (ItemPartsNode)this.getChildByTag(GameDefine.BADGE_TAG);
		if( bagdeSprite != null ) {
			bagdeSprite.setOpacity( 255 );
		}


		disappearChipInEffect();

	}

	/**
	 * The sway is unscheduled first so that repeated calls never stack a second "tired" timer. At
	 * stamina 5 or lower the recover button appears, the item offer appears at exactly 5, 3 or 0,
	 * and the sway ticks every second.
	 */
	public void checkStamina(){
		unschedule( "tired" );
		if(Define.stamina <= 5){

			 _equipmentLayer.appearRecoverButton();

			if( Define.stamina == 5 || Define.stamina == 3 || Define.stamina == 0 ) {
				_equipmentLayer.appearItemNode(null);
			}

			schedule("tired", 1.0f);

		}

	}

	/**
	 * Drops the club group: _clubNum 35 gives index 3, and the best owned club for that index
	 * becomes the equipped club in preferences.
	 */
	public void changeClub(){

		int clubNm = _clubNum % 16;
		Util.logE(TAG, "changeClub clubNm:" + clubNm + " _clubNum:" + _clubNum);
		int mostSupremeClub = Util.getMostSupremeClub( _pref, clubNm);
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt(Define.KEY_EQUIP_CLUB_NUM, mostSupremeClub );
		editor.commit();

	}

	/**
	 * The ball check runs last, so its layerTouch call decides the final touch state. With no
	 * balls of the current type left, the dialog switches to the normal ball and reloads.
	 */
	private void checkPlayersItem(){

		int ballID = _pref.getInt(Define.KEY_CURRENT_BALL_ID, 0);
		int ballCount = Util.getBallCountWithBallID(_pref, ballID);
		int currentSpClubCount;


		Util.logE(TAG, "checkPlayersItem ballshot clubNum:" +  _clubNum);

		if(_clubNum / 16 == 2)
		{
			currentSpClubCount = Util.getGoodsCountWithItemID(_pref, _clubNum + 2);
			if( currentSpClubCount <= 0 )
			{
				Util.logE(TAG, "checkPlayersItem ballshot break!!!");
				breakClub();
				layerTouch(false);
			}
		}
		if( ballCount <= 0 ) {
			noneBall();
			layerTouch(false);
		}else{
			layerTouch(true);
		}


	}
	/**
	 * Android dialogs must be built on the UI thread, so the dialog is created inside a Runnable
	 * posted to the activity's handler. The card count is read once, when the Runnable runs, and
	 * both buttons use that value.
	 */
	private void breakClub(){

		HoleInOneGolfActivity activity = (HoleInOneGolfActivity)_context;
		activity.handler.post( new Runnable(){
			public void run(){

				String message;

				int repairCardCount = Util.getGoodsCountWithItemID(_pref, Define.ITEMID_REPAIRCARD);

				if( repairCardCount > 0 ){
					message = "クラブが壊れました。リペアカードを使いますか？";
				} else {
					message = "クラブが壊れました。リペアカードを購入しますか？";
				}

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
				alertDialogBuilder.setMessage(message);
				alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Util.logE(TAG_DEV,"Pos wich:" + which);
						// YES with a card restores the club's stock to 1 and spends one card. YES
						// without a card stores the purchase intent, the club's goods ID and a
						// repair-after-purchase flag before opening the payment page.
						if( repairCardCount > 0 ) {
							Util.updateGoodsCount(_pref, _clubNum + 2, 1);
							Util.updateGoodsCount( _pref, Define.ITEMID_REPAIRCARD, repairCardCount - 1 );
							if( !_isGameEnded ) {
								_equipmentLayer.repairPerform(true);
							} else {
								changeClub();
							}
						} else {
							BuyHandler buyHandler = BuyHandler.getInstance();
							buyHandler.context = _context;
							SharedPreferences.Editor editor = _pref.edit();
							editor.putInt(Define.KEY_PURCHASE_ID, Define.ITEMID_REPAIRCARD );
							editor.putBoolean(Define.KEY_FLG_REPAIR_AFTER_BROKE_CLUB, true );
							editor.putInt( Define.KEY_CLUB_GOODID_REPAIRED, _clubNum + 2);
							editor.commit();
							buyHandler.openPaymentBrowser( GreeDefine.PAYMENT_URL, Define.ITEMID_REPAIRCARD );
						}

					}
				});
				alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Util.logE(TAG_DEV,"Pos wich:" + which);

						// NO ends the same way whether or not cards are held: the repair animation
						// is declined during play, or the club is swapped once the hole is over.
						if( repairCardCount > 0 ) {
							if( !_isGameEnded ) {
								_equipmentLayer.repairPerform(false);
							} else {
								changeClub();
							}
						} else {
							if( !_isGameEnded ) {
								_equipmentLayer.repairPerform(false);
							} else {
								changeClub();
							}
						}

					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}});
	}

	/**
	 * Resets the saved ball to ID 0 before showing the dialog; confirming rebuilds the whole hole,
	 * so the new scene reads the normal ball.
	 */
	private void noneBall(){
		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt(Define.KEY_CURRENT_BALL_ID, 0);
		editor.commit();

		HoleInOneGolfActivity activity = (HoleInOneGolfActivity)_context;

		activity.handler.post( new Runnable(){
			public void run(){
				String message;
				message = "ボールがなくなりました\nノーマルボールを使用します";

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
				alertDialogBuilder.setMessage(message);
				alertDialogBuilder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

				        Util.logE(TAG_DEV,"Pos wich:" + which);

						CCDirector.sharedDirector().replaceScene(GamePlayLayer.scene(_context));

					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}});
	}

	/**
	 * Menu touch is turned off first so a second tap cannot advance twice. Util.nextGame updates
	 * the saved progress, then a new scene rebuilds from it.
	 */
	public void pushedNextGameButton(Object sender){


		CCMenuItemImage itemImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(itemImage);
		Util.playSound( R.raw.btn );

		CCMenu nextRetryButtons = (CCMenu)this.getChildByTag(GameDefine.RESULT_MENU_TAG);
		nextRetryButtons.setIsTouchEnabled(false);
		this.setIsAccelerometerEnabled(false);
		Util.nextGame(_pref);
		CCDirector.sharedDirector().replaceScene(GamePlayLayer.scene(_context));

	}


	/**
	 * Used instead of pushedNextGameButton after the last hole, and opens the tour result scene.
	 */
	public void pushedNextButtonForResult(Object sender){

		CCMenuItemImage itemImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(itemImage);
		Util.playSound( R.raw.btn );

		this.setIsAccelerometerEnabled(false);
		Util.nextGame(_pref);
		CCDirector.sharedDirector().replaceScene(ResultLayer.scene(_context));

	}

	/**
	 * The "tired" timer is stopped explicitly before Util.retryGame updates preferences and the
	 * hole is rebuilt.
	 */
	public void pushedRetryHoleButton(Object sender){

		CCMenuItemImage itemImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(itemImage);
		Util.playSound( R.raw.btn );

		CCMenu retrynextButtons = (CCMenu)this.getChildByTag(GameDefine.RESULT_MENU_TAG);
		retrynextButtons.setIsTouchEnabled(false);

		this.unschedule("tired");

		this.setIsAccelerometerEnabled(false);
		Util.retryGame(_pref);
		CCDirector.sharedDirector().replaceScene(GamePlayLayer.scene(_context));

	}

	/**
	 * Leaves for the title scene at once; nothing about the hole in progress is saved here.
	 */
	public void pushedPauseButton(Object sender){

		endGame();
		Util.playSound( R.raw.btn );

	}

	// sways the game layer while stamina is low
	public void tired(float interval){


		// Offset is 4 x (sin 3t + sin 2t, cos 2t + cos 3t), up to 8 px each way; t steps one per
		// second, so the layer jumps rather than glides. Rotation amplitude g is 4 - stamina at
		// stamina 3 or lower: 1 degree at 3 and 4 degrees at 0. At 4 or 5 the layer only shifts.
		float t = _tiredTime;
		float g = 0;
		float amplitude = 4f;
		if(Define.stamina <= 3)g = (float)(3 - Define.stamina + 1)*3.0f/3.0f;

		_gameLayer.setPosition(CGPoint.ccp((float)( (amplitude*(Math.sin(3.0f*t)+Math.sin(2.0f*t)))), (float)((amplitude*(Math.cos(2.0f*t)+Math.cos(3.0f*t))))));
		_gameLayer.setRotation( (float)(g*Math.cos(2.0f*t)) );

		_tiredTime= (int) (_tiredTime + 1f);

	}

	// predicts the landing point of the shot and whether it reaches the green
	private void judgeOnGreen(Parameter3d velocity ) {
		// Fall time t is the positive-root form vz / g x (1 + sqrt(1 + alpha / vz squared)), with
		// alpha as the height term. The landing x and y use the same wind formula as
		// flyBallPosition.
		CGPoint fallPos = CGPoint.ccp( 0f, 0f );

		float rad = ParameterContainer.clubParameter.radian;
		float g = GameDefine.GRAVITY;
		float windX = _windX;
		float windY = _windY;
		if( _ball.getBallType() == Ball.NOWIND_BALL ) {
			windX = 0f;
			windY = 0f;
		}

		float alpha = 58.800003f * ( 0.6f - ParameterContainer.cupPos.z );
		float beta = windY / 1728.7202f;
		float gamma = 1 / ( g * (float)Math.tan( rad ) );
		float kappa = 2f * beta + gamma;
		float f = ( alpha * beta - ParameterContainer.cupPos.y ) / kappa;

		float vz = velocity.z;
		float t = vz / g * ( 1f + (float)Math.sqrt( 1f + alpha / ( vz * vz ) ) );
		fallPos.x = windX / 2f * t * t + (velocity.x) * t ;
		fallPos.y = windY / 2f * t * t + (velocity.y) * t ;

		Util.logE( TAG_DEV,"fallPos X:" + fallPos.x + " Y:" + fallPos.y);

		_fallPredictPos = fallPos;
		// A landing counts as on the green within 16 of the cup in x and between 50 short and 20
		// long: 30 short qualifies, 25 long does not.
		if( Math.abs( fallPos.x - ParameterContainer.cupPos.x ) < 16f && fallPos.y - ParameterContainer.cupPos.y < 20f && fallPos.y - ParameterContainer.cupPos.y > -50f ) {
			_isOnGreen = true;
		} else {
			_isOnGreen = false;
		}

	}

	private void judgeInCup(Parameter3d velocity){
		if( velocity.y > 11.15 ) {
			float v = velocity.y;
		}

	}



	/**
	 * Runs once per shot that ends without a cup-in. With nothing saved it starts from 1, so the
	 * first miss stores and shows 2.
	 */
	private void setShotCounts() {

			int savedShotCount = _pref.getInt(Define.KEY_SHOT_COUNT, 1);
			int newShotCount = savedShotCount + 1;
			SharedPreferences.Editor editor = _pref.edit();
			editor.putInt(Define.KEY_SHOT_COUNT, newShotCount);
			editor.commit();
			_infomationLayer._shotCountLabel.setString( String.valueOf( savedShotCount+1 ) );

	}

	public void changeEquipImage() {

		updateEquipImageBall();

	}

	/**
	 * Both ball sprites take the texture of the saved ball ID, and _clubNum is reread from
	 * preferences. Iron or wood chooses the sheet, club position and image name: group 2 or above
	 * uses "club<group>_<index>.png", so 35 becomes club2_3.png. Lower groups use _i or _w, so 17
	 * as an iron becomes club1_i.png.
	 */
	private void updateEquipImageBall() {

		int ballID = _pref.getInt(Define.KEY_CURRENT_BALL_ID, 0);
		if( _ball != null ){
			if( _ball._ballSprite != null ) {
				_ball._ballSprite.setTexture( CCTextureCache.sharedTextureCache().addImage(Util.getGameBallImagePath(ballID)) );
			}
		}
		if( _ballGreen != null ){
			if( _ballGreen._ballSprite != null ) {
				_ballGreen._ballSprite.setTexture( CCTextureCache.sharedTextureCache().addImage(Util.getGameBallImagePath(ballID)) );
			}
		}

		_clubNum = _pref.getInt(Define.KEY_EQUIP_CLUB_NUM, 0);
		int holeNO = _pref.getInt(Define.KEY_HOLE_NO, 1);
		int firstClubID = Util.getClubIDList(holeNO)[0];
		Util.logE(TAG, "updateEquipImageBall _clubNum:" +  _clubNum);
		CGPoint clubImPos = CGPoint.ccp( 0f, 0f );
		String clubImageStr = "";
		String imageType = "";
		if( firstClubID < 10 ) {
			imageType = "swing_iron";
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(Util.getGameSwingImagePath("swing_iron.plist"), CCTextureCache.sharedTextureCache().addImage(Util.getGameSwingImagePath("swing_iron.png")));
			if( _clubSprite != null ) {
				_clubSprite.setPosition( 188f, 50f * _displaySizeHeight / 480f + 251f );
			}
			clubImPos = CGPoint.ccp( 161f, 50f * _displaySizeHeight / 480f + 251f - 120f );
			if( (_clubNum / 16 ) >= 2 ) {

				clubImageStr = "club" + ( _clubNum/16 ) + "_" + (_clubNum % 16) + ".png";
			} else {
				clubImageStr = "club" + ( _clubNum/16 ) + "_i.png";
			}
		} else {
			imageType = "swing_wood";
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(Util.getGameSwingImagePath("swing_wood.plist"), CCTextureCache.sharedTextureCache().addImage(Util.getGameSwingImagePath("swing_wood.png")));
			if( _clubSprite != null ) {
				_clubSprite.setPosition( 132f, 50f * _displaySizeHeight / 480f + 235f );
			}
			clubImPos = CGPoint.ccp( 165f, 50f * _displaySizeHeight / 480f + 235f - 101f );
			if( (_clubNum / 16 ) >= 2 ) {
				clubImageStr = "club" + ( _clubNum/16 ) + "_" + (_clubNum % 16) + ".png";
			} else {
				clubImageStr = "club" + ( _clubNum/16 ) + "_w.png";
			}
		}
		Util.logE(TAG, "updateEquipImageBall clubImageStr:" + clubImageStr);
		for( int i = 0; i < GameDefine.CLUB_ANIMATION_FRAME; i++ ) {
			CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName( imageType + "_" + i + ".png" );
			_clubAnimeFrames.add( frame );
		}
		if( _clubSprite != null ) {
			_clubSprite.setDisplayFrame( _clubAnimeFrames.get( 0 ) );
		}

		// The old club image is removed and a new one built only if one existed; setStageData
		// creates the placeholder that this replaces.
		if( _clubImageSprite != null ) {
			_clubImageSprite.removeFromParentAndCleanup(true);
			_clubImageSprite = CCSprite.sprite( Util.getGameEQClubPlusImagePath( clubImageStr ) );
			_clubImageSprite.setPosition( clubImPos );
			if( _bgSprite != null ) {
				_bgSprite.addChild( _clubImageSprite, 1 );
			}
		}

        // The shot effect and guide line follow the newly read club.
        _shotEffect.changeEffectType (_clubNum);
        setProLine();

	}

	/**
	 * Prepares the next shot from the tee. The final layerTouch(true) leaves touch on whatever
	 * checkPlayersItem set inside updateAll.
	 */
	public void shotEnd() {

		resetAll();
		setReady();
		updateAll();
		resetLayers();
		setShotCounts();
		layerTouch(true);

	}

	private void gameStart() {

		setStageData();

		resetAll();
		resetLayers();

		_infomationLayer.setBestScore();
		CCDelayTime delay = CCDelayTime.action(0.25f);
		CCCallFunc setReady =  CCCallFunc.action(this, "setReady");
		CCSequence seq = CCSequence.actions(delay, setReady);
		this.runAction(seq);

	}

	/**
	 * Records the shot against the current ball and club through Util.ballShot, then stores the
	 * aim as the past arrow 1 s later.
	 */
	private void shotByHandler() {

		int currentBallID = _pref.getInt(Define.KEY_CURRENT_BALL_ID, 0);
		Util.ballShot(_pref, currentBallID, _clubNum );

		CCDelayTime delay = CCDelayTime.action(1f);
		CCCallFunc setPastArrowFunc =  CCCallFunc.action(this, "setPastArrow");
		CCSequence seq = CCSequence.actions(delay, setPastArrowFunc);
		this.runAction(seq);

	}

	/**
	 * Replaces the scene with the title screen.
	 */
	private void endGame() {

		CCDirector.sharedDirector().replaceScene(TitleLayer.scene(_context));

	}

}

/*
 * Draws a three-chapter intro animation frame by frame on a canvas. Bitmaps decoded in the
 * constructor sit in a scene three canvas heights tall, and mCameraYOffset scrolls that scene
 * upward so each chapter passes through the view. onDraw takes a frame number and walks a ladder
 * of FRAME_TAG_* thresholds. Each span first rebuilds rects through the cul* helpers, then paints
 * layers through the draw* helpers, which only read those rects and the shared paints. Frame 0
 * must be drawn first because it derives every per-canvas step, and playAnimation resets the
 * sentinels and effect lists before replaying.
 */
package com.pelvolio.guid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.beltevel.myradio.R;
import com.pelvolio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Scene coordinates put chapter one in 0..H, chapter two in H..2H and chapter three in 2H..3H,
 * where H is the canvas height. Each screen rect is built as scene Y minus mCameraYOffset, so
 * changing that one value scrolls every layer together.
 */
public class HCStartPageAnimationView extends CustomAnimenationView{
	
	// 画笔
	private Paint mDefautPaint = new Paint();
	private Paint mBlurPaint = new Paint();
	/**
	 * Solid sky colour of chapter two. Once the hills are shown, drawChapter2Spirit also fills
	 * with it from the chapter-three origin line down to the canvas bottom.
	 */
	private Paint mBg2Paint = new Paint();
	/**
	 * mDefautTitlePaint carries the alpha of the chapter-one and chapter-two title bitmaps, and
	 * mDefautSubTitlePaint that of the chapter-one subtitle and the chapter-three title. onDraw
	 * and drawChapter3Spirit change these alphas in place and they persist between frames, so a
	 * span that sets one to 0 hides whatever is drawn with it.
	 */
	private Paint mDefautTitlePaint = new Paint();
	private Paint mDefautSubTitlePaint = new Paint();
	/**
	 * Shared by the meteor line, the connector lines and the word labels. culLine and
	 * drawMeteoriteStep set its alpha, so whichever of them ran last in a frame decides their
	 * opacity.
	 */
	private Paint mLinePaint = new Paint();
	private Paint mFadeTextPaint = new Paint();
	/**
	 * Alpha of the chapter-three background, cloud, top band, constellation and rocket, recomputed
	 * from the camera offset on every call of drawChapter3Spirit.
	 */
	private Paint mCp3Paint = new Paint();
	
	// 相机Y轴偏移
	private float mCameraYOffset = -1;
	// 第二章、第三章的起始Y坐标
	private int mChapter2OriginY, mChapter3OriginY;
	// 第一章、第三章背景
	private Bitmap mBgBmp1, mBgBmp3;
	// 第一章标题
	private Bitmap mChapter1Title, mChapter1SubTitle;
	// 第一章点缀：星球背景，星球，云层，流星线，大楼
	private Bitmap mChapter1Cloud1, mChapter1Cloud2, mChapter1Cloud3;
	private Bitmap mChapter1Planet, mChapter1MeteoriteLine, mChapter2Planet, mChapter2PlanetHalo, mChapter1Building,mRocket;
	private Bitmap mChapter1PlanetHalo;
	/**
	 * Source rect covering the whole chapter-one background, so the bitmap is stretched into
	 * mBg1LocationRect, a full-canvas rect that moves with the camera.
	 */
	private Rect mBg1SrcRect;
	private RectF mBg1LocationRect;
	/**
	 * Camera pixels per frame. Frame 0 replaces the 2.4 default with H / 480, so the 2H travel to
	 * chapter three takes 960 frames on any canvas. For H = 1920 the step is 4.0, and the offset
	 * grows from 0 at frame 190 to 3840 at frame 1150.
	 */
	private float mCameraOffStep = 2.4f;
	/**
	 * Per-frame drop of each chapter-one cloud. Frame 0 sets it to the cloud bitmap height / 55 in
	 * integer math, so a cloud starts one height above the top and ends near Y = 0 by frame 55. A
	 * 330 px cloud moves 6 px a frame and sits at -6 on frame 54.
	 */
	private float mChapter1Cloud1Step = -1, mChapter1Cloud1Y = 0;
	private RectF mBg1Cloud1Rect = new RectF();
	private float mChapter1Cloud2Step = -1, mChapter1Cloud2Y = 0;
	private RectF mBg1Cloud2Rect = new RectF();
	private float mChapter1Cloud3Step = -1, mChapter1Cloud3Y = 0;
	private RectF mBg1Cloud3Rect = new RectF();
	/**
	 * Like the cloud steps, the planet step is height / 55 in integer math, so the planet rises
	 * from the canvas bottom by about its own height during the first 55 frames.
	 */
	private float mChapter1PlanetY = 0, mChapter1PlanetStep = 0;
	private RectF mChapter1PlanetRect = new RectF();
	private RectF mChapter1PlanetHaloRect = new RectF();
	
	/**
	 * A building step below zero means it has not been computed yet. The first frame of the rise
	 * span sets it to the planet rect height / 40, and playAnimation puts it back to -1 so a
	 * replay recomputes it.
	 */
	private float mChapter1BuildingY = -1, mChapter1BuildingStep = -1;
	private RectF mChapter1BuildingRect = new RectF();
	// 第一章，渐现和流星竖线
	private float mChapter1AlphaStep = -1;
	/**
	 * Meteor drift per draw, H / 400 in integer math (4 px for H = 1920), and the line's starting
	 * Y just below the subtitle. The chapter-one fade texts are laid out from this Y.
	 */
	private float mChapter1MeteoriteLineStep, mChapter1MeteoriteLineY;
	private RectF mChapter1MeteoriteLineRect = new RectF();
	private static final int FADE_FRAME = 10;
	
	// 第二章背景
	private Bitmap mChapter2Title;
	/**
	 * Frame 0 centres the chapter-two title X and copies the chapter-one title Y. The rects add
	 * mChapter2OriginY, so the title sits at the same height within the second screen.
	 */
	private float mChapter2TitleY = 0, mChapter2TitleX = 0;
	private RectF mChapter2TitleRect = new RectF();
		
	// 第二章图层：星球，背景星球造型，飞船和投影，云，文字点缀线，山，塔
	private Bitmap mDrip1, mDrip2, mDrip3, mDrip4;
	private Bitmap mChapter2Ship, mChapter2ShipShadow;
	private Bitmap mChapter2Cloud1, mChapter2Cloud2, mChapter2Cloud3;
	private Bitmap mChapter2Line1,mChapter2Line2,mChapter2Line3,mChapter2Line4;
	private Bitmap mChapter2Hill1, mChapter2Hill2, mChapter2Hill3, mChapter2Hill4;
	private Bitmap mChapter2Tower;
	private float mChapter2PlanetY = 0;
	private RectF mChapter2PlanetRect = new RectF();
	private RectF mBg2LocationRect = new RectF();
	/**
	 * A ship X of -1000 is a sentinel: the first frame of the span starting at FRAME_TAG_RIPPLES_1
	 * (405) sees it and sets up the ship and first cloud. A ship Y of -1 keeps drawChapter2Spirit
	 * from drawing the ship, its shadow and the first cloud until then. playAnimation restores
	 * both values.
	 */
	private float mChapter2ShipX = -1000, mChapter2ShipY = -1, mChapter2ShipXStep;
	/**
	 * Set at frame 0 from the canvas width. For W = 1080 the ship target X is 432 and the target Y
	 * is 180 below the top of chapter two.
	 */
	private int mChapter2ShipTargetX, mChapter2ShipTargetY;
	private RectF mChapter2ShipRect = new RectF();
	/**
	 * The first cloud enters from the right edge. Its step covers the distance from W to its
	 * target X plus its own width over 206 frames.
	 */
	private float mChapter2Cloud1XStep = -1, mChapter2Cloud1X = -1, mChapter2Cloud1Y = -1;
	private int mChapter2Cloud1TargetX, mChapter2Cloud1TargetY;
	private RectF mChapter2Cloud1Rect = new RectF();
	/**
	 * The second cloud starts one chapter-one middle-cloud width off the left edge. Its scene Y is
	 * H + 2 × ship target X, which is H + 0.8 W.
	 */
	private float mChapter2Cloud2X = -1, mChapter2Cloud2Y = -1, mChapter2Cloud2XStep;
	private int mChapter2Cloud2TargetX;
	private RectF mChapter2Cloud2Rect = new RectF();
	/**
	 * The third cloud starts at the right edge and moves left by 1.8 of its width per 161 frames;
	 * culChapter2Cloud3Rect caps its travel at 113 frames.
	 */
	private float mChapter2Cloud3X = -1, mChapter2Cloud3Y = -1, mChapter2Cloud3XStep;
	private int mChapter2Cloud3TargetX;
	private RectF mChapter2Cloud3Rect = new RectF();
	/**
	 * Centre of the current word label: the midpoint between the two ripple points of a segment,
	 * nudged by offsets of 15 camera steps each (60 px for H = 1920).
	 */
	private float mLineWordX, mLineWordY;
	private float mLineWordXOffset, mLineWordYOffset;
	/**
	 * Screen rect of the connector line, rebuilt by culLine on each frame of a line span.
	 */
	private RectF mLineRect = new RectF();
	private RectF mChapter2Hill1Rect = new RectF();
	private RectF mChapter2Hill2Rect = new RectF();
	private RectF mChapter2Hill3Rect = new RectF();
	private RectF mChapter2Hill4Rect = new RectF();
	private RectF mTowerRect = new RectF();
	/**
	 * Rise per hill frame of each hill and the tower, equal to the bitmap height / 161.
	 */
	private float mChapter2Hill1YStep, mChapter2Hill2YStep, mChapter2Hill3YStep, mChapter2Hill4YStep, mTowerYStep;
	
	/**
	 * Filled from the default display in the constructor. Its density sets the fade-text size, and
	 * it scales the chapter-one cloud heights at frame 0.
	 */
	private DisplayMetrics mDisplayMetrics;
	
    /**
     * Centres of the five ripples in scene coordinates. Frame 0 sets them as fractions of the
     * canvas size, with Y shifted by mChapter2OriginY so they lie inside chapter two. Each
     * connector line starts at one ripple and heads toward the next.
     */
    private int mRipple1X;
    private int mRipple1Y;
    private int mRipple2X;
    private int mRipple2Y;
    private int mRipple3X;
    private int mRipple3Y;
    private int mRipple4X;
    private int mRipple4Y;
    private int mRipple5X;
    private int mRipple5Y;
    
    /**
     * Motion and size of the connector line between two ripple points. Over a line span the steps
     * move the line a quarter of the gap between the points, and its width and height are 0.75 of
     * that gap.
     */
    private float mLineXStep;
    private float mLineWidth;
    private float mLineYStep;
    private float mLineHeight;
	
	// 第三章背景
	private Bitmap mChapter3Title,mChapter3Cloud,mChapter3Constellation,mChapter3Light;
	private RectF mBg3LocationRect = new RectF();
	private RectF mChapter3CloudRect = new RectF();
	private RectF mChapter3TopRect = new RectF();
	/**
	 * Source window into the chapter-three top band. culChapter3Rects skips as many rows as the
	 * band still lies above its resting place.
	 */
	private Rect mChapter3TopSrcRect = new Rect();
	private Bitmap mChapter3Top;
	/**
	 * Band slide per frame, equal to its height / 30, so the band comes to rest 30 frames after
	 * FRAME_TAG_RIPPLES_4.
	 */
	private float mChapter3TopYStep = 0;
	private float mChapter3TitleX = 0, mChapter3TitleY = 0, mChapter3TitleAlphaStep = 0;
	private float mChapter3ConstellationY = -1;
	private RectF mChapter3ConstellationRect = new RectF(), mChapter3LightRect =new RectF();
	/**
	 * These steps are -1 until frame 0 sets them for a 45-frame entry. The rocket X centres the
	 * rocket horizontally.
	 */
	private float mChapter3CloudYStep = -1,mChapter3RockerYStep = -1, mChapter3RockerX = -1 ;
	private RectF mChapter3RockerRect = new RectF();
	private float mChapter3Text1X,mChapter3Text1Y,mChapter3Text2X,mChapter3Text2Y
	,mChapter3Text3X,mChapter3Text3Y,mChapter3Text4X,mChapter3Text4Y;
	private float mChapter3PlanetStep = 0,mChapter3PlanetX = 0;
	private RectF mChapter3PlanetRecf = new RectF();
	
	/**
	 * Set at the end of the final span so later frames do not call the end listener again;
	 * playAnimation clears it.
	 */
	private boolean mCompleted = false;
	
	
	/**
	 * Live effects. Spans append to these lists and nothing removes entries before playAnimation.
	 * drawFadeTexts skips texts past their maximum age. mFadeTexts and mFadeBmp are iterated and
	 * cleared under their own locks.
	 */
	private List<FadeText> mFadeTexts = new ArrayList<FadeText>();
	private List<Ripple> mRipples = new ArrayList<Ripple>();
	private List<FadeBmp> mFadeBmp = new ArrayList<FadeBmp>();
	/**
	 * Gap in pixels between the screen centre and the chapter-one texts: 22 camera steps, or 88 px
	 * for H = 1920.
	 */
	private int mFadeTextDistancePx = 0;
	private int mFadeTextSizePx;
	/**
	 * Opaque ARGB colour used for every fade text.
	 */
	private int mFateTextColor = 0xFF5ABFFF;
	
	// 重要时间点
	
	// 第一章点缀文字的显示帧数
	private static final int FRAME_CHAPTER1_TEXT = 45;
	// 云层和星球落位，标题开始渐现
	private static final int FRAME_TAG_SHOWDOWN = FRAME_CHAPTER1_TEXT + 10;
	// 副标题渐现完毕
	private static final int FRAME_TAG_SUB_TITLE_SHOW = FRAME_TAG_SHOWDOWN + 55;
	// 标题渐现完毕
	private static final int FRAME_TAG_TITLE1_SHOW = FRAME_TAG_SHOWDOWN + 25;
	// 开始流星和点缀文字
	private static final int FRAME_TAG_TEXT_SHOW_WAIT = FRAME_TAG_TITLE1_SHOW + 50;
	// 第一段点缀文字
	private static final int FRAME_TAG_TEXT1_SHOW = FRAME_TAG_TEXT_SHOW_WAIT + 20;
	// 第二段点缀文字
	private static final int FRAME_TAG_TEXT2_SHOW = FRAME_TAG_TEXT1_SHOW + 20;
	// 第三段点缀文字
	private static final int FRAME_TAG_TEXT3_SHOW = FRAME_TAG_TEXT2_SHOW + 20;
	// 第四段点缀文字
	private static final int FRAME_TAG_TEXT4_SHOW = FRAME_TAG_TEXT3_SHOW + 20;
	// 流星存活帧数
	private static final int FRAME_METEORITE_LIFE = 80;
	// 流星消失，大楼开始升起
	private static final int FRAME_TAG_METEORITE_DISAPPEAR = FRAME_TAG_TEXT4_SHOW + 20;
	// 镜头开始滚动
	private static final int FRAME_TAG_SCROLL_START1 = FRAME_TAG_TEXT3_SHOW;
	// 大楼升起
	private static final int FRAME_TAG_BUILDING_SHOWING = FRAME_TAG_METEORITE_DISAPPEAR + 40;
	/**
	 * Resolved through the chain above, the chapter-one marks are: 55, 80 and 110 for the intro
	 * and title fades, 130, 150, 170 and 190 for the four text spans, 190 for the start of
	 * scrolling, 230 for the building rise, 270 for its hold, and 330 for the end of the hold.
	 */
	private static final int FRAME_TAG_BUILDING_SHOW_END = FRAME_TAG_BUILDING_SHOWING + 60;
	// 第二章标题渐现完毕
	private static final int FRAME_TAG_TITLE2_SHOW = FRAME_TAG_BUILDING_SHOW_END + 25;
	// 飞船和云飞进屏幕，水纹1
	private static final int FRAME_TAG_RIPPLES_1 = FRAME_TAG_TITLE2_SHOW + 50;
	/**
	 * Chapter-two marks resolve to 330 and 355 for the title fade, then the pairs 405/460,
	 * 508/563, 611/666, 714/779 and 827/877. In onDraw, the span ending at each RIPPLES_n mark
	 * starts ripple n. For the first four, the span ending at the _LINE mark moves a connector
	 * line from ripple n toward ripple n + 1.
	 */
	private static final int FRAME_TAG_RIPPLES_1_LINE = FRAME_TAG_RIPPLES_1 + 55;
	// 水纹2
	private static final int FRAME_TAG_RIPPLES_2 = FRAME_TAG_RIPPLES_1_LINE + 48;
	private static final int FRAME_TAG_RIPPLES_2_LINE = FRAME_TAG_RIPPLES_2 + 55;
	// 水纹3
	private static final int FRAME_TAG_RIPPLES_3 = FRAME_TAG_RIPPLES_2_LINE + 48;
	private static final int FRAME_TAG_RIPPLES_3_LINE = FRAME_TAG_RIPPLES_3 + 55;
	// 云杀出，水纹4
	private static final int FRAME_TAG_RIPPLES_4 = FRAME_TAG_RIPPLES_3_LINE + 48;
	private static final int FRAME_TAG_RIPPLES_4_LINE = FRAME_TAG_RIPPLES_4 + 65;
	// 水纹5
	private static final int FRAME_TAG_RIPPLES_5 = FRAME_TAG_RIPPLES_4_LINE + 48;
	private static final int FRAME_TAG_RIPPLES_5_LINE = FRAME_TAG_RIPPLES_5 + 50;
	// 第三章标题开始渐现
	private static final int FRAME_TAG_CHAPTER3_WAIT = FRAME_TAG_RIPPLES_5_LINE + 85;
	// 第三章标题渐现完毕
	private static final int FRAME_TAG_TITLE3_SHOW = FRAME_TAG_CHAPTER3_WAIT + 30;
	/**
	 * Chapter-three marks: the title fades in after 962, the four text spans start at 1037, 1067,
	 * 1097 and 1131 and run until 1163, the rocket and cloud enter over 1168–1213, and the last
	 * span of onDraw covers every frame from 1213 on.
	 */
	private static final int FRAME_TAG_TITLE3_SHOW_WAIT = FRAME_TAG_TITLE3_SHOW + 45;
	// 第三章第一段文字
	private static final int FRAME_TAG_CP3_TEXT1_SHOW = FRAME_TAG_TITLE3_SHOW_WAIT + 30;
	// 第三章第二段文字
	private static final int FRAME_TAG_CP3_TEXT2_SHOW = FRAME_TAG_CP3_TEXT1_SHOW + 30;
	// 第三章第三段文字
	private static final int FRAME_TAG_CP3_TEXT3_SHOW = FRAME_TAG_CP3_TEXT2_SHOW + 34;
	// 第三章第四段文字
	private static final int FRAME_TAG_CP3_TEXT4_SHOW = FRAME_TAG_CP3_TEXT3_SHOW + 32;
	// 火箭和云飞进屏幕
	private static final int FRAME_TAG_CP3_TEXT_SHOW_WAIT = FRAME_TAG_CP3_TEXT4_SHOW + 5;
	// 云彩落定
	private static final int FRAME_TAG_CP3_CLOUD_SHOW = FRAME_TAG_CP3_TEXT_SHOW_WAIT + 45;
	private static final int FRAME_TAG_COMPLETED = FRAME_TAG_CP3_CLOUD_SHOW + 5;
	
	/**
	 * Decodes every bitmap once from resources and derives the two title fade steps. Positions
	 * that need the canvas size are left to frame 0 of onDraw.
	 */
	public HCStartPageAnimationView(Context context){
		super(context);
		//背景
		mBg2Paint.setColor(Color.argb(255, 134, 208, 255));
		mBlurPaint.setAlpha(85);
		
		// Filled from the default display.
		mDisplayMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).
		getDefaultDisplay().getMetrics(mDisplayMetrics);

		
		// 文字大小：16dp换算为像素
		mFadeTextSizePx = (int)(16 * mDisplayMetrics.density + 0.5f);
		
		// 初始第一章背景
		mBgBmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.start_page1_bg);
		mBgBmp3 = BitmapFactory.decodeResource(getResources(), R.drawable.start_page3_bg);
		// 初始第一章点缀
		mChapter1Cloud1 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page1_cloud_top);
		mChapter1Cloud2 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page1_cloud_middle);
		mChapter1Cloud3 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page1_cloud_bottom);
		mChapter1Title = BitmapFactory.decodeResource(getResources(),R.drawable.start_page1_header);
		mChapter1SubTitle = BitmapFactory.decodeResource(getResources(),R.drawable.start_page1_title);
		mChapter1Planet = BitmapFactory.decodeResource(getResources(),R.drawable.start_page1_earth);
		mChapter1MeteoriteLine = BitmapFactory.decodeResource(getResources(),R.drawable.start_page1_line);
		mChapter2Planet = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_earth);
		mChapter2PlanetHalo = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_earth_bg);
		mChapter1Building = BitmapFactory.decodeResource(getResources(),R.drawable.start_page1_house);
		mRocket = BitmapFactory.decodeResource(getResources(),R.drawable.start_page3_rocket);
		mChapter1PlanetStep = mChapter1Planet.getHeight() / 55;
		mChapter1PlanetHalo = BitmapFactory.decodeResource(getResources(),R.drawable.start_page1_earth_bg);
		
		// 初始第二章背景
		mChapter2Title = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_header);
		mDrip1 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_drip1);
		mDrip2 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_drip2);
		mDrip3 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_drip3);
		mDrip4 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_drip4);
		mChapter2Ship = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_ship);
		mChapter2ShipShadow = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_ship_bg);
		mChapter2Cloud1 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_cloud_top);
		mChapter2Cloud2 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_cloud_middle);
		mChapter2Cloud3 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_cloud_bottom);
		mChapter2Line1 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_line1);
		mChapter2Line2 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_line2);
		mChapter2Line3 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_line3);
		mChapter2Line4 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_line4);
		mChapter2Hill1 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_hill1);
		mChapter2Hill2 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_hill2);
		mChapter2Hill3 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_hill3);
		mChapter2Hill4 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_hill4);
		mChapter2Tower = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_tower);
		// 初始第三章背景
		mChapter3Cloud = BitmapFactory.decodeResource(getResources(),R.drawable.start_page3_cloud);
		mChapter3Title = BitmapFactory.decodeResource(getResources(),R.drawable.start_page3_header);
		mChapter3Top = BitmapFactory.decodeResource(getResources(),R.drawable.start_page3_top);
		mChapter3Constellation = BitmapFactory.decodeResource(getResources(),R.drawable.start_page3_kaola);
		mChapter3Light = BitmapFactory.decodeResource(getResources(),R.drawable.start_page3_light0);

		// The chapter-two word labels are decoded with the rest; their fields are declared further
		// down the class.
		mChapter2Word1 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_word1);
		mChapter2Word2 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_word2);
		mChapter2Word3 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_word3);
		mChapter2Word4 = BitmapFactory.decodeResource(getResources(),R.drawable.start_page2_word4);
		
		
		mBg1SrcRect = new Rect(0, 0, mBgBmp1.getWidth(), mBgBmp1.getHeight());
		mBg1LocationRect = new RectF();
			
		// Integer division: 255 / 25 is 10 and 255 / 30 is 8. So the chapter-one title reaches 245
		// when its span ends, and the chapter-three title reaches 255 after 32 frames through a
		// clamp.
		mChapter1AlphaStep = 255/(FRAME_TAG_TITLE1_SHOW - FRAME_TAG_SHOWDOWN);
		mChapter3TitleAlphaStep =255/(FRAME_TAG_TITLE3_SHOW - FRAME_TAG_CHAPTER3_WAIT);
		
		
		
	}

	/**
	 * Draws one frame. The frame-0 block or the scroll block runs first, because these set
	 * mCameraYOffset and the chapter-two and chapter-three anchor rects. Then one span of the
	 * threshold ladder runs, chosen by the first FRAME_TAG_* the frame is below. That span updates
	 * positions and then draws layers back to front.
	 */
	@Override
	public void onDraw(Canvas canvas, int currentFrame) {
		// Nothing is drawn once recycleBitmaps has run or the chapter-one background is gone,
		// since every span draws from the bitmaps.
		if (mRecycled || mBgBmp1 == null || mBgBmp1.isRecycled()) {
            return;
        }
		canvas.drawARGB(0, 0, 0, 0);
		//动画初始化必须执行
		if(currentFrame == 0){
			// Frame 0 must run before any other frame: each step, target and anchor below comes
			// from the canvas and bitmap sizes here, and later spans only read them. Frame 0 does
			// not run the scroll block.
			mCameraOffStep = canvas.getHeight() / 480f;
			mFadeTextDistancePx = (int)(22 * mCameraOffStep);
			mLineWordXOffset = 15 * mCameraOffStep;
			mLineWordYOffset = 15 * mCameraOffStep;
			// Chapter two starts one canvas height down the scene, and chapter three two heights
			// down.
			mChapter2OriginY = canvas.getHeight();
			// 第三章起始高度
			mChapter3OriginY = canvas.getHeight() * 2;
			// The title X values centre each bitmap. The chapter-one title sits 1.2 title heights
			// from the top, and the subtitle's bottom edge sits at the height of the top cloud.
			mChapterTitleX = canvas.getWidth() / 2 - mChapter1Title.getWidth() / 2;
			mChapter2TitleX = canvas.getWidth() / 2 - mChapter2Title.getWidth() / 2;
			mChapterSubTitleX = canvas.getWidth() / 2 - mChapter1SubTitle.getWidth() / 2;
			mChapterTitleY = (int)(mChapter1Title.getHeight() * 1.2);
			mChapter2TitleY = mChapterTitleY;
			mChapterSubTitleY = mChapter1Cloud1.getHeight();
			mDefautTitlePaint.setAlpha(0);
			mDefautSubTitlePaint.setAlpha(0);
			
			mChapter1Cloud1Y = -mChapter1Cloud1.getScaledHeight(mDisplayMetrics);
			mChapter1Cloud2Y = -mChapter1Cloud2.getScaledHeight(mDisplayMetrics);
			mChapter1Cloud3Y = -mChapter1Cloud3.getScaledHeight(mDisplayMetrics); 
			mChapter1Cloud1Step = mChapter1Cloud1.getHeight() / 55;
			mChapter1Cloud2Step = mChapter1Cloud2.getHeight() / 55;
			mChapter1Cloud3Step = mChapter1Cloud3.getHeight() / 55;
			mChapter1PlanetStep = mChapter1Planet.getHeight() / 55;
			// H / 400 in integer math. For a canvas shorter than 400 px this is 0, and the meteor
			// line does not move.
			mChapter1MeteoriteLineStep = canvas.getHeight() / 400;
			mChapter1MeteoriteLineY = mChapterSubTitleY + mChapter1MeteoriteLineStep;
			// 第二章常量
			mChapter2ShipTargetX = (int)(canvas.getWidth() / 2.5);
			mChapter2ShipTargetY = canvas.getWidth() / 6;
			mChapter2Cloud1TargetX = (int)(canvas.getWidth() / 5 *3.5);
			mChapter2Cloud1TargetY = canvas.getWidth() / 9;
			mChapter2Cloud2Y = mChapter2OriginY + mChapter2ShipTargetX * 2;
			mChapter2Cloud2TargetX = (int)(mChapter1Cloud2.getWidth() * 0.8); 
			mChapter2Cloud2X = -mChapter1Cloud2.getWidth();
			// This works out to 0.2 × the chapter-one middle-cloud width over 151 frames: X0 = -w
			// and the target is 0.8w, so the distance is w − 0.8w. For w = 1080 the step is 216 /
			// 151 ≈ 1.43 px.
			mChapter2Cloud2XStep = -(mChapter2Cloud2X + mChapter2Cloud2TargetX)/ 151f;
			mChapter2Cloud3X = canvas.getWidth();
			mChapter2Cloud3Y = (float) (canvas.getHeight() * 0.6);
			mChapter2Cloud3TargetX = (int) (canvas.getWidth() - mChapter2Cloud3.getWidth() * 0.9);
			// With travel capped at 113 frames, the cloud ends about 1.26 of its width left of the
			// right edge (113 × 1.8 / 161).
			mChapter2Cloud3XStep = (float) (mChapter2Cloud3.getWidth() * 1.8 / 161.0);
			mRipple1X = (int) (canvas.getWidth() * 0.8);
			mRipple2X = (int) (canvas.getWidth() * 0.25);
			mRipple3X = (int) (canvas.getWidth() * 0.42);
			mRipple4X = (int) (canvas.getWidth() * 0.7);
			mRipple5X = (int) (canvas.getWidth() * 0.37);
			mRipple1Y = (int) (canvas.getHeight() * 0.34 + mChapter2OriginY);
			mRipple2Y = (int) (canvas.getHeight() * 0.4 + mChapter2OriginY);
			mRipple3Y = (int) (canvas.getHeight() * 0.56 + mChapter2OriginY);
			mRipple4Y = (int) (canvas.getHeight() * 0.62 + mChapter2OriginY);
			mRipple5Y = (int) (canvas.getHeight() * 0.74 + mChapter2OriginY);
			
			// 161 frames match the hill "frame" value at FRAME_TAG_RIPPLES_4_LINE in culChapter2Rects, so
			// each hill and the tower are fully raised exactly then.
			float base = 161f;
			mChapter2Hill1YStep = mChapter2Hill1.getHeight() / base;
			mChapter2Hill2YStep = mChapter2Hill2.getHeight() / base;
			mChapter2Hill3YStep = mChapter2Hill3.getHeight() / base;
			mChapter2Hill4YStep = mChapter2Hill4.getHeight() / base;
			
			//第三章常量
			mChapter3TitleX = (canvas.getWidth() - mChapter3Title.getWidth()) / 2;
			// The chapter-three title takes the chapter-one title Y plus the chapter-three origin,
			// which repeats the first screen's layout.
			mChapter3TitleY = mChapterTitleY + mChapter3OriginY;
			
			mTowerYStep = mChapter2Tower.getHeight() / base;
			
			mChapter3TopYStep = mChapter3Top.getHeight() / 30.f;
			// Chapter-three text anchors, as fractions of the canvas shifted into the third
			// screen. The texts are drawn centre-aligned.
			mChapter3Text1X = (float) (canvas.getWidth() *0.317);
			mChapter3Text2X =(float) (canvas.getWidth() * 0.77);
			mChapter3Text3X = (float) (canvas.getWidth() *0.384);
			mChapter3Text4X =(float) (canvas.getWidth() * 0.634);
			mChapter3Text1Y =(float) (canvas.getHeight() * 0.34 + mChapter3OriginY);
			mChapter3Text2Y =(float) (canvas.getHeight() * 0.461 + mChapter3OriginY);
			mChapter3Text3Y =(float) (canvas.getHeight() * 0.526 + mChapter3OriginY);
			mChapter3Text4Y =(float) (canvas.getHeight() * 0.651+ mChapter3OriginY);
			mChapter3ConstellationY = (float) (mChapter3OriginY + canvas.getHeight() * 0.3);
			
			float frameC3 = 45f;
			// The rocket has to climb its own height plus a full canvas in 45 frames. With the
			// camera resting at the chapter-three origin, its bottom moves from H at frame 1168 to
			// minus its height at 1213.
			mChapter3RockerYStep = ((float) mRocket.getHeight() + canvas.getHeight())/ frameC3;
			mChapter3CloudYStep = mChapter3Cloud.getHeight() / frameC3;
			mChapter3RockerX = (canvas.getWidth() - mRocket.getWidth()) / 2;
			mChapter3PlanetX = -(mChapter2Planet.getWidth() / 6);
			
		}else if(currentFrame >= FRAME_TAG_SCROLL_START1){
			
			// From FRAME_TAG_RIPPLES_5 the sky rect is one canvas tall; before that it spans two
			// heights and reaches down across chapter three. The rect uses the previous frame's
			// offset, because the offset is recomputed below.
			if(currentFrame >= FRAME_TAG_RIPPLES_5){
				mBg2LocationRect.set(0,
						mChapter2OriginY - mCameraYOffset,
						canvas.getWidth(),
						mChapter2OriginY - mCameraYOffset + canvas.getHeight());
				
			}else{
				mBg2LocationRect.set(0,
						mChapter2OriginY - mCameraYOffset,
						canvas.getWidth(),
						mChapter2OriginY - mCameraYOffset + canvas.getHeight() * 2);
			}
			
			// The offset grows linearly from frame 190. For H = 1920 it is 4 × (frame − 190), for
			// example 800 at frame 390.
			mCameraYOffset = mCameraOffStep *(currentFrame - FRAME_TAG_SCROLL_START1);
			
			// Clamped at the chapter-three origin. It reaches that point at frame 1150 on any
			// canvas, and the camera holds still after that.
			if(mCameraYOffset > mChapter3OriginY){
				mCameraYOffset= mChapter3OriginY;
			}
			
			mBg3LocationRect.set(0,
					mChapter3OriginY - mCameraYOffset,
					canvas.getWidth(),
					mChapter3OriginY - mCameraYOffset + canvas.getHeight());
			// The chapter-two planet and its halo share this rect: full width, H / 2.8 tall, at
			// the top of the second screen.
			mChapter2PlanetRect.set(0,
					mChapter2OriginY - mCameraYOffset,
					canvas.getWidth(),
					(float)(mChapter2OriginY - mCameraYOffset + canvas.getHeight()/2.8));
			// The third cloud is positioned from frame 666 on. Before 714 its travel is negative,
			// so it lies past the right edge.
			if(currentFrame >= FRAME_TAG_RIPPLES_3_LINE){
				culChapter2Cloud3Rect(canvas, currentFrame);
			}
			

		}
		
		// Until frame 190 the offset keeps its initial -1, so the chapter-one scene sits one pixel
		// lower than it would at offset 0.
		mBg1LocationRect.set(0,
				0 - mCameraYOffset,
				canvas.getWidth(),
				canvas.getHeight() - mCameraYOffset);
		// Intro span: the clouds descend and the planet rises in proportion to the frame. For a
		// 330 px cloud the step is 6, so at frame 30 the cloud sits at 180 − 330 = −150.
		if(currentFrame < FRAME_TAG_SHOWDOWN){
			mChapter1Cloud1Y = mChapter1Cloud1Step * currentFrame - mChapter1Cloud1.getHeight() ;
			mChapter1Cloud2Y = mChapter1Cloud2Step * currentFrame - mChapter1Cloud2.getHeight() ;
			mChapter1Cloud3Y = mChapter1Cloud3Step * currentFrame - mChapter1Cloud3.getHeight() ;
			mChapter1PlanetY = canvas.getHeight() - mChapter1PlanetStep * currentFrame;
			culRect(canvas);
			drawChapter1Spirit(canvas, currentFrame);
		}else if(currentFrame < FRAME_TAG_TITLE1_SHOW){
			mDefautTitlePaint.setAlpha(0);
			mDefautSubTitlePaint.setAlpha(0);
			// Fades the chapter-one title over frames 55–79: 255 − (80 − frame) × 10 gives 5 at
			// frame 55 and 245 at frame 79.
			mDefautTitlePaint.setAlpha((int)(255 - (FRAME_TAG_TITLE1_SHOW - currentFrame)* mChapter1AlphaStep));
			drawChapter1Spirit(canvas, currentFrame);
		}else if(currentFrame < FRAME_TAG_SUB_TITLE_SHOW){
			mDefautSubTitlePaint .setAlpha(0);
			// Same formula, measured to frame 110. At frame 80 it gives 255 − 300 = −45, which is
			// clamped to 0, so the subtitle starts to show at frame 85 (value 5).
			int defAlpha = (int) (255 - (FRAME_TAG_SUB_TITLE_SHOW - currentFrame)*mChapter1AlphaStep);
			if(defAlpha < 0)defAlpha = 0;
			mDefautSubTitlePaint.setAlpha(defAlpha);
			drawChapter1Spirit(canvas, currentFrame);
		}else if(currentFrame < FRAME_TAG_TEXT_SHOW_WAIT){
			mDefautSubTitlePaint.setAlpha(255);
			drawChapter1Spirit(canvas, currentFrame);

		}else if(currentFrame < FRAME_TAG_TEXT1_SHOW){
				// A new copy of this text is appended on every frame of the span. That gives 20
				// copies at the same spot with ages one apart, each fading in over 10 draws and
				// out over the last 10 of 45. Right-aligned texts end left of centre and
				// left-aligned ones start right of centre, each row lower by a multiple of the
				// text size.
				FadeText ft = new FadeText("千位主播", FRAME_CHAPTER1_TEXT, canvas.getWidth() / 2 - mFadeTextDistancePx, (int)mChapter1MeteoriteLineY + mFadeTextSizePx + mFadeTextDistancePx, mFateTextColor);
				ft.mmTextAlign = Align.RIGHT;
				mFadeTexts.add(ft);
			drawChapter1Spirit(canvas, currentFrame);
			drawMeteoriteStep(canvas);
			drawFadeTexts(canvas);
		}else if(currentFrame < FRAME_TAG_TEXT2_SHOW){
			FadeText ft = new FadeText("万时收听时长", FRAME_CHAPTER1_TEXT, canvas.getWidth() / 2 + mFadeTextDistancePx, (int)(mChapter1MeteoriteLineY + 3 * mFadeTextSizePx) + mFadeTextDistancePx, mFateTextColor);
			ft.mmTextAlign = Align.LEFT;
			mFadeTexts.add(ft);
			drawChapter1Spirit(canvas, currentFrame);
			drawMeteoriteStep(canvas);
			drawFadeTexts(canvas);
		}else if(currentFrame < FRAME_TAG_TEXT3_SHOW){
				FadeText ft = new FadeText("500多个日夜", FRAME_CHAPTER1_TEXT, canvas.getWidth() / 2 - mFadeTextDistancePx, (int)(mChapter1MeteoriteLineY + 4.5 * mFadeTextSizePx) + mFadeTextDistancePx, mFateTextColor);
				ft.mmTextAlign =Align.RIGHT;
				mFadeTexts.add(ft);
			culRect(canvas);
			
			
			if(currentFrame == FRAME_TAG_TEXT2_SHOW){
				mChapter2PlanetY = canvas.getHeight();
			}
			
			drawChapter1Spirit(canvas, currentFrame);
			drawMeteoriteStep(canvas);
			drawFadeTexts(canvas);
		}else if(currentFrame < FRAME_TAG_TEXT4_SHOW){
			FadeText ft = new FadeText("1000W个小伙伴",FRAME_CHAPTER1_TEXT, canvas.getWidth() / 2 + mFadeTextDistancePx, (int)(mChapter1MeteoriteLineY + 6 * mFadeTextSizePx) + mFadeTextDistancePx, mFateTextColor);
			ft.mmTextAlign = Align.LEFT;
			mFadeTexts.add(ft);
			culRect(canvas);
			
			drawChapter1Spirit(canvas, currentFrame);
			drawMeteoriteStep(canvas);
			drawFadeTexts(canvas);
		}else if(currentFrame < FRAME_TAG_METEORITE_DISAPPEAR){
			
			

			culRect(canvas);
			drawChapter1Spirit(canvas, currentFrame);
			drawMeteoriteStep(canvas);
			drawFadeTexts(canvas);
			
			drawChapter2Spirit(canvas, currentFrame);
		}else if(currentFrame < FRAME_TAG_BUILDING_SHOWING){
			
			// Computed once, on the first frame of the rise span, from the planet rect as culRect
			// last left it.
			if(mChapter1BuildingStep < 0){
				mChapter1BuildingStep = mChapter1PlanetRect.height() / 40;
			}
			// The building starts 80 camera steps (H / 6) above the canvas bottom and rises one
			// building step per frame. For H = 1920 it starts at Y = 1600.
			mChapter1BuildingY = canvas.getHeight() - mCameraOffStep * 80 - mChapter1BuildingStep * (currentFrame - FRAME_TAG_METEORITE_DISAPPEAR);
			// The building stops rising when it reaches the top of the planet.
			if(mChapter1BuildingY < mChapter1PlanetY){
				mChapter1BuildingY = mChapter1PlanetY;
			}
			mChapter1BuildingRect.set(0,
					mChapter1BuildingY - mCameraYOffset,
					canvas.getWidth(),
					mChapter1BuildingY - mCameraYOffset + mChapter1Building.getHeight());
			culRect(canvas);
			drawChapter1Spirit(canvas, currentFrame);
			drawFadeTexts(canvas);
			drawChapter2Spirit(canvas, currentFrame);
		}else if (currentFrame < FRAME_TAG_BUILDING_SHOW_END){
			// During the hold span the building keeps the last Y from the rise, so only the camera
			// moves it.
			mChapter1BuildingRect.set(0,
					mChapter1BuildingY - mCameraYOffset,
					canvas.getWidth(),
					mChapter1BuildingY - mCameraYOffset + mChapter1Building.getHeight());
			culRect(canvas);
			drawChapter1Spirit(canvas, currentFrame);
			drawFadeTexts(canvas);
		
			drawChapter2Spirit(canvas, currentFrame);
			
		}else if(currentFrame < FRAME_TAG_TITLE2_SHOW){
			
			// The chapter-two title reuses the chapter-one title paint, so its fade restarts from
			// 0 here. It gains 12 per frame and is clamped to 255 from frame 351 (12 × 22 = 264).
			if(currentFrame == FRAME_TAG_BUILDING_SHOW_END){
				mDefautTitlePaint.setAlpha(0);
			}
			int alpha = mDefautTitlePaint.getAlpha() + 12;
			if(alpha > 255)alpha = 255;
			mDefautTitlePaint.setAlpha(alpha);
			mChapter1BuildingRect.set(0,
					mChapter1BuildingY - mCameraYOffset,
					canvas.getWidth(),
					mChapter1BuildingY - mCameraYOffset + mChapter1Building.getHeight());
			mChapter2TitleRect.set(mChapter2TitleX,
					mChapter2OriginY + mChapter2TitleY - mCameraYOffset,
					mChapter2TitleX +mChapter2Title.getWidth(),
					mChapter2OriginY + mChapter2TitleY +mChapter2Title.getHeight() - mCameraYOffset);
			culChapter2Rects(canvas,currentFrame);
			culRect(canvas);
			drawChapter1Spirit(canvas, currentFrame);
			drawFadeTexts(canvas);
			drawChapter2Spirit(canvas, currentFrame);
			

			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);


		}else if(currentFrame < FRAME_TAG_RIPPLES_1){
			// Holds the chapter-two title fully visible. Setting the subtitle paint to 0 also
			// keeps the chapter-three title, drawn later with the same paint, invisible until
			// drawChapter3Spirit fades it in after frame 962.
			mDefautTitlePaint.setAlpha(255);
			mDefautSubTitlePaint.setAlpha(0);
			mChapter1BuildingRect.set(0,
					mChapter1BuildingY - mCameraYOffset,
					canvas.getWidth(),
					mChapter1BuildingY - mCameraYOffset + mChapter1Building.getHeight());
			mChapter2TitleRect.set(mChapter2TitleX,
					mChapter2OriginY + mChapter2TitleY - mCameraYOffset,
					mChapter2TitleX +mChapter2Title.getWidth(),
					mChapter2OriginY + mChapter2TitleY +mChapter2Title.getHeight() - mCameraYOffset);

			//准备画点、云、云影
			Ripple ripple = new Ripple(mRipple1X, mRipple1Y, currentFrame);
			
			// Integer math, for the line span 405–459. For W = 1080 the points are at x = 864 and
			// x = 270, so (270 − 864) / 55 / 4 = −10 / 4 = −2 px a frame, with a 445.5 px wide
			// line. Later segments divide by a float and keep the fraction.
			mLineXStep = (mRipple2X - mRipple1X) / (FRAME_TAG_RIPPLES_1_LINE - FRAME_TAG_RIPPLES_1) / 4;
			mLineWidth = Math.abs( (float) ((mRipple2X - mRipple1X) * 0.75) );
			
			mLineYStep = (mRipple2Y - mRipple1Y) / (FRAME_TAG_RIPPLES_1_LINE -  FRAME_TAG_RIPPLES_1) / 4;
			mLineHeight = Math.abs( (float) ((mRipple2Y - mRipple1Y) * 0.75) );
			
			// The label centre is the midpoint of the two ripple points, raised by
			// mLineWordYOffset. In the example above x = 567.
			mLineWordX = (mRipple2X +  mRipple1X) / 2;
			mLineWordY = (mRipple2Y +  mRipple1Y) / 2 - mLineWordYOffset;
			
			// A ripple is appended on every frame of this span, but drawRipples draws only index
			// 0, the ripple started at frame 355.
			mRipples.add(ripple);
			culRect(canvas);
			drawChapter1Spirit(canvas, currentFrame);
			drawFadeTexts(canvas);
			drawChapter2Spirit(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			drawRipples(canvas, currentFrame);

		}else if(currentFrame < FRAME_TAG_RIPPLES_1_LINE){
			// 移动飞船和飞船影子，云
			if(mChapter2ShipX == -1000){
				// Runs once, on frame 405. It empties the ripples appended during 355–404 and
				// fixes the start points and 206-frame steps of the ship and the first cloud.
				mRipples.clear();
				mChapter2ShipX = -mChapter2Ship.getWidth();
				mChapter2ShipY = mChapter2OriginY + mChapter2ShipTargetY;
				// Integer division: a 432 px target gives a step of 2.
				mChapter2ShipXStep = mChapter2ShipTargetX / 206;
				mChapter2Cloud1X = canvas.getWidth();
				mChapter2Cloud1Y = mChapter2OriginY + mChapter2Cloud1TargetY; 
				mChapter2Cloud1XStep = (canvas.getWidth() - mChapter2Cloud1TargetX + mChapter2Cloud1.getWidth()) / 206;

				
			}
			// Moves the first connector line from ripple 1 toward ripple 2 and sets its fade.
			culLine(canvas, currentFrame - FRAME_TAG_RIPPLES_1, mRipple1X, mRipple1Y, FRAME_TAG_RIPPLES_1_LINE - FRAME_TAG_RIPPLES_1);
			// The ship and first-cloud positions depend only on frames since 405, so they carry on
			// without a jump through this span and the next two.
			mChapter2ShipX = mChapter2ShipXStep * (currentFrame - FRAME_TAG_RIPPLES_1) - mChapter2Ship.getWidth();
			mChapter2Cloud1X = canvas.getWidth() - mChapter2Cloud1XStep * (currentFrame - FRAME_TAG_RIPPLES_1);
			
			mChapter1BuildingRect.set(0,
					mChapter1BuildingY - mCameraYOffset,
					canvas.getWidth(),
					mChapter1BuildingY - mCameraYOffset + mChapter1Building.getHeight());
			
			culRect(canvas);
			culChapter2Rects(canvas, currentFrame);
			drawChapter1Spirit(canvas, currentFrame);
			drawFadeTexts(canvas);
			drawChapter2Spirit(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			canvas.drawBitmap(mChapter2Line1, null, mLineRect, mLinePaint);
			drawRipples(canvas, currentFrame);
			
		}else if(currentFrame < FRAME_TAG_RIPPLES_2){
			
			mChapter1BuildingRect.set(0,
					mChapter1BuildingY - mCameraYOffset,
					canvas.getWidth(),
					mChapter1BuildingY - mCameraYOffset + mChapter1Building.getHeight());

			mChapter2ShipX = mChapter2ShipXStep * (currentFrame - FRAME_TAG_RIPPLES_1) - mChapter2Ship.getWidth();
			// The second cloud enters from the left, counting frames from 460.
			mChapter2Cloud2X = mChapter2Cloud2XStep * (currentFrame - FRAME_TAG_RIPPLES_1_LINE) - mChapter2Cloud2.getWidth();
			mChapter2Cloud1X = canvas.getWidth() - mChapter2Cloud1XStep * (currentFrame - FRAME_TAG_RIPPLES_1);
			// This segment divides by a float: (453 − 270) / 55 / 4 ≈ 0.83 px a frame for W =
			// 1080.
			mLineXStep = (mRipple3X - mRipple2X) / ((float)(FRAME_TAG_RIPPLES_2_LINE - FRAME_TAG_RIPPLES_2)) / 4;
			mLineWidth = Math.abs( (float) ((mRipple3X - mRipple2X) * 0.75) );
			mLineYStep = (mRipple3Y - mRipple2Y) / ((float)(FRAME_TAG_RIPPLES_2_LINE - FRAME_TAG_RIPPLES_2)) / 4;
			mLineHeight = Math.abs( (float) ((mRipple3Y - mRipple2Y) * 0.75) );
			mLineWordX = (mRipple3X +  mRipple2X) / 2 + mLineWordXOffset;
			mLineWordY = (mRipple3Y +  mRipple2Y) / 2 - mLineWordYOffset;
			
			culChapter2Rects(canvas, currentFrame);
			culRect(canvas);
			Ripple ripple = new Ripple(mRipple2X, mRipple2Y, currentFrame);
			// Adds only when the list is empty, so one ripple starts on the span's first frame;
			// the previous span left the list empty.
			if(mRipples.size() == 0) mRipples.add(ripple);
			
			drawChapter1Spirit(canvas, currentFrame);
			drawFadeTexts(canvas);
			drawChapter2Spirit(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			drawRipples(canvas, currentFrame);
			
		}else if(currentFrame < FRAME_TAG_RIPPLES_2_LINE){
			// 移动飞船和飞船影子，云

			mChapter2ShipX = mChapter2ShipXStep * (currentFrame - FRAME_TAG_RIPPLES_1) - mChapter2Ship.getWidth();
			mChapter2Cloud1X = canvas.getWidth() - mChapter2Cloud1XStep * (currentFrame - FRAME_TAG_RIPPLES_1);
			mChapter2Cloud2X = mChapter2Cloud2XStep * (currentFrame - FRAME_TAG_RIPPLES_1_LINE) - mChapter2Cloud2.getWidth();
			
			mChapter1BuildingRect.set(0,
					mChapter1BuildingY - mCameraYOffset,
					canvas.getWidth(),
					mChapter1BuildingY - mCameraYOffset + mChapter1Building.getHeight());
			culLine(canvas, currentFrame - FRAME_TAG_RIPPLES_2, mRipple2X, mRipple2Y, FRAME_TAG_RIPPLES_2_LINE - FRAME_TAG_RIPPLES_2);
			
			culChapter2Rects(canvas, currentFrame);
			culRect(canvas);
			// Cleared before drawRipples, so no ripple is drawn during this line span.
			mRipples.clear();
			
			drawChapter1Spirit(canvas, currentFrame);
			drawFadeTexts(canvas);
			drawChapter2Spirit(canvas, currentFrame);
			// Drawn after chapter two, so the chapter-three background covers the blue fill with
			// an alpha that grows with the camera offset.
			drawChapter3Spirit(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			// The word bitmap is centred on the label point and moves with the camera.
			canvas.drawBitmap(mChapter2Word2, mLineWordX - mChapter2Word2.getWidth()/2, mLineWordY - mCameraYOffset - mChapter2Word2.getHeight()/2, mLinePaint);
			drawRipples(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Line2, null, mLineRect, mLinePaint);
			
		}else if(currentFrame < FRAME_TAG_RIPPLES_3){
			// From frame 563 the ship and clouds slow down. Each step shrinks by 10% per frame, so
			// each object moves at most nine of its starting steps more in total.
			mChapter2ShipXStep *= 0.9;
			mChapter2Cloud1XStep *= 0.9;
			mChapter2Cloud2XStep *= 0.9;
			mChapter2ShipX += mChapter2ShipXStep;
			mChapter2Cloud1X -= mChapter2Cloud1XStep;
			mChapter2Cloud2X += mChapter2Cloud2XStep;
			mChapter1BuildingRect.set(0,
					mChapter1BuildingY - mCameraYOffset,
					canvas.getWidth(),
					mChapter1BuildingY - mCameraYOffset + mChapter1Building.getHeight());
			mLineXStep = (mRipple4X - mRipple3X) / ((float)(FRAME_TAG_RIPPLES_3_LINE - FRAME_TAG_RIPPLES_3)) / 4;
			mLineWidth = Math.abs( (float) ((mRipple4X - mRipple3X) * 0.75) );
			mLineYStep = (mRipple4Y - mRipple3Y) / ((float)(FRAME_TAG_RIPPLES_3_LINE - FRAME_TAG_RIPPLES_3)) / 4;
			mLineHeight = Math.abs( (float) ((mRipple4Y - mRipple3Y) * 0.75) );
			mLineWordX = (mRipple4X +  mRipple3X) / 2 + mLineWordXOffset;
			mLineWordY = (mRipple4Y +  mRipple3Y) / 2 - mLineWordYOffset;
			Ripple ripple = new Ripple(mRipple3X, mRipple3Y, currentFrame);
			if(mRipples.size() == 0) mRipples.add(ripple);

			culChapter2Rects(canvas, currentFrame);
			culRect(canvas);
			culChapter3Rects(canvas, currentFrame);
			
			drawChapter1Spirit(canvas, currentFrame);
			drawChapter2Spirit(canvas, currentFrame);
			drawChapter3Spirit(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			drawRipples(canvas, currentFrame);
			
		}else if(currentFrame < FRAME_TAG_RIPPLES_3_LINE){
			mChapter1BuildingRect.set(0,
					mChapter1BuildingY - mCameraYOffset,
					canvas.getWidth(),
					mChapter1BuildingY - mCameraYOffset + mChapter1Building.getHeight());
			culLine(canvas, currentFrame - FRAME_TAG_RIPPLES_3, mRipple3X, mRipple3Y, FRAME_TAG_RIPPLES_3_LINE - FRAME_TAG_RIPPLES_3);
			
			culChapter2Rects(canvas, currentFrame);
			culRect(canvas);
			culChapter3Rects(canvas, currentFrame);
			
			drawChapter1Spirit(canvas, currentFrame);
			drawChapter2Spirit(canvas, currentFrame);
			drawChapter3Spirit(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			drawRipples(canvas, currentFrame);
			
			canvas.drawBitmap(mChapter2Word3, mLineWordX - mChapter2Word3.getWidth()/2, mLineWordY - mCameraYOffset - mChapter2Word3.getHeight()/2, mLinePaint);
			canvas.drawBitmap(mChapter2Line3, null, mLineRect, mLinePaint);
			
			// Drawn first and then cleared, so the ripple from 563 shows only on frame 611.
			mRipples.clear();
		}else if(currentFrame < FRAME_TAG_RIPPLES_4){
			mChapter1BuildingRect.set(0,
					mChapter1BuildingY - mCameraYOffset,
					canvas.getWidth(),
					mChapter1BuildingY - mCameraYOffset + mChapter1Building.getHeight());
			mLineXStep = (mRipple5X - mRipple4X) / ((float)(FRAME_TAG_RIPPLES_4_LINE - FRAME_TAG_RIPPLES_4)) / 4;
			mLineWidth = Math.abs( (float) ((mRipple5X - mRipple4X) * 0.75) );
			mLineYStep = (mRipple5Y - mRipple4Y) / ((float)(FRAME_TAG_RIPPLES_4_LINE - FRAME_TAG_RIPPLES_4)) / 4;
			mLineHeight = Math.abs( (float) ((mRipple5Y - mRipple4Y) * 0.75) );
			mLineWordX = (mRipple5X +  mRipple4X) / 2 - mLineWordXOffset;
			mLineWordY = (mRipple5Y +  mRipple4Y) / 2 - mLineWordYOffset;
			// Positions the third cloud; it crosses the right edge only after frame 714.
			culChapter2Cloud3Rect	(canvas, currentFrame);
			culChapter2Rects(canvas, currentFrame);
			culChapter3Rects(canvas, currentFrame);
			culRect(canvas);
			Ripple ripple = new Ripple(mRipple4X, mRipple4Y, currentFrame);
			if(mRipples.size() == 0) mRipples.add(ripple);
			
			drawChapter1Spirit(canvas, currentFrame);
			drawChapter2Spirit(canvas, currentFrame);
			drawChapter3Spirit(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			drawRipples(canvas, currentFrame);
		}else if(currentFrame < FRAME_TAG_RIPPLES_4_LINE){
			culLine(canvas, currentFrame - FRAME_TAG_RIPPLES_4, mRipple4X, mRipple4Y, FRAME_TAG_RIPPLES_4_LINE - FRAME_TAG_RIPPLES_4);
			mChapter1BuildingRect.set(0,
					mChapter1BuildingY - mCameraYOffset,
					canvas.getWidth(),
					mChapter1BuildingY - mCameraYOffset + mChapter1Building.getHeight());
			
			culChapter2Rects(canvas, currentFrame);
			culChapter3Rects(canvas, currentFrame);
			culRect(canvas);
			
			drawChapter2Spirit(canvas, currentFrame);
			drawChapter3Spirit(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			canvas.drawBitmap(mChapter2Line4, null, mLineRect, mLinePaint);
			canvas.drawBitmap(mChapter2Word4, mLineWordX - mChapter2Word4.getWidth()/2, mLineWordY - mCameraYOffset - mChapter2Word4.getHeight()/2, mLinePaint);
			drawRipples(canvas, currentFrame);
			mRipples.clear();
			
			
		}else if(currentFrame < FRAME_TAG_RIPPLES_5){
			// Hides the chapter-two title from frame 779 on, because every later span draws it
			// with this paint.
			mDefautTitlePaint.setAlpha(0);
			Ripple ripple = new Ripple(mRipple5X, mRipple5Y, currentFrame);
			if(mRipples.size() == 0) mRipples.add(ripple);
			
			culChapter2Rects(canvas, currentFrame);
			culChapter3Rects(canvas, currentFrame);
			culRect(canvas);
			
			drawFadeTexts(canvas);
			drawChapter2Spirit(canvas, currentFrame);
			drawChapter3Spirit(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			drawRipples(canvas, currentFrame);
		}else if(currentFrame < FRAME_TAG_RIPPLES_5_LINE){
			culChapter3Rects(canvas, currentFrame);
			culChapter2Rects(canvas, currentFrame);
			culRect(canvas);
			
			drawFadeTexts(canvas);
			drawChapter2Spirit(canvas, currentFrame);
			drawChapter3Spirit(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			drawRipples(canvas, currentFrame);

		}else if(currentFrame < FRAME_TAG_CHAPTER3_WAIT){
			// Starts the pulsing light once. The FadeBmp stores mChapter3LightRect itself, and
			// culChapter3Rects keeps copying the constellation rect into it, so the light follows
			// the constellation as the camera moves.
			if(mFadeBmp.size() == 0){
				FadeBmp light = new FadeBmp(mChapter3Light, mChapter3LightRect, 50, currentFrame, true);
				mFadeBmp.add(light);
			}
			
			culChapter2Rects(canvas, currentFrame);
			culRect(canvas);
			culChapter3Rects(canvas, currentFrame);
			
			drawFadeTexts(canvas);
			culChapter2Cloud3Rect	(canvas, currentFrame);
			drawChapter2Spirit(canvas, currentFrame);
			drawChapter3Spirit(canvas, currentFrame);
			drawFadeBitmaps(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			drawRipples(canvas, currentFrame);
		}else if(currentFrame < FRAME_TAG_TITLE3_SHOW){
			culChapter2Rects(canvas, currentFrame);
			culRect(canvas);
			culChapter3Rects(canvas, currentFrame);
			
			drawFadeTexts(canvas);
			drawChapter2Spirit(canvas, currentFrame);
			drawChapter3Spirit(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			drawFadeBitmaps(canvas, currentFrame);
			
		}else if(currentFrame < FRAME_TAG_TITLE3_SHOW_WAIT){
			culChapter2Rects(canvas, currentFrame);
			culRect(canvas);
			culChapter3Rects(canvas, currentFrame);
			
			drawFadeTexts(canvas);
			drawChapter2Spirit(canvas, currentFrame);
			drawChapter3Spirit(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			drawFadeBitmaps(canvas, currentFrame);
			
		}else if(currentFrame < FRAME_TAG_CP3_TEXT1_SHOW){
			// Chapter-three texts get a maximum age of 5000, so they fade in and then stay. As in
			// chapter one, one copy is appended on each frame of the span.
			FadeText ft = new FadeText("我的电台", 5000,(int)mChapter3Text1X,(int) mChapter3Text1Y, mFateTextColor);
			ft.mmTextAlign = Align.CENTER;
			mFadeTexts.add(ft);
			
			culChapter2Rects(canvas, currentFrame);
			culRect(canvas);
			culChapter3Rects(canvas, currentFrame);
			
			drawFadeTexts(canvas);
			drawChapter2Spirit(canvas, currentFrame);
			drawChapter3Spirit(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			
			drawFadeBitmaps(canvas, currentFrame);
			
			// drawFadeTexts runs twice in these spans, so every text ages by two per frame and
			// fades in over 5 frames.
			drawFadeTexts(canvas);
		}else if(currentFrame < FRAME_TAG_CP3_TEXT2_SHOW){
			FadeText ft = new FadeText("偏好调整", 5000,(int)mChapter3Text2X,(int) mChapter3Text2Y, mFateTextColor);
			ft.mmTextAlign = Align.CENTER;
			mFadeTexts.add(ft);
			
			culChapter2Rects(canvas, currentFrame);
			culRect(canvas);
			culChapter3Rects(canvas, currentFrame);
			
			drawFadeTexts(canvas);
			drawChapter2Spirit(canvas, currentFrame);
			drawChapter3Spirit(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			
			drawFadeBitmaps(canvas, currentFrame);
			
			drawFadeTexts(canvas);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
		}else if(currentFrame < FRAME_TAG_CP3_TEXT3_SHOW){
			FadeText ft = new FadeText("离线收听", 5000,(int)mChapter3Text3X,(int) mChapter3Text3Y, mFateTextColor);
			ft.mmTextAlign = Align.CENTER;
			mFadeTexts.add(ft);
			
			culChapter2Rects(canvas, currentFrame);
			culRect(canvas);
			culChapter3Rects(canvas, currentFrame);
			
			drawFadeTexts(canvas);
			drawChapter2Spirit(canvas, currentFrame);
			drawChapter3Spirit(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			
			drawFadeBitmaps(canvas, currentFrame);
			
			drawFadeTexts(canvas);
		}else if(currentFrame < FRAME_TAG_CP3_TEXT4_SHOW){
			FadeText ft = new FadeText("猜你喜欢", 5000,(int)mChapter3Text4X,(int) mChapter3Text4Y, mFateTextColor);
			ft.mmTextAlign = Align.CENTER;
			mFadeTexts.add(ft);
			
			culChapter2Rects(canvas, currentFrame);
			culRect(canvas);
			culChapter3Rects(canvas, currentFrame);
			
			drawFadeTexts(canvas);
			drawChapter2Spirit(canvas, currentFrame);
			drawChapter3Spirit(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			
			drawFadeBitmaps(canvas, currentFrame);
			
			drawFadeTexts(canvas);
		}else if(currentFrame < FRAME_TAG_CP3_TEXT_SHOW_WAIT){
			culChapter2Rects(canvas, currentFrame);
			culRect(canvas);
			culChapter3Rects(canvas, currentFrame);
			
			drawFadeTexts(canvas);
			drawChapter2Spirit(canvas, currentFrame);
			drawChapter3Spirit(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			
			drawFadeBitmaps(canvas, currentFrame);
			
			drawFadeTexts(canvas);
		}else if(currentFrame < FRAME_TAG_CP3_CLOUD_SHOW){
			culChapter2Rects(canvas, currentFrame);
			culRect(canvas);
			culChapter3Rects(canvas, currentFrame);
			
			drawFadeTexts(canvas);
			drawChapter2Spirit(canvas, currentFrame);
			drawChapter3Spirit(canvas, currentFrame);
			canvas.drawBitmap(mChapter2Title, null, mChapter2TitleRect	, mDefautTitlePaint);
			
			drawFadeBitmaps(canvas, currentFrame);
			
			drawFadeTexts(canvas);

		}else{
			// Notifies the listener on the first frame of this span. Once the branch completes,
			// mCompleted stops further calls.
			if((!mCompleted) && mListener != null){
				mListener.onEnd();

			}
			
			if(mCameraYOffset >= mChapter3OriginY) mCameraYOffset = mChapter3OriginY;
			
			// The remaining layers need the chapter-three background.
			if(mBgBmp3 == null || mBgBmp3.isRecycled()){
				return;
			}

			
			culChapter2Rects(canvas, currentFrame);
			culChapter3Rects(canvas, currentFrame);
			
			drawChapter2Spirit(canvas, currentFrame);
			drawChapter3Spirit(canvas, currentFrame);
			drawFadeBitmaps(canvas, currentFrame);
			drawFadeTexts(canvas);
			mCompleted = true;
		}
			
			

		
		
	}
	
	/**
	 * 板块1绘制
	 * @param canvas
	 * @param currentFrame
	 */
	private void drawChapter1Spirit(Canvas canvas, int currentFrame){
		// Paints chapter one back to front: background, the three clouds from bottom to top,
		// planet halo, building, title, planet and subtitle. Positions come from culRect and
		// onDraw; this method only reads them.
		canvas.drawBitmap(mBgBmp1,mBg1SrcRect,mBg1LocationRect, mDefautPaint);
		canvas.drawBitmap(mChapter1Cloud3, null, mBg1Cloud3Rect , mDefautPaint);
		canvas.drawBitmap(mChapter1Cloud2, null, mBg1Cloud2Rect, mDefautPaint);
		canvas.drawBitmap(mChapter1Cloud1, null, mBg1Cloud1Rect , mDefautPaint);
		canvas.drawBitmap(mChapter1PlanetHalo, null, mChapter1PlanetHaloRect, mDefautPaint);
		// The building is drawn after frame 230, once the rise span has set its rect.
		if(currentFrame > FRAME_TAG_METEORITE_DISAPPEAR){
			canvas.drawBitmap(mChapter1Building, null, mChapter1BuildingRect, mDefautPaint);
		}
		// The chapter-one title is not drawn from frame 405 on.
		if(currentFrame < FRAME_TAG_RIPPLES_1)
			canvas.drawBitmap(mChapter1Title, mChapterTitleX, mChapterTitleY - mCameraYOffset, mDefautTitlePaint);
		canvas.drawBitmap(mChapter1Planet, null, mChapter1PlanetRect , mDefautPaint);
		canvas.drawBitmap(mChapter1SubTitle, mChapterSubTitleX, mChapterSubTitleY - mCameraYOffset - mChapter1SubTitle.getHeight(), mDefautSubTitlePaint);

		
	}
	
	/**
	 * 板块2绘制
	 * @param canvas
	 * @param currentFrame
	 */
	private void drawChapter2Spirit(Canvas canvas, int currentFrame){
		
		//画背景
		if(currentFrame > FRAME_TAG_SCROLL_START1){
			// The sky is filled only after scrolling starts, because the scroll block is what
			// first sets mBg2LocationRect.
			canvas.drawRect(mBg2LocationRect,mBg2Paint);
		}
		// The pulsing light is drawn here, under the planet; some spans draw it again after
		// chapter three.
		drawFadeBitmaps(canvas, currentFrame);
		canvas.drawBitmap(mChapter2PlanetHalo, null, mChapter2PlanetRect	, mDefautPaint);
		canvas.drawBitmap(mChapter2Planet, null, mChapter2PlanetRect	, mDefautPaint);
		
		// The ship Y stays -1 until frame 405 sets it. This keeps the ship, its shadow and the
		// first cloud hidden until they have positions.
		if(mChapter2ShipY >= 0){
			canvas.drawBitmap(mChapter2Ship, null, mChapter2ShipRect, mDefautPaint);
			canvas.drawBitmap(mChapter2ShipShadow, null, mChapter2ShipRect, mDefautPaint);
			canvas.drawBitmap(mChapter2Cloud1, null, mChapter2Cloud1Rect, mDefautPaint);
		}
		
		// The second cloud appears once it starts moving at frame 460.
		if(currentFrame > FRAME_TAG_RIPPLES_1_LINE) canvas.drawBitmap(mChapter2Cloud2, null, mChapter2Cloud2Rect, mDefautPaint);
		
		// The hills, third cloud and tower are drawn from frame 667. The following rect covers
		// everything below the chapter-three origin line with the chapter-two sky colour.
		if(currentFrame > FRAME_TAG_RIPPLES_3_LINE){
			canvas.drawBitmap(mChapter2Hill1, null, mChapter2Hill1Rect, mDefautPaint);
			canvas.drawBitmap(mChapter2Hill2, null, mChapter2Hill2Rect, mDefautPaint);
			canvas.drawBitmap(mChapter2Hill3, null, mChapter2Hill3Rect, mDefautPaint);
			canvas.drawBitmap(mChapter2Hill4, null, mChapter2Hill4Rect, mDefautPaint);
			canvas.drawBitmap(mChapter2Cloud3, null, mChapter2Cloud3Rect, mDefautPaint);
			canvas.drawBitmap(mChapter2Tower, null, mTowerRect, mDefautPaint);
			canvas.drawRect(0,mChapter3OriginY - mCameraYOffset,canvas.getWidth(),canvas.getHeight(),mBg2Paint);
		}
	}
	
	/**
	 * 板块3绘制
	 * @param canvas
	 * @param currentFrame
	 */
	private void drawChapter3Spirit(Canvas canvas, int currentFrame){
		
		// Fades the chapter-three layers in with the camera. Since the offset equals H × (frame −
		// 190) / 480, the value is 0 at frame 670, 127 at frame 730 and 255 at frame 790, whatever
		// the canvas height. Before frame 670 it is negative.
		int dp3Alpha = (int)((mCameraYOffset - mChapter2OriginY) / canvas.getHeight() * 1020);
		// The second test pins the value at 255 once the offset passes 1.25 H, the same point
		// where the formula itself reaches 255.
		if(dp3Alpha > 255 || mCameraYOffset > canvas.getHeight()*1.25)dp3Alpha=255;
		mCp3Paint.setAlpha(dp3Alpha);
		LogUtil.Log("dipp", "" + dp3Alpha);
		canvas.drawBitmap(mBgBmp3, null, mBg3LocationRect, mCp3Paint);
		// The cloud and rocket are drawn only after frame 1168, when culChapter3Rects starts
		// placing them.
		if(currentFrame > FRAME_TAG_CP3_TEXT_SHOW_WAIT) canvas.drawBitmap(mChapter3Cloud, null, mChapter3CloudRect, mCp3Paint);
		// The top band is drawn from frame 612 and slides in from above through its source window.
		if(currentFrame > FRAME_TAG_RIPPLES_3) canvas.drawBitmap(mChapter3Top, mChapter3TopSrcRect, mChapter3TopRect, mCp3Paint);
		// Drives the chapter-three title alpha through the shared subtitle paint: 8 per frame
		// after 962, clamped to 255 from frame 994.
		if(currentFrame > FRAME_TAG_CHAPTER3_WAIT){
			int alpha = (int)(mChapter3TitleAlphaStep * (currentFrame - FRAME_TAG_CHAPTER3_WAIT));
			if(alpha > 255) alpha = 255;
			mDefautSubTitlePaint.setAlpha(alpha);
		}
		canvas.drawBitmap(mChapter3Title, mChapter3TitleX, mChapter3TitleY - mCameraYOffset, mDefautSubTitlePaint);
		canvas.drawBitmap(mChapter3Constellation, null,mChapter3ConstellationRect,mCp3Paint);
		if(currentFrame > FRAME_TAG_CP3_TEXT_SHOW_WAIT) canvas.drawBitmap(mRocket, null,mChapter3RockerRect,mCp3Paint);

	

		
	}
	
	/**
	 * 渐现文字类
	 */
	public static class FadeText {
		
		public String mmText;
		
		/**
		 * mmAge counts drawFadeTexts calls, not frames. The text is drawn while mmAge is below
		 * mmMaxAge, or always when mmMaxAge is negative.
		 */
		public int mmAge;
		public int mmMaxAge;
		
		/**
		 * Scene coordinates. drawFadeTexts subtracts the camera offset from y, and x is the anchor
		 * for mmTextAlign.
		 */
		public float x;
		public float y;
		
		public int mmColor;
		
		public Align mmTextAlign;
		
		public FadeText(String text, int maxAge, int x, int y, int color){
			
			mmText = text;
			mmAge = 0;
			mmMaxAge = maxAge;
			this.x = x;
			this.y = y;
			mmColor = color;
			
		}
		
	}
	
	/**
	 * 水纹类
	 */
	public static class Ripple {
		
		// 水纹每帧透明度步长、渐隐帧数、周期
		public static final int ALPHA_STEP = 19;
		public static final int WAVE_FADE_OUT = 13;
		public static final int WAVE_CYCLE = 27;

		
		public float x;
		public float y;

		/**
		 * The frame the ripple was created on; drawRipples measures the ripple's age from it. Each
		 * of the four paints holds the alpha of one drip layer between frames.
		 */
		public int mmStartFrame = -1;
		private Paint mmPaint1 = new Paint();
		private Paint mmPaint2 = new Paint();
		private Paint mmPaint3 = new Paint();
		private Paint mmPaint4 = new Paint();

		
		
		public Ripple(float x, float y, int startFrame){
			this.x = x;
			this.y = y;
			mmStartFrame = startFrame;
		}
		
	}
	
	/**
	 * The word labels. The second to fourth are drawn beside the connector lines in chapter two.
	 */
	private Bitmap mChapter2Word1, mChapter2Word2, mChapter2Word3, mChapter2Word4;
	
	/**
	 * Draws the first ripple in mRipples as four drip bitmaps whose alphas pulse on a 27-frame
	 * cycle. Layer n lags layer 1 by 6 × (n − 1) frames. Nothing is drawn until the ripple's age
	 * is positive.
	 */
	private void drawRipples(Canvas canvas, int currentFrame){
		for(int i=0;i<1;i++){
			if(mRipples.size() < 1)break;
			{
				Ripple ft = mRipples.get(i);
				int age = currentFrame - ft.mmStartFrame;
				
				if(age > 0){

					int d1frame = age % Ripple.WAVE_CYCLE;
					int d2frame = (age - 6) % Ripple.WAVE_CYCLE;
					int d3frame = (age - 12) % Ripple.WAVE_CYCLE;
					int d4frame = (age - 18) % Ripple.WAVE_CYCLE;
					int alpha4;
					// Each layer's alpha is a triangle over the cycle. For d = 0..14 it is d × 19,
					// reaching 266 at 14, which is clamped to 255. For d = 15..26 it is (27 − d) ×
					// 19, falling from 228 to 19. A layer whose delayed age is still negative
					// stays at 0, because Java keeps the sign of the remainder.
					if(Ripple.WAVE_CYCLE - d4frame < Ripple.WAVE_FADE_OUT){
						alpha4 = (Ripple.WAVE_CYCLE - d4frame) * Ripple.ALPHA_STEP;
					}else{
						alpha4 = d4frame * Ripple.ALPHA_STEP;
					}
					
						
						if(alpha4 > 255) alpha4 = 255;
						if(alpha4 < 0 || d4frame < 0) alpha4 = 0;
						
						
						// 第3层水纹
						if(Ripple.WAVE_CYCLE - d3frame < Ripple.WAVE_FADE_OUT){
							ft.mmPaint3.setAlpha((Ripple.WAVE_CYCLE - d3frame) * Ripple.ALPHA_STEP);
						}else{
							ft.mmPaint3.setAlpha(d3frame * Ripple.ALPHA_STEP);
						}
					
						if(ft.mmPaint3.getAlpha() > 255) ft.mmPaint3.setAlpha(255);
						if(ft.mmPaint3.getAlpha() < 0 || d3frame < 0) ft.mmPaint3.setAlpha(0);
						
						// 第2层水纹
						if(Ripple.WAVE_CYCLE - d2frame < Ripple.WAVE_FADE_OUT){
							ft.mmPaint2.setAlpha((Ripple.WAVE_CYCLE - d2frame) * Ripple.ALPHA_STEP);
						}else{
							ft.mmPaint2.setAlpha(d2frame * Ripple.ALPHA_STEP);
						}
					
						if(ft.mmPaint2.getAlpha() > 255) ft.mmPaint2.setAlpha(255);
						if(ft.mmPaint2.getAlpha() < 0 || d2frame < 0) ft.mmPaint2.setAlpha(0);
						
						
						// 第1层水纹
						if(Ripple.WAVE_CYCLE - d1frame < Ripple.WAVE_FADE_OUT){
							ft.mmPaint1.setAlpha((Ripple.WAVE_CYCLE - d1frame) * Ripple.ALPHA_STEP);
						}else{
							ft.mmPaint1.setAlpha(d1frame * Ripple.ALPHA_STEP);
						}
					
						if(ft.mmPaint1.getAlpha() > 255) ft.mmPaint1.setAlpha(255);
						if(ft.mmPaint1.getAlpha() < 0 || d1frame < 0) ft.mmPaint1.setAlpha(0);
						
						
						// 画最底层，准备画其他层
						ft.mmPaint4.setAlpha(alpha4);
						// The bottom layer is drawn into a rect of its own size centred on the
						// ripple. The other layers are drawn at the matching top-left corner, so
						// all four share a centre.
						RectF f4 = new RectF(ft.x - (mDrip4.getWidth()/2),ft.y - (mDrip4.getHeight()/2) - mCameraYOffset, ft.x + (mDrip4.getWidth()/2), ft.y + (mDrip4.getHeight()/2) - mCameraYOffset);
						canvas.drawBitmap(mDrip4, null,f4, mRipples.get(i).mmPaint4);
						
						// 画第3层
						canvas.drawBitmap(mDrip3,ft.x - (mDrip3.getWidth()/2),ft.y - (mDrip3.getHeight()/2) - mCameraYOffset, mRipples.get(i).mmPaint3);
						// 画第2层
						canvas.drawBitmap(mDrip2,ft.x - (mDrip2.getWidth()/2),ft.y - (mDrip2.getHeight()/2) - mCameraYOffset, mRipples.get(i).mmPaint2);
						// 画第1层
						canvas.drawBitmap(mDrip1,ft.x - (mDrip1.getWidth()/2),ft.y - (mDrip1.getHeight()/2) - mCameraYOffset, mRipples.get(i).mmPaint1);
					
				}
			}
		}
	}
	
	
	/**
	 * Draws every fade text that is still within its age. Each call advances every text's age by
	 * one, including texts that have expired.
	 */
	private void drawFadeTexts(Canvas canvas){
		synchronized(mFadeTexts){
		for(int i=0;i<mFadeTexts.size();i++){
			FadeText ft = mFadeTexts.get(i);
			ft.mmAge++;
			
			if(ft.mmMaxAge < 0 || (ft.mmAge) < ft.mmMaxAge){
				
				mFadeTextPaint.setColor(ft.mmColor);
				mFadeTextPaint.setTextAlign(ft.mmTextAlign);
				mFadeTextPaint.setAntiAlias(true);
				mFadeTextPaint.setTextSize(mFadeTextSizePx);
				
				// Fades in over the first 10 ages (age 5 gives 127). With a positive maximum, it
				// fades out over the last 10 (maximum 45, age 40 gives 127).
				if(ft.mmAge < 10){
					mFadeTextPaint.setAlpha(ft.mmAge * 255 / 10);
				}else if(ft.mmMaxAge > 0 && ft.mmMaxAge - ft.mmAge < 10){
					mFadeTextPaint.setAlpha((ft.mmMaxAge - ft.mmAge) * 255 / 10);
				}else{
					mFadeTextPaint.setAlpha(255);
				}
					
				canvas.drawText(ft.mmText, ft.x, ft.y - mCameraYOffset, mFadeTextPaint);
				
				
				
			}
		}
		}
	}
	
	/**
	 * A bitmap whose alpha ramps down from 255 in a sawtooth that repeats every mmTime frames. It
	 * is drawn at x, y or stretched into mmRect.
	 */
	public static class FadeBmp {
		
		private Bitmap mmBmp;
		
		private int mmStartFrame;
		public float x, y;
		public String tag;
		public int mmTime;
		private int mmOffsetFrame;
		
		/**
		 * Stays null for the x, y constructor; drawFadeBitmaps chooses the draw call based on it.
		 */
		private RectF mmRect = null;
		private Paint mmPaint = new Paint();
		
		
		private boolean mmIsCycle;
		
		public FadeBmp(Bitmap bmp, float x, float y, int time, int startFrame, boolean cycle){
			mmBmp = bmp;
			mmIsCycle = cycle;
			mmStartFrame = startFrame;
			mmTime = time;
			this.x = x;
			this.y = y;
		}
		
		/**
		 * Keeps the given RectF object itself, so later changes the caller makes to it move the
		 * bitmap.
		 */
		public FadeBmp(Bitmap bmp, RectF rect, int time, int startFrame, boolean cycle){
			mmBmp = bmp;
			mmIsCycle = cycle;
			mmStartFrame = startFrame;
			mmTime = time;
			mmRect = rect;
		
		}
		
		/**
		 * Shifts the phase of the sawtooth by this many frames.
		 */
		public void setOffsetFrame(int offset){
			mmOffsetFrame = offset;
		}
		
	}
	
	private void drawFadeBitmaps(Canvas canvas, int currentFrame){
		synchronized(mFadeBmp){
			for(int i=0;i<mFadeBmp.size();i++){
				FadeBmp ft = mFadeBmp.get(i);
				// With mmTime = 50: 0 frames since the start gives alpha 255, 25 gives 127 and 49
				// gives 5, and then it jumps back to 255.
				int frame = ((currentFrame - ft.mmStartFrame) + ft.mmOffsetFrame) % (ft.mmTime);
				
				float alpha = (float)(ft.mmTime - frame) / (float)ft.mmTime * 255;
				if(alpha > 255){
					ft.mmPaint.setAlpha(255);
				}else{
					ft.mmPaint.setAlpha((int) alpha);
				}
				if(ft.mmRect == null){
					canvas.drawBitmap(ft.mmBmp, ft.x, ft.y, ft.mmPaint);
				}else {
					canvas.drawBitmap(ft.mmBmp, null, ft.mmRect, ft.mmPaint);
				}
				
			}
		}
	}
	
	/**
	 * Places the connector line for a line span. The line starts at the ripple point and moves by
	 * the current steps each frame, sized by mLineWidth and mLineHeight. mLinePaint fades in over
	 * the first 10 frames and out over the last 10, at 25 alpha per frame.
	 */
	private void culLine(Canvas canvas, int frame, float startX, float startY, int totalFrame){
		float lx = startX + frame * mLineXStep,
				ly = startY + frame * mLineYStep;
		
		int alpha = 255;
		
		// With totalFrame 55: frame 50 gives 125, frame 3 gives 75, and frames 10–45 stay at 255.
		if(totalFrame - frame < 10){
			alpha = (totalFrame - frame) * 25;
		}else if(frame < 10){
			if(frame * 25 > 255){
				alpha = 255;
			}else{
				alpha = frame * 25;
			}
		}
		mLinePaint.setAlpha(alpha);

		// A negative X step means the next ripple lies to the left, so the rect extends left from
		// the moving point.
		if(mLineXStep >= 0){
			mLineRect.set(lx,
					ly - mCameraYOffset,
					lx + mLineWidth,
					ly + mLineHeight - mCameraYOffset);
		}else{
			mLineRect.set(lx - mLineWidth,
					ly - mCameraYOffset,
					lx,
					ly + mLineHeight - mCameraYOffset);
		}
		
	}
	
	/**
	 * Rebuilds the chapter-one cloud, planet and halo rects from their scene Y and the camera
	 * offset. The planet and halo share one full-width rect of the planet bitmap's height.
	 */
	private void culRect(Canvas canvas){
		
		mBg1Cloud1Rect.set(0,
				mChapter1Cloud1Y - mCameraYOffset,
				canvas.getWidth(),
				mChapter1Cloud1Y + mChapter1Cloud1.getHeight() - mCameraYOffset);
		mBg1Cloud2Rect.set(0,
				mChapter1Cloud2Y - mCameraYOffset,
				canvas.getWidth(),
				mChapter1Cloud2Y + mChapter1Cloud2.getHeight() - mCameraYOffset);
		mBg1Cloud3Rect.set(0,
				mChapter1Cloud3Y - mCameraYOffset,
				canvas.getWidth(),
				mChapter1Cloud3Y + mChapter1Cloud3.getHeight() - mCameraYOffset);
		mChapter1PlanetRect.set(0,
				mChapter1PlanetY - mCameraYOffset,
				canvas.getWidth(),
				mChapter1PlanetY - mCameraYOffset + mChapter1Planet.getHeight());
		mChapter1PlanetHaloRect.set(0,
				mChapter1PlanetY - mCameraYOffset,
				canvas.getWidth(),
				mChapter1PlanetY - mCameraYOffset + mChapter1Planet.getHeight());
		
		

	}
	
	/**
	 * Rebuilds the rects for the ship, the first and second clouds and the chapter-two title from
	 * their scene positions. It then raises the hills and tower from the chapter-three origin line
	 * at 2H, using a hill frame counter.
	 */
	public void culChapter2Rects(Canvas canvas, int currentFrame){
		float top;
		top = mChapter2ShipY - mCameraYOffset;
		float bottom = top + mChapter2Ship.getHeight();
		mChapter2ShipRect.set(mChapter2ShipX,
				top,
				mChapter2ShipX + mChapter2Ship.getWidth(),
				bottom);
		
		mChapter2Cloud1Rect.set(mChapter2Cloud1X,
				mChapter2Cloud1Y - mCameraYOffset,
				mChapter2Cloud1X + mChapter2Cloud1.getWidth(),
				mChapter2Cloud1Y - mCameraYOffset + mChapter2Cloud1.getHeight());
		mChapter2Cloud2Rect.set(mChapter2Cloud2X,
				mChapter2Cloud2Y - mCameraYOffset,
				mChapter2Cloud2X + mChapter2Cloud2.getWidth(),
				mChapter2Cloud2Y - mCameraYOffset + mChapter2Cloud2.getHeight());
		mChapter2TitleRect.set(mChapter2TitleX,
				mChapter2OriginY + mChapter2TitleY - mCameraYOffset,
				mChapter2TitleX +mChapter2Title.getWidth(),
				mChapter2OriginY + mChapter2TitleY +mChapter2Title.getHeight() - mCameraYOffset);
		
		// 设置山的位置
		int frame = (currentFrame - FRAME_TAG_RIPPLES_3_LINE) * 2;
		// The hill counter runs at double speed from frame 666 to 714, then one per frame, without
		// a jump: frame 714 gives (714 − 666) × 2 = 96, and frame 715 gives 1 + 96 = 97.
		if(currentFrame > FRAME_TAG_RIPPLES_4){
			frame = (currentFrame - FRAME_TAG_RIPPLES_4 + 48 * 2);
		}
		float b1,b2,b3,b4,bt;
		
		// After frame 779 every hill and the tower sit their full height above 2H. Until then the
		// raised part is counter × step, so a negative counter before 666 keeps them below the
		// line.
		if(currentFrame > FRAME_TAG_RIPPLES_4_LINE){
			b1 = canvas.getHeight() * 2 - mChapter2Hill1.getHeight() - mCameraYOffset;
			b2 = canvas.getHeight() * 2 - mChapter2Hill2.getHeight() - mCameraYOffset;
			b3 = canvas.getHeight() * 2 - mChapter2Hill3.getHeight() - mCameraYOffset;
			b4 = canvas.getHeight() * 2 - mChapter2Hill4.getHeight() - mCameraYOffset;
			bt = canvas.getHeight() * 2 -mChapter2Tower.getHeight() - mCameraYOffset;
		}else{
			b1 = canvas.getHeight() * 2 - (frame * mChapter2Hill1YStep)  - mCameraYOffset;
			b2 = canvas.getHeight() * 2 - (frame * mChapter2Hill2YStep)  - mCameraYOffset;
			b3 = canvas.getHeight() * 2 - (frame * mChapter2Hill3YStep)  - mCameraYOffset;
			b4 = canvas.getHeight() * 2 - (frame * mChapter2Hill4YStep)  - mCameraYOffset;
			bt = canvas.getHeight() * 2 - (frame * mTowerYStep)  - mCameraYOffset;
		}
		
		// 山和塔
		if(currentFrame > FRAME_TAG_RIPPLES_3){
			// The third hill and the tower are right-aligned to 0.9 W. The other hills are placed
			// at 0, at W / 4 and against the right edge.
			float towerX = (float) (canvas.getWidth() * 0.9);
			mChapter2Hill1Rect.set(0, b1, mChapter2Hill1.getWidth() , mChapter2Hill1.getHeight() + b1);
			mChapter2Hill2Rect.set(canvas.getWidth()/4, b2, canvas.getWidth()/4 + mChapter2Hill2.getWidth() , mChapter2Hill2.getHeight() + b2);
			mChapter2Hill3Rect.set(towerX - mChapter2Hill3.getWidth(), b3, towerX, mChapter2Hill3.getHeight() + b3);
			mChapter2Hill4Rect.set(canvas.getWidth() - mChapter2Hill4.getWidth(), b4, canvas.getWidth(), mChapter2Hill4.getHeight() + b4);
			mTowerRect.set(towerX - mChapter2Tower.getWidth(), bt, towerX, mChapter2Tower.getHeight() + bt);
		}
		
		
	}

	private void culChapter2Cloud3Rect(Canvas canvas, int currentFrame){
		// Travel is counted in frames since 714 and capped at 113. Before 714 it is negative and
		// the cloud lies right of the canvas. Its Y is 0.6 H into chapter two.
		int frameCloud3 = currentFrame - FRAME_TAG_RIPPLES_4;
		if(frameCloud3 > 113){
			frameCloud3 = 113;
		}
		mChapter2Cloud3X = canvas.getWidth() - frameCloud3 * mChapter2Cloud3XStep;		
		mChapter2Cloud3Y = (float) (canvas.getHeight() * 0.6);
		mChapter2Cloud3Rect.set(mChapter2Cloud3X,
				mChapter2Cloud3Y  - mCameraYOffset + mChapter2OriginY,
				mChapter2Cloud3X + mChapter2Cloud3.getWidth(),
				mChapter2Cloud3Y  - mCameraYOffset + mChapter2OriginY + mChapter2Cloud3.getHeight());
	}
	
	
	/**
	 * Positions the chapter-three cloud, the top band and its source window, the constellation and
	 * light, and the planet. From frame 1168 it also handles the rocket and the cloud entry.
	 */
	private void culChapter3Rects(Canvas canvas, int currentFrame){

		//板块3
		mChapter3CloudRect.set(0,
				canvas.getHeight() * 3 - mChapter3Cloud.getHeight() - mCameraYOffset,
				canvas.getWidth(),
				canvas.getHeight() * 3 - mCameraYOffset);

		// At frame 714 the band starts its own height above the chapter-three origin line. It
		// slides down by height / 30 each frame and stops when its top reaches the line at frame
		// 744.
		float btop = mChapter3OriginY - mCameraYOffset - mChapter3Top.getHeight() + ((currentFrame - FRAME_TAG_RIPPLES_4)*mChapter3TopYStep);
		if(btop > mChapter3OriginY - mCameraYOffset)btop = mChapter3OriginY - mCameraYOffset;

		mChapter3TopRect.set(0,
				btop,
				canvas.getWidth(),
				mChapter3Top.getHeight()+btop);
		
		 // The source skips as many rows as the band still lies above the line: all of them at
		 // frame 714, which gives an empty source, and none from 744 on.
		 int scrTop = (int) (mChapter3OriginY - mCameraYOffset -btop);
		 if(scrTop < 0)scrTop = 0;
		 else if(scrTop > mChapter3Top.getHeight())scrTop = mChapter3Top.getHeight();
		 
		 mChapter3TopSrcRect.set(0, scrTop, mChapter3Top.getWidth(), mChapter3Top.getHeight());
		
		 // The constellation is centred horizontally, 0.3 H into chapter three, and the light rect
		 // copies it on every call.
		 int x = (canvas.getWidth() - mChapter3Constellation.getWidth()) / 2;
		 mChapter3ConstellationRect.set(x,
				 mChapter3ConstellationY  - mCameraYOffset,
				 mChapter3Constellation.getWidth() + x,
				 mChapter3ConstellationY + mChapter3Constellation.getHeight() - mCameraYOffset);
		 mChapter3LightRect.set(mChapter3ConstellationRect);
		 
		// 设置第三章星球的位置
		int cp3PlanetFrame = currentFrame - FRAME_TAG_TITLE3_SHOW_WAIT;
		if(cp3PlanetFrame > 30){
			cp3PlanetFrame = 30;
		}
		float planetTop = mChapter3OriginY - mCameraYOffset - mChapter2Planet.getHeight() + (mChapter3PlanetStep * cp3PlanetFrame);
		mChapter3PlanetRecf.set(mChapter3PlanetX,planetTop ,mChapter3PlanetX + mChapter2Planet.getWidth() * 0.6f,planetTop + mChapter2Planet.getHeight());
		 
		 if(currentFrame > FRAME_TAG_CP3_TEXT_SHOW_WAIT){
			 // Once the camera has stopped at 2H (frame 1150), the rocket bottom is H − step ×
			 // (frame − 1168). It moves from the canvas bottom to minus the rocket height by frame
			 // 1213.
			 float rocketBottom = canvas.getHeight() -  (mChapter3RockerYStep * (currentFrame - FRAME_TAG_CP3_TEXT_SHOW_WAIT)) - mCameraYOffset + mChapter3OriginY;
			 // From frame 1213 the cloud is fixed to the canvas bottom in screen coordinates, and
			 // the rocket rect is no longer updated.
			 if(currentFrame >= FRAME_TAG_CP3_CLOUD_SHOW){
				 mChapter3CloudRect.set(0,
						 canvas.getHeight() - mChapter3Cloud.getHeight(),
						 canvas.getWidth(),
						 canvas.getHeight());
			 }else{
				 mChapter3RockerRect.set(mChapter3RockerX,
						 rocketBottom - mRocket.getHeight(),
						 mChapter3RockerX + mRocket.getWidth(),
						 rocketBottom);
				 // While the cloud enters, its bottom is kept at or below the canvas bottom.
				 float cloudBottom =  canvas.getHeight() -  (mChapter3CloudYStep * (currentFrame - FRAME_TAG_CP3_TEXT_SHOW_WAIT)) - mCameraYOffset + mChapter3OriginY;
				 if(cloudBottom < canvas.getHeight()) cloudBottom = canvas.getHeight();
				 mChapter3CloudRect.set(0,
						 cloudBottom - mChapter3Cloud.getHeight(),
						 canvas.getWidth(),
						 cloudBottom);
			 }
			 
		 }
		
		
	}

	

	
	
	/**
	 * 流星渐消效果
	 */
	private int mChapter1MeteoriteLife = FRAME_METEORITE_LIFE;
	
	/**
	 * Chapter-one title and subtitle positions, set at frame 0. The subtitle value is its bottom
	 * edge.
	 */
	private int mChapterTitleX,mChapterTitleY;
	private int mChapterSubTitleX, mChapterSubTitleY;
	/**
	 * Draws the 2 px wide vertical meteor line at the horizontal centre. Each call uses up one of
	 * the 80 lives, so the calls in frames 130–209 use them all and later calls draw nothing.
	 */
	private void drawMeteoriteStep(Canvas canvas){
			if(mChapter1MeteoriteLife > 0){
				
				float top = (mChapter1MeteoriteLineY + mChapter1MeteoriteLineStep * (FRAME_METEORITE_LIFE - mChapter1MeteoriteLife)) + mCameraYOffset;
				// The line's height is the bitmap height scaled from the bitmap's density to 320
				// dpi.
				float bottom = top + mChapter1MeteoriteLine.getScaledHeight(320);
				mChapter1MeteoriteLineRect.set(canvas.getWidth() / 2 - 1, top,  canvas.getWidth() / 2 + 1, bottom);
				int alpha = 255;
				// Fades in over the first 10 draws and out over the last 10, at 25 alpha per step;
				// the line is fully opaque in between.
				if((FRAME_METEORITE_LIFE - mChapter1MeteoriteLife) < 10){
					alpha = (FRAME_METEORITE_LIFE - mChapter1MeteoriteLife) * 25;
				}else if(mChapter1MeteoriteLife < 10){
					alpha = mChapter1MeteoriteLife * 25;
				}
				mLinePaint.setAlpha(alpha);
				canvas.drawBitmap(mChapter1MeteoriteLine, null, mChapter1MeteoriteLineRect, mLinePaint);
				
				mChapter1MeteoriteLife--;
			}
	}

	
	/**
	 * Always returns false. The end of the sequence is reported through mListener from onDraw.
	 */
	@Override
	public boolean onAnimationCompleted(int currentFrame) {
		return false;
	}

	/**
	 * A fixed count far beyond the 1213 frames the sequence uses. Every frame from 1213 on falls
	 * into the last span of onDraw and redraws the final scene.
	 */
	@Override
	protected int getFrameCount() {
		return 100000;
	}
	
	// 从头重新播放动画
	public void playAnimation(){
		// Restores the sentinels that onDraw tests: camera offset -1, meteor lives, building step
		// -1, ship X -1000 and ship Y -1. It empties the effect lists under the same locks the
		// draw methods hold, sets mPlaying false and mCurrentFrame to 0, then calls play().
		// Without these resets, a replay would skip the one-time setups and keep old texts and
		// ripples.
		mCompleted = false;
		mCameraYOffset = -1;
		mChapter1MeteoriteLife = FRAME_METEORITE_LIFE;
		mChapter1BuildingStep = -1;
		mChapter2ShipX = -1000;
		mChapter2ShipY = -1;
		synchronized(mFadeTexts){
			mFadeTexts.clear();
		}
		synchronized(mFadeBmp){
			mFadeBmp.clear();
		}
		mRipples.clear();
		mPlaying = false;
		mCurrentFrame = 0;
		play();
	}


	private boolean mRecycled = false;
	/**
	 * Frees the decoded bitmaps and calls stop(). mRecycled is set first, so onDraw returns at its
	 * first check and a second call does nothing. Nothing decodes the bitmaps again or clears the
	 * flag, so drawing does not resume afterwards.
	 */
	public void recycleBitmaps(){
		if(!mRecycled){
			mRecycled = true;
			mBgBmp1.recycle();
			mBgBmp1 = null;
			mBgBmp3.recycle();
			mBgBmp3 = null;
			
			mChapter1Title.recycle();
			mChapter1Title = null;
			
			mChapter1SubTitle.recycle();
			mChapter1SubTitle = null;
			
			mChapter1Cloud1.recycle();
			mChapter1Cloud1 = null;
			
			mChapter1Cloud2.recycle();
			mChapter1Cloud2 = null;
			
			mChapter1Cloud3.recycle();
			mChapter1Cloud3 = null;
			
			mChapter1Planet.recycle();
			mChapter1Planet = null;
			
			mChapter1PlanetHalo.recycle();
			mChapter1PlanetHalo = null;
			
			mChapter1MeteoriteLine.recycle();
			mChapter1MeteoriteLine = null;
			
			mChapter1Building.recycle();
			mChapter1Building = null;
			
			mChapter2Planet.recycle();
			mChapter2Planet = null;
			
			mChapter2PlanetHalo.recycle();
			mChapter2PlanetHalo = null;
			
			mChapter2Title.recycle();
			mChapter2Title = null;
			
			mChapter2Ship.recycle();
			mChapter2Ship = null;
			
			mChapter2ShipShadow.recycle();
			mChapter2ShipShadow = null;
			
			mChapter2Cloud1.recycle();
			mChapter2Cloud1 = null;
			
			mChapter2Cloud2.recycle();
			mChapter2Cloud2 = null;
			
			mChapter2Cloud3.recycle();
			mChapter2Cloud3 = null;
			
			mDrip1.recycle();
			mDrip1 = null;
			
			mDrip2.recycle();
			mDrip2 = null;
			
			mDrip3.recycle();
			mDrip3 = null;
			
			mDrip4.recycle();
			mDrip4 = null;
			
			mChapter2Line1.recycle();
			mChapter2Line1 = null;
			
			mChapter2Line2.recycle();
			mChapter2Line2 = null;
			
			mChapter2Line3.recycle();
			mChapter2Line3 = null;
			
			mChapter2Line4.recycle();
			mChapter2Line4 = null;
			
			mChapter2Word1.recycle();
			mChapter2Word1 = null;
			
			mChapter2Word2.recycle();
			mChapter2Word2 = null;
			
			mChapter2Word3.recycle();
			mChapter2Word3 = null;
			
			mChapter2Word4.recycle();
			mChapter2Word4 = null;
			
			mChapter2Hill1.recycle();
			mChapter2Hill1 = null;
			
			mChapter2Hill2.recycle();
			mChapter2Hill2 = null;
			
			mChapter2Hill3.recycle();
			mChapter2Hill3 = null;
			
			mChapter2Hill4.recycle();
			mChapter2Hill4 = null;
			
			mRocket.recycle();
			mRocket = null;

			mChapter2Tower.recycle();
			mChapter2Tower = null;
			
			mChapter3Cloud.recycle();
			mChapter3Cloud = null;
			
			mChapter3Title.recycle();
			mChapter3Title = null;
			
			mChapter3Top.recycle();
			mChapter3Top = null;
			
			mChapter3Constellation.recycle();
			mChapter3Constellation = null;
			
			mChapter3Light.recycle();
			mChapter3Light = null;
			
			stop();
		}
	}
	
	/**
	 * 当完全播放完后回调
	 */
	public interface OnAnimationPlayEndListener{
		
		/**
		 * Called from onDraw on the first frame of the final span, when a listener is set.
		 */
		void onEnd();
		
	}
		
	/**
	 * When null, no end notification is sent.
	 */
	private OnAnimationPlayEndListener mListener = null;
	public void setOnAnimationPlayEndListener(OnAnimationPlayEndListener l){
		mListener = l;
	}
	
}

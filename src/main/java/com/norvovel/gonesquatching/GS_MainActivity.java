/*
 * Runs a grid-guessing game in which Bigfoot hides in one cell of a 14 by 10 tree grid and moves
 * after each miss, leaving footprints that appear once tapped and then fade while a moon crosses
 * the top row as a timer. onCreate sizes the grid from the display, reads saved settings, prepares
 * sound and music and queues an interstitial ad load. onStart builds the bitmaps, grid and touch
 * listeners on the first start. A title tap either shows the ad or posts GameStartRunnable, which
 * starts the repeating MoonTimerRunnable. Every state change redraws through DrawTheCanvas into
 * one off-screen bitmap. All timers are main-thread Handlers sharing the activity's fields, and
 * each path that pauses play removes the moon callback before anything reposts it.
 */
package com.norvovel.gonesquatching;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class GS_MainActivity extends Activity {
	
	private Typeface tf;
	private Bitmap [] treebitmap;
	private Bitmap spotbitmap;
	private Bitmap moonmap;
	private Bitmap footmap;
	private Bitmap bitmap;
	private Bitmap bigfoot;
	private Bitmap helpmap;
	private Bitmap speakermap;
	private Bitmap musicmap;
	private Bitmap disablemap;
	
	private int ScreenWidth;
	private int ScreenHeight;
	
	/**
	 * Grid size in cells. Row 0 holds the moon and the three buttons, so guesses and Bigfoot only
	 * use rows 1 to numY-1.
	 */
	private int numX=14;
	private int numY=10;
	private int spotX=0;
	private int spotY=0;
	private float moonX=0;
	private int bigX=0;
	private int bigY=0;

	/**
	 * Starting countdown for a footprint, kept in its tree-picture slot. It is also the divisor
	 * for footprint alpha: 255/20 is 12 in integer math, so a new footprint is drawn at alpha 240.
	 */
	private int fade = 20;
	private boolean footfound = false;
	boolean win = false;
	private int numTries = 0;
	/**
	 * Default far above any real count, so the first win always records a new best.
	 */
	private int bestScore = 1000000;
	private boolean aMute = false;
	private boolean mMute = false;
	private boolean hasAd = false;
	/**
	 * Static so that the static getters GetScreenIncX and GetScreenIncY can return the cell size
	 * without an instance.
	 */
	private static int wInc;
	private static int hInc;
	/**
	 * Allocated one larger in each direction, but only indices 0 to numX-1 and 0 to numY-1 are
	 * filled and read.
	 */
	private TreeGrid[][] trees;
	/**
	 * Bigfoot's trail, one entry per position. Entries start with state 0 and stay invisible and
	 * unfaded until a tap sets their state to 1.
	 */
	private List<TreeGrid> footPrints = new ArrayList<TreeGrid>();
	
	private ImageView canvasImage;
	private ImageView screenImage;
	private Canvas canvas = new Canvas();
	private Paint paint = new Paint();
	private boolean adLoaded=false;
	private int difficultyTime = 200;
	private int roar;
	private int treeknock;
	private int rooster;
	private SoundPool sManager;
	private MediaPlayer music;
	private boolean gameStarted = false;
	private int moonInc = 0;
	boolean timesUp = false;
	boolean adShown = false;	
private static final String AD_UNIT_ID= "ca-app-pub-0000000000000000/0000000000";
	private InterstitialAd interstitialAd;
	
	ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gs_main);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Cell sizes come from whole-screen pixels by integer division. For example, 1080 by 1920
		// gives wInc 77 and hInc 192, and the leftover pixels fall outside the last column.
		ScreenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		ScreenHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;		
		hInc = ScreenHeight / numY;
		wInc = ScreenWidth / numX;
		// Moon step per tick. At 1080 pixels wide this is 3, so the moon needs 258 ticks to pass
		// 772 (1080 - 4*77), about 52 seconds at 200 ms per tick if no taps interrupt it.
		moonInc = ScreenWidth/300;
      canvasImage = findViewById(R.id.imageCanvas);
      // The board ignores touches until GameStartRunnable enables it.
      canvasImage.setEnabled(false);
        screenImage = findViewById(R.id.imageScreen);

		
        
        // The file and key names here must match the ones written in SaveAllPrefs, or settings
        // will not persist.
        SharedPreferences appSettings = getSharedPreferences("SQUATCHPREFS",0);        
        mMute = appSettings.getBoolean("musicmute", false);
        aMute = appSettings.getBoolean("audiomute", false);
	    bestScore = appSettings.getInt("bestscore",1000000);
   

        
        // Up to 10 simultaneous effects, played on the music stream so the media volume controls
        // them.
        sManager= new SoundPool (10, AudioManager.STREAM_MUSIC, 0);
        music = MediaPlayer.create(this, R.raw.music);
        music.setVolume(0.5f, 0.5f);
        music.setLooping(true);
        

        
        interstitialAd = new InterstitialAd(this);
       
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        
        // Set an AdListener.
        interstitialAd.setAdListener(new AdListener() {
          // Both flags are needed before a title tap shows the ad rather than starting the game.
          @Override
          public void onAdLoaded() {
        	  adLoaded=true;
        	  hasAd=true;
          }

          @Override
          public void onAdFailedToLoad(int errorCode) {
        	  // adLoaded is also set on failure, so a tap falls through to starting the game
        	  // instead of waiting.
        	  adLoaded=true;
        	  hasAd=false;
          }

          // Closing the ad runs the same start sequence as the plain title-tap branch, so the
          // round begins two seconds later.
          @Override
          public void onAdClosed() {
              screenImage.setVisibility(View.INVISIBLE);
              DrawTheCanvas();
        	  ShowSomeMessage(GS_MainActivity.this,"Follow the Foot Prints");   
        	  if(!music.isPlaying() && !mMute)try {  music.start();} catch (Exception e) { }
        	  GameStartTimer.postDelayed(GameStartRunnable, 2000); 
        	  adLoaded=true;
        	  adShown=true;
        	  super.onAdClosed();
          }
        });

    	  // Loading is posted to the main looper, so it runs after onCreate returns rather than
    	  // inside it.
    	  AdTimerHandler.post(AdTimerRunnable); 
        
	}
	//=================================================================================================
	//=================================================================================================
	public void SaveAllPrefs(){
		SharedPreferences appSettings = getSharedPreferences("SQUATCHPREFS",0);
		SharedPreferences.Editor editor = appSettings.edit();	
		
		editor.putInt("bestscore", bestScore);
		editor.putBoolean("musicmute", mMute);
		editor.putBoolean("audiomute", aMute);
		// commit writes synchronously. This runs from onPause, so the best score is on disk before
		// the activity can be killed.
		editor.commit();
	}
//=============================================================================================
private Runnable AdTimerRunnable = new Runnable() {
    public void run() {
   	    loadInterstitial();
    }
 };

 /**
  * Each no-argument Handler binds to the thread that builds the activity, so all these runnables
  * run on the UI thread alongside the touch listeners.
  */
 private Handler AdTimerHandler = new Handler();

 //=============================================================================================
private Runnable GameStartRunnable = new Runnable() {
     public void run() {
    	 // Touches and the moon timer start together, so no guess can be made before the countdown
    	 // runs.
    	 canvasImage.setEnabled(true);
    	 gameStarted=true;
    	 if(!music.isPlaying() && !mMute) try {  music.start();} catch (Exception e) { }
    	 MoonTimerHandler.postDelayed(MoonTimerRunnable, difficultyTime); 		
     }
  };

  private Handler GameStartTimer = new Handler(); 
	 //=============================================================================================
  private Runnable GameOverRunnable = new Runnable() {
      public void run() {
	     // Touches stay off for one second after a win or time-out, so the end screen is seen
	     // before the next tap resets the level.
	     canvasImage.setEnabled(true);
      }
   };

   private Handler GameOverTimer = new Handler();
	//=============================================================================================
	//Run of Moon handler
	private Runnable MoonTimerRunnable = new Runnable() {
	    public void run() {
      // Each tick advances the moon, ages revealed footprints and redraws. footfound ends true
      // only if some revealed footprint still existed this tick.
      moonX=moonX+moonInc;
      footfound=false;
	     for (int f =0; f< footPrints.size();f++){
    	    if (footPrints.get(f).GetGridState() != 0){
	    	   int p = footPrints.get(f).GetCurrentTreePic();
	    	   p--;
	    	   // Decrementing f after removal keeps the loop from skipping the element that shifts
	    	   // into the freed index.
	    	   if (p <1)footPrints.remove(f--);
	     	    else footPrints.get(f).SetCurrentTreePic(p);
	    	   footfound=true;
	          }
	        }
    	DrawTheCanvas();
     	// Reposting itself makes this a repeating timer. Once the moon's left edge reaches four
     	// cells from the right edge, the round ends instead.
     	if (moonX < ScreenWidth-(wInc * 4))MoonTimerHandler.postDelayed(this, difficultyTime);  // Add delay timer 	
     	else TimesUp();
         
	    }
	 };

     private Handler MoonTimerHandler = new Handler();
 	//=============================================================================================
 	
     public void TimesUp(){
    	timesUp=true;
    	// Stops the countdown before drawing the "Time's Up" frame, so no further tick can repaint
    	// over it.
    	MoonTimerHandler.removeCallbacks(MoonTimerRunnable); // removes all callbacks
 		canvasImage.setEnabled(false);
	   if(music.isPlaying())  music.pause();
 		DrawTheCanvas();
 	   if(!aMute)sManager.play(rooster, 1, 1, 1, 0, 1f);
 		GameOverTimer.postDelayed(GameOverRunnable, 1000);
     }
     
	//=============================================================================================

	public void loadInterstitial() {
    	    // Create an ad request.
    	    AdRequest adRequest = new AdRequest.Builder()
    	    .addTestDevice("TEST_DEVICE_ID_1")
    	    .addTestDevice("TEST_DEVICE_ID_2")
    	    .addTestDevice("TEST_DEVICE_ID_3")
    	    .build();
          // Begin loading your interstitial.
          interstitialAd.loadAd(adRequest);
        }
 	//=============================================================================================

	public void showInterstitial() {
	    // Show the ad if it's ready.
	    if (interstitialAd.isLoaded()) {
	      // When the ad is not loaded this does nothing, but the caller still marks it shown, so
	      // the next title tap starts the game.
	      interstitialAd.show();
	    } 
	 }
	 //=============================================================================================
	 //=============================================================================================

	@Override
	protected void onStart() {
		// The board, pictures, sounds and Bigfoot are set up on the first start only, so a round
		// that the player leaves and comes back to goes on as it was.
		if (trees == null){
		tf =Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/komikatr.ttf");
		
		// Single full-screen back buffer that every DrawTheCanvas call paints and then hands to
		// canvasImage.
		bitmap=Bitmap.createBitmap(ScreenWidth, ScreenHeight, Bitmap.Config.ARGB_4444); 
		canvas.setBitmap(bitmap);
		paint.setColor(Color.RED);
		paint.setTypeface(tf);
		// Message text is half a cell wide in size and centered on its x coordinate, which the
		// centered drawText calls rely on.
		paint.setTextSize(wInc*.5f);
		paint.setAntiAlias(true);
		paint.setDither(true);  
		paint.setTextAlign(Align.CENTER);
		
        roar  = sManager.load(getApplicationContext(), R.raw.roar, 1);
        treeknock  = sManager.load(getApplicationContext(), R.raw.treeknock, 1);
        rooster  = sManager.load(getApplicationContext(), R.raw.rooster, 1);

		// Only indices 0 to 4 are filled, which matches the range of (int)(Math.random()*4.9) used
		// for tree pictures.
		treebitmap=new Bitmap[6];
		
		treebitmap[0]= BitmapFactory.decodeResource(getResources(), R.drawable.trees01);
		treebitmap[1]= BitmapFactory.decodeResource(getResources(), R.drawable.trees02);
		treebitmap[2]= BitmapFactory.decodeResource(getResources(), R.drawable.trees03);
		treebitmap[3]= BitmapFactory.decodeResource(getResources(), R.drawable.trees04);
		treebitmap[4]= BitmapFactory.decodeResource(getResources(), R.drawable.trees05);
		spotbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spotlight);
		moonmap = BitmapFactory.decodeResource(getResources(), R.drawable.moon);
		footmap = BitmapFactory.decodeResource(getResources(), R.drawable.bigfoot);
		bigfoot = BitmapFactory.decodeResource(getResources(), R.drawable.bigfootpic);
		helpmap = BitmapFactory.decodeResource(getResources(), R.drawable.help);
		speakermap = BitmapFactory.decodeResource(getResources(), R.drawable.speaker);
		musicmap = BitmapFactory.decodeResource(getResources(), R.drawable.music);
		disablemap = BitmapFactory.decodeResource(getResources(), R.drawable.disabled);
	    
		trees = new TreeGrid[numX+1][numY+1];
		
        //================================================================================
	    //================================================================================
		initializeGrid();  // create the game here....
	    //================================================================================
		
		screenImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

			    // The ad is offered once per activity instance. After it closes, onAdClosed starts
			    // the game instead of this branch.
			    if (hasAd && adLoaded && !adShown){
			 	   if(music.isPlaying())  music.pause();
			    	   ShowSomeMessage(GS_MainActivity.this,"Brought to you by...");
			    		showInterstitial();
			    	   adShown=true;
			    }
			    else{
		              screenImage.setVisibility(View.INVISIBLE);
		              DrawTheCanvas();
		        	  ShowSomeMessage(GS_MainActivity.this,"Follow the Foot Prints"); 
		        	  if(!music.isPlaying() && !mMute)try {  music.start();} catch (Exception e) { }
		        	  GameStartTimer.postDelayed(GameStartRunnable, 2000); 	
			    }
			}
		});
        //================================================================================
	    //================================================================================
		canvasImage.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger-down event acts. Returning true consumes the whole gesture.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
			     // The moon timer is cancelled first on every tap. Each branch that continues play
			     // reposts it once, so ticks never double up.
			     MoonTimerHandler.removeCallbacks(MoonTimerRunnable); // removes all callbacks
				    int x =(int) event.getX();
		            int y =(int) event.getY();
		            
				    // After a win or time-out, any tap starts a fresh level, with touches and the
				    // moon restarting five seconds later.
				    if(win || timesUp){
				    	resetLevel();
					    DrawTheCanvas();
			        	ShowSomeMessage(GS_MainActivity.this,"Follow the Foot Prints");
			     	    GameStartTimer.postDelayed(GameStartRunnable, 5000);
				    }
				    //=======================================================							
				  //=========  Help 
				    else if (trees[numX-3][0].CheckGridRectTouch(x, y)) {
				    	MoonTimerHandler.removeCallbacks(MoonTimerRunnable); // removes all callbacks
			            final Dialog d = new Dialog(GS_MainActivity.this);
			            d.setContentView(R.layout.helpfile);
			            d.setTitle("How to Play");
			            TextView link = d.findViewById(R.id.textLink);
			            link.setOnClickListener(new OnClickListener() {
			                @Override
			                public void onClick(View v) {
			                    Intent intent = new Intent();
			                    intent.setAction(Intent.ACTION_VIEW);
			                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
			                    intent.setData(Uri.parse("http://www.forest-play.example/"));
			                    startActivity(intent);
			                }
			            });
			        	d.show();	
			      }
	               
			            
				    //=======================================================							
					  //=========  Music Mute 
				    else if (trees[numX-2][0].CheckGridRectTouch(x, y)) {
				    	 mMute = !mMute;
				    	 if (mMute)music.pause();
				    	 else if(!music.isPlaying()) try {  music.start();} catch (Exception e) { }
					     DrawTheCanvas();
					     MoonTimerHandler.postDelayed(MoonTimerRunnable, difficultyTime);
				      }
					    //=======================================================							
					    else if (trees[numX-1][0].CheckGridRectTouch(x, y)) {
					    	aMute = !aMute;
					        DrawTheCanvas();
					     	MoonTimerHandler.postDelayed(MoonTimerRunnable, difficultyTime);
				        }
					    else {
				            
				            // Guesses scan rows 1 and up. A hit counts an attempt and moves the
				            // spotlight even when the cell is empty.
				            for(int ty =1;ty<numY;ty++){
				               for(int tx =0;tx<numX;tx++){
			        				if (trees[tx][ty].CheckGridRectTouch(x, y)){	 
			        					numTries++;
			        					spotX=tx;
			        					spotY=ty;
			        					// The guess is checked against Bigfoot's current cell,
			        					// before BigfootWalk moves it.
			        					if(spotX==bigX && spotY==bigY){
			        						WinGame();
			        						return true;
			        					}
			        					for (int f =0; f< footPrints.size();f++){
		        					       if (footPrints.get(f).CheckGridRectTouch(x, y)){
		        					    	   (footPrints.get(f)).SetGridState(1);	 
		        					    	   // The knock plays only if no revealed footprint was
		        					    	   // alive at the last moon tick, and the flag stops a
		        					    	   // second knock before the next tick.
		        					    	   if (!footfound ){
		        					             if(!aMute)sManager.play(treeknock, 1, 1, 1, 0, 1f);
		        					    		 footfound=true;
		        					    	   }  break;
		        					       }
		        					    } break;  
			        				 }
			               } 
				            }
			                
			                // Reached by any tap outside the buttons, including one in row 0 left
			                // of them. Bigfoot moves even when no cell was hit and numTries stayed
			                // the same.
			                BigfootWalk();
		  		    	    DrawTheCanvas();
		  				    MoonTimerHandler.postDelayed(MoonTimerRunnable, difficultyTime);
		  				    return true;
		  				    
					    } 
		              
				}
				return true;
			}
		});
	    //================================================================================
	    //================================================================================

	    bigX = (int) (Math.random()*(numX-1)+1);
    	bigY = (int) (Math.random()*(numY-1)+1);        
    	footPrints.add(new TreeGrid(bigX,bigY,0,fade));
		}
        
		// Runs on every start, so a restart never leaves a second moon timer queued next to the
		// one onResume posts.
		MoonTimerHandler.removeCallbacks(MoonTimerRunnable); // removes all callbacks
			super.onStart();
	}

	//=============================================================================================
    private void WinGame(){
   	 win=true;
	 canvasImage.setEnabled(false);
     if(music.isPlaying())  music.pause();
   	 if(!aMute)sManager.play(roar, 1.5f, 1.5f, 2, 0, 1f);
     MoonTimerHandler.removeCallbacks(MoonTimerRunnable); // removes all callbacks
    DrawTheCanvas();
	GameOverTimer.postDelayed(GameOverRunnable, 1000); 
  }     
   	//=============================================================================================
	private void BigfootWalk(){
  		// Scaling by 7.4 gives values 0 to 7, where 0 to 6 each take about 13.5% and 7
  		// (down-right) only 0.4/7.4, about 5.4%. The default case is never reached.
  		int way = (int) (Math.random()*7.4);
		switch(way){
		case 0: bigY--;break;
		case 1: bigY++;break;
		case 2: bigX--;break;
		case 3: bigX++;break;
		case 4: bigX--;bigY--;break;
		case 5: bigX++;bigY--;break;
		case 6: bigX--;bigY++;break;
		case 7: bigX++;bigY++;break;
		default:
		   	break;
		}
		// Clamping keeps Bigfoot inside columns 0 to 13 and rows 1 to 9. A move blocked by an edge
		// leaves it in place, and it still drops a footprint on the same cell.
		if (bigX>numX-1) bigX=numX-1;
		if (bigX<0)    bigX=0;
		if (bigY>numY-1) bigY=numY-1;
		if (bigY<1)    bigY=1;
		footPrints.add(new TreeGrid(bigX,bigY,0,fade));
	}

   	//=============================================================================================
	 private void resetLevel(){
		// Returns every round flag and counter to its starting value, then rebuilds the trail and
		// tree pictures without reallocating the grid.
		gameStarted = false;
    	timesUp=false;
    	win=false;
		footfound=false;
		moonX=0;
		numTries = 0;
		spotX=0;
		spotY=0;
		// Rewinding means each new round starts the music from the beginning.
		music.seekTo(0);
		 if(!music.isPlaying() && !mMute)try {  music.start();} catch (Exception e) { }
    			canvasImage.setEnabled(true);
		footPrints.clear();
		bigX = (int) (Math.random()*(numX-1)+1);
    	bigY = (int) (Math.random()*(numY-1)+1);        
    	footPrints.add(new TreeGrid(bigX,bigY,0,fade));
		for(int i = 0;i<numY;i++){
			for(int j = 0;j<numX;j++){
				trees[j][i].SetGridState(1);
				// Reuses the existing TreeGrid objects and only draws new pictures, so cell
				// rectangles stay as they were built.
				trees[j][i].SetCurrentTreePic((int)(Math.random()*4.9));
			}
		}
		 DrawTheCanvas();
	}     
    //=============================================================================================
    //=============================================================================================

   
    
	private void initializeGrid(){
		for(int i = 0;i<numY;i++){
			for(int j = 0;j<numX;j++){
				// The grid is filled column by column inside each row. Row 0 gets cells too,
				// because the buttons and moon hit tests use their rectangles.
				trees[j][i]= new TreeGrid(j,i,1,(int)(Math.random()*4.9));
			}
		}
	}	 
//=================================================================================================
	//=================================================================================================
    
    @Override
    public void onBackPressed(){
     	// Play freezes while the quit dialog is up. Because the dialog is not cancelable, one of
     	// its two buttons must decide.
     	if(music.isPlaying())  music.pause();
        MoonTimerHandler.removeCallbacks(MoonTimerRunnable); // removes all callbacks  
    	AlertDialog.Builder gpalert = new AlertDialog.Builder(GS_MainActivity.this);
    	gpalert.setMessage("Quit Game?");
    	gpalert.setCancelable(false);
    	gpalert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    	   @Override
    	   public void onClick(DialogInterface dialog, int which) {
    		   GS_MainActivity.super.onBackPressed();  
    	   }
    	});
    	gpalert.setNegativeButton("No", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {	
    			// Resuming only happens mid-round. On the title or end screen, the music stays
    			// paused and no timer is posted.
    			if(gameStarted && !win && !timesUp){
    			 if(!music.isPlaying() && !mMute)try {  music.start();} catch (Exception e) { }
    	    	  MoonTimerHandler.postDelayed(MoonTimerRunnable, difficultyTime);
    			}
    		}
    	});                                  
    	gpalert.show(); 

    }
	
	//=============================================================================================
    //=============================================================================================
	@Override
	protected void onResume() {
		// Mirrors the pause done in onPause. The timer is reposted only while a round is actually
		// running.
		if (gameStarted && !win && !timesUp){
		 if(!music.isPlaying() && !mMute)try {  music.start();} catch (Exception e) { }
		 MoonTimerHandler.postDelayed(MoonTimerRunnable, difficultyTime);
		}
		// A start that onPause cancelled after the title or a reset tap is posted again.
		else if (!gameStarted && screenImage.getVisibility() == View.INVISIBLE){
		 GameStartTimer.removeCallbacks(GameStartRunnable);
		 GameStartTimer.postDelayed(GameStartRunnable, 2000);
		}
		super.onResume();
	}
	//=============================================================================================
	@Override
	protected void onPause() {
		
    	   if(music.isPlaying())  music.pause();

    	   // Both timers are dropped, so nothing ticks or starts while the activity is hidden.
    	   // onResume reposts whichever one applies.
    	   MoonTimerHandler.removeCallbacks(MoonTimerRunnable); // removes all callbacks
    	   GameStartTimer.removeCallbacks(GameStartRunnable); // removes all callbacks
		   
		SaveAllPrefs();
		
		 // Native resources are freed only when the activity is really closing, not on an ordinary
		 // pause.
		 if (isFinishing()) { 		
			footPrints.clear();
		    treebitmap[0].recycle();
		    treebitmap[1].recycle();
		    treebitmap[2].recycle();
		    treebitmap[3].recycle();
		    treebitmap[4].recycle();
		    spotbitmap.recycle();
		    disablemap.recycle();
		    helpmap.recycle();
		    musicmap.recycle();
		    speakermap.recycle();
		    moonmap.recycle();
		    footmap.recycle();
		    bitmap.recycle();
		    bigfoot.recycle();
		    sManager.unload(roar);
		    sManager.unload(treeknock);
		    sManager.unload(rooster);  	 
		    sManager.release();
    	    if(music.isPlaying()){ music.pause();music.stop();}
    	    music.release();
		 }	
		 
		super.onPause();
	}
	//=================================================================================================
	//=================================================================================================
	 private void DrawTheCanvas(){
		 Rect tRect = new Rect();
		 
		 // Clears the buffer to fully transparent and resets the paint's blend mode and alpha left
		 // over from the previous frame.
		 canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
		 paint.setXfermode(null);
    	 paint.setAlpha(255);

		 for(int y =0;y<numY;y++){
			for(int x =0;x<numX;x++){
				// A picture index of -1 leaves the cell empty.
				if (trees[x][y].GetCurrentTreePic()!=-1)
					canvas.drawBitmap(treebitmap[trees[x][y].GetCurrentTreePic()], null, trees[x][y].GetPicRect(), paint);
			}
		 }
		 //===========================================================
		 //  create  Help button
		 canvas.drawBitmap(helpmap, null, trees[numX-3][0].GetGridRect(), paint);
	     //===========================================================
		 //  create  Mute Music
		 canvas.drawBitmap(musicmap, null, trees[numX-2][0].GetGridRect(), paint);
		 // Muted state is shown by drawing the disabled overlay on top of the button icon.
		 if (mMute)canvas.drawBitmap(disablemap, null, trees[numX-2][0].GetGridRect(), paint);
	     //===========================================================
		 //  create  Mute Sound
		 canvas.drawBitmap(speakermap, null, trees[numX-1][0].GetGridRect(), paint);
		 if (aMute)canvas.drawBitmap(disablemap, null, trees[numX-1][0].GetGridRect(), paint);
	     
		 //===========================================================
		 //Draw Moon
		tRect.top=0;
        // The moon is one cell in size and slides right along row 0 by moonX pixels.
        tRect.left = (int) moonX;
        tRect.right = (int)moonX + wInc; 
        tRect.bottom = hInc;                
      canvas.drawBitmap(moonmap, null, tRect, paint);
	//===========================================================
	//Draw Footprints		 
    for(int f=0; f< footPrints.size();f++){
    	if (footPrints.get(f).GetGridState() == 1){
    		// Alpha falls with the countdown. A footprint at 10 draws at 10*12 = 120, and one at 1
    		// draws at 12.
    		paint.setAlpha(footPrints.get(f).GetCurrentTreePic()*(255/fade));
          canvas.drawBitmap(footmap, null, footPrints.get(f).GetGridRect(),paint);
    	}
    }
	 //===========================================================
	 // put in grid lines
	 paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
	  for(int y =1;y<numY;y++){
		 for(int x =0;x<numX;x++){
			 paint.setColor(Color.rgb(128, 128, 128));
			 paint.setAlpha(128);
			 canvas.drawLine(0,  (hInc * y), (ScreenWidth), (hInc * y), paint);  
			 canvas.drawLine(wInc * x,  hInc, wInc * x, (ScreenHeight), paint);  
		 }
	 }
  //===========================================================
  //relocate the spot light when spot pressed   
  if(spotY!=0){
    // The spotlight covers a 3 by 3 block of cells centered on the last guessed cell.
    tRect.top=trees[spotX][spotY].GetGridRect().top - hInc;
    tRect.left=trees[spotX][spotY].GetGridRect().left - wInc;
    tRect.right=trees[spotX][spotY].GetGridRect().right + wInc;
    tRect.bottom=trees[spotX][spotY].GetGridRect().bottom + hInc;
    canvas.drawBitmap(spotbitmap, null, tRect, paint);
   }  
    //===========================================================
  //TIME'S UP
  if (timesUp){ 
   String st = "Time's Up!";
   paint.setAlpha(255);	  
   paint.setXfermode(null);
   paint.setColor(Color.WHITE);
   // Each message is drawn twice: a white copy 3 pixels left and down as a shadow, then the red
   // copy on top, centered in the middle of the bottom row.
   canvas.drawText(st, (ScreenWidth/2)-3, (hInc * (numY - 0.5f))+3, paint);  
   paint.setColor(Color.RED);
   canvas.drawText(st, (ScreenWidth/2), (hInc *(numY -0.5f)), paint);  
   // A time-out clears win, so the two end screens cannot both be drawn in one frame.
   win=false;
  }
    //===========================================================
      //WIN GAME
  if (win){ 
    paint.setAlpha(255);	  
    paint.setXfermode(null);
    tRect.top=0;
    tRect.left=0;
    tRect.right=ScreenWidth;
    tRect.bottom=ScreenHeight;               
   canvas.drawBitmap(bigfoot,null,tRect,paint);

   
    // A tie with the best score counts as a normal result. Only a strictly lower count becomes the
    // new best, which SaveAllPrefs stores on the next pause.
    if (numTries >= bestScore){
    	 paint.setColor(Color.WHITE);
    	 canvas.drawText(String.format("It Found You in %.0f Attempts",(float)numTries), (ScreenWidth/2)-3, (hInc * (numY - 0.5f))+3, paint);
    	 paint.setColor(Color.RED);
         canvas.drawText(String.format("It Found You in %.0f Attempts",(float)numTries), (ScreenWidth/2), (hInc * (numY -0.5f)), paint);
    }
    else{           
        bestScore=numTries;
   	     paint.setColor(Color.WHITE);
   	     canvas.drawText(String.format("New Best : %.0f Attempts",(float)numTries), (ScreenWidth/2) -3 , (hInc * (numY - 0.5f))+3, paint);
	     paint.setColor(Color.RED);
	     canvas.drawText(String.format("New Best : %.0f Attempts",(float)numTries), (ScreenWidth/2), (hInc *(numY -0.5f)), paint);
    }
   
  }
  // Handing the same bitmap back to the ImageView makes it show the newly drawn frame.
  canvasImage.setImageBitmap(bitmap);

 }
	 //=================================================================================================
	//=================================================================================================
	public static int GetScreenIncX(){
		return wInc;
	}
	//=============================================================================================
	public static int GetScreenIncY(){
		return hInc;
	}
	//=============================================================================================
	public static void ShowSomeMessage(Context who, String words) {
	// Short messages are centered on screen over the game rather than at the default bottom
	// position.
	Toast toast = Toast.makeText(who, words, Toast.LENGTH_SHORT);
	toast.setGravity(Gravity.CENTER, 0, 0);
	toast.show();
    }
	
}

/*
 * Hosts the game in a fullscreen layout that holds a native-backed Viewer with its Render and a
 * TextEditer, prepares the asset environment, and starts purchase, push, ad and tracking services.
 * The static block loads the native library before any instance exists. The constructor publishes
 * the activity to Global so that helpers such as GCMUtil can reach it. Lifecycle changes and key
 * presses are forwarded to native code as EventParams through AppContext.pushEvent. Internal or
 * external storage is chosen for resources by the same rule in getResourceSaveType and
 * getResourcePath.
 */
package com.meldatra.galaxy.en;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.lorrelio.android.AppContext;
import com.lorrelio.android.AppInfo;
import com.lorrelio.android.AssetsManager;
import com.lorrelio.android.EventParams;
import com.lorrelio.android.Global;
import com.lorrelio.android.device.DeviceInfo;
import com.lorrelio.android.gcm.GCMUtil;
import com.lorrelio.android.purchase.PurchaseHandler;
import com.lorrelio.android.render.Render;
import com.lorrelio.android.render.TextEditer;
import com.lorrelio.android.render.Viewer;

import java.io.File;

public class MainActivity extends Activity {
 	public	Handler 	viewHandler;
 	public	Handler	    minitHandler; 
	public	ProgressDialog  mpDialog;

    /**
     * These static fields hold the views and the activity of the most recently constructed
     * instance.
     */
    private   static Viewer      viewer = null;
    private   static Render      render = null;
    private   static MainActivity mcurrentActivity = null;
    private   RelativeLayout framelayout = null;
    
    /**
     * Passed to the Render in onCreate through set_start_file and set_start_func.
     */
    public    final static String start_file = "/resource/start_en.xxx";
    public    final static String start_func = "start_ui";
    
    final static String 	TAG = "galaxy.en";
    
    static{ AppContext.loadLibrary();
    }
    
    public MainActivity(){
    	// This runs in the constructor, before onCreate, so any code called during onCreate
    	// already sees this activity as current.
    	Global.setCurrentActivity(this);
    	mcurrentActivity = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mcurrentActivity.getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        // Android requires window features to be requested before setContentView, which is called
        // later in this method.
        mcurrentActivity.requestWindowFeature( Window.FEATURE_NO_TITLE );
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
                 
        // Runs before the Viewer and Render are built, so the asset environment is already set up
        // when they are created.
        SetNativeEnvironment( );
        
		RelativeLayout.LayoutParams framelayout_params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT,
		                                                           RelativeLayout.LayoutParams.FILL_PARENT );
        framelayout = new RelativeLayout( mcurrentActivity );
        framelayout.setLayoutParams( framelayout_params);
        
        RelativeLayout.LayoutParams edittext_layout_params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT );        
        TextEditer edittext = new TextEditer( mcurrentActivity );
        edittext.setLayoutParams( edittext_layout_params );
              
        viewer = new Viewer(mcurrentActivity);        
        render = new Render( );

        viewer.setRenderer( render );  
        viewer.setTextField( edittext );
        // The text field is added first, so the viewer added next is drawn above it in the layout.
        framelayout.addView( edittext );
        framelayout.addView( viewer );
        render.set_start_file( start_file );
        render.set_start_func( start_func );
        mcurrentActivity.setContentView( framelayout );  
        viewer.setFocusable(true);
        

        // PurchaseHandler is created with this activity before logging is enabled and it is
        // initialised. onActivityResult later sends purchase results back to it.
        PurchaseHandler.create ( mcurrentActivity );
        PurchaseHandler.enableDebugLogging();
        PurchaseHandler.initial();

        DeviceInfo.get_google_advertisingid ( );
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // Listens for the package name plus .DISPLAY_MESSAGE; the matching unregisterReceiver call
        // is in onDestroy.
        registerReceiver( GCMUtil.mMessageReceiver,
				new IntentFilter(getApplication().getPackageName()+".DISPLAY_MESSAGE"));

        AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_KEY");
        AppsFlyerLib.setCurrencyCode("USD");
        AppsFlyerLib.setUseHTTPFalback(false);
        AppsFlyerLib.sendTracking(getApplicationContext());

        Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
        Chartboost.onCreate(this);
    }

	// get string from app resources
	private String 	getResourceString( int id )
	{
		Resources res = getBaseContext().getResources();
		return res.getString(id);
	}


    @Override
    protected void onStart() {
           super.onStart();
        Chartboost.onStart(this);
	}
    
    @Override
    protected void onStop() {
    	Chartboost.onStop(this);    	
           super.onStop();
    }
    
    @Override
    protected void onDestroy(){
    	unregisterReceiver( GCMUtil.mMessageReceiver );
    	Chartboost.onDestroy(this);
    	super.onDestroy();
    }
    
	@Override
	public void onBackPressed() {
	    // Chartboost gets first chance at the back press, and default handling runs only if
	    // Chartboost did not consume it.
	    if (!Chartboost.onBackPressed())
	        super.onBackPressed();
	}
	@Override
	protected void onRestart() {
		if ( !BuildConfig.DEBUG ) {
	       super.onRestart();
		}
	}
	
    @Override
    public void onResume() {
		Chartboost.onResume(this);
		// Slot 0 holds the event type: 8 is sent on resume and 7 on pause. In both cases the event
		// is pushed before the base class call.
		EventParams params = new EventParams();
		params.setInt(0, 8);
		AppContext.pushEvent(params);
            super.onResume();
    }

    @Override
	    protected void onPause() {
    	    EventParams params = new EventParams();
    	    params.setInt(0, 7);
		    AppContext.pushEvent(params); 
    	    Chartboost.onPause(this);
        	super.onPause();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Purchase results go to PurchaseHandler first, and only results it does not handle reach
    	// the base class.
    	if (!PurchaseHandler.handleActivityResult(requestCode, resultCode, data)) {
        	super.onActivityResult(requestCode, resultCode, data);
        }
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Starts as true, so keys sent to native code in the default branch are reported as
    	// handled.
    	boolean bsuperthis = true;
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            // Back opens an exit confirmation. The positive button ends the whole process with
            // System.exit. The negative button has no listener and only closes the dialog.
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder( this );
            dlgBuilder.setTitle( getResourceString( R.string.app_name ) );
            dlgBuilder.setMessage( getResourceString( R.string.message_exit ) );
            dlgBuilder.setPositiveButton( this.getResourceString( R.string.sure ), new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit( 0 );
                }
            });
            dlgBuilder.setNegativeButton( this.getResourceString( R.string.cancle ), null );
            AlertDialog quitDlg = dlgBuilder.create();
            quitDlg.show();
            bsuperthis = super.onKeyDown(keyCode, event);
        	break;
        	
        case KeyEvent.KEYCODE_HOME:
        	{
        		// Home starts the launcher's home activity in a new task, then returns whatever
        		// the base class reports.
        		Intent i= new Intent(Intent.ACTION_MAIN);
        		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		i.addCategory(Intent.CATEGORY_HOME);
        		startActivity(i);
        		bsuperthis = super.onKeyDown(keyCode, event);
        		return bsuperthis;
        	}
        	
        case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_MUTE:
		{
			// Volume keys go to the base class so the system adjusts the music stream chosen in
			// onCreate. No key event is sent to native code for them on press.
			bsuperthis = super.onKeyDown(keyCode, event);
		}
			break;
        
        default:
        	// keyboard event: key code, pressed
        	EventParams params = new EventParams();
            // Slot 2 is 1 here and 0 in onKeyUp, so native code can pair each press with its
            // release; pressing A sends 3, 29, 1.
            params.setInt( 0, 3 );
            params.setInt( 1, keyCode );
            params.setInt( 2, 1 );
            AppContext.pushEvent( params );
        	break;
        }
        
        
        return bsuperthis;
    }
    
    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event ) {
    	
	    // All three branches push the same release event and return true, so every key-up,
	    // including back and the volume keys, reaches native code and never reaches the base
	    // class. Volume down sends nothing on press but sends 3, 25, 0 on release.
	    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {     
            EventParams params = new EventParams();
            params.setInt( 0, 3 );
            params.setInt( 1, keyCode );
            params.setInt( 2, 0 );
            AppContext.pushEvent( params );
            return true;
        }
    	else if (keyCode == KeyEvent.KEYCODE_BACK) {    	    
		    EventParams params = new EventParams();
            params.setInt( 0, 3 );
            params.setInt( 1, keyCode );
            params.setInt( 2, 0 );
            AppContext.pushEvent( params );
            return true;
	    }
        
        EventParams params = new EventParams();
        params.setInt( 0, 3 );
        params.setInt( 1, keyCode );
        params.setInt( 2, 0 );
        AppContext.pushEvent( params );
        return true;
    	
        
    }
    


    public void SetNativeEnvironment( )
    {
    	String packageName = this.getApplication( ).getPackageName( );
        PackageManager apkManager = this.getApplication( ).getPackageManager( );
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = apkManager.getApplicationInfo( packageName, 0 );
        }catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace( );
            // Without the apk path the native side cannot locate assets, so onCreate stops with
            // this exception.
            throw new RuntimeException( "Unable to locate apk location!" );
        }        
        final String apk_path = applicationInfo.sourceDir;
        int res_type = getResourceSaveType();
        String innerpath = getFilesDir().getAbsolutePath();
        String externpath = null;
        // When there is no external files dir, externpath stays null and externroom stays 0. Free
        // space below is block size times available blocks, computed as a long so it cannot
        // overflow int, then divided by 1000000: 4096-byte blocks with 500000 free give 2048000000
        // / 1000000 = 2048.
        if( getExternalFilesDir(null) != null )
        	externpath = getExternalFilesDir(null).getAbsolutePath();

        // free space in MB
        long innerroom = new StatFs(innerpath).getBlockSize() * (long) new StatFs(innerpath).getAvailableBlocks() / 1000000;
        long externroom = 0;
        if( getExternalFilesDir(null) != null )
        	externroom = new StatFs(externpath).getBlockSize() * (long) new StatFs(externpath).getAvailableBlocks() / 1000000;

        // The storage type, apk and storage paths, free space on each side and the app version
        // code all go to the native asset setup in one call.
        AssetsManager.SetAssetsEnvironment(res_type, apk_path, innerpath, externpath, innerroom, externroom, AppInfo.getVerCode());
    }
    
    /**
     * Returns 0 for internal and 1 for external storage. The result is 0 when there is no external
     * files dir, or when only the internal resource folder exists. Otherwise it is 1, including
     * when neither folder exists yet.
     */
    public int getResourceSaveType()
    {
    	int res_type = 0;
        File hExternal = getExternalFilesDir(null);
        if(hExternal != null){
        	File hExtRes = new File(hExternal.getAbsolutePath() + "/resource");
        	File hIntRes = new File(getFilesDir().getAbsolutePath() + "/resource");
        	if(!hExtRes.exists() && hIntRes.exists())
        		res_type = 0;
        	else
        		res_type = 1;
        }
        
        return res_type;
    }
    
    /**
     * Returns the storage root that matches getResourceSaveType, not the resource folder itself:
     * the files dir for type 0 and the external files dir for type 1.
     */
    public String getResourcePath()
    {
        String strResPath = "";
    	File hExternal = getExternalFilesDir(null);
        if(hExternal == null)
        	strResPath = getFilesDir().getAbsolutePath();
        else{
        	File hExtRes = new File(hExternal.getAbsolutePath() + "/resource");
        	File hIntRes = new File(getFilesDir().getAbsolutePath() + "/resource");
        	if(!hExtRes.exists() && hIntRes.exists())
        		strResPath = getFilesDir().getAbsolutePath();
        	else
        		strResPath = hExternal.getAbsolutePath();        	        	
        }
        
        return strResPath;
    }    

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged( newConfig );
    }
    
};

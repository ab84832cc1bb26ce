/*
 * Runs a flashlight screen that drives the camera flash through the legacy Camera API, with a
 * steady light, a blink level and a strobe mode. onCreate opens the camera through
 * setupCameraForMode(3), which picks one of three setup paths by device model. The main and strobe
 * buttons set the flags mainButtonClicked and strobeMode and start a StrobeThread that is handed
 * this activity. Several settings and views are static so they can be reached without an instance,
 * as updateStepDisplay does. An ongoing notification mirrors standby or running state. onPause may
 * post a delayed ExitRunnable, and onDestroy releases the camera, clears the notification and
 * stops listening for call state.
 */
package com.valneno.pitchblacklight;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.Random;

public class MneSimLightActy extends AppCompatActivity {
	final static String TAG = MneSimLightActy.class.getSimpleName();
	private static final int NOTIFICATION_ID = 98765;
	
	private boolean	hasFlash;

	/**
	 * A second back press within this many milliseconds of the first one exits.
	 */
	private final long exitWindowMs = 2000;
	/**
	 * Time of the back press that opened the exit window; 0 means no press yet.
	 */
	private long lastBackPressTime = 0;
	private Toast exitToast = null;

	Camera camera = null;
	Camera.Parameters cameraParams = null;
	/**
	 * Tracks the flash state that toggleTorch flips. It starts as true, so the first toggleTorch
	 * call switches the flash off.
	 */
	static boolean torchOn = true;
	/**
	 * Blink level, kept between 200 and 1200 by onBlinkUP and onBlinkDown, which move it in steps
	 * of blinkStep. 1200 shows as step 0.
	 */
	static int blinkLevel = 1200;
	private int blinkStep = 200;

	static ImageButton mainButton = null;
	static ImageView ledIndicator = null;
	static TextView stepCountText = null;

	boolean	mainButtonClicked = false;
	
	/**
	 * Strobe period in milliseconds. updateStepDisplay shows it in seconds, and a settings result
	 * can overwrite it.
	 */
	static int strobeFrequency = 600;
	private int defaultStrobeFrequency = 600;
	static boolean strobeMode = false;

	/**
	 * Delay in seconds before the ExitRunnable posted by scheduleAutoReturn runs. It is sent to
	 * and returned from SettingsActivity.
	 */
	private int	returningResourceLed = 0;
	private Handler autoReturnHandler;
	private Runnable autoReturnRunnable;
	boolean unusedFlag = false;

	/**
	 * Either 1 or 2, flipped by toggleLedMode. In mode 1 onPause drops to standby. In mode 2 a
	 * running light is left alone on pause.
	 */
	private int mode = 2;
	/**
	 * True while the settings screen or an interstitial is in front. It makes scheduleAutoReturn
	 * skip posting, so leaving for those screens does not start the delayed runnable.
	 */
	private boolean waitingForResult = false;

	/**
	 * Set to 1 by requestCameraPermission and back to 0 in onRequestPermissionsResult. While it is
	 * 1, onPause schedules nothing.
	 */
	private int permissionRequestState = 0;
	static String[] cameraPermissions = {android.Manifest.permission.CAMERA};
	
	Context activityContext = null;
	NotificationManager notificationManager = null;
	
	private boolean initialized = true;
	private long lastEventTime = -1l;
	
	private Toolbar toolbar;
	
	private View rootView;
	private AdView adBanner;
	private InterstitialAd interstitialAd;
	/**
	 * Collects short tags for the preview setup taken in setupCameraForMode. It is passed to
	 * SettingsActivity as the RunCode extra.
	 */
	private String runCode = "";
	private CallStateListener callStateListener;
	
	boolean resumedFromHandler;

	/**
	 * Both handlers are built with this activity. uiHandler gets messages 0 and 1 from
	 * toggleTorch, and it also carries the delayed ExitRunnable.
	 */
	final LedHandler uiHandler = new LedHandler(this);
	final Handler menuHandler = new ActivityHandler(this);

	/**
	 * Creates the interstitial, gives it an AdClosedListener bound to this activity and starts the
	 * first load. onSettings shows the ad only after isLoaded reports true.
	 */
	private void initInterstitialAd() {

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

		interstitialAd.setAdListener(new AdClosedListener(this));

		loadAdRequest();
	}

	/**
	 * Builds a request that registers two test devices and loads it into interstitialAd. It must
	 * run after initInterstitialAd has created the ad, or it fails on a null field.
	 */
	final void loadAdRequest() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("861851E19F9D11E70AA79C5267A008A6")
				.addTestDevice("97D13B3C902089120C6F53C4FB086D90")
				.build();
		interstitialAd.loadAd(adRequest);

	}

	/**
	 * Adds a smart banner into the ad_linearlayout container and loads it. It needs setContentView
	 * to have run first, which onCreate does. onPause, onResume and onDestroy forward the
	 * lifecycle to adBanner.
	 */
	private void initBannerAd() {

		adBanner = new AdView(this);

		adBanner.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adBanner.setAdSize(AdSize.SMART_BANNER);

		LinearLayout ad_layout = findViewById(R.id.ad_linearlayout);
		ad_layout.addView(adBanner);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("861851E19F9D11E70AA79C5267A008A6")
				.addTestDevice("97D13B3C902089120C6F53C4FB086D90")
				.build();

		adBanner.loadAd(adRequest);
	}

	/**
	 * Registers a CallStateListener for call state changes. onDestroy removes it by passing the
	 * same instance with LISTEN_NONE.
	 */
	private void listenPhoneState() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		callStateListener = new CallStateListener(this);
		telManager.listen(callStateListener
				, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Precondition for lightOn: camera and cameraParams must already be set by
	 * setupCameraForMode(3). The mode only takes effect when setParameters pushes the edited
	 * parameters back to the camera.
	 */
	final void lightOn() {
		Log.d(TAG, "LightOn(): B4:setFlashMode():");
		cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		Log.d(TAG, "LightOn(): B4:setParameters():");
		camera.setParameters(cameraParams);
	}

	final void lightOff() {
		Log.d(TAG, "LightOff(): B4:setFlashMode():");
		cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		Log.d(TAG, "LightOff(): B4:setParameters():");
		camera.setParameters(cameraParams);
	}

	/**
	 * Starts a new StrobeThread each time it is called. Callers check mainButtonClicked first, so
	 * one press does not start a second thread over a running one.
	 */
	private void startLightThread() {
		Log.d(TAG, "LightThread()");
		StrobeThread t = new StrobeThread(this);
		t.start();
		Log.d(TAG, "__ t.start()");
	}

	/**
	 * Sends the current mode, strobe period, auto return delay and runCode to SettingsActivity
	 * with request code 1. onActivityResult reads the same keys back. waitingForResult is set so
	 * the pause caused by this launch does not schedule the auto return.
	 */
	final void openSettingsActivity() {
		Intent i = new Intent(this, SettingsActivity.class);
		i.putExtra("Mode", mode);
		i.putExtra("StrobeFrequency", strobeFrequency);
		i.putExtra("ReturningResourceLED", returningResourceLed);
		i.putExtra("RunCode", runCode);
		
		startActivityForResult(i, 1);
		waitingForResult = true;
	}

	/**
	 * Flips mode between 1 and 2. Any other value is left unchanged.
	 */
	private void toggleLedMode() {
		Log.d(TAG, "changeLEDMode():: mMode=" + mode);
		if (mode == 1) {
			mode = 2;
		} else if (mode == 2) {
			mode = 1;
		}
	}

	/**
	 * Marks a permission request as pending so onPause skips the auto return while the system
	 * dialog covers the screen. If no rationale is due for CAMERA or FLASHLIGHT, the request is
	 * made at once with code 0, which is the code onRequestPermissionsResult accepts. Otherwise an
	 * indefinite snackbar waits for OK, and that action goes to PermissionRequestListener.
	 */
	private void requestCameraPermission() {
		Log.d(TAG, "requestCameraPermission()");
		permissionRequestState = 1;

		if (!(ActivityCompat.shouldShowRequestPermissionRationale(this,
				android.Manifest.permission.CAMERA))
				&& !(ActivityCompat.shouldShowRequestPermissionRationale(this,
				"android.permission.FLASHLIGHT"))) {

			String requestDesc = getResources().getString(R.string.snackbar_camera_available_not);
			Snackbar.make(rootView, requestDesc, Snackbar.LENGTH_SHORT).show();
			ActivityCompat.requestPermissions(this,
					cameraPermissions, 0
			);
		} else {
			String requestDesc = getResources().getString(R.string.snackbar_camera_access_required);

			Snackbar.make(rootView, requestDesc, Snackbar.LENGTH_INDEFINITE)
					.setAction(getResources().getString(R.string.global_ok),
							new PermissionRequestListener(this))
					.show();
		}
	}

	/**
	 * Keeps at most one notification under NOTIFICATION_ID. Any earlier one is cancelled before
	 * anything else happens. A null text only clears it, which is how onDestroy removes it. The
	 * posted notification is ongoing, so the user cannot swipe it away, and tapping it reopens
	 * this activity.
	 */
	private void showNotification(String text, int smallIcon) {
		if (notificationManager != null) {
			notificationManager.cancel(NOTIFICATION_ID);
			notificationManager = null;
		}
		if (text != null) {
			Intent app_intent = new Intent(this, MneSimLightActy.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, app_intent, 0);
			Notification notification = new NotificationCompat.Builder(this)
					.setContentTitle(getResources().getString(R.string.app_name))
					.setContentText(text)
					.setSmallIcon(smallIcon)
					.setContentIntent(pendingIntent)
					.setOngoing(true)
					.build();
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(NOTIFICATION_ID, notification);
		}
	}	

	/**
	 * Mode 3 opens the camera if needed, reads its parameters and shows the standby notification.
	 * Mode 0 releases the camera. Modes 1 and 2 do nothing in every branch. If Camera.open throws,
	 * the break leaves the whole switch: cameraParams stays as it was, no notification is posted,
	 * and only the error dialog appears. Each model group uses its own matching release path for
	 * mode 0.
	 */
	final void setupCameraForMode(int cameraMode) {
		Log.d(TAG, "set0123ByModels(" + cameraMode + ") ---" + android.os.Build.MANUFACTURER);

		switch (android.os.Build.MODEL) {
			// These models drive the torch without starting a preview
			case  "HTC Raider X710e":
			case  "LG-F200L":
			case  "LG-F200K":
			case  "LG-F200S":
			case  "LG-F200LS":
			case  "LG-F470K":
			case  "LG-F470L":
			case  "LG-F470S":
			case  "LG-D726":
			case  "LG-D728":
			case  "LG-D729":
			case  "LG-D722J":
			case  "LG-D727":
			case  "IM-A760S":
			case  "IM-A770K":
			case  "IM-A775C":
			case  "IM-A780L":
			case  "GT-I9220":
			case  "GT-I9228":
			case  "GT-N7000":
			case  "GT-N7005":
			case  "SC-05D":
			case  "SCH-i889":
			case  "SAMSUNG-SGH-I717":
			case  "SGH-I717":
			case  "SGH-I717D":
			case  "SGH-I717M":
			case  "SGH-I717R":
			case  "SGH-T879":
			case  "SHV-E160K":
			case  "SHV-E160L":
			case  "SHV-E160S":
			case  "SHW-M250":
			case  "SHW-M250K":
			case  "SHW-M250L":
			case  "SHW-M250S":
			case  "SHV-E110":
			case  "SHV-E110S":
			case  "SHV-E110K":
			case  "SHV-E110T":
			case  "GT-I9100":
			case  "GT-I9100M":
			case  "GT-I9100P":
			case  "GT-I9100T":
			case  "GT-I9103":
			case  "GT-I9108":
			case  "GT-I9210T":
			case  "SC-02C":
			case  "SCH-R760X":
			case  "SGH-I777":
			case  "SGH-S959G":
			case  "SGH-T989":
			case  "ST15i":
			case  "ST17a":
			case  "ST17i":
			case  "ST18":
			case  "ST18i":
			case  "ST18a":
			case  "SO-03C":
				if (cameraMode == 3) {
					if (camera == null) {
						try {
							// Camera.open with no argument opens the first back-facing camera and
							// throws RuntimeException if it is in use or unavailable.
							camera = Camera.open();
						} catch (RuntimeException e) {
							Log.d(TAG, "Camera Error. Failed to Open. Error: " + e.getMessage());
							Log.d(TAG, "mCamera == null ?" + camera);
							showCameraErrorDialog();
							break;
						}
					}
					cameraParams = camera.getParameters();
					showNotification(getResources().getString(R.string.noti_standby), R.drawable.button_no_color_10p);
				} else if (cameraMode == 2
						|| cameraMode == 1) {
				} else if (cameraMode == 0) {
					if (camera == null) {
						Log.d(TAG, "stop_n_releaseCamera()  : mCamera == null");
					} else {
						// Models in this group never started a preview, so only release is needed.
						releaseCamera();
					}
				}
				break;
			// These models need a preview texture for the torch
			case  "Che2-TL00":
			case  "LG-SU760":
			case  "LG-P920":
			case  "LG-P925g":
			case  "LG-P920h":
			case  "LG-SU870":
			case  "LG-P720":
			case  "LG-P720h":
			case  "LG-P725":
			case  "LG-F560K":
			case  "LG-F400":
			case  "LG-F400K":
			case  "LG-F400L":
			case  "LG-F400S":
			case  "LGL24":
			case  "LGLS990":
			case  "LGUS990":
			case  "LGV31":
			case  "VS985 4G":
			case  "LG-F500":
			case  "LG-F500K":
			case  "LG-F500L":
			case  "LG-F500S":
			case  "LG-H810":
			case  "LG-H811":
			case  "MI 2":
			case  "MI 2S":
			case  "2013022":
			case  "MI 3W":
			case  "SHV-E210":
			case  "SHV-E210K":
			case  "SHV-E210L":
			case  "SHV-E210S":
			case  "SC-03E":
			case  "SGH-I748":
			case  "SAMSUNG-SGH-I747":
			case  "SGH-I747":
			case  "SGH-I747M":
			case  "SGH-T999V":
			case  "SCH-R530C":
			case  "Gravity":
			case  "SC-06D":
			case  "SGH-T999N":
			case  "SPH-L710T":
			case  "SGH-T999L":
			case  "SCH-R530M":
			case  "SCH-L710":
			case  "SPH-L710":
			case  "SCH-S960L":
			case  "SCH-S968C":
			case  "SGH-T999":
			case  "SCH-R530U":
			case  "SCH-I535":
			case  "SCH-I535PP":
			case  "SCH-R530X":
			case  "GT-I9300":
			case  "GT-I9300T":
			case  "GT-I9308":
			case  "SCH-I939":
			case  "SCH-I939D":
			case  "SHW-M440S":
			case  "GT-I9305":
			case  "GT-I9305N":
			case  "GT-I9305T":
			case  "GravityQuad":
			case  "SHV-E300":
			case  "SHV-E300K":
			case  "SHV-E300L":
			case  "SHV-E300S":
			case  "SC-04E":
			case  "GT-I9500":
			case  "SCH-I959":
			case  "GT-I9505":
			case  "GT-I9508":
			case  "GT-I9508C":
			case  "SAMSUNG-SGH-I337Z":
			case  "SGH-I337Z":
			case  "SAMSUNG-SGH-I337":
			case  "SGH-I337":
			case  "SGH-I337M":
			case  "SGH-M919V":
			case  "SCH-R970C":
			case  "SCH-R970X":
			case  "SCH-I545L":
			case  "SPH-L720T":
			case  "SPH-L720":
			case  "SM-S975L":
			case  "SGH-S970G":
			case  "SGH-M919":
			case  "SCH-R970":
			case  "SCH-I545":
			case  "GT-I9507":
			case  "GT-I9507V":
			case  "GT-I9515":
			case  "GT-I9515L":
			case  "GT-I9505X":
			case  "GT-I9506":
			case  "SHV-E330K":
			case  "SHV-E330L":
			case  "SHV-E370":
			case  "SHV-E370K":
			case  "SHV-E370L":
			case  "SHV-E370S":
			case  "GT-I9190":
			case  "GT-I9192":
			case  "GT-I9195":
			case  "GT-I9195L":
			case  "GT-I9195T":
			case  "GT-I9195X":
			case  "GT-I9197":
			case  "SGH-I257M":
			case  "SHV-E370D":
			case  "SCH-I435L":
			case  "SPH-L520":
			case  "SCH-R890":
			case  "SCH-I435":
			case  "GT-I9192I":
			case  "GT-I9195I":
			case  "SAMSUNG-SGH-I257":
			case  "SGH-I257":
			case  "SM-G925":
			case  "SM-G925K":
			case  "SM-G925L":
			case  "SM-G925S":
			case  "404SC":
			case  "SCV31":
			case  "SM-G925F":
			case  "SM-G925I":
			case  "SM-G925X":
			case  "SM-G925R7":
			case  "SAMSUNG-SM-G925A":
			case  "SM-G925A":
			case  "SM-G925W8":
			case  "SM-G9250":
			case  "SM-G925P":
			case  "SM-G925R6":
			case  "SM-G925T":
			case  "SM-G925R4":
			case  "SM-G925V":
				if (cameraMode == 3) {
					onModeChanged(1);
					if (camera == null) {
						try {
							camera = Camera.open();
						} catch (RuntimeException e) {
							Log.d(TAG, "Camera Error. Failed to Open. Error: " + e.getMessage());
							Log.d(TAG, "mCamera == null ?" + camera);
							showCameraErrorDialog();
							break;
						}
					}
					// In this group the preview is started before the SurfaceTexture is attached.
					// Texture name 0 is only a holder, since no frames are shown.
					camera.startPreview();
					cameraParams = camera.getParameters();
					try {
						camera.setPreviewTexture(new SurfaceTexture(0));
						runCode += "PrvDsp(new)";
					} catch (IOException e) {
						Log.d(TAG, "__ Unable to set preview display.");
						e.printStackTrace();
					}
					showNotification(getResources().getString(R.string.noti_standby), R.drawable.button_no_color_10p);
					
				} else if (cameraMode == 2
						|| cameraMode == 1) {
				} else if (cameraMode == 0) {
					if (camera == null) {
						Log.d(TAG, "stop_n_releaseCamera()  : mCamera == null");
					} else {
						// This group started a preview in mode 3, so it is stopped before release.
						stopPreviewAndRelease();
					}
				}
				break;
			default:
				if (cameraMode == 3) {
					onModeChanged(0);
					if (camera == null) {
						try {
							camera = Camera.open();
						} catch (RuntimeException e) {
							Log.e(TAG, "Camera Error. Failed to Open. Error: " + e.getMessage());
							Log.d(TAG, "mCamera == null ?" + camera);
							showCameraErrorDialog();
							break;
						}
					}
					camera.startPreview();
					cameraParams = camera.getParameters();
					try {
						// setPreviewTexture and SurfaceTexture exist only from API 14, so older
						// systems fall back to setPreviewDisplay(null).
						if (android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							camera.setPreviewDisplay(null);
							runCode += "PrvDsp(nll)";
						}else{
							camera.setPreviewTexture(new SurfaceTexture(0));
							runCode += "PrvDsp(new)";
						}
					} catch (IOException e) {
						Log.d(TAG, "__ Unable to set preview display.");
						e.printStackTrace();
					}
					showNotification(getResources().getString(R.string.noti_standby), R.drawable.button_no_color_10p);
				} else if (cameraMode == 2
						|| cameraMode == 1) {
				} else if (cameraMode == 0) {
					if (camera == null) {
						Log.d(TAG, "stop_n_releaseCamera()  : mCamera == null");
					} else {
						stopPreviewAndRelease();
					}
				}
				break;
		}
	}

	/**
	 * Needs the static views set by onCreate. In strobe mode it shows the period in seconds; for
	 * example, 600 ms gives s0.6". Otherwise the step is (1200 - blinkLevel) / 100. blinkLevel
	 * 1200 gives [0] and 200 gives [10]. With the 200 step, only even steps appear.
	 */
	static void updateStepDisplay() {
		int step;
		if (strobeMode) {
			stepCountText.setTextColor(Color.BLUE);
			float numberOfSec = strobeFrequency / 1000.0F;
			stepCountText.setText("s" + numberOfSec + "\"");
		} else {
			step = (1200 - blinkLevel) / 100;
			stepCountText.setTextColor(Color.parseColor("#76240a"));
			stepCountText.setText("[" + step + "]");
		}
	}
	
	void onModeChanged(int mode) {
	}

	/**
	 * Releases without stopping a preview and nulls the field, so a later mode 3 call opens a
	 * fresh camera. It returns false when there was nothing to release. Synchronized on the
	 * activity, as stopPreviewAndRelease is.
	 */
	synchronized boolean releaseCamera() {
		if (camera == null) {
			Log.d(TAG, "stop_n_releaseCamera()  : mCamera == null");
			return false;
		}

		Log.d(TAG, "stop_n_releaseCamera()  : release()");
		camera.release();
		camera = null;
		return true;
	}

	synchronized boolean stopPreviewAndRelease() {
		if (camera == null) {
			Log.d(TAG, "stop_n_releaseCamera()  : mCamera == null");
			return false;
		}

		Log.d(TAG, "stop_n_releaseCamera()  : stopPreview()");
		camera.stopPreview();
		Log.d(TAG, "stop_n_releaseCamera()  : release()");
		camera.release();
		camera = null;
		return true;
	}

	/**
	 * Flips torchOn and edits cameraParams, then applies them with one setParameters call. When
	 * turning on, message 1 is sent after the mode is set; when turning off, message 0 is sent
	 * first. camera and cameraParams must be non-null.
	 */
	public void toggleTorch() {
		if (!torchOn) {
			cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			this.uiHandler.sendEmptyMessage(1);
			torchOn = true;
		} else {
			this.uiHandler.sendEmptyMessage(0);
			cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			torchOn = false;
		}
		camera.setParameters(cameraParams);
	}

	/**
	 * A second press only clears mainButtonClicked and strobeMode and shows standby. This method
	 * makes no direct flash or thread call on that path. The first press opens the camera when
	 * none is held, then sets the flag before starting the thread, so the thread sees it as
	 * running.
	 */
	public void toggleMainLight() {
		Log.d(TAG, "turnonMainButton()");

		if (mainButtonClicked) {
			Log.d(TAG, "__ if(bIsMainButtonClicked__AkaNotEXIT == true):");
			Log.d(TAG, "__ mCamera == ? " + camera);
			mainButtonClicked = false;
			strobeMode = false;
			showNotification(getResources().getString(R.string.noti_standby), R.drawable.button_no_color_10p);
		} else {
			Log.d(TAG, "__ if(bIsMainButtonClicked__AkaNotEXIT == false):");
			Log.d(TAG, "__ mCamera == ? " + camera);
			if (camera == null) {
				Log.d(TAG, "set0123ByModels(3) : Open mCamera ");
				setupCameraForMode(3);
			}
			mainButtonClicked = true;
			strobeMode = false;
			startLightThread();
			showNotification(getResources().getString(R.string.noti_running), R.drawable.button_yelloworange_10p);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult()");
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				mode = data.getExtras().getInt("Mode");
				strobeFrequency = data.getExtras().getInt("StrobeFrequency");
				returningResourceLed = data.getExtras().getInt("ReturningResourceLED");
			}
		}
		waitingForResult = false;
	}

	@Override
	public void onBackPressed() {
		if (System.currentTimeMillis() > lastBackPressTime + exitWindowMs) {
			lastBackPressTime = System.currentTimeMillis();
			exitToast = Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.toast_exit_twice),
					Toast.LENGTH_SHORT);
			exitToast.show();
		} else {
			if (System.currentTimeMillis() <= lastBackPressTime + exitWindowMs) {
				Log.d(TAG, "-----End from onBackPressed()-----");
				finish();
				exitToast.cancel();
			}
			super.onBackPressed();
		}
	}

	/**
	 * Ignored while strobing or without a camera. It raises blinkLevel by 200, capped at 1200; for
	 * example, 800 becomes 1000, shown as step 2.
	 */
	public void onBlinkDown(View view) {
		if (strobeMode || camera == null) {
			return;
		}
		blinkLevel += blinkStep;
		if (blinkLevel >= 1200) {
			blinkLevel = 1200;
		}
		strobeMode = false;
	}

	/**
	 * Ignored while strobing or without a camera. It lowers blinkLevel by 200 with a floor of 200;
	 * for example, 400 becomes 200 and stays there on further presses.
	 */
	public void onBlinkUP(View view) {
		if (strobeMode || camera == null) {
			return;
		}
		blinkLevel -= blinkStep;
		if (blinkLevel <= 200) {
			blinkLevel = 200;
		}
		strobeMode = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acty_mnesimlight);

		Log.d(TAG, "*******************************************************");
		Log.d(TAG, "*******************************************************");
		Log.d(TAG, "*******************************************************");
		Log.d(TAG, "*******************************************************");
		Log.d(TAG, "*******************************************************");
		Log.d(TAG, "Build.MANUFACTURER = " + android.os.Build.MANUFACTURER);
		Log.d(TAG, "Build.BRAND = " + android.os.Build.BRAND);
		Log.d(TAG, "Build.PRODUCT = " + android.os.Build.PRODUCT);
		Log.d(TAG, "Build.MODEL = " + android.os.Build.MODEL);
		Log.d(TAG, "*******************************************************");
		Log.d(TAG, "*******************************************************");
		Log.d(TAG, "*******************************************************");
		Log.d(TAG, "*******************************************************");
		Log.d(TAG, "*******************************************************");

		Log.d(TAG, "onCreate()");
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			com.google.android.gms.analytics.GoogleAnalytics.getInstance(getApplicationContext()).i();
		}
		
		// Opens the camera and posts the standby notification as soon as the screen is created,
		// before any button press.
		setupCameraForMode(3);
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		rootView = findViewById(R.id.esimLayout);
		
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		MneSimLightActy.mainButton = findViewById(R.id.tbt_mainlight);
		MneSimLightActy.mainButton.setBackgroundResource(R.drawable.button_wine_off_sc250);

		MneSimLightActy.ledIndicator = findViewById(R.id.iv_led_green);
		MneSimLightActy.ledIndicator.setBackgroundResource(R.drawable.led_green_off);

		MneSimLightActy.stepCountText = findViewById(R.id.tv_numberofstep);
		MneSimLightActy.stepCountText.setTextColor(Color.parseColor("#111111"));
		MneSimLightActy.stepCountText.setText("[0]");

		// The agreement dialog is shown on every start until agree_on_permissions reads true in
		// this private preference file.
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("preference_file", Context.MODE_PRIVATE);
		boolean agreed = prefs.getBoolean("agree_on_permissions", false);
		
        if (!agreed) {
        	showPermissionAgreementDialog();
        }
		
		checkFlashSupport();
		activityContext = this;
		
		listenPhoneState();
		
		initBannerAd();
		initInterstitialAd();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d(TAG, "onCreateOptionsMenu()");
		return true;
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		mainButtonClicked = false;
		Toast.makeText(
				getApplicationContext(),
                "Release RESOURCES of a camera or LED.",
				Toast.LENGTH_SHORT);
		if (camera != null) {
			setupCameraForMode(0);
		}
		showNotification(null, -1);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.listen(callStateListener, PhoneStateListener.LISTEN_NONE);

		if (adBanner != null) {
			adBanner.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Before Android 6.0, permissions are granted at install, so the light is toggled directly.
	 * From 6.0 on, a missing CAMERA grant leads to the request flow instead.
	 * onRequestPermissionsResult then toggles the light once the grant comes back.
	 */
	public void onMainButton(View view) {
		Log.d(TAG, "onMainButton()");
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			toggleMainLight();
			return;
		}
		
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
				== PackageManager.PERMISSION_GRANTED) {
			toggleMainLight();
		} else {
			requestCameraPermission();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean action = true;
		Log.d(TAG, "onOptionsItemSelected()");
		switch (item.getItemId()) {
			case 1:
				break;
			case 2:
				toggleLedMode();
				menuHandler.sendEmptyMessage(1);
				break;
			default:
				action = super.onOptionsItemSelected(item);
				break;
		}
		return action;
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause()");

		if (mode == 1 && permissionRequestState == 0) {
			Log.d(TAG, "onPause()  bIsMainButtonClicked__AkaNotEXIT = false;");
			mainButtonClicked = false;
			showNotification(getResources().getString(R.string.noti_standby), R.drawable.button_no_color_10p);
			scheduleAutoReturn();
		} else if (!mainButtonClicked && permissionRequestState == 0) {
			scheduleAutoReturn();
		} else if (mainButtonClicked) {
		}

		if (adBanner != null) {
			adBanner.pause();
		}
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.d(TAG, "onPrepareOptionsMenu()");
		menu.clear();

		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		ApplicationInfo appInfo = packageInfo.applicationInfo;
		int currentVersionCode = packageInfo.versionCode;
		String currentVersionName = packageInfo.versionName;

		Resources r = getResources();

		// Distance of the version code from 50
		int versionCode = 50 - currentVersionCode;
		if (versionCode < 0) {
			versionCode = currentVersionCode - 50;
		}

		String strValue = r.getString(R.string.action_about);
		String strResult = String.format(strValue, currentVersionName, versionCode);

		Log.d(TAG, "[" + strResult + "]");
		Log.d(TAG, "ApplicationInfo ={" + appInfo + "}");

		menu.add(0, 1, 0, strResult);

		// The label names the mode that the next tap on item 2 will switch to.
		if (mode == 2) {
			strValue = r.getString(R.string.action_ledlight_on);
		} else {
			strValue = r.getString(R.string.action_ledlight_off);
		}
		menu.add(0, 2, 0, strValue);

		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d(TAG, "onRequestPermissionsResult()");

		// Only request code 0, sent by requestCameraPermission, is handled. PERMISSION_GRANTED is
		// 0, so all-zero results mean every permission was granted.
		if (requestCode != 0 ) {
		}
	
		else if (ArrayChecks.allZero(grantResults) ) {
			Snackbar.make(rootView, R.string.snackbar_camera_granted, Snackbar.LENGTH_SHORT)
				.show();
			// After a grant, the light is toggled on behalf of the button press that started the
			// request.
			toggleMainLight();
		}
		else {
			String requestDesc = 
					getResources().getString(R.string.snackbar_camera_request_denied);
			Snackbar.make(rootView, requestDesc, Snackbar.LENGTH_SHORT)
				.show();
		}

		// Clearing the pending state lets onPause schedule the auto return again.
		permissionRequestState = 0;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");

		if (adBanner != null) {
			adBanner.resume();
		}
		// resumedFromHandler is set here once any auto return has been scheduled.
		// scheduleAutoReturn sets it back to false each time it posts.
		if (autoReturnHandler != null) {
			resumedFromHandler = true;
		}
		if (mainButtonClicked) {
			showNotification(getResources().getString(R.string.noti_running)
					, R.drawable.button_yelloworange_10p);
		}
	}

	/**
	 * nextInt(10) returns 0 to 9, so a loaded interstitial is shown about one time in ten instead
	 * of the settings screen. In that case the settings screen is not opened.
	 */
	public void onSettings(View view) {
		Log.d(TAG, "onSettings()");
		
		Random randomGenerator = new Random();
		int rand = randomGenerator.nextInt(10);

		// Occasionally show the interstitial instead of opening the settings
		if (interstitialAd.isLoaded() && (rand == 1)) {
			waitingForResult = true;
			interstitialAd.show();
		}else{
			openSettingsActivity();
		}

	}

	/**
	 * The first press enters strobe mode and starts the thread only if the light is not already
	 * running, so the running light switches over without a second thread. The next press clears
	 * both flags and shows standby.
	 */
	public void onStrobe(View view) {
		Log.d(TAG, "onStrobe(): mIsStrobe=" + strobeMode);
		
		if (!strobeMode) {
			strobeMode = true;
			if (!mainButtonClicked) {
				mainButtonClicked = true;
				startLightThread();
				showNotification(getResources().getString(R.string.noti_running),
						R.drawable.button_yelloworange_10p);
			}
		} else {
			mainButtonClicked = false;
			strobeMode = false;
			showNotification(getResources().getString(R.string.noti_standby),
					R.drawable.button_no_color_10p);
		}
	}

	/**
	 * Does nothing while the settings screen or an interstitial is pending. The delay is
	 * returningResourceLed seconds, so 5 posts the ExitRunnable after 5000 ms, and 0 posts it with
	 * no delay.
	 */
	void scheduleAutoReturn() {
		if (waitingForResult) {
			return;
		}
		resumedFromHandler = false;
		autoReturnHandler = new Handler();
		autoReturnRunnable = new ExitRunnable(this);
		uiHandler.postDelayed(autoReturnRunnable ,returningResourceLed * 1000);
	}
	
	/**
	 * Checks FEATURE_CAMERA_FLASH on the device. If no flash is reported, a dialog offers OK,
	 * handled by ExitDialogListener, or Ignore, handled by NoOpClickListener.
	 */
	void checkFlashSupport() {
		hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		if (!hasFlash) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(getResources().getString(R.string.dlg_not_support_led));
			alertDialog.setMessage(getResources().getString(R.string.dlg_not_support_led_cntnt));
			alertDialog.setPositiveButton(getResources().getString(R.string.global_ok), new ExitDialogListener(this));
			alertDialog.setNegativeButton(getResources().getString(R.string.global_ignore), new NoOpClickListener(this));
			alertDialog.show();
		}
	}
	
	/**
	 * Shown when Camera.open fails in setupCameraForMode. It shows a toast and a dialog whose OK
	 * goes to DismissDialogListener.
	 */
	void showCameraErrorDialog() {
		Toast.makeText(this, this.getResources().getString(R.string.toast_not_get_camera), Toast.LENGTH_SHORT).show();
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setPositiveButton(getResources().getString(R.string.global_ok), new DismissDialogListener(this));
		dialog.setMessage(getResources().getString(R.string.dlg_not_camera_cntnt));
		dialog.show();
	}
	
	/**
	 * The dialog cannot be cancelled with back or an outside touch, so the user must pick agree
	 * (SavePermissionListener) or no (FinishClickListener).
	 */
	void showPermissionAgreementDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.agree_on_permissions);
		dialog.setMessage(getResources().getString(R.string.agree_on_permissions_content));
		dialog.setCancelable(false);
		dialog.setPositiveButton(getResources().getString(R.string.global_agree), new SavePermissionListener(this));
		dialog.setNegativeButton(getResources().getString(R.string.global_no), new FinishClickListener(this));
		dialog.show();
    }
}

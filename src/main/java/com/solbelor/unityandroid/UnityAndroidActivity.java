/*
 * Connects a Unity game to Android services: onCreate sets up analytics, offer walls, a game wall
 * and billing, split by BuildInfo.isAmazonVersion(), and the public methods are the calls Unity
 * makes into Java. Work that ends on a worker thread or in an SDK callback is posted as a message
 * code to _offerWallHandler, which shows toasts, dialogs and progress on the thread that created
 * it. A Google Play purchase runs pay(key), then the purchase listener, then verifyToken on a
 * worker thread, then the handler's consume call, and finally the consume listener sends
 * PaySuccess to Unity. Currency earned from Tapjoy or the game wall goes through addVirtualCoins
 * into DataCache, and Unity is told with a message. The static currentActivity is set in onCreate
 * and cleared in onDestroy, and the gift dialog and handler toasts read it.
 */
package com.solbelor.unityandroid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.AdX.tag.AdXConnect;
import com.amazon.device.iap.PurchasingService;
import com.bee7.gamewall.GameWallActivityImpl;
import com.bee7.gamewall.GameWallImpl;
import com.bee7.gamewall.interfaces.Bee7GameWallManager;
import com.bee7.sdk.common.Reward;
import com.d.flurryanalytics.FlurryHelper;
import com.dis.gpdisclaimer.ReliefActivity;
import com.solbelor.notification.DailyBonusNotificationManager;
import com.solbelor.pay.PayItem;
import com.solbelor.rpc.ads.AdsTransport;
import com.solbelor.rpc.ads.model.Gift;
import com.solbelor.rpc.exception.RpcException;
import com.solbelor.unityandroid.constant.BuildInfo;
import com.solbelor.unityandroid.debug.Debug;
import com.solbelor.unityandroid.net.NetUtils;
import com.solbelor.unityandroid.pay.CheckoutManager;
import com.solbelor.unityandroid.pay.amazon.MyPurchasingObserver;
import com.solbelor.unityandroid.pay.verify.HttpRequester;
import com.solbelor.unityandroid.pay.verify.HttpRespons;
import com.solbelor.unityandroid.util.IabHelper;
import com.solbelor.unityandroid.util.IabResult;
import com.solbelor.unityandroid.util.Inventory;
import com.solbelor.unityandroid.util.Purchase;
import com.solbelor.util.AndroidUtil;
import com.solbelor.util.StringUtil;
import com.solbelor.util.ToastUtil;
import com.flurry.android.FlurryAgent;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.Tapjoy;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import count.android.api.Countly;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the Fyber request callback, the game-wall manager and the two Tapjoy currency
 * listeners, so every one of those SDKs calls back into this same instance.
 */
public class UnityAndroidActivity extends UnityPlayerActivity implements
		RequestCallback, Bee7GameWallManager,
		TJGetCurrencyBalanceListener, TJEarnedCurrencyListener {
		
	
	private static final String BEE7_API_KEY = "YOUR_BEE7_API_KEY";
	
	/**
	 * Points to this instance from onCreate until onDestroy and is null outside that window; the
	 * gift flow and handler toasts use it as their Context.
	 */
	public static UnityAndroidActivity currentActivity;
	
	/**
	 * Message codes read by _offerWallHandler.handleMessage; a code without a case there lands in
	 * the default branch and has no effect.
	 */
	private static final int MSG_SUCCESS = 0;
	private final static int MSG_SHOW_ADMOB = 2;
	private final static int MSG_HIDE_ADMOB = 3;
	private final static int MSG_PAY = 4;
	private final static int MSG_CHARTBOOST = 5;
	private final static int MSG_APPLOVIN = 6;
	private static final int MSG_SHOW_AARKI = 7;
	private static final int MSG_SHOW_GIFT = 8;
	private static final int MSG_IMEI_EMPTY = 9;
	private static final int MSG_GIFT_SUCCESSFUL = 10;
	private static final int MSG_GIFT_FAILED = 11;
	private static final int MSG_VERIFY_SUCCESS = 12;
	private static final int MSG_VERIFY_FAILED = 13;
	private static final int MSG_VERIFY_START = 14;

	private static int _tapjoyTempCount = 0;
	/**
	 * Compared against Gift.type in createGiftDialog to pick between the AddGiftGold and
	 * AddGiftGem Unity messages.
	 */
	public static final int GOLD = 0;
	public static final int GEM = 1;
	
	/**
	 * Holds the most recent intent from onAdAvailable; onRequestError and onAdNotAvailable reset
	 * it to null.
	 */
	public static Intent fyberIntent = null;
	
	public Intent bee7Intent = null;

	public static boolean isRunning = false;

	/**
	 * Written by onEarnedCurrency before it posts MSG_SUCCESS, and read by the handler when that
	 * message runs, so the toast shows whatever text was set most recently.
	 */
	public String _successMessage = "";

	public Object lock = new Object();

	ProgressDialog _progressDialog;

	private MyPurchasingObserver amazonPurchasingObserver;
	
	private ApplicationInfo appInfo;
	
	/**
	 * Loads ApplicationInfo with meta-data once and caches it in appInfo. Returns "" when the
	 * package lookup fails or the key is absent, and otherwise returns the value's toString, so an
	 * integer entry such as 42 comes back as "42".
	 */
	public String getMetaString(String key){
		
		if(null == appInfo){
			try {
				appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return "";
			}
		}
		
		Object res = appInfo.metaData.get(key);
		if(null == res){
			Debug.e(key + " is null");
			return "";
		}
		
		return res.toString();
	}
	
	/**
	 * Static form for callers that only have a Context: it looks up ApplicationInfo again on every
	 * call and keeps no cache.
	 */
	public static String getMetaString(Context ctx, String key){
		ApplicationInfo info;
		try {
			info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
		
		return info.metaData.get(key).toString();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake for as long as this window is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		currentActivity = this;
		
		// Non-Amazon builds set up Countly, AdX, Google Play billing, Tapjoy and the Bee7 game
		// wall. Amazon builds only register the purchasing observer, so mHelper and mGameWall stay
		// null there, and the null checks elsewhere depend on that.
		if (!BuildInfo.isAmazonVersion()) {
			
			Countly.sharedInstance()
					.init(this,
							"http://analytics.example", getMetaString("COUNTLY_KEY"));

			AdXConnect.getAdXConnectInstance(this, false, 0);
			
			initPurchase();
			
			OfferWallUtil.initTapjoy(getMetaString("TAPJOY_ID"), getMetaString("TAPJOY_KEY"));
			
			GameWallActivityImpl.sharedInstance().init(
					this,
					this,
					BEE7_API_KEY);

			mGameWall = new GameWallImpl(this, this, BEE7_API_KEY);
			
			// Checks the launch intent for claim data; onNewIntent does the same for intents
			// delivered later.
			mGameWall.checkForClaimData(getIntent());

		} else {
			amazonPurchasingObserver = new MyPurchasingObserver(this);
			PurchasingService.registerListener(this, amazonPurchasingObserver);
		}

		NetUtils.SubmitGameStart();

		DailyBonusNotificationManager.pushToAlarm(this);

		isRunning = true;
		
		ReliefActivity.showDialog(this);

		FlurryHelper.flurryInit(this);
	}
	
	private GameWallImpl mGameWall;
	
	public void initBee7(){
		Log.e("SDM", "initBee7");
		
		
	}
	
	/**
	 * Passes the Fyber security token and app id from manifest meta-data to the offer-wall points
	 * query.
	 */
	public void getOfferWallPoints() {

		OfferWallUtil.getOfferWallPoints(getMetaString("SPONSORPAY_SECURITY_TOKEN"), getMetaString("SPONSORPAY_APP_ID"));

	}

	@Override
	public void onDestroy() {
		Log.e("eli", "onDestroy");

		// mHelper is set to null even when dispose throws, so billing listeners that fire later
		// see null and return early.
		currentActivity = null;
		if (mHelper != null)
			try {
				mHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e1) {

				e1.printStackTrace();
			}
		mHelper = null;
		if (mGameWall != null)
			mGameWall.destroy();
		super.onDestroy();

	}

	/**
	 * Posts MSG_SUCCESS so the toast built from _successMessage is shown on the handler's thread
	 * rather than on the caller's thread.
	 */
	public void notifyGetSuccess() {
		if (_offerWallHandler != null) {
			_offerWallHandler.sendEmptyMessage(MSG_SUCCESS);
		}

	}

	/**
	 * Reuses a single dialog across calls. It cannot be cancelled, so it stays up until a verify
	 * result message calls hideProgress.
	 */
	public void showProgress() {
		if (_progressDialog == null) {
			_progressDialog = new ProgressDialog(this);
		}
		_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_progressDialog.setTitle("Verifying...");
		_progressDialog.setMessage("Please wait...");
		_progressDialog.setIndeterminate(false);
		_progressDialog.setCancelable(false);
		_progressDialog.show();
	}

	public void hideProgress() {
		if (_progressDialog != null) {
			_progressDialog.dismiss();
		}
	}

	/**
	 * Runs through runOnUiThread, so Unity or worker threads can call it directly.
	 */
	public void toast(final String msg) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				ToastUtil.alertLong(UnityAndroidActivity.this, msg);
			}
		});
	}
	
	/**
	 * Skips zero so that no DataCache write or Unity message happens; negative counts are passed
	 * through.
	 */
	public void addVirtualCoins(int count){
		if(count != 0){
			addVitualCash(count);
		}
	}

	public void getAarkiPoints() {

	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		if (!BuildInfo.isAmazonVersion()) {
			// Restarts Fyber on every resume in non-Amazon builds, then asks for offer-wall
			// points.
			Fyber.with(getMetaString("SPONSORPAY_APP_ID"), this).withSecurityToken(getMetaString("SPONSORPAY_SECURITY_TOKEN")).start();
			getOfferWallPoints();
			
			if(mGameWall != null){
				mGameWall.resume();
			}
			
		}
		
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		if (!BuildInfo.isAmazonVersion()) {
			if(mGameWall != null){
				mGameWall.pause();
			}
		}
	}

	public void onStart() {
		super.onStart();
		if (!BuildInfo.isAmazonVersion()) {
			Countly.sharedInstance().onStart();
			AdXConnect.getAdXConnectEventInstance(this, "Launch", "", "");
			// currentActivity equals this here because onCreate has already run.
			Tapjoy.onActivityStart(currentActivity);
		}
		FlurryAgent.onStartSession(this);
	}

	public void onStop() {
		super.onStop();
		if (!BuildInfo.isAmazonVersion()) {
			Countly.sharedInstance().onStop();
			
			if(mGameWall != null){
				Tapjoy.onActivityStop(currentActivity);
			}
		}
		
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onBackPressed(){
		// The game wall gets the back press first; the default back behavior runs only when there
		// is no wall or the wall returns false.
		if(mGameWall == null || !mGameWall.onBackPressed())
			super.onBackPressed();
	}
	
	@Override	
	public void onConfigurationChanged(Configuration newConfig) {	
		super.onConfigurationChanged(newConfig);	
		if(mGameWall != null){	
			mGameWall.updateView();	
		}
	}

	public void trackInit(String flurryKey) {

	}

	public void initAdmob(String admobId) {

	}

	public void showAdmob() {
		_offerWallHandler.sendEmptyMessage(MSG_SHOW_ADMOB);
	}

	public void hideAdmob() {
		_offerWallHandler.sendEmptyMessage(MSG_HIDE_ADMOB);
	}

	public void setAdmobPos(int x, int y) {

	}

	public void showChartBoost() {
		_offerWallHandler.sendEmptyMessage(MSG_CHARTBOOST);
	}

	public void showApplovin() {
		_offerWallHandler.sendEmptyMessage(MSG_APPLOVIN);
	}

	public void showTapjoy() {
		// Posts the Tapjoy display to the UI thread because Unity calls this method from its own
		// thread.
		this.runOnUiThread(new Runnable() {
			public void run() {
				OfferWallUtil.showTapjoy();
			}
		});
	}

	public void showSponsorPay() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				OfferWallUtil.showSponsorPay(getMetaString("SPONSORPAY_APP_ID"));
			}
		});
	}
	
	public void showBee() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The check is needed because Amazon builds never create mGameWall.
				if(mGameWall != null){
					Log.e("SDM", "showBee");
					mGameWall.show(UnityAndroidActivity.this);
				}
			}
		});
	}

	public void showYoumi() {

	}

	public void showAarkiOffer() {
		_offerWallHandler.sendEmptyMessage(MSG_SHOW_AARKI);
		Debug.print("show aarki offfer");
	}

	/**
	 * Stores the amount through DataCache first, then sends AddVirtualCash so the game reads the
	 * updated value.
	 */
	private void addVitualCash(int count) {

		Debug.print("Get virtual in java:" + count);
		DataCache.addVirtualCash(currentActivity, count);
		MsgUtils.SendMessage("AddVirtualCash");

	}

	/**
	 * Looks up the string resource OFFERWALL_GET_points by name and fills in count; an int amount
	 * of 50 arrives here widened to 50.0f.
	 */
	public String getSuccessMesage(float count) {
		return StringUtil
				.format(getString("OFFERWALL_GET_points"), count);
	}

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that builds the activity. Messages sent from worker threads are therefore handled on that
	 * thread.
	 */
	protected Handler _offerWallHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SUCCESS:
				ToastUtil.alertLong(UnityAndroidActivity.this,
						_successMessage);
				break;

			case MSG_PAY:

				BuildInfo.isAmazonVersion();

				break;

			case MSG_SHOW_GIFT:

				createGiftDialog();

				break;

			case MSG_IMEI_EMPTY:
				ToastUtil.alertShort(currentActivity,
						getString( "gift_id_empty"));
				break;
			case MSG_GIFT_SUCCESSFUL:

				ToastUtil.alertLong(currentActivity,
						getString("gift_successful"));

				break;
			case MSG_GIFT_FAILED:
				ToastUtil.alertLong(currentActivity,
						getString( "gift_failed"));
				break;
			// obj carries the verified Purchase. Consuming it starts the step that finally reports
			// PaySuccess to Unity.
			case MSG_VERIFY_SUCCESS:
				Purchase purchase = (Purchase) msg.obj;
				tokenLegalConsumePurchase(purchase);
				hideProgress();
				ToastUtil.alertLong(currentActivity, getString("verify_success"));
				break;
			// Every verification failure path ends here and clears the progress dialog.
			case MSG_VERIFY_FAILED: {
				tokenIllegalStopPurchase();
				hideProgress();
				ToastUtil.alertLong(currentActivity, getString("verify_failed"));
				break;
			}
			case MSG_VERIFY_START:
				showProgress();
				break;

			default:

				break;
			}
		}
	};

	/**
	 * Wraps the item as the obj of a MSG_PAY message and hands it to the handler.
	 */
	public void pay(PayItem payItem) {

		Message msg = new Message();

		msg.obj = payItem;
		msg.what = MSG_PAY;

		_offerWallHandler.sendMessage(msg);

		Debug.print("pay===>price:" + payItem.price + ",count:"
				+ payItem.count + "," + payItem.pid);
	}

	/**
	 * Every recordEvent overload records a count of 1; the segment forms build a single-entry map
	 * from segment to value.
	 */
	public void recordEvent(String key) {
		Countly.sharedInstance().recordEvent(key, 1);
	}
	
	

	public void recordEvent(String key, double sumDouble) {
		Countly.sharedInstance().recordEvent(key, 1, sumDouble);
	}

	public void recordEvent(String key, String segment, String value) {
		HashMap<String, String> segments = new HashMap<String, String>();
		segments.put(segment, value);

		Countly.sharedInstance().recordEvent(key, segments, 1);
	}

	public void recordEvent(String key, String segment, String value,
			double sumDouble) {
		HashMap<String, String> segments = new HashMap<String, String>();
		segments.put(segment, value);

		Countly.sharedInstance().recordEvent(key, segments, 1, sumDouble);
	}

	/**
	 * Reports a Sale event to AdX with s as its value and USD as the currency.
	 */
	public void adxEvent(String s) {
		AdXConnect.getAdXConnectEventInstance(this, "Sale", s, "USD");
	}

	public void initInmobi(String appId) {

	}

	/**
	 * Resolves the input_text layout and input view id by name at runtime. On OK with a non-empty
	 * id, a worker thread asks AdsTransport for the gift using the package name, the device UUID
	 * and the id. Results are reported through handler messages because that thread cannot show
	 * toasts itself. Cancel only dismisses the dialog.
	 */
	public void createGiftDialog() {

		LayoutInflater inflator = (LayoutInflater) currentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflator.inflate(this.getResources().getIdentifier(
						"input_text", "layout", this.getPackageName()), null);

		final EditText et = view.findViewById(this.getResources()
				.getIdentifier("input", "id", this.getPackageName()));

		new AlertDialog.Builder(currentActivity)
				.setTitle(getString("input_gift_id")).setView(view)
				.setPositiveButton(getString("ok"), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int whichButton) {

						final String giftID = et.getText().toString();

						if (StringUtil.isNotEmpty(giftID)) {

							final ProgressDialog progressdialog = new ProgressDialog(
									currentActivity);
							progressdialog.setMessage("verifing...");

							new Thread() {

								public void run() {
									try {
										Gift gift = AdsTransport.INSTANCE.getGift(
														currentActivity.getPackageName(),
														AndroidUtil
																.getAndroidUniqueIDUUID(currentActivity),
														giftID);

										// A gift whose count is 0, or whose type is neither GOLD
										// nor GEM, sends no Unity message but still reports
										// success.
										if (gift.count > 0) {
											if (gift.type == GOLD) {

												UnityPlayer.UnitySendMessage(
														"AndroidMessageReceiver",
														"AddGiftGold", ""+gift.count);

											} else if (gift.type == GEM) {
												UnityPlayer.UnitySendMessage(
														"AndroidMessageReceiver",
														"AddGiftGem", ""+gift.count);
											}
										}

										ToastGiftSuccessful();

										progressdialog.dismiss();

									} catch (RpcException e) {
										e.printStackTrace();

										// Only RpcException is caught here; it results in the
										// failure toast.
										ToastGiftFailed();

										progressdialog.dismiss();
									}

								}

							}.start();

						} else {

							// An empty input posts MSG_IMEI_EMPTY, and no request is made.
							ToastGiftImeiEmpty();

						}

					}
				})
				.setNegativeButton(getString("cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	private void ToastGiftImeiEmpty() {
		_offerWallHandler.sendEmptyMessage(MSG_IMEI_EMPTY);
	}

	private void ToastGiftSuccessful() {
		_offerWallHandler.sendEmptyMessage(MSG_GIFT_SUCCESSFUL);
	}

	private void ToastGiftFailed() {
		_offerWallHandler.sendEmptyMessage(MSG_GIFT_FAILED);
	}

	public void showGiftDialog() {
		_offerWallHandler.sendEmptyMessage(MSG_SHOW_GIFT);
	}

	/**
	 * Builds a mail body footer with app version, SDK level, device model and language. If the
	 * version lookup fails, the body stays "". Any exception from starting the chooser is
	 * swallowed.
	 */
	public void SendMail() {
		String UserInfo = "";
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

			UserInfo = "\n\n\n" + "" + "\n" + "----DO NOT DELETE----" + "\n"
					+ "Version: " + version + "\n" + "OS Version: "
					+ Build.VERSION.SDK_INT + "\n" + "Device: "
					+ Build.MODEL + "\n" + "Language: "
					+ Locale.getDefault().getLanguage();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		try {
			final Intent mailIntent = new Intent(Intent.ACTION_SEND);
			final String[] tos = { "support@support.example" };
			mailIntent.putExtra(Intent.EXTRA_EMAIL, tos);
			mailIntent.putExtra(Intent.EXTRA_TEXT, UserInfo);
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, ">Zombie Assault<");
			mailIntent.setType("message/rfc822");
			startActivity(Intent.createChooser(mailIntent, "Send"));
		} catch (Exception e) {
		}
	}

	/*
	 * PAID GOODS
	 */

	IabHelper mHelper;

	/**
	 * IabHelper gets the result first. super runs when the helper exists but does not claim the
	 * result, or when handling throws.
	 */
	protected void onActivityResult(int requestCode, int responseCode,
			Intent data) {
		try{
			if (mHelper != null) {
				if (!mHelper.handleActivityResult(requestCode, responseCode, data)) {
					super.onActivityResult(requestCode, responseCode, data);
				} else {
					Log.d("eli", "onActivityResult handled by IABUtil.");
				}
			}
		} catch (Exception e) {
			super.onActivityResult(requestCode, responseCode, data);
		}
	
	}

	/**
	 * Setup finishes asynchronously. Only on success is _isPurchaseInited set, which pay(key)
	 * requires, and owned items are re-checked. The null check covers onDestroy running before
	 * setup completes.
	 */
	public void initPurchase() {
		mHelper = new IabHelper(this, getMetaString("IAP_KEY"));
		mHelper.enableDebugLogging(false);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					if (mHelper == null)
						return;

					_isPurchaseInited = true;

					quaryAndConsume();

				}
			}
		});
	}

	/**
	 * Walks sku in array order and verifies only the first owned item it finds, on a worker thread
	 * because verifyToken makes a blocking HTTP call. For example, owning both v3_cash_2 and
	 * v3_gold_1 verifies only cash_2 on this pass; gold_1 waits for a later query.
	 */
	public void quaryAndConsume() {
		try {
			mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

				@Override
				public void onQueryInventoryFinished(IabResult result,
						Inventory inv) {

					Log.d("eli", "Query inventory finished.");

					if (mHelper == null) {
						return;
					}

					if (result.isFailure()) {
						Log.d("eli", "Failed to query inventory: " + result);
						return;
					}

					Log.d("eli", "Query inventory was successful.");

					// Verify the first owned item found; consuming follows a successful verification
					for (int i = 0; i < sku.length; i++) {
						if (inv != null) {
							final Purchase purchase = inv.getPurchase(sku[i]);
							if (purchase != null) {
								Log.d("eli", "consume now:" + purchase.getSku());

								new Thread(new Runnable() {
									public void run() {
										verifyToken(purchase);
									}
								}).start();

								return;
							}
						}
					}
				}

			});
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps in both directions: pay(key) turns a game key such as "ft_zas_g_1" into the Play SKU
	 * "ft_zas_v3_gold_1", and the consume listener maps the SKU back for PaySuccess. A key that is
	 * absent yields null.
	 */
	public final Map<String, String> GOOGLE_PLAY_PAYKEY = new HashMap<String, String>() {
		{
			put("ft_zas_g_1", "ft_zas_v3_gold_1");
			put("ft_zas_g_2", "ft_zas_v3_gold_2");
			put("ft_zas_g_3", "ft_zas_v3_gold_3");
			put("ft_zas_g_4", "ft_zas_v3_gold_4");
			put("ft_zas_g_5", "ft_zas_v3_gold_5");
			put("ft_zas_g_6", "ft_zas_v3_gold_6");

			put("ft_zas_c_1", "ft_zas_v3_cash_1");
			put("ft_zas_c_2", "ft_zas_v3_cash_2");
			put("ft_zas_c_3", "ft_zas_v3_cash_3");
			put("ft_zas_c_4", "ft_zas_v3_cash_4");
			put("ft_zas_c_5", "ft_zas_v3_cash_5");

			put("ft_zas_s_1", "ft_zas_v3_special_1");
			put("ft_zas_s_2", "ft_zas_v3_special_2");

			put("ft_zas_v3_gold_1", "ft_zas_g_1");
			put("ft_zas_v3_gold_2", "ft_zas_g_2");
			put("ft_zas_v3_gold_3", "ft_zas_g_3");
			put("ft_zas_v3_gold_4", "ft_zas_g_4");
			put("ft_zas_v3_gold_5", "ft_zas_g_5");
			put("ft_zas_v3_gold_6", "ft_zas_g_6");

			put("ft_zas_v3_cash_1", "ft_zas_c_1");
			put("ft_zas_v3_cash_2", "ft_zas_c_2");
			put("ft_zas_v3_cash_3", "ft_zas_c_3");
			put("ft_zas_v3_cash_4", "ft_zas_c_4");
			put("ft_zas_v3_cash_5", "ft_zas_c_5");

			put("ft_zas_v3_special_1", "ft_zas_s_1");
			put("ft_zas_v3_special_2", "ft_zas_s_2");

		}
	};

	/**
	 * Works in both directions like the Play map, but the numbers do not line up: "ft_zas_g_6"
	 * pairs with "amz_gold_1". When editing, change both directions of a pair together.
	 */
	public final Map<String, String> AMAZON_PAYKEY = new HashMap<String, String>() {
		{
			put("ft_zas_g_2", "amz_gold_2");
			put("ft_zas_g_3", "amz_gold_3");
			put("ft_zas_g_4", "amz_gold_4");
			put("ft_zas_g_5", "amz_gold_5");
			put("ft_zas_g_6", "amz_gold_1");

			put("ft_zas_c_1", "amz_cash_1");
			put("ft_zas_c_2", "amz_cash_2");
			put("ft_zas_c_3", "amz_cash_3");
			put("ft_zas_c_4", "amz_cash_4");
			put("ft_zas_c_5", "amz_cash_5");

			put("ft_zas_s_1", "amz_special_1");
			put("ft_zas_s_2", "amz_special_2");

			put("amz_gold_2", "ft_zas_g_2");
			put("amz_gold_3", "ft_zas_g_3");
			put("amz_gold_4", "ft_zas_g_4");
			put("amz_gold_5", "ft_zas_g_5");
			put("amz_gold_1", "ft_zas_g_6");

			put("amz_cash_1", "ft_zas_c_1");
			put("amz_cash_2", "ft_zas_c_2");
			put("amz_cash_3", "ft_zas_c_3");
			put("amz_cash_4", "ft_zas_c_4");
			put("amz_cash_5", "ft_zas_c_5");

			put("amz_special_1", "ft_zas_s_1");
			put("amz_special_2", "ft_zas_s_2");

		}
	};

	/**
	 * The order here decides which owned item quaryAndConsume verifies first. "ft_zas_cash_test"
	 * has no GOOGLE_PLAY_PAYKEY entry, so its consume callback passes null to Unity.
	 */
	String[] sku = { "ft_zas_cash_test",
			
			"ft_zas_v3_cash_1", "ft_zas_v3_cash_2", "ft_zas_v3_cash_3",
			"ft_zas_v3_cash_4", "ft_zas_v3_cash_5",

			"ft_zas_v3_gold_1", "ft_zas_v3_gold_2", "ft_zas_v3_gold_3",
			"ft_zas_v3_gold_4", "ft_zas_v3_gold_5",

			"ft_zas_v3_special_1", "ft_zas_v3_special_2",

			"ft_zas_v3_gold_6" };

	private boolean _isPurchaseInited = false;

	/**
	 * In Amazon builds, the PayItem is saved locally before PurchasingService.purchase so that the
	 * purchasing observer can match the result against it. In Play builds, nothing happens until
	 * setup has succeeded; request code 10001 comes back through onActivityResult to mHelper.
	 */
	public void pay(String key) {

		if (BuildInfo.isAmazonVersion()) {

			String pid = AMAZON_PAYKEY.get(key);
			PayItem payItem = new PayItem();
			payItem.pid = pid;
			CheckoutManager.saveCurrentPreference(this, payItem);// save to local in order to verify
			PurchasingService.purchase(pid);

		} else {
			if (_isPurchaseInited && mHelper != null) {
				String pid = GOOGLE_PLAY_PAYKEY.get(key);
				try {
					mHelper.launchPurchaseFlow(this, pid, 10001,
							mPurchaseFinishedListener, payload);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		// A failed purchase or a disposed helper stops here. Otherwise the token is verified off
		// the main thread, and MSG_VERIFY_START puts up the blocking progress dialog.
		public void onIabPurchaseFinished(final IabResult result,
				final Purchase purchase) {

			if (mHelper == null || result.isFailure()) {
				return;
			}
			new Thread(new Runnable() {
				public void run() {
					verifyToken(purchase);// <= Send the token to the verification server
				}
			}).start();
			_offerWallHandler.sendEmptyMessage(MSG_VERIFY_START);

		}
	};

	/**
	 * Requires a non-null mHelper; it is reached from the handler after verification succeeds.
	 */
	public void consume(Purchase purchase) {

		try {
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		}
	}

	// Callback for when a purchase is consume finished
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (mHelper == null)
				return;

			// Only a successful consume reports PaySuccess. A failed consume leaves the item
			// owned, so the next quaryAndConsume verifies it again.
			if (result.isSuccess()) {
				String countlyKey = GOOGLE_PLAY_PAYKEY.get(purchase.getSku());
				UnityPlayer.UnitySendMessage("AndroidMessageReceiver",
						"PaySuccess", countlyKey);

			}
		}
	};

	String payload = "";

	/**
	 * Makes a blocking GET with the SKU and token in the path and parses the body as JSON. It
	 * succeeds only when purchaseState is not 1 and consumptionState is 0:
	 * {"purchaseState":0,"consumptionState":0} posts MSG_VERIFY_SUCCESS, while consumptionState 1,
	 * a missing field or a parse error posts MSG_VERIFY_FAILED. Callers in this class ignore the
	 * return value.
	 */
	boolean verifyToken(Purchase purchase) {
		boolean verifysuccessed = false;
		String jsonDataStr = "";
		try {
			if (purchase == null)
				_offerWallHandler.sendEmptyMessage(MSG_VERIFY_FAILED);
			else {
				String url = "http://payverify.example:8181/com.solbelor.sniperzombie/Buy/"
						+ purchase.getSku() + "/" + purchase.getToken();
				HttpRequester requester = new HttpRequester();
				HttpRespons hr = null;
				try {
					hr = requester.sendGet(url);
					if (hr != null) {
						jsonDataStr = hr.getContent();
					} else
						return false;
				} catch (IOException e) {
					Log.e("eli", "FT NetWork Error!!");
					_offerWallHandler.sendEmptyMessage(MSG_VERIFY_FAILED);
					return true;
				}

				JSONObject jsonObjt = new JSONObject(jsonDataStr);
				if (jsonObjt.isNull("purchaseState")
						|| jsonObjt.isNull("consumptionState")) {
					_offerWallHandler.sendEmptyMessage(MSG_VERIFY_FAILED);
				} else {
					if (jsonObjt.getInt("purchaseState") == 1) {
						_offerWallHandler.sendEmptyMessage(MSG_VERIFY_FAILED);
					} else if (jsonObjt.getInt("consumptionState") == 0) {
						Message msgSuccess = new Message();
						msgSuccess.what = MSG_VERIFY_SUCCESS;
						msgSuccess.obj = purchase;
						_offerWallHandler.sendMessage(msgSuccess);
						return true;
					} else {
						_offerWallHandler.sendEmptyMessage(MSG_VERIFY_FAILED);
					}
				}
			}
		} catch (Exception e) {
			Log.e("eli", e.getMessage());
			_offerWallHandler.sendEmptyMessage(MSG_VERIFY_FAILED);
		}

		return verifysuccessed;
	}

	/**
	 * Runs on the handler thread; a null purchase is logged but not consumed.
	 */
	void tokenLegalConsumePurchase(Purchase purchase) {
		Log.d("eli", "onPurchaseFinished success");
		if (purchase != null)
			consume(purchase);
	}

	void tokenIllegalStopPurchase() {
		Log.d("eli", "Error purchasing. Authenticity verification failed.");
	}

	/**
	 * Maps an Amazon SKU back to the game key, so "amz_gold_1" is reported to Unity as
	 * "ft_zas_g_6".
	 */
	public void OnAmazonPaySuccess(String sku) {

		String countlyKey = AMAZON_PAYKEY.get(sku);
		UnityPlayer.UnitySendMessage("AndroidMessageReceiver", "PaySuccess",
				countlyKey);
	}
	
	/**
	 * Looks up a string resource by name. An unknown name gives id 0, and getString(0) throws
	 * Resources.NotFoundException.
	 */
	private String getString(String id){
		String packageName = getPackageName();
		int resId = getResources().getIdentifier(id, "string", packageName);
		return getString(resId);
	}

	/**
	 * Game-wall callbacks arrive only in non-Amazon builds, where mGameWall was created. The wall
	 * shows the reward and the amount is then credited.
	 */
	@Override
	public void onGiveReward(Reward reward) {
		Log.d("SDM", "Received reward: " + reward.toString());
		
		mGameWall.showReward(reward, this);
		addVirtualCoins(reward.getVirtualCurrencyAmount());
	}

	@Override
	public void onAvailableChange(boolean available) {
		mGameWall.onGameWallButtonImpression();
		Log.e("SDM", "onAvailableChange:" + available);
	}

	@Override
	public void onVisibleChange(final boolean visible, boolean isGameWall) {
		 this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e("SDM", "onVisibleChange:" + visible);
					if(visible){
						UnityPlayer.UnitySendMessage("AndroidMessageReceiver", "disablePanelEvent", "");
					} else {
						UnityPlayer.UnitySendMessage("AndroidMessageReceiver", "enablePanelEvent", "");
					}
				}
		 });
	}

	@Override
	public boolean onGameWallWillClose() {
		Log.e("SDM", "onGameWallWillClose");
		// Returning true lets the game wall close.
		return true;
	}

	
	@Override
	public void onReportingId(String claimData, long claimStatus) {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("SDM", "onNewIntent(intent=" + intent + ")");
		super.onNewIntent(intent);
		if (mGameWall != null) {
			mGameWall.checkForClaimData(intent);
		}
	}

	public void setAgeGate(boolean hasPassed) {
		if (mGameWall != null)
			mGameWall.setAgeGate(hasPassed);
	}

	@Override
	public void onRequestError(RequestError error) {
		fyberIntent = null;
		Log.e("SDM", "fyber onRequestError:" + error.getDescription());
	}

	/**
	 * Keeps the intent in every case, but only an OFFER_WALL format starts an activity, with
	 * request code 8795.
	 */
	@Override
	public void onAdAvailable(final Intent intent) {
		fyberIntent = intent;
		AdFormat adFormat = AdFormat.fromIntent(intent);
		switch (adFormat) {
		case OFFER_WALL:
			try {

				// if you are to start the ad from a thread you have to run
				// it on the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						startActivityForResult(intent, 8795);
					}
				});

			} catch (RuntimeException ex) {
				ex.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onAdNotAvailable(AdFormat adFormat) {
		fyberIntent = null;
	}
	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
		Log.e("SDM", "onGetCurrencyBalanceResponse:" + currencyName + "|" + balance);
	}
	/**
	 * Credits the amount, then formats the message. The toast appears only for positive amounts,
	 * so an amount of 0 credits nothing and shows nothing.
	 */
	@Override
	public void onEarnedCurrency(String currencyName, int amount) {
		Log.e("SDM", "onEarnedCurrency" + currencyName + "|" + amount);
		addVirtualCoins(amount);
		_successMessage = getSuccessMesage(amount);
		if(amount > 0)
		{
			notifyGetSuccess();
		}
	}

	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) {
		Log.e("SDM", "onGetCurrencyBalanceResponseFailure:" + error);
	}


	
}

/*
 * Sells and restores one in-app item, stored under the isPremium preference, that removes ads.
 * onCreate starts asynchronous IabHelper setup. On success an inventory query for the single SKU
 * runs behind a modal progress dialog. The query callback dismisses that dialog, shows the price
 * and records ownership in a static flag and in shared preferences. Buy starts the purchase flow,
 * whose result returns through onActivityResult to the helper and then to the purchase listener,
 * and onDestroy disposes the helper.
 */
package com.Velverex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.IabHelper;
import com.android.utils.IabResult;
import com.android.utils.Inventory;
import com.android.utils.Purchase;
import com.android.utils.SkuDetails;
import com.android.vending.billing.IInAppBillingService;
import com.lorvinia.videobox.R;

import java.util.ArrayList;

public class RemoveAds extends Activity{
	IabHelper mHelper;	
	Dialog pDialog;
	final String tag="error";
	
	public static IInAppBillingService connection;
	
	String status;
	static final String SKU_PREMIUM = "com.lorvinia.videobox.removeads";
	/**
	 * Static, so it is shared by every instance in the process; each inventory query overwrites it
	 * and a successful purchase sets it true.
	 */
	private static boolean mIsPremium = false;
	/**
	 * The same code comes back in onActivityResult, where the helper matches it to the purchase it
	 * launched.
	 */
	static final int  REQUEST_CODE = 202;
	
	SkuDetails MyMap;
	Bundle skuDetails;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xml_adsremove);
		
		try{
			// The helper uses this public key to check the signatures on purchase data.
			String base64EncodedPublicKey=getString(R.string.publickey);
			mHelper = new IabHelper(this, base64EncodedPublicKey);
			mHelper.enableDebugLogging(true);
			// Setup is asynchronous, and the query and purchase calls below rely on it having
			// finished.
			mHelper.startSetup(setupFinishedListener);
		}catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}
	/**
	 * Buy, Restore and BackToSetting take a View so they can be bound as click handlers.
	 */
	public void Buy(View view) {		
		buyThisApp();
	}
	
	/**
	 * Runs the same query as setup, and its answer goes to the same listener, which reapplies
	 * ownership.
	 */
	public void Restore(View view){
		ArrayList<String> MyList=new ArrayList<>();
		MyList.add(SKU_PREMIUM);
		mHelper.queryInventoryAsync(true, MyList, queryInventoryFinishedListener);
	}
	/**
	 * Does nothing unless ownership is already known; pressing OK closes the whole screen.
	 */
	private void showDialogAlreadyPurchased(){
		if(mIsPremium){
			try{
				AlertDialog.Builder msgbox=new AlertDialog.Builder(RemoveAds.this);
				msgbox.setMessage("You have already purchased this In App. Please click OK to continue.");
				msgbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						RemoveAds.this.finish();
					}
				});
				msgbox.show();
			}catch (Exception e) {
			}
			
		}
	}
	
	private void buyThisApp(){
		try{
			// An owned item gets the notice instead of a second purchase flow.
			if(mIsPremium){
				showDialogAlreadyPurchased();
			}else{
				mHelper.launchPurchaseFlow(this, SKU_PREMIUM, REQUEST_CODE,
						purchaseFinishedListener);
			}
		}catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}
	
	//In App Billing=====////////////////============
		IabHelper.OnIabSetupFinishedListener setupFinishedListener =new IabHelper.OnIabSetupFinishedListener(){
			public void onIabSetupFinished(IabResult result) {
				// The dialog cannot be cancelled, so its OK button, which finishes the activity,
				// is the only way out.
				if(!result.isSuccess()){
					Log.e(tag, "Problem setting up in-app billing== "+result.toString());
					AlertDialog.Builder msgbox=new AlertDialog.Builder(RemoveAds.this);
					msgbox.setCancelable(false);
					msgbox.setMessage("Error while setting In App billing. Please make sure you are signed into the Google Play Store and try again later.");
					msgbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							RemoveAds.this.finish();
						}
					});
					msgbox.show();
					return;
				}else{
					ArrayList<String> MyList=new ArrayList<>();
					MyList.add(SKU_PREMIUM);
					Log.i("RemoveAds", "Service setup. Starting product query");				

					mHelper.queryInventoryAsync(true, MyList, queryInventoryFinishedListener);
					// The query callback dismisses pDialog, so the dialog is created in this same
					// branch.
					pDialog=new Dialog(RemoveAds.this);
					pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					pDialog.setContentView(R.layout.progressdialogui);
					pDialog.setCancelable(false);
					pDialog.show();
					
				}
			}
		};
		
		IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener=new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				// Dismissed before the result check, so the progress dialog also goes away on
				// failure.
				pDialog.dismiss();
				if(result.isFailure()){
					Log.e(tag, "Failed to query inventry: "+result.toString());
					return;
				}else{
					SkuDetails skuDetails=inv.getSkuDetails(SKU_PREMIUM);
					final String Price=skuDetails.getPrice().toString();
					Log.i("Info", "Product Price: "+Price);
					// If the inventory holds the purchase the flag becomes true, so it is saved
					// and the notice is shown; otherwise it becomes false and nothing is written.
					mIsPremium=inv.hasPurchase(SKU_PREMIUM);
					// The price text is posted to the UI thread, so the update runs there
					// whichever thread delivers the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() 
						{
							((TextView)findViewById(R.id.tv_price)).setText("Price: "+Price);
						}
					});
					
					
					if(mIsPremium){
						// Mode 0 is private mode; the flag is stored under the key isPremium.
						SharedPreferences MyPreference=getApplicationContext().getSharedPreferences("MyPreference", 0);
						SharedPreferences.Editor MyEditor=MyPreference.edit();
						MyEditor.putBoolean("isPremium", mIsPremium);
						// commit writes synchronously before the notice appears.
						MyEditor.commit();
						showDialogAlreadyPurchased();					
					}
					Log.e(tag,"User has "+(mIsPremium ? "Purchased":"NOT Purchased")+" this app");
				}
			}
		};
		
		
		IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener=
				new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result,
							Purchase info) {
						if(result.isFailure()){
							Log.e(tag, "Error purchasing: "+ result);
							return;
							
						}else if(info.getSku().equals(SKU_PREMIUM)){
							Log.i("Info", "In App Purchase successfully completed. Congratulating user.");
							Toast.makeText(RemoveAds.this, "congratulations", Toast.LENGTH_LONG).show();
							mIsPremium=true;
							SharedPreferences MyPreference=getApplicationContext().getSharedPreferences("MyPreference", 0);
							SharedPreferences.Editor MyEditor=MyPreference.edit();
							MyEditor.putBoolean("isPremium", mIsPremium);
							MyEditor.commit();
						}
					}
		};
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.i(tag, "onActivityResult("+requestCode+","+resultCode+","+data);
			// A cancel is only logged; the result still goes to the helper so it can report the
			// outcome to the purchase listener.
			if(resultCode ==Activity.RESULT_CANCELED ){
				Log.e(tag, "You Cancelled this purchase");
			}
			// The helper returns false for results it did not start, and those fall through to the
			// default handling.
			if(!mHelper.handleActivityResult(requestCode, resultCode, data)){
				super.onActivityResult(requestCode, resultCode, data);
			}else{
				Log.e(tag, "onActivityResult handled by IABUtil.");
			}
		}

		public void BackToSetting(View view){
			finish();
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Releases the helper's billing resources; the field is cleared so it is not used
			// afterwards.
			if(mHelper!=null)
				mHelper.dispose();
			mHelper=null;
				
		}
		public Activity getthisActivity() {
			return this;
		}
	
}

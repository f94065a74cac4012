package qualarel;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class MyAds implements AdListener{
	  
	static AdRequest adRequest;

	/**The function. loadrequest(AdView ourAdView) will take your AdView as a parameter and load
	 * AdRequest for that AdView */
	public static void loadrequest(AdView ourAdView)
	{
		// A new request is made on every call and kept in the shared static field, so that field
		// holds only the latest request across all AdViews.
		adRequest=new AdRequest();
		ourAdView.loadAd(adRequest);
	}
     
	/**The function removeAds(RelativeLayout adContainer, View adView) will remove
	 * the single AdView which is inside RelativeLayout
	 * The function removeAds(LinearLayout adContainer, View adView) will remove
	 * the single AdView which is inside LinearLayout
	 **/
	public static void removeAds(RelativeLayout adContainer,View adView)
	{
		// If either argument is null, nothing is removed and no exception is thrown. Only an error
		// is logged.
		if(adContainer!=null&&adView!=null)
		{
			adContainer.removeView(adView);
		}
		else 
		{
			Log.e("Error", "Not able to remove the adview");
		}
	}
	
	public static void removeAds(LinearLayout adContainer,View adView)
	{
		if(adContainer!=null&&adView!=null)
		{
			adContainer.removeView(adView);
		}
		else 
		{
			Log.e("Error", "Not able to remove the adview");
		}
	}
	
	
	@Override
	public void onDismissScreen(Ad arg0) {
		
	}
	
	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		
	}
	
	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}
	
	@Override
	public void onPresentScreen(Ad arg0) {
		
	}
	
	@Override
	public void onReceiveAd(Ad arg0) {
		
	}
}

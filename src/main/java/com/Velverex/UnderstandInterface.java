/*
 * Shows a help screen of five screenshots paged horizontally under a title bar, choosing the set
 * from the "type" extra of the launching intent. The whole layout is built in code: a vertical
 * LinearLayout holding the inflated title bar and, below it, a HorizontalPager with one ImageView
 * per screenshot. backButtonPressed takes a View so a layout can bind it as a click handler, and
 * it goes back like the system back key.
 */
package com.Velverex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvinia.videobox.R;

public class UnderstandInterface extends Activity {
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	    View titleBar = inflater.inflate( R.layout.title_bar, null );
	    LinearLayout myLayout = new LinearLayout( this );
	    myLayout.setLayoutParams( new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
	    myLayout.addView( titleBar );
	    myLayout.setBackgroundColor( Color.GRAY );
	    myLayout.setOrientation( LinearLayout.VERTICAL );
	    // The extra must be present, because a null type throws NullPointerException at equals. A
	    // value other than "interface" or "tutorial" leaves only the title bar, showing its layout
	    // text.
	    String type = getIntent().getStringExtra("type");
	    if(type.equals("interface"))
	    {
	    	 int[] imageIds = new int[]{
	 	       R.drawable.screenshot_1,
	 	       R.drawable.screenshot_2,
	 	       R.drawable.screenshot_3,
	 	       R.drawable.screenshot_4,
	 	       R.drawable.screenshot_5
	 	       };
	 	    // Adding viewpager taking the complete area based on the parent view.
	 	    HorizontalPager horizontalPager = new HorizontalPager( getApplicationContext() );
	 	    int[] backgroundColors = new int[]{
	 	       Color.RED, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW };
	 	    // The count of 5 must match the length of imageIds, or the array index fails.
	 	    for( int counter = 0; counter < 5; counter++ )
	 	    {
	 	       ImageView v = new ImageView( this );
	 	       v.setBackgroundResource(imageIds[counter]);
	 	       horizontalPager.addView( v );
	 	    }
	 	   myLayout.addView( horizontalPager ); 
	 	   TextView tv = (TextView) titleBar.findViewById( R.id.textView );
	 	    tv.setText( "Understand Interface" );
	    }
	    else if(type.equals("tutorial"))
	    {
	    	  // The tutorial set ends with the same screenshot_5 as the interface set.
	    	  int[] imageIds = new int[]{
	 	       R.drawable.screenshot_7,
	 	       R.drawable.screenshot_8,
	 	       R.drawable.screenshot_9,
	 	      R.drawable.screenshot_10,
	 	       R.drawable.screenshot_5
	 	       };
	 	    // Adding viewpager taking the complete area based on the parent view.
	 	    HorizontalPager horizontalPager = new HorizontalPager( getApplicationContext() );
	 	    int[] backgroundColors = new int[]{
	 	       Color.RED, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW };
	 	    for( int counter = 0; counter < 5; counter++ )
	 	    {
	 	       ImageView v = new ImageView( this );
	 	       v.setBackgroundResource(imageIds[counter]);
	 	       horizontalPager.addView( v );
	 	    }
	 	   myLayout.addView( horizontalPager ); 
	 	   TextView tv = (TextView) titleBar.findViewById( R.id.textView );
	 	    tv.setText( "Tutorial" );
	    }
	 	    setContentView( myLayout );
	 	}
	    public void backButtonPressed(View v) {
		    super.onBackPressed();
		}
	 
	}

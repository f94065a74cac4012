/*
 * Binds a list of Model items and a same-indexed table of string rows into download rows that show
 * title, uploader, date, duration, thumbnail and a status label. The first time a row view is
 * inflated, getView reads Watchlist's static flags to set selection mode, and it records checked
 * positions in the shared itemsselected list. It picks each row's status by comparing column 0
 * with GlobalVariables' current download id, then the temporary-file names, then the cached-file
 * names. For the active download it calls updatelist, which starts a Handler loop that refreshes
 * the progress text. setValues and notifylist replace the backing lists and then redraw the list.
 */
package com.meldeto;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Database.DatabaseDownloads;
import com.Utils.GetfilesFromSdcard;
import com.Utils.GlobalVariables;
import com.Utils.ProgressUpdateForDownloadingFile;
import com.Utils.StringUtils;
import com.Utils.TimeUtils;
import com.lorvinia.videobox.Model;
import com.lorvinia.videobox.R;
import com.lorvinia.videobox.Watchlist;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TestAdapter extends ArrayAdapter<Model>

{
	/**
	 * Static, so it is shared by every instance. It holds list positions, not Model objects, and
	 * is reset where the adapter is built (the constructor) and by setValues, never per row.
	 */
	public static ArrayList<Integer> itemsselected;
	/**
	 * Used to inflate rows, to build DatabaseDownloads and to check isFinishing before the
	 * progress loop reposts.
	 */
	private final Activity context;
	private List<Model> list;
	/**
	 * One row per Model, at the same index as list; the columns used are 0 uploader and download
	 * id, 1 upload date, 3 id text, 4 thumbnail URL, 5 aspect ratio, 6 duration in seconds.
	 */
	ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
	public ImageLoader imageLoader;
	DatabaseDownloads databaseDownloads;
	private static LayoutInflater inflater = null;
	/**
	 * The progress loop last started by updatelist; getView removes it from handler before it
	 * starts a new one, so that only one loop is queued.
	 */
	Runnable runnable;
	/**
	 * Created with no Looper argument, so it posts to the thread that built the adapter.
	 */
	Handler handler = new Handler();
	/**
	 * Matched against data column 0; temporaryfilesizes must hold, at the same index, the byte
	 * count for each of these names.
	 */
	ArrayList<String> temporaryFilenames=new ArrayList<String>();
	ArrayList<Long> temporaryfilesizes=new ArrayList<Long>();
	ArrayList<String> cachedFileNames=new ArrayList<String>();
	 boolean showCheckBoxes = false;
	 boolean selectAll = false;
	 boolean deselectAll = false;
	 boolean showCheckBox;

	
	
	/**
	 * Keeps the caller's list references as given, and replaces the static itemsselected, which
	 * clears selection for every instance.
	 */
	public TestAdapter(Activity context, List<Model> list,
			ArrayList<ArrayList<String>> data,ArrayList<String> temporaryFilenames,ArrayList<Long> temporaryfilesizes,ArrayList<String> cachedFileNames) {
		super(context, R.layout.test_download_row, list);
		this.context = context;
		this.list = list;
		this.data = data;
		itemsselected = new ArrayList<Integer>();
		imageLoader = new ImageLoader(context.getApplicationContext());
		this.temporaryFilenames=temporaryFilenames;
		this.temporaryfilesizes=temporaryfilesizes;
		this.cachedFileNames=cachedFileNames;
		databaseDownloads=new DatabaseDownloads(context);
		
	}

	
	/**
	 * The context is used only to build a new ImageLoader; the selection is discarded and the rows
	 * are redrawn from the new lists.
	 */
	public void setValues(Activity context, List<Model> list,ArrayList<ArrayList<String>> data
			,ArrayList<String> temporaryFilenames,ArrayList<Long> temporaryfilesizes,ArrayList<String> cachedFileNames)
	{
		this.list = list;
		this.data = data;
		itemsselected = new ArrayList<Integer>();
		imageLoader = new ImageLoader(context.getApplicationContext());

		this.temporaryFilenames=temporaryFilenames;
		this.temporaryfilesizes=temporaryfilesizes;
		this.cachedFileNames=cachedFileNames;
		this.notifyDataSetChanged();
		
	}
  
	@Override
	   public void notifyDataSetChanged()
	    {
	      super.notifyDataSetChanged();
	    }
	
	/**
	 * Holds the views looked up once, when a row is inflated, so that recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder 
	{
		protected TextView uploadedDate;
		protected TextView duration;
		protected ImageView thumb_image;
		protected TextView uploader;
		protected TextView text;
		protected TextView hq;
		protected CheckBox checkbox;
		protected ImageView imagegrey;
		TextView status_of_song;
		TextView text_id;

	}
	@Override
	public int getCount() 
	{
		return list.size();
	}
	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	@Override
	public long getItemId(int arg0) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			convertView = inflator.inflate(R.layout.test_download_row, null);

			viewHolder = new ViewHolder();
			viewHolder.uploadedDate = (TextView) convertView.findViewById(R.id.test_uploadingDate);
			viewHolder.duration = (TextView) convertView.findViewById(R.id.test_duration);
			viewHolder.thumb_image = (ImageView) convertView.findViewById(R.id.test_thumbnailimage);
			viewHolder.uploader = (TextView) convertView.findViewById(R.id.test_uploader);
			viewHolder.hq = (TextView) convertView.findViewById(R.id.test_aspectRatio);
			viewHolder.text = (TextView) convertView.findViewById(R.id.test_title);
			viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.check);
            viewHolder.imagegrey = (ImageView) convertView.findViewById(R.id.test_grey_image);
            viewHolder.status_of_song=(TextView)convertView.findViewById(R.id.status_of_song);
            viewHolder.text_id=(TextView)convertView.findViewById(R.id.test_id);
            
            // These Watchlist flags are read only when a row is inflated; a recycled view keeps
            // the checkbox visibility it got then.
            if(Watchlist.showcheckboxes==true)
		    {
			  viewHolder.checkbox.setVisibility(View.VISIBLE);
			  viewHolder.imagegrey.bringToFront();
			  viewHolder.imagegrey.getBackground().setAlpha(120); 
			  
			  viewHolder.imagegrey.setVisibility(View.VISIBLE);
		      convertView.setClickable(true);
		    }else
		    {
		      viewHolder.checkbox.setVisibility(View.INVISIBLE);
		      viewHolder.imagegrey.setVisibility(View.GONE);
		      convertView.setClickable(false);
			  
		       // Leaving selection mode clears the selection of every Model, not just this row's.
		       for(int i=0;i<list.size();i++)
			     {
				    list.get(i).setSelected(false);
				}				 
	         }                
	
              // Rebuilds itemsselected as every position; with 3 items it becomes [0, 1, 2].
              if(Watchlist.selectAll==true)
              {                 
            	   itemsselected=new ArrayList<Integer>();	
            	   
                   for(int i=0;i<list.size();i++)
                   {
                        list.get(i).setSelected(true);
                        itemsselected.add(i);
                   }				         				  				    			
              }

              if(Watchlist.deselectAll==true)
              {
                   // The (Integer) cast makes remove take an object; remove(2) with an int would
                   // drop the element at index 2 instead of the value 2.
                   for(int i=0;i<list.size();i++)
                   {
                       list.get(i).setSelected(false);
                       if(itemsselected.contains(i))
                       {
                          itemsselected.remove((Integer)i);
                       }
                   }
              }
			
			// Attached once per inflated view; the position comes from the checkbox tag, which is
			// reset on every bind, so the listener stays correct after recycling.
			viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
				{
					int getPosition = (Integer) buttonView.getTag();
					// The value returned by setSelected, not isChecked directly, decides whether
					// the position is added or removed.
					boolean select = list.get(getPosition).setSelected(buttonView.isChecked());

					if (select== true)
					{
						if (!itemsselected.contains(getPosition))
						{
							itemsselected.add(getPosition);
						}    
					}else
					{
						if (itemsselected.contains(getPosition))
						{
							try
							{
								itemsselected.remove((Integer)getPosition);

							}catch(Exception e)
							{
								e.toString();
							}							
						}
					}				
				}			
			});
			// The default tag holds the ViewHolder for reuse; the keyed tags expose the title and
			// checkbox on their own.
			convertView.setTag(viewHolder);
			convertView.setTag(R.id.label, viewHolder.text);
			convertView.setTag(R.id.check, viewHolder.checkbox);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The tag must be set before setChecked, because setChecked fires the listener, which
		// reads this tag to find the Model.
		viewHolder.checkbox.setTag(position);
		viewHolder.text.setText(list.get(position).getName());
		viewHolder.checkbox.setChecked(list.get(position).isSelected());

		
		
		try
		{
			// If the row has no column 5, the exception is swallowed and hq keeps the visibility
			// of the recycled view.
			String aspectRatio = data.get(position).get(5);
			if (aspectRatio.equals("notfound"))
			{
				viewHolder.hq.setVisibility(View.INVISIBLE);           

			}else 
			{
				viewHolder.hq.setVisibility(View.VISIBLE);
			}
		}catch(Exception e)
		{
			e.toString();
		}
		
		String setDuration=TimeUtils.secondsToFinal(data.get(position).get(6));
		String uploadingdate=TimeUtils.setDate(data.get(position).get(1));
		viewHolder.text_id.setText(data.get(position).get(3));
		viewHolder.uploadedDate.setText(uploadingdate);
		viewHolder.duration.setText(setDuration);
		viewHolder.uploader.setText(data.get(position).get(0));   
		
		// This local shadows the field; the runnable in updatelist uses the field instead.
		DatabaseDownloads databaseDownloads=new DatabaseDownloads(context);
		// Status priority: active download, then temporary (partial) file, then cached, otherwise
		// plain Queued.
		if (GlobalVariables.getCurrentDownloadingId().equalsIgnoreCase(viewHolder.uploader.getText().toString()))
        {
			String Total=Integer.toString(databaseDownloads.getTotalSize_Corsponding_to_ID(data.get(position).get(0)));
			Log.e("error","in if loop");
			if(runnable!=null)
			{
				handler.removeCallbacks(runnable);
			}
			updatelist(viewHolder.uploader,Total,viewHolder.status_of_song);			        

        }else  if (temporaryFilenames.contains(viewHolder.uploader.getText().toString()))
        {
        	try
        	{
        		int index=temporaryFilenames.indexOf(viewHolder.uploader.getText().toString()); 
            	String filesize=Integer.toString(databaseDownloads.getTotalSize_Corsponding_to_ID(data.get(position).get(0)));
            	long current=temporaryfilesizes.get(index);   	        	
            	// Long arithmetic truncates before the float conversion; 2500 of 10000 bytes gives
            	// 25, shown as "Queued 25.0%". A total of 0 or a missing size index throws, and
            	// the label keeps its old text.
            	float percent=(current*100)/Long.parseLong(filesize);
            	viewHolder.status_of_song.setText("Queued "+percent+"%");
            	viewHolder.status_of_song.setTextColor(Color.WHITE);
            	viewHolder.status_of_song.setBackgroundColor(Color.parseColor("#800080"));
				
        	}catch(Exception e)
        	{
        		
        	}         
        }else if(cachedFileNames.contains(viewHolder.uploader.getText().toString()))
        {
        	viewHolder.status_of_song.setText("Cached");
        	viewHolder.status_of_song.setTextColor(Color.BLACK);
        	viewHolder.status_of_song.setBackgroundColor(Color.parseColor("#008000"));
        }else 
        {
        	 viewHolder.status_of_song.setText("Queued");
        	 viewHolder.status_of_song.setBackgroundColor(Color.parseColor("#800080"));

        	 viewHolder.status_of_song.setTextColor(Color.WHITE);
           
        }   
		String image=data.get(position).get(4);
		// Column 4 is passed to ImageLoader as the thumbnail source.
		imageLoader.DisplayImage(data.get(position).get(4), viewHolder.thumb_image);

		return convertView;
	}
  

	 
   // Polls the download progress of the current item every 500 ms and updates its status label
   public void updatelist(final TextView textValue, final String filesize, final TextView status_of_song)
     {   
	     

		 // This runnable reposts itself every 500 ms while its row is still the active download,
		 // not yet cached, and the screen is not closing.
		 runnable = new Runnable() {
            String filesize = null;
            int count = 0;

            public void run() {
                // The loop stops, with no repost, once the label's text no longer matches the
                // current download id, for example when the view is recycled for another row.
                if (GlobalVariables.getCurrentDownloadingId().equalsIgnoreCase(textValue.getText().toString())) {
                    String filesize = Integer.toString(databaseDownloads.getTotalSize_Corsponding_to_ID(textValue.getText().toString()));
                    Long current = ProgressUpdateForDownloadingFile.getfileSize(textValue.getText().toString());
                    // A total of "0" or no bytes yet shows Connecting... and keeps polling.
                    if (!filesize.equals("0") && current != 0) {
                        try {
                            // Integer percentage; 4,500,000 of 10,000,000 gives 45, and the next
                            // line turns it into 45.0 without changing its value.
                            long percentage = (current * 100) / Long.parseLong(filesize);
                            double percent = (100.0 * percentage) / 100.0;
                            // Above 90% the cached list is rescanned on each tick, so the label
                            // flips to Cached once the file appears.
                            if (percent > 90) {
                                cachedFileNames = new GetfilesFromSdcard().getCahedFiles();
                            }
                            DecimalFormat twoDForm = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

                            String totalString = new StringUtils().convertBytesToMegaBytes(Long.parseLong(filesize));
                            if (cachedFileNames.contains(textValue.getText().toString())) {
                                status_of_song.setText("Cached");
                                status_of_song.setTextColor(Color.BLACK);
                                status_of_song.setBackgroundColor(Color.parseColor("#008000"));
                            } else {
                                status_of_song.setBackgroundColor(Color.parseColor("#008000"));

                                status_of_song.setTextColor(Color.BLACK);
                                // The formatted string (with a dot in every locale) is parsed back
                                // to a Float, so "30.00" prints as 30.0.
                                status_of_song.setText("Caching...." + Float.valueOf(twoDForm.format(percent)) + "% of " + totalString + "MB");
                            }

                        } catch (Exception e) {
                        }
                    } else {

                        status_of_song.setText("Connecting...");
                        status_of_song.setTextColor(Color.BLACK);
                    }
                    // Reposting stops once the file is cached or the activity is finishing.
                    if (!cachedFileNames.contains(textValue.getText().toString()) && !context.isFinishing())
                        handler.postDelayed(runnable, 500);
                } 
            }
        };

        // The first run happens as soon as the handler's queue reaches it; later runs come every
        // 500 ms.
        handler.post(runnable);
    }		
	
	
	
	/**
	 * Rescans storage for cached and temporary files and redraws the rows; itemsselected is left
	 * unchanged.
	 */
	public void notifylist()
	{
		Log.e("Error", "notifying list");
		GetfilesFromSdcard getfilesfromsdcard=new GetfilesFromSdcard();
		cachedFileNames=getfilesfromsdcard.getCahedFiles(); 
		temporaryFilenames=getfilesfromsdcard.getTemporaryFiles();
		temporaryfilesizes=getfilesfromsdcard.getTemporaryFileSizes();
		this.notifyDataSetChanged();

	}
}

/*
 * Adapter for a list of downloads. Each row shows a title from the Model list, data such as
 * duration, upload date and thumbnail from a parallel data row, and a status label. The label is
 * chosen by comparing column 0 of the data row with the global current-download id, then with the
 * temporary file names, then with the cached file names. The row that matches the current download
 * starts a Runnable on a shared Handler. It polls ProgressUpdateForDownloadingFile and the
 * downloads database every 500 ms. Checkbox state is copied into Model.setSelected and the static
 * itemsselected list, and flags on EachPlayListActivity drive it.
 */
package com.meldeto;

import android.annotation.SuppressLint;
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
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.Database.DatabaseDownloads;
import com.Utils.GetfilesFromSdcard;
import com.Utils.GlobalVariables;
import com.Utils.ProgressUpdateForDownloadingFile;
import com.Utils.StringUtils;
import com.Utils.TimeUtils;
import com.lorvinia.videobox.EachPlayListActivity;
import com.lorvinia.videobox.Model;
import com.lorvinia.videobox.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * list and data are read with the same position, so they must be parallel. Each data row needs at
 * least seven columns: 0 key, 1 upload timestamp, 3 id label, 4 thumbnail URL, 5 quality flag, 6
 * duration in seconds.
 */
@SuppressLint("ResourceAsColor")
public class DownloadAdapter extends ArrayAdapter<Model> implements Filterable 
{
	private final Activity context;
	private List<Model> list;
	/**
	 * The Handler is bound to the thread that creates the adapter. runnable holds the latest
	 * progress poller so getView can remove it before starting a new one.
	 */
	Handler handler=new Handler();
    Runnable runnable;
    /**
     * These are snapshots of storage. temporaryfilesizes is index-aligned with temporaryFilenames.
     * notifylist refreshes all three, and the poller refreshes cachedFileNames.
     */
    ArrayList<String> temporaryFilenames=new ArrayList<String>();
    ArrayList<Long> temporaryfilesizes=new ArrayList<Long>();
	ArrayList<String> cachedFileNames=new ArrayList<String>();
	/**
	 * It is static, so all instances share it. The constructor, setValues and select-all each
	 * replace it with a new list. It stores row positions, not ids.
	 */
	public static ArrayList<Integer> itemsselected;
	public  ImageLoader imageLoader;
	private static LayoutInflater inflater = null;
	ArrayList<ArrayList<String>> data=new ArrayList<ArrayList<String>>();
	public DownloadAdapter(Activity context, List<Model> list, ArrayList<ArrayList<String>> d,ArrayList<String> temporaryFilenames, ArrayList<Long> temporaryfilesizes, ArrayList<String> cachedFileNames) 
	{	
		
		super(context,R.layout.test_download_row, list);
		this.itemsselected=new ArrayList<Integer>();
		this.context = context;
		this.list = list;
		this.data=d;
		this.imageLoader=new ImageLoader(context.getApplicationContext());
		this.temporaryFilenames=temporaryFilenames;
		this.temporaryfilesizes=temporaryfilesizes;
		this.cachedFileNames=cachedFileNames;
		// The poller uses this field, while getView opens its own local instance on every bind.
		databaseDownloads=new DatabaseDownloads(context);
	}
	
	/**
	 * Replaces the data sources and clears the selection. The context argument only builds the new
	 * ImageLoader; the adapter keeps its original Activity.
	 */
	public void setValues(Activity context, List<Model> list, ArrayList<ArrayList<String>> d,ArrayList<String> temporaryFilenames, ArrayList<Long> temporaryfilesizes, ArrayList<String> cachedFileNames)
	{
		this.list = list;
		this.data=d;
		this.itemsselected=new ArrayList<Integer>();
	    this.imageLoader=new ImageLoader(context.getApplicationContext());
	    this.temporaryFilenames=temporaryFilenames;
		this.temporaryfilesizes=temporaryfilesizes;
		this.cachedFileNames=cachedFileNames;
	    this.notifyDataSetChanged();
	}
	static class ViewHolder 
	{
		protected TextView text;
		protected TextView uploader;
		protected ImageView thumb_image;
		protected CheckBox checkbox;
		protected TextView hq;
		protected TextView duration;
		protected ImageView imagegrey;
		protected TextView uploadedDate;
		protected TextView status_of_song;
		TextView text_id;
	}
	
	DatabaseDownloads databaseDownloads;
	
	@Override
	public View getView(int position, View v, ViewGroup parent) 
	{
		View view = null;
		ViewHolder viewHolder = null;
		
		// The flag checks and the loops over list run only when a row view is inflated, not when a
		// view is recycled.
		if (v == null) 
		{
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.test_download_row, null);
			// configure view holder
			viewHolder = new ViewHolder();
			viewHolder.uploadedDate = (TextView) view.findViewById(R.id.test_uploadingDate);
			viewHolder.duration=(TextView) view.findViewById(R.id.test_duration);
			viewHolder.thumb_image=(ImageView) view.findViewById(R.id.test_thumbnailimage);
			viewHolder.uploader=(TextView) view.findViewById(R.id.test_uploader);
	    	viewHolder.hq=(TextView)view.findViewById(R.id.test_aspectRatio);
			viewHolder.text = (TextView) view.findViewById(R.id.test_title);
			viewHolder.checkbox= (CheckBox) view.findViewById(R.id.check);
			viewHolder.imagegrey=(ImageView) view.findViewById(R.id.test_grey_image);
			viewHolder.status_of_song=(TextView) view.findViewById(R.id.status_of_song);
			viewHolder.text_id=(TextView) view.findViewById(R.id.test_id);
			
			
			if(EachPlayListActivity.showcheckboxes)
			{
				viewHolder.checkbox.setVisibility(View.VISIBLE);
				viewHolder.imagegrey.bringToFront();
				viewHolder.imagegrey.getBackground().setAlpha(120);
				viewHolder.imagegrey.setVisibility(View.VISIBLE);
				view.setClickable(true);
			}
			
			else
			{
				viewHolder.checkbox.setVisibility(View.INVISIBLE);
				viewHolder.imagegrey.setVisibility(View.INVISIBLE);
				view.setClickable(false);
				// Leaving checkbox mode clears the selected flag on every model, but it does not
				// touch itemsselected.
				for(int i=0;i<list.size();i++)
				{
				 list.get(i).setSelected(false);
				}
			}
			
			// Select-all rebuilds itemsselected as 0..size-1 to match the models. If deselectAll
			// is also set, its block runs after this one and wins.
			if(EachPlayListActivity.selectAll)
			{
				itemsselected=new ArrayList<Integer>();
				for(int i=0;i<list.size();i++)
				{
				 list.get(i).setSelected(true);
				 itemsselected.add(i);
				}
			}
			
			
			if(EachPlayListActivity.deselectAll)
			{
				for(int i=0;i<list.size();i++)
				{
				 list.get(i).setSelected(false);
				 if(itemsselected.contains(i))
				 itemsselected.remove(Integer.valueOf(i));
				}
			}
			
		
			
			viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
				{
					// The position comes from the checkbox tag, which is reset on every bind. The
					// tag is set before setChecked, so the listener fired by that call updates the
					// row now shown.
					int getPosition=(Integer)buttonView.getTag();
					// The boolean that setSelected returns decides whether the position is added
					// or removed. The contains check keeps duplicates out of itemsselected.
					boolean select=list.get(getPosition).setSelected(buttonView.isChecked());
					if(select)
					{
						if(!itemsselected.contains(getPosition))
						itemsselected.add(getPosition);
					}
						else 
						{
							if(itemsselected.contains(getPosition))
							try{
							// Integer.valueOf selects remove(Object), which removes the value;
							// remove(int) would remove by index instead.
							itemsselected.remove(Integer.valueOf(getPosition));
							}
							catch(Exception e)
							{
								e.toString();
							}
						}
					}
			    });
			
			view.setTag(viewHolder);
			view.setTag(R.id.label, viewHolder.text);
			view.setTag(R.id.check, viewHolder.checkbox);
			
		} 

		
		else
		{
			view = v;
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.checkbox.setTag(position);
		viewHolder.text.setText(list.get(position).getName());
		viewHolder.checkbox.setChecked(list.get(position).isSelected());
		
		
		
		
		// When column 5 is "notfound" the quality label is hidden. A missing column is caught, and
		// the label keeps its earlier visibility.
		try {
		String aspect=data.get(position).get(5);
		if(aspect.equals("notfound"))
		{
			viewHolder.hq.setVisibility(View.INVISIBLE);
		}
		else 
		{
			viewHolder.hq.setVisibility(View.VISIBLE);
		}
		} catch (Exception e) {
			e.toString();
		}
		String setDuration=TimeUtils.secondsToFinal(data.get(position).get(6));
		String uploadingdate=TimeUtils.setDate(data.get(position).get(1));
		 
		viewHolder.text_id.setText(data.get(position).get(3));
		viewHolder.uploadedDate.setText(uploadingdate);
		viewHolder.duration.setText(setDuration);
		viewHolder.uploader.setText(data.get(position).get(0));
		
		
		// A new database helper is opened on each bind.
		DatabaseDownloads databaseDownloads=new DatabaseDownloads(context);
		// Order of status checks: current download, then temporary file (queued, possibly
		// part-downloaded), then cached file, otherwise plain Queued.
		if(GlobalVariables.getCurrentDownloadingId().equalsIgnoreCase(viewHolder.uploader.getText().toString()))
	    { 
		 	String filesize=Integer.toString(databaseDownloads.getTotalSize_Corsponding_to_ID(data.get(position).get(0)));
		 	 Log.e("error", "in if loop");
		 	 // The previous poller is removed before a new one starts, so this adapter schedules
		 	 // at most one poller at a time.
		 	 if(runnable!=null)
		 		handler.removeCallbacks(runnable);
			 updatelist(viewHolder.uploader, filesize,viewHolder.status_of_song);
			 
	    }
		else 
			if(temporaryFilenames.contains(viewHolder.uploader.getText().toString()))
			{
				try
			    {
					int index=temporaryFilenames.indexOf(viewHolder.uploader.getText().toString());
				    String filesize=Integer.toString(databaseDownloads.getTotalSize_Corsponding_to_ID(data.get(position).get(0)));
				    long current=temporaryfilesizes.get(index);
				    // Long division runs before the float conversion, so 3000000 of 7000000 gives
				    // 42.0. A zero or unparsable size throws and shows plain "Queued".
				    float percent=(100*current)/Long.parseLong(filesize) ;
				    viewHolder.status_of_song.setText("Queued "+""+percent+" %");
				    viewHolder.status_of_song.setTextColor(Color.WHITE);
				    viewHolder.status_of_song.setBackgroundColor(Color.parseColor("#800080"));
			    }
			    catch(Exception e)
			    {
			    	viewHolder.status_of_song.setText("Queued");
			    	viewHolder.status_of_song.setTextColor(Color.WHITE);
			    	viewHolder.status_of_song.setBackgroundColor(Color.parseColor("#800080"));
			    }

			}
		else 
			if (cachedFileNames.contains(viewHolder.uploader.getText().toString()))
			{
				viewHolder.status_of_song.setText("Cached");
				viewHolder.status_of_song.setBackgroundColor(Color.parseColor("#008000"));
			    viewHolder.status_of_song.setTextColor(Color.BLACK);
	  		}
		
		else
			{
			 viewHolder.status_of_song.setText("Queued");
			 viewHolder.status_of_song.setTextColor(Color.WHITE);
			 viewHolder.status_of_song.setBackgroundColor(Color.parseColor("#800080"));
			}
		
		// Column 4 is the thumbnail URL, which ImageLoader loads into this row's ImageView.
		String thumbUrl=data.get(position).get(4);
		 imageLoader.DisplayImage(thumbUrl,viewHolder.thumb_image);
		return view;
	}


	
	// Update the list while the file is downloading
	
	public void updatelist(final TextView textValue, final String filesize,final TextView status_of_song)
	  {
	    // Runs every 500 ms until removed or the screen finishes, even after the id stops matching.
	    // A current size of 0 (no bytes counted yet) or a total size of 0 (none stored, as for a
	    // playlist item) shows "Connecting...".
	    runnable=new Runnable() {
	    	String filesize=null;
			
			@Override
			public void run() 
			{
				// Each tick reads the total size from the database again and the byte count from
				// ProgressUpdateForDownloadingFile. While the id does not match, the label keeps
				// its last text.
				if(GlobalVariables.getCurrentDownloadingId().equalsIgnoreCase(textValue.getText().toString()))
				{
				    String filesize=Integer.toString(databaseDownloads.getTotalSize_Corsponding_to_ID(textValue.getText().toString()));
				    Long current=ProgressUpdateForDownloadingFile.getfileSize(textValue.getText().toString());
				    if(!filesize.equals("0") && current!=0)
				    {
				    // The percentage is an integer. Example: 3000000 of 7000000 bytes gives 42,
				    // shown as "Caching....42.0% of 6.68MB".
				    long percentage=(100*current)/Long.parseLong(filesize) ;
				    double percent =percentage/1.0;
				    DecimalFormat twoDForm = new DecimalFormat("#.##");
					String totalString = new StringUtils().convertBytesToMegaBytes(Long.parseLong(filesize));
					
					
					// Above 90%, the cached list is reloaded from storage, so the label switches
					// to Cached once the file appears there. This reload also replaces the list
					// that later binds use.
					if(percent>90)
					{
					   GetfilesFromSdcard get=new GetfilesFromSdcard();
					   cachedFileNames=get.getCahedFiles();
					}
				   if(cachedFileNames.contains(textValue.getText().toString()))
				   {
					  	status_of_song.setText("Cached");
					    status_of_song.setBackgroundColor(Color.parseColor("#008000"));
					    status_of_song.setTextColor(Color.BLACK);
					}
				   
						   else 
						   {
								status_of_song.setBackgroundColor(Color.parseColor("#008000"));
								status_of_song.setTextColor(Color.BLACK);
								status_of_song.setText("Caching...."+Float.valueOf(twoDForm.format(percent))+"%"+" of "+totalString+"MB");
						   
						   }
						   
				    }
				
				    else
				     {
				    	status_of_song.setText("Connecting...");
				    	status_of_song.setTextColor(Color.BLACK);
				     }
					}
				
				// Rescheduling stops only when the Activity is finishing or when getView removes
				// this runnable.
				if(!context.isFinishing())
				handler.postDelayed(runnable, 500 );
			}
		};
		// The first tick is queued on the Handler's thread rather than run right away.
		handler.post(runnable);
			   		
	  }
	
	
	/**
	 * Reloads the three snapshots from storage and redraws. Names and sizes are read together so
	 * they stay index-aligned for the Queued percentage.
	 */
	public void notifylist()
	{
		GetfilesFromSdcard get=new GetfilesFromSdcard();
		cachedFileNames=get.getCahedFiles();
		temporaryFilenames=get.getTemporaryFiles();
		temporaryfilesizes=get.getTemporaryFileSizes();
		this.notifyDataSetChanged();
	}
}

/*
 * Builds request URLs for the YouTube GData v2 API by plain string concatenation. No argument is
 * URL-encoded, so values must already be escaped, for example spaces turned into %20 by
 * StringUtils.checkBlankSpace.
 */
package com.Utils;

public class QueryUtils 
{ 
	
	
	  
	public static String makeQueryMain(String orderBy,String query,int startindex,int maxresults)
     {
     	String finalquery="";
     	 // Example: orderBy "relevance", query "cats" and startindex 26 give
     	 // ...&q=cats&orderby=relevance&start-index=26&max-results=25, which is the second page of
     	 // 25.
     	 finalquery="http://gdata.youtube.com/feeds/api/videos?v=2&alt=jsonc&"+"q="+query+"&orderby="+orderBy+"&start-index="+Integer.toString(startindex)+"&max-results=25"+"";
     	 return finalquery;
     }

	 
	 public static String upLoadersQuery(String uploaderName)
	 {
		 String query="https://gdata.youtube.com/feeds/api/users/"+uploaderName+"/uploads?v=2&alt=jsonc&start-index="+1+"&max-results="+25;
		 return query;
	 
	 }
	 
	 
	 public static String standardFeedQuery(String feed){
		 // The region segment is fixed as "IN", and this feed returns 30 items instead of 25.
		 String query="https://gdata.youtube.com/feeds/api/standardfeeds/"+"IN"+"/"+feed+"?v=2&alt=jsonc&start-index="+1+"&max-results="+30;
		 return query;
	 }
	
	public static String relatedVideos(String title)
	{
		String query="https://gdata.youtube.com/feeds/api/videos/"+title+"/related?v=2&alt=jsonc";
		return query;
				  
	}
	public static String userData(String data,String access_token)
	{
		
		String querey="https://gdata.youtube.com/feeds/api/users/default/"+data+"?v=2.2&access_token="+access_token+"&alt=jsonc&start-index="+1+"&max-results="+25;
      // The subscriptions feed asks for alt=json at v=2, while the other user feeds ask for jsonc
      // at v=2.2, so its response comes in a different JSON layout.
      if (data.equals("subscriptions"))
		 {
			querey="https://gdata.youtube.com/feeds/api/users/default/subscriptions?v=2&access_token="+access_token+"&alt=json&start-index="+1+"&max-results="+25;
		 }
		return querey;
	}
	
	
	
	public static String playListVideos(String playListId,String access_token)
	{
		String query="https://gdata.youtube.com/feeds/api/playlists/"+playListId+"?"+ "v=2.2&access_token="+access_token+"&alt=jsonc"+"&start-index="+1+"&max-results="+25;
		return query;
	}
	 
}

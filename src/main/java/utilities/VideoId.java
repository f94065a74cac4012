package utilities;

/**
 * Class representing a YouTube video ID.
 */
public class VideoId extends YouTubeId
{
	/**
	 * Creates a new instance from a String.
	 * 
	 * @param pVideoId
	 *            The String representing the video ID.
	 */
	public VideoId(String pVideoId)
	{
		// All handling of the id string is left to YouTubeId.
		super(pVideoId);
	}
}

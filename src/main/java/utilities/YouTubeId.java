package utilities;

/**
 * Base of the YouTube id classes: holds the id string.
 */
public class YouTubeId
{
	protected String mId;

	public YouTubeId(String pId)
	{
		mId = pId;
	}
}

package utilities;

/**
 * Class representing a YouTube format.
 */
public class Format
{
	protected int mId;

	/**
	 * Creates a new instance from a String. The format is expected to start
	 * with the integer identifier of the YouTube format.
	 * 
	 * @param pFormatString
	 *            The String representing the format.
	 */
	public Format(String pFormatString)
	{
		// Only the text before the first '/' is parsed, so "18/abc" gives 18. A non-numeric start
		// throws NumberFormatException.
		mId = Integer.parseInt(pFormatString.split("/")[0]);
	}

	/**
	 * Creates a new instance from the format's identifier.
	 * 
	 * @param pId
	 *            The identifier of the format.
	 */
	public Format(int pId)
	{
		mId = pId;
	}

	/**
	 * @return The YouTube itag of the format
	 */
	public int getId()
	{
		return mId;
	}

	@Override
	public boolean equals(Object pObject)
	{
		// Two formats are equal exactly when their ids match.
		return (pObject instanceof Format && ((Format) pObject).mId == mId);
	}
}

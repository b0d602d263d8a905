/*
 * Holds one queue entry's description and URL, as popped from a ListPair and handed to an engine.
 */
package wjcp;

///////////////////////////////////////////////////
public class EngineNextFile
{
	private String	m_strDesc;
	private String	m_strURL;

	public EngineNextFile( String strDesc, String strURL )
	{
		m_strDesc = strDesc;
		m_strURL = strURL;
	}

	public String getDescription()
	{
		return m_strDesc;
	}

	public String getURL()
	{
		return m_strURL;
	}
}

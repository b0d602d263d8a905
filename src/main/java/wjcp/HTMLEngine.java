/*
 * Scans an HTML page byte by byte as it downloads and collects every HREF= or SRC= value, resolved
 * against the page URL, into the found-links list (only those on the page's host while Crawl Other
 * Sites is unchecked). A four-state machine (plain text, inside a tag,
 * inside a link value, inside a comment) runs over a short uppercase window of the latest
 * characters. Each link is appended through add, which also posts an item event on that list. The
 * window's bounds are restored and saved as in FileEngine, under HTML-specific keys.
 */
package wjcp;

import java.awt.Dimension;
import java.awt.List;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class HTMLEngine extends Engine
{
	public HTMLEngine( ListPair pList, List pFoundLinks, List pFoundFiles, MenuSettings pSettings )
	{
		super( pList );

		m_lFoundLinks = pFoundLinks;
		m_lFoundFiles = pFoundFiles;
		m_Settings = pSettings;

		Point pLocation = null;
		try
		{
			int x = Integer.valueOf( App.Settings().getProperty( PROP_XLOCATION ) ).
				intValue();
			int y = Integer.valueOf( App.Settings().getProperty( PROP_YLOCATION ) ).
				intValue();

			pLocation = new Point( x, y );
		}
		catch( Exception e )
		{
			pLocation = new Point( 0, 0 );
		}

		Dimension pSize = null;
		try
		{
			int width = Integer.valueOf( App.Settings().getProperty( PROP_WIDTH ) ).
				intValue();
			int height = Integer.valueOf( App.Settings().getProperty( PROP_HEIGHT ) ).
				intValue();

			pSize = new Dimension( width, height );
		}
		catch( Exception e )
		{
			pSize = new Dimension( 200, 150 );
		}

		// Both are read before either is applied: each move or resize makes SaveStats write
		// the current bounds back to the same properties.
		setLocation( pLocation );
		setSize( pSize );
	}

	/**
	 * Every exception, including a bad page URL or a read failure, ends the scan silently, and the
	 * links already found stay in the list.
	 */
	protected final void update( EngineNextFile pNextFile )
	{
		setTitle( pNextFile.getURL() );

		try
		{
			URL u = new URL( pNextFile.getURL() );
			URLConnection conn = u.openConnection();
			long lContentLength = conn.getContentLength();
			if( lContentLength == 0 )
				return;

			InputStream is = conn.getInputStream();

			long lProgress = 0;
			boolean bInTag = false;
			boolean bInComment = false;
			boolean bInLink = false;
			String sLink = "";
			String sLast = "";
			int c;
			// Cancel interrupts this thread; the scan stops at the next byte read.
			while( !Thread.interrupted() && (c = is.read() ) >= 0 )
			{

				lProgress ++;
				if( (lProgress % 512) == 0 )
					setProgress( lProgress, lContentLength );

				// Keeps a trailing window of recent characters: once it passes 10 characters the
				// first two are dropped, leaving 9, which is still enough to match "HREF=" or
				// "<!--".
				sLast += (char)c;
				if( sLast.length() > 10 )
					sLast = sLast.substring( 2 );

				// Uppercasing makes the attribute and comment matches case-insensitive; the states
				// are checked in priority order: comment, then link, then tag.
				String sUpperLast = sLast.toUpperCase();
				if( bInComment )
				{
					if( sUpperLast.endsWith( "-->" ) )
						bInComment = bInTag = false;
				}
				else if( bInLink )
				{
					// For href="a.html#x" or href='a.html#x' the opening quote is skipped while sLink
					// is empty, "a.html" accumulates, and '#' (or the closing quote) ends it; a '>'
					// terminator also closes the tag.
					if( (c == ' ' || c == '"' || c == '\'' || c == '#' || c == '>' ) && sLink.length() > 0 )
					{
						// end of link
						try
						{
							// Relative values resolve against the page URL; values that cannot be
							// resolved are dropped without notice, and so are links to other hosts
							// while Crawl Other Sites is unchecked.
							URL u2 = new URL( u, sLink );

							if( m_Settings.getCrawlOtherSites() || u2.getHost().equalsIgnoreCase( u.getHost() ) )
								add( m_lFoundLinks, u2.toString() );
						}
						catch( Exception e2 )
						{
						}
						sLink = "";
						bInLink = false;
						if( c == '>' )
							bInTag = false;
					}
					else if( sLink.length() > 0 || (c != '"' && c != '\'') )
						sLink += (char)c;
				}
				else if( bInTag )
				{
					if( sUpperLast.endsWith( "HREF=" ) || sUpperLast.endsWith( "SRC=" ) )
					{
						bInLink = true;
						sLink = "";
					}
					else if( sUpperLast.endsWith( "<!--" ) )
						bInComment = true;
					else if( c == '>' )
						bInTag = false;
				}
				else
				{
					if( c == '<' )
						bInTag = true;
				}
			}
			is.close();
		}
		catch( Exception e )
		{
		}
	}

	/**
	 * Appends to the AWT list, then posts an ITEM_STATE_CHANGED event on the system queue so item
	 * listeners on l react to the new entry; the event is delivered later, on the event dispatch
	 * thread.
	 */
	protected final void add( List l, String s )
	{
		l.add( s );

		getToolkit().getSystemEventQueue().postEvent( new ItemEvent( l, ItemEvent.ITEM_STATE_CHANGED, l, ItemEvent.SELECTED ) );
	}

	protected final String getEngineType() { return "HTML"; }

	protected final void removeTop() {}

	protected void SaveStats()
	{
		Point pLocation = this.getLocation();

		App.Settings().put( PROP_XLOCATION, String.valueOf( pLocation.x ) );
		App.Settings().put( PROP_YLOCATION, String.valueOf( pLocation.y ) );

		Dimension pSize = this.getSize();

		App.Settings().put( PROP_WIDTH, String.valueOf( pSize.width ) );
		App.Settings().put( PROP_HEIGHT, String.valueOf( pSize.height ) );
	}

	private static final String PROP_XLOCATION = "HTMLLocationX";
	private static final String PROP_YLOCATION = "HTMLLocationY";
	private static final String PROP_WIDTH = "HTMLWidth";
	private static final String PROP_HEIGHT = "HTMLHeight";

	private List m_lFoundLinks;
	private List m_lFoundFiles;
	private MenuSettings m_Settings;
}

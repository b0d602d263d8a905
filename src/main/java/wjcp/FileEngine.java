/*
 * Downloads each queued URL into the local file that was chosen for it, and shows the progress in
 * this window. The constructor restores the window's position and size from App.Settings, and
 * SaveStats writes them back under the same keys. Each item arrives through update as a
 * FileList.NextFile, which carries both the URL and the destination path.
 */
package wjcp;

import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;

public class FileEngine extends Engine
{
	public FileEngine( ListPair pList )
	{
		super( pList );

		// A missing or non-numeric property makes Integer.valueOf throw, so the window falls back
		// to (0,0) and 200x150.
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
	 * Writes the four keys that the constructor reads, so the window reopens with the same bounds.
	 */
	protected void SaveStats()
	{
		Point pLocation = this.getLocation();

		App.Settings().put( PROP_XLOCATION, String.valueOf( pLocation.x ) );
		App.Settings().put( PROP_YLOCATION, String.valueOf( pLocation.y ) );

		Dimension pSize = this.getSize();

		App.Settings().put( PROP_WIDTH, String.valueOf( pSize.width ) );
		App.Settings().put( PROP_HEIGHT, String.valueOf( pSize.height ) );
	}

	/**
	 * The caller must pass a FileList.NextFile, because the cast fails for any other
	 * EngineNextFile; the title and the save file are set before the connection is opened.
	 */
	protected final void update( EngineNextFile pNextFileIn )
	{
		FileList.NextFile pNextFile = (FileList.NextFile)pNextFileIn;

		FileOutputStream os = null;
		InputStream is = null;

		setSaveFile( pNextFile.getFileName() );
		setTitle( pNextFile.getFileName() );
		try
		{
			URL u = new URL( pNextFile.getURL() );
			URLConnection conn = u.openConnection();
			long lContentLength = conn.getContentLength();
			// Only an explicit length of zero ends the download early; an unknown length (-1)
			// still downloads and is passed on to setProgress as is.
			if( lContentLength == 0 )
				return;

			is = conn.getInputStream();
			os = new FileOutputStream( pNextFile.getFileName() );
			BufferedOutputStream bos = new BufferedOutputStream( os, 1024 );

			long lProgress = 0;
			int c;
			// Reads one byte at a time and writes it through a 1 KB buffer; flush must run before
			// close so the last partial buffer reaches the file.
			while( (c = is.read() ) >= 0 )
			{
				// Cancel interrupts this thread; the partial file goes as for a broken socket.
				if( Thread.interrupted() )
					throw new SocketException( "Cancelled" );
				bos.write( c );

				lProgress ++;

				// Reports every 1024 bytes; for a 3000-byte body setProgress is called at 1024 and
				// 2048, and the final 952 bytes are never reported.
				if( (lProgress % 1024) == 0 )
					setProgress( lProgress, lContentLength );
			}
			bos.flush();
			os.close();
			is.close();
		}
		catch( SocketException e )
		{
			// A socket failure or a cancel closes the partial file and deletes it, so no truncated
			// download is left on disk.
			try
			{
				// file is probably not usable
				if( os != null )
				{
					os.close();
					is.close();
					File f = new File( pNextFile.getFileName() );
					if( ! f.exists() )
						return;
					f.delete();
				}
			}
			catch( Exception e2 )
			{
				return;
			}
		}
		catch( Exception e )
		{
			// Any other failure is only printed to standard output; the file is left as written.
			System.out.println( "Exception getting " + pNextFile.getFileName() +
				":" );
			System.out.println( e );
			e.printStackTrace( System.out );
		}
	}

	protected final String getEngineType() { return "File Save"; }

	private static final String PROP_XLOCATION = "FileSaveLocationX";
	private static final String PROP_YLOCATION = "FileSaveLocationY";
	private static final String PROP_WIDTH = "FileSaveWidth";
	private static final String PROP_HEIGHT = "FileSaveHeight";
}

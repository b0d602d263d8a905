/*
 * Extends ListPair with a third parallel Vector holding the local save path of each entry, so the
 * display text, the URL and the path share one index. Each add shows a modal save dialog,
 * prefilled from the URL's last path segment, and remembers the chosen directory in App.Settings.
 * A cancelled dialog adds nothing and sets a flag that wasCancelled reads once. pop turns the head
 * entry into a NextFile that carries all three values to FileEngine.update.
 */
package wjcp;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

public class FileList extends ListPair
{
	/* Requires:
	 *		No requirements
	 * Modifies:
	 *		nothing
	 * Effects:
	 *		constructs a blank FileList
	 */
	public FileList() { m_vFileNames = new Vector(); }
	/* Requires:
	 *		No requirements
	 * Modifies:
	 *		nothing
	 * Effects:
	 *		constructs a blank FileList whose save dialog belongs to pParent
	 */
	public FileList( Frame pParent )
	{
		m_vFileNames = new Vector();
		setParent( pParent );
	}
	/**
	 * Must run before any add when the no-argument constructor was used, because getNewFileName
	 * uses m_fd and it is still null until then; it also starts the dialog in the last saved
	 * directory.
	 */
	public void setParent( Frame pParent )
	{
		m_fd = new FileDialog(pParent, "Save as...", FileDialog.SAVE);
		String dir = App.Settings().getProperty( PROP_SAVE_DIRECTORY_NAME );
		if( dir != null )
			m_fd.setDirectory( dir );
	}

	public synchronized String getItemAsFileName( int iIndex ) { return (String)m_vFileNames.elementAt( iIndex ); }
	/**
	 * The queued item plus its destination path; getFileName is what FileEngine writes to.
	 */
	public class NextFile extends EngineNextFile
	{
		private String m_FileName;

		NextFile( String pListItem, String sURL, String sFileName )
		{
			super( pListItem, sURL );
			m_FileName = sFileName;
		}
		String getFileName() { return m_FileName; }
	};

	/* Requires:
	 *		pString cannot be null
	 * Modifies:
	 *		this list is modified
	 * Effects:
	 *		adds a new item to the list
	 */
	public void add( String pString )
	{
		add( pString, pString );
	}
	/* Requires:
	 *		pString cannot be null, iPosition must be in range
	 * Modifies:
	 *		this list is modified
	 * Effects:
	 *		adds a new item to the list
	 */
	public void add( String pString, int iPosition )
	{
		add( pString, pString, iPosition );
	}

	/**
	 * Returns the full destination path, or null when the dialog is cancelled or gives no
	 * directory.
	 */
	private String getNewFileName( String sURL )
	{
		int uSlash = sURL.lastIndexOf( "/" );
		int uBackSlash = sURL.lastIndexOf( "\\" );

		int uOver = uSlash;
		if( uBackSlash > uSlash )
			uOver = uBackSlash;


		String pFile = sURL.substring( uOver + 1 );
		if( pFile == null )
			pFile = sURL;

		m_fd.setFile( pFile );
		m_fd.setTitle( "Save [" + sURL + "] As..." );
		// A SAVE FileDialog is modal, so this call returns only after the user closes it.
		m_fd.show();

		// NOTE: we are temporarily blocked here

		pFile = m_fd.getFile();
		if( pFile == null )
			return null;

		String sDir = m_fd.getDirectory();
		if( sDir == null )
			return null;

		// The directory and the file name are joined by plain concatenation, with no separator
		// added here.
		pFile = sDir + pFile;

		App.Settings().put( PROP_SAVE_DIRECTORY_NAME, m_fd.getDirectory() );

		return pFile;
	}

	/**
	 * Reads and clears the flag, so one cancel followed by two calls returns true and then false.
	 */
	public boolean wasCancelled() { boolean bWas = m_wasCancelled; m_wasCancelled = false; return bWas; }


	/**
	 * Left unsynchronized so the list's lock is not held while the dialog waits; only doAdd locks.
	 */
	public void add( String pString, String sURL )
	{
		String pFileName = getNewFileName( sURL );

		if( pFileName != null )
			doAdd( pString, sURL, pFileName );
		else
			m_wasCancelled = true;
	}
	public void add( String pString, String sURL, int iPosition )
	{
		String pFileName = getNewFileName( sURL );

		if( pFileName != null )
			doAdd( pString, sURL, pFileName, iPosition );
		else
			m_wasCancelled = true;
	}

	/**
	 * The path is stored before super.add appends the display text and the URL, so all three
	 * vectors grow together at the same index.
	 */
	private synchronized void doAdd( String pString, String sURL, String pFileName )
	{
		m_vFileNames.addElement( pFileName );
		super.add( pString, sURL );
	}
	private synchronized void doAdd( String pString, String sURL, String pFileName, int iPosition )
	{
		m_vFileNames.insertElementAt( pFileName, iPosition );
		super.add( pString, sURL, iPosition );
	}


	/**
	 * Removes the same index from all three vectors so they stay aligned.
	 */
	public synchronized void remove( int iPosition )
	{
		super.remove( iPosition );
		m_vFileNames.removeElementAt( iPosition );
	}

	public synchronized void remove( String pString )
	{
		super.remove( pString );
	m_vFileNames.removeElement( pString );
	}

	/* Requires:
	 *		nothing
	 * Modifies:
	 *		this list is modified
	 * Effects:
	 *		removes the item at iPosition and returns it,
	 *		or returns null if iPosition is out of range
	 */

	public synchronized EngineNextFile pop( int iPosition )
	{
		// An index past the end returns null and leaves the list untouched; otherwise the three
		// values are copied into the NextFile before the entry is removed.
		if( getItemCount() <= iPosition )
			return null;

		NextFile pNextFile = new NextFile( getItem( iPosition ),
			getItemURL( iPosition ), getItemAsFileName( iPosition ) );

		remove( iPosition );

		return pNextFile;
	}
	public synchronized String getSelectedItem()
	{
		int iSelectedIndex = getSelectedIndex();
		if( iSelectedIndex == -1 )
			return null;

		return getItem( iSelectedIndex );
	}

	public synchronized String[] getSelectedItems()
	{
		int[] iSelectedIndexes = getSelectedIndexes();
		String[] pSelectedItems = new String[iSelectedIndexes.length];
		for( int i = 0; i < iSelectedIndexes.length; i++ )
			pSelectedItems[i] = getItem( iSelectedIndexes[i] );
		return pSelectedItems;
	}
	public synchronized void replaceItem( String sListItem, int iPosition )
	{
		replaceItem( sListItem, sListItem, iPosition );
	}

	public synchronized void replaceItem( String sListItem, String sURL, int nPos )
	{
		super.replaceItem( sListItem, sURL, nPos );
	}
	public synchronized void removeAll()
	{
		super.removeAll();
		m_vFileNames.removeAllElements();
	}
	/**
	 * Writes ListPair's items and URLs first and then the paths; readExternal must read them back
	 * in the same order.
	 */
	public synchronized void writeExternal( ObjectOutput oOut ) throws IOException
	{
		super.writeExternal( oOut );
		oOut.writeObject( m_vFileNames );
	}
	public synchronized void readExternal( ObjectInput oIn ) throws IOException, ClassNotFoundException
	{
		super.readExternal( oIn );
		m_vFileNames = (Vector)oIn.readObject();
	}
	private static final String PROP_SAVE_DIRECTORY_NAME = "SaveDirectory";

	/**
	 * Index-aligned with the list items and ListPair's URL vector; it is serialized, but m_fd is
	 * not.
	 */
	private Vector m_vFileNames;
	private FileDialog m_fd;
	private transient boolean m_wasCancelled = false;
}

/*
 * An AWT List in which each visible item is paired with a URL held in a parallel Vector, kept
 * index-aligned by every add, remove and replace. pop removes an entry and returns its text and
 * URL as an EngineNextFile. Through Externalizable it writes the item array and then the URL
 * vector, and it rebuilds the list from them in the same order.
 */
package wjcp;

import java.awt.List;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

public class ListPair extends List implements Externalizable
{
	/* Requires:
	 *		No requirements
	 * Modifies:
	 *		nothing
	 * Effects:
	 *		constructs a blank ListPair
	 */
	public ListPair()
	{
		m_URLs = new Vector();
	}

	/**
	 * A bad index throws from Vector.elementAt.
	 */
	public synchronized String getItemURL( int iIndex ) { return (String)m_URLs.elementAt( iIndex ); }

	/* Requires:
	 *		pString cannot be null
	 * Modifies:
	 *		this list is modified
	 * Effects:
	 *		adds a new item to the list
	 */
	public synchronized void add( String pString )
	{
		// Single-string forms use the text as the URL as well.
		add( pString, pString );
	}
	/* Requires:
	 *		pString cannot be null, iPosition must be in range
	 * Modifies:
	 *		this list is modified
	 * Effects:
	 *		adds a new item to the list
	 */
	public synchronized void add( String pString, int iPosition )
	{
		add( pString, pString, iPosition );
	}
	/* Requires:
	 *		pFile cannot be null
	 * Modifies:
	 *		this list is modified
	 * Effects:
	 *		adds a new item to the list
	 */
	public synchronized void add( String pFile, String pURL )
	{
		super.add( pFile );
		m_URLs.addElement( pURL );
	}
	/* Requires:
	 *		pFile cannot be null, iPosition must be in range
	 * Modifies:
	 *		this list is modified
	 * Effects:
	 *		adds a new item to the list
	 */
	public synchronized void add( String pFile, String pURL, int iPosition )
	{
		super.add( pFile, iPosition );
		m_URLs.insertElementAt( pURL, iPosition );
	}

	public synchronized void remove( int iPosition )
	{
		super.remove( iPosition );
		m_URLs.removeElementAt( iPosition );
	}

	/**
	 * Matches against the URLs, not the visible text, and removes only the first match; no match
	 * does nothing. The call to remove(i) dispatches dynamically, so FileList also drops the
	 * matching path.
	 */
	public synchronized void remove( String pString )
	{
		for( int i = 0; i < m_URLs.size(); i++ )
		{
			String sURL = (String)m_URLs.elementAt( i );
			if( sURL.equals( pString ) )
			{
				remove( i );
				return;
			}
		}
	}

	/**
	 * An index past the end returns null and leaves the list unchanged.
	 */
	public synchronized EngineNextFile pop( int iPosition )
	{
		if( getItemCount() <= iPosition )
			return null;

		EngineNextFile pNextFile = new EngineNextFile( getItem( iPosition ), getItemURL( iPosition ) );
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

	public synchronized String[] getSelectedItemURLs()
	{
		int[] iSelectedIndexes = getSelectedIndexes();
		String[] pSelectedURLs = new String[iSelectedIndexes.length];
		for( int i = 0; i < iSelectedIndexes.length; i++ )
			pSelectedURLs[i] = getItemURL( iSelectedIndexes[i] );
		return pSelectedURLs;
	}
	public synchronized void replaceItem( String sListItem, int iPosition )
	{
		replaceItem( sListItem, sListItem, iPosition );
	}
	public synchronized void replaceItem( String sListItem, String sURL, int nPos )
	{
		super.replaceItem( sListItem, nPos );
		m_URLs.setElementAt( sURL, nPos );
	}
	public synchronized void removeAll()
	{
		super.removeAll();
		m_URLs.removeAllElements();
	}
	public synchronized void writeExternal( ObjectOutput oOut ) throws IOException
	{
		oOut.writeObject( getItems() );
		oOut.writeObject( m_URLs );
	}
	/**
	 * Appends the items through List.add, so the URL vector is replaced as a whole rather than
	 * added to; items already in the list before this call would shift the alignment.
	 */
	public synchronized void readExternal( ObjectInput oIn ) throws IOException, ClassNotFoundException
	{
		String[] pItems = (String[])oIn.readObject();
		m_URLs = (Vector)oIn.readObject();
		for( int i = 0; i < pItems.length; i++ )
			super.add( pItems[i] );
	}

	private Vector m_URLs;
}

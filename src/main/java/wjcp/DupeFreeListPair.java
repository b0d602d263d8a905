/*
 * Keeps a found-links list in which a URL is added only once, even after removal from the visible
 * list, by recording every accepted URL in a vector that is serialized with it.
 */
package wjcp;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Vector;

///////////////////////////////////////////////////
// Purpose:
// - store a list of visited URL's to prevent duplicates
///////////////////////////////////////////////////
public class DupeFreeListPair extends ListPair
{
	/**
	 * Grows only; entries are never removed here.
	 */
	private Vector m_VisitedList = new Vector();

	public void add( String item, String sURL )
	{
		boolean bNEW = true;

		for ( Enumeration e = m_VisitedList.elements(); e.hasMoreElements() && bNEW; ) {
			bNEW = !sURL.equals( e.nextElement() );
		}

		if ( bNEW ) {
			super.add( item, sURL );
			m_VisitedList.addElement( sURL );
		}
	}

	public void writeExternal( ObjectOutput oOut ) throws IOException
	{ 
		super.writeExternal( oOut );
		oOut.writeObject( m_VisitedList );
	}
	public void readExternal( ObjectInput oIn ) throws IOException, ClassNotFoundException
	{
		super.readExternal( oIn );
		m_VisitedList = (Vector)oIn.readObject();
	}
}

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

	public void add( String item, String objURL )
	{
		boolean bNEW = true;

		for ( Enumeration e = m_VisitedList.elements(); e.hasMoreElements() && bNEW; ) {
			bNEW = !objURL.equals( (String)e.nextElement() );
		}

		if ( bNEW ) {
			super.add( item, objURL );
			m_VisitedList.addElement( objURL );
		}
	}

	public void writeExternal( ObjectOutput cin ) throws IOException
	{ 
		super.writeExternal( cin );
		cin.writeObject( m_VisitedList );
	}
	public void readExternal( ObjectInput cin ) throws IOException, ClassNotFoundException
	{
		super.readExternal( cin );
		m_VisitedList = (Vector)cin.readObject();
	}
}

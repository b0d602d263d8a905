/*
 * Provides a status window and a worker thread that drains a ListPair queue one entry at a time,
 * leaving the transfer to subclasses through update, with SaveStats and getEngineType as the other
 * hooks. start launches the thread. run pops entries while the queue has any, showing the window
 * and resetting progress for each, then hides the window, calls SaveStats and parks itself. App
 * calls resume after adding entries, which restarts the loop, even when it comes before the park;
 * Cancel interrupts the thread, and moving or resizing the window also calls SaveStats.
 */
package wjcp;

import java.awt.Button;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.util.concurrent.locks.LockSupport;

///////////////////////////////////////////////////
abstract class Engine extends Frame implements Runnable, ActionListener
{
	private	ListPair			m_ListLinks;

	/**
	 * Created in the constructor but started only by start, so a subclass constructor finishes
	 * before run can call its hooks.
	 */
	private Thread				m_This;

	// status info controls
	private Label				m_URLLine;
	private Label				m_SaveFileLine;
	private Label				m_ProgressLine;

	private Button				m_CancelButton;

	private Progress			m_ProgressIndicator; 

///////////////////////////////////////////////////
public Engine( ListPair lp )
{
	super();

	m_ListLinks = lp;

	m_This = new Thread( this );

	GridBagLayout gbl = new GridBagLayout();
	this.setLayout( gbl );
	GridBagConstraints c = new GridBagConstraints();
	c.fill = GridBagConstraints.BOTH;
	m_ProgressIndicator = new PieProgress();
	// The progress indicator fills the first column across three rows; the label pairs to its
	// right end their rows with REMAINDER.
	App.add( m_ProgressIndicator, gbl, c,
	   1, 3, 100, 100, this );

	c.fill = GridBagConstraints.HORIZONTAL;

	App.add( new Label( "URL:", Label.RIGHT ), gbl, c,
	   1, 1, 0, 100, this );

	m_URLLine = new Label();
	App.add( m_URLLine, gbl, c,
	         GridBagConstraints.REMAINDER, 1, 100, 100, this );

	App.add( new Label( "Destination:", Label.RIGHT ), gbl, c,
	   1, 1, 0, 100, this );

	m_SaveFileLine = new Label( "Memory" );
	App.add( m_SaveFileLine, gbl, c,
	         GridBagConstraints.REMAINDER, 1, 100, 100, this );

	App.add( new Label( "Progress:", Label.RIGHT ), gbl, c,
	   1, 1, 0, 100, this );

	m_ProgressLine = new Label( "0" );
	App.add( m_ProgressLine, gbl, c,
	         GridBagConstraints.REMAINDER, 1, 100, 100, this );

	Container bh = new Panel();
	bh.setLayout( new FlowLayout( ) );

	m_CancelButton = new Button( "Cancel" );
	m_CancelButton.addActionListener( this );
	bh.add( m_CancelButton );
	App.add( bh, gbl, c,
	         GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 100, 100, this );

	setSize( 200, 150 );

	addComponentListener( new CmpAdapter( this ) );
}

///////////////////////////////////////////////////
public void setTitle( String title )
{
	if ( title == null || title.length() == 0 ) {
		// Every title carries the engine type: for type T and title x the result is "WJCP - T: x".
		super.setTitle( "WJCP - " + getEngineType() );
	}
	else {
		super.setTitle( "WJCP - " + getEngineType() + ": " + title );
	}
}

/*
 * ( CmpAdapter ) ComponentListener Adapter
 */
///////////////////////////////////////////////////
static class CmpAdapter extends ComponentAdapter
{
  private Engine engine;

  public void componentMoved( ComponentEvent e )
  {
		// Geometry changes go to the subclass hook so it can record them.
		engine.SaveStats();
  }

  public void componentResized( ComponentEvent e )
  {
		engine.SaveStats();
  }

  CmpAdapter( Engine e )
  {
	engine = e;
  }
}

// start the worker thread
// - - -
///////////////////////////////////////////////////
public void start()
{
	setTitle( null );
	m_This.start();
}

///////////////////////////////////////////////////
public void stop()
{
	m_This.stop();
}

///////////////////////////////////////////////////
public void resume()
{
	LockSupport.unpark( m_This );
}

///////////////////////////////////////////////////
public final void run()
{
	for ( ;; ) {
		try {
			// for each iteration, POP top (0) index of queue list
			// - - -
			for ( EngineNextFile efNxt; ( efNxt = getTopLink() ) != null; ) {
				// Posting DESELECTED with the queue as source lets the queue's item listener
				// update its count after the pop.
				getToolkit().getSystemEventQueue().postEvent(
				   new ItemEvent( m_ListLinks, ItemEvent.ITEM_STATE_CHANGED, m_ListLinks, ItemEvent.DESELECTED ) );

				// only display window if its doing something
				// - - -
				if ( !isVisible() ) {
					setVisible( true );
				}

				// setup info display fields
				// - - -
				m_URLLine.setText( efNxt.getURL() );
				// setProgress(0, 0) shows "0kB" and resets the indicator before the new transfer.
				setProgress( 0, 0 );

				// carry out transfer implemented in derived class; a Cancel pressed after the
				// last transfer ended is dropped, so it does not stop this one
				// - - -
				Thread.interrupted();
				update( efNxt );
			}
		}
		catch ( Exception exc ) {
			// An exception out of update ends draining for now; entries still queued wait for the
			// next resume.
			System.out.println( "Exception: " + exc );
		}

		setVisible( false );
		setTitle( null );

		// Always call abstract method for derived object - even if there was
		// - nothing to abort the return values will still be NULL!
		// - - -
		SaveStats();
		// The thread waits here until resume is called, then loops back and drains again; a resume
		// that came after the queue was found empty lets it through at once. A Cancel left over
		// would too, so it is dropped first.
		Thread.interrupted();
		LockSupport.park();
	}
}

///////////////////////////////////////////////////
private synchronized EngineNextFile getTopLink()
{
	// The drain loop in run stops when this returns null.
	return m_ListLinks.pop( 0 );
}

///////////////////////////////////////////////////
public void actionPerformed( ActionEvent ae )
{
	////////////////////////////////
	if ( ae.getSource() instanceof Button ) {
		////////////////////////////////
		Button b = ( Button )ae.getSource();
	
		////////////////////////////////
		if ( b == m_CancelButton ) {
			// Interrupting the thread is the only cancel signal; how a transfer reacts depends on
			// the subclass's update.
			m_This.interrupt();
		}
	}
}

/*
 * abstract callback functions
 */
///////////////////////////////////////////////////
protected abstract void SaveStats();
protected abstract void update( EngineNextFile efNxt );
protected abstract String getEngineType();

/*
 * setSaveFile - set the SaveFileLine to str
 */
///////////////////////////////////////////////////
protected void setSaveFile( String str )
{
	m_SaveFileLine.setText( str );
}

/*
 * setProgress - set the numBytesRead out of totalNeeded
 */
///////////////////////////////////////////////////
protected void setProgress( long cur, long max )
{
	String str;

	// Example: cur 5120 and max 10240 give "5 of 10kB (50%)" and set the indicator to 50. Integer
	// division drops partial kilobytes, so 1023 bytes show as 0kB.
	str = String.valueOf( cur / 1024 );
	if ( max > 0 ) {
		str += " of " + max / 1024;
	}
	str += "kB";

	if ( max > 0 ) {
		float pct = ( float )( cur * 100.0 / max );
		str += " (" + ( int )pct + "%)";
		m_ProgressIndicator.setPercent( pct );
	}
	else if ( cur == 0 ) {
		m_ProgressIndicator.resetPercent();
	}
	else if ( max == 0 ) {
		m_ProgressIndicator.setUnknownPercent();
	}

	m_ProgressLine.setText( str );
}

///////////////////////////////////////////////////
protected List getSourceList()
{
	// Returns the queue this engine pops from, typed as an AWT List.
	return m_ListLinks;
}
}

/*
 * Runs the main window of a web copier. A URL typed into the field goes to an HTML queue, and
 * links found on fetched pages land in a duplicate-free list. Selected links then move either to
 * the HTML queue (Load) or to a file-save queue (Save). Two engine threads drain those queues and
 * are woken with resume() whenever entries are added. Menu settings, window geometry and all three
 * lists are read from a serialized data file and a properties file at startup, and written back
 * when the window closes. Synthetic ItemEvents posted to the AWT event queue keep button
 * enablement and count titles in step after each change.
 */
package wjcp;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

///////////////////////////////////////////////////
class App extends Frame implements ActionListener
{
	/**
	 * Both files are opened by bare name, so they sit in the process's working directory; Save
	 * writes the data file and Restore reads it back in the same fixed object order.
	 */
	private final static String DATA_FILE = "wjcp.dat";
	private final static String PROPERTIES_FILE = "wjcp.cfg";

	/**
	 * Title prefixes; the item listeners append "(count):" to them, e.g. "Links Found (12):".
	 */
	private final static String LINKS_TITLE_BASE = "Links Found ";
	private final static String HTML_TITLE_BASE = "HTML Queue ";
	private final static String FILE_TITLE_BASE = "File Save Queue ";

	/**
	 * Static so that Settings() can hand it out without an App reference; it stays null until the
	 * first App constructor has run Restore.
	 */
	private static Properties	m_Properties;

	/**
	 * Restored or default window size, kept as a field because main applies it again after the
	 * constructor's pack.
	 */
	private Dimension			dim;
	private	TextField			m_NewURL;

	private	Label				m_lLinks;
	/**
	 * These lists are not created in the constructor: Restore either deserializes them or builds
	 * fresh ones, so they are null until Restore has run.
	 */
	private	DupeFreeListPair	m_FoundLinkList;
	private Button				m_LoadLinkButton;
	private Button				m_SaveLinkButton;
	private Button				m_RemoveFoundLinkButton;

	private ListPair			m_QueueHTML;
	private Button				m_RemoveQueueHTML;

	private FileList			m_QueueFiles;
	private Button				m_RemoveQueueFiles;

	private MenuSettings		m_MenuSettings;

	/**
	 * Worker threads started at the end of the constructor; they share the queue list objects with
	 * this window.
	 */
	private	HTMLEngine			m_HTMLEngine;
	private FileEngine			m_FileEngine;


///////////////////////////////////////////////////
public App()
{
	super( "WJCV - WebJava Copy" );

	// Closing the window saves all state and then exits the process.
	addWindowListener( new Wnd( this ) );

	setLayout( new BorderLayout() );

	// Restore properties, menu settings, and return location/size info
	Restore();

	// The menu bar object comes from Restore, so this call must follow it.
	setMenuBar( m_MenuSettings );

	Container c = new Panel( new BorderLayout() );
	c.add( "West", new Label( "URL:" ) );
	// Pressing Enter in the field fires actionPerformed, which queues the text as a page URL;
	// focus changes recolor the field through FocAdapter.
	m_NewURL = new TextField( 256 );
	m_NewURL.addActionListener( this );
	m_NewURL.addFocusListener( new FocAdapter( this ) );
	c.add( m_NewURL );
	add( "North", c );

	// The centre panel is a three-column grid (found links, HTML queue, file queue), each column
	// with a title row, a list row and a button row.
	GridBagLayout gblc = new GridBagLayout();
	Panel center = new Panel( gblc );
	add( "Center", center );

	// Links found on page(s)
	// - - -
	m_lLinks = new Label( LINKS_TITLE_BASE + "(" + m_FoundLinkList.getItemCount() + "):", Label.CENTER );
	m_lLinks.setForeground( Color.blue );
	// This works only because Restore has already created or deserialized the list; a double-click
	// on it fires actionPerformed, which maps it to Load or Save.
	m_FoundLinkList.addActionListener( this );
	m_FoundLinkList.addItemListener( new FoundLinkItem( ) );
	// Multiple selection lets Load, Save and Remove act on several links at once.
	m_FoundLinkList.setMultipleMode( true );

	Container bh = new Panel( new FlowLayout() );
	m_LoadLinkButton = new Button( "Load" );
	m_LoadLinkButton.addActionListener( this );
	// All buttons start disabled; the item listeners enable them once something is selected.
	m_LoadLinkButton.setEnabled( false );
	bh.add( m_LoadLinkButton );
	m_SaveLinkButton = new Button( "Save" );
	m_SaveLinkButton.addActionListener( this );
	m_SaveLinkButton.setEnabled( false );
	bh.add( m_SaveLinkButton );
	m_RemoveFoundLinkButton = new Button( "Remove" );
	m_RemoveFoundLinkButton.addActionListener( this );
	m_RemoveFoundLinkButton.setEnabled( false );
	bh.add( m_RemoveFoundLinkButton );

	// HTML Queue
	// - - -
	Label lQueueHTML = new Label( HTML_TITLE_BASE + "(" + m_QueueHTML.getItemCount() + "):", Label.CENTER );
	lQueueHTML.setForeground( Color.blue );
	Container bh2 = new Panel( new FlowLayout() );
	m_RemoveQueueHTML = new Button( "Remove" );
	m_RemoveQueueHTML.addActionListener( this );
	m_RemoveQueueHTML.setEnabled( false );
	m_QueueHTML.addActionListener( this );
	// QueueItem ties this list's selection to its Remove button and keeps the title label's count
	// current.
	m_QueueHTML.addItemListener( new QueueItem( m_RemoveQueueHTML, lQueueHTML, HTML_TITLE_BASE ) );
	bh2.add( m_RemoveQueueHTML );

	// File Save Queue
	// - - -
	Label lQueueFiles = new Label( FILE_TITLE_BASE + "(" + m_QueueFiles.getItemCount() + "):", Label.CENTER );
	lQueueFiles.setForeground( Color.blue );
	Container bh3 = new Panel( new FlowLayout() );
	m_RemoveQueueFiles = new Button( "Remove" );
	m_RemoveQueueFiles.addActionListener( this );
	m_RemoveQueueFiles.setEnabled( false );
	m_QueueFiles.addActionListener( this );
	m_QueueFiles.addItemListener( new QueueItem( m_RemoveQueueFiles, lQueueFiles, FILE_TITLE_BASE ) );
	bh3.add( m_RemoveQueueFiles );

	// One constraints object is reused for all nine cells; add rewrites its width, height and
	// weights on each call.
	GridBagConstraints gblh = new GridBagConstraints();
	gblh.fill = GridBagConstraints.HORIZONTAL;

	// Widths 1, RELATIVE and REMAINDER put each row's three cells in columns one to three and end
	// the row. Title and button rows get weighty 0, so the lists (weighty 100, height 3) take all
	// extra vertical space.
	add( m_lLinks, gblc, gblh, 1, 1, 100, 0, center );
	add( lQueueHTML, gblc, gblh, GridBagConstraints.RELATIVE, 1, 100, 0, center );
	add( lQueueFiles, gblc, gblh, GridBagConstraints.REMAINDER, 1, 100, 0, center );
	gblh.fill = GridBagConstraints.BOTH;
	add( m_FoundLinkList, gblc, gblh, 1, 3, 100, 100, center );
	add( m_QueueHTML, gblc, gblh, GridBagConstraints.RELATIVE, 3, 100, 100, center );
	add( m_QueueFiles, gblc, gblh, GridBagConstraints.REMAINDER, 3, 100, 100, center );
	gblh.fill = GridBagConstraints.HORIZONTAL;
	// Height REMAINDER makes this the last row of the grid.
	add( bh, gblc, gblh, 1, GridBagConstraints.REMAINDER, 100, 0, center );
	add( bh2, gblc, gblh, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 100, 0, center );
	add( bh3, gblc, gblh, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 100, 0, center );

	// The HTML engine pops from the HTML queue and is given the found-links list and the file
	// queue as destinations, and the menu settings; the file engine pops only from the file queue.
	m_HTMLEngine = new HTMLEngine( m_QueueHTML, m_FoundLinkList, m_QueueFiles, m_MenuSettings );
	// Each engine first drains whatever its queue held when restored, then suspends until resume()
	// is called.
	m_HTMLEngine.start();
	m_FileEngine = new FileEngine( m_QueueFiles );
	m_FileEngine.start();
	m_NewURL.requestFocus();

	// pack resizes to preferred sizes, replacing the size Restore set; main applies dim again
	// afterwards.
	pack();
}

/*
 * add - add a component to a Panel (or some Container) with a gridbag layout
 */
///////////////////////////////////////////////////
public static void add( Component c, GridBagLayout gbl, GridBagConstraints gbc,
   int gridwidth, int gridheight, int weightx, int weighty, Container cont )
{
	// Resetting gridx and gridy to RELATIVE places each component right after the previous one, so
	// the order of calls decides grid position.
	gbc.gridx = GridBagConstraints.RELATIVE;
	gbc.gridy = GridBagConstraints.RELATIVE;
	gbc.gridwidth = gridwidth;
	gbc.gridheight = gridheight;
	gbc.weightx = weightx;
	gbc.weighty = weighty;
	// The layout keeps its own copy of the constraints, which is why callers can keep changing one
	// gbc object between calls.
	gbl.setConstraints( c, gbc );
	cont.add( c );
}

///////////////////////////////////////////////////
private void Save()
{
	// Six objects are written in the order Restore reads them: menu settings, found links,
	// location, size, HTML queue, file queue. Changing the order or count here without the same
	// change in Restore makes the next start fall back to defaults from the first mismatch on.
	try {
		System.out.print( "Saving data..." );
		FileOutputStream fOut = new FileOutputStream( DATA_FILE );
		BufferedOutputStream bOut = new BufferedOutputStream( fOut );
		ObjectOutputStream oOut = new ObjectOutputStream( bOut );
		oOut.writeObject( m_MenuSettings );
		oOut.writeObject( m_FoundLinkList );
		oOut.writeObject( getLocation() );
		oOut.writeObject( getSize() );
		oOut.writeObject( m_QueueHTML );
		oOut.writeObject( m_QueueFiles );
		// Flushing the object stream and then the buffer pushes every byte into the file stream
		// before it is closed.
		oOut.flush();
		bOut.flush();
		fOut.close();
		System.out.println( "Done" );
	}
	catch ( Exception e ) {
		System.out.println( "Error saving to " + DATA_FILE + ":" );
		System.out.println( e );
	}

	// The properties file has its own try block, so a failure writing the data file does not stop
	// it.
	try {
		System.out.print( "Saving properties..." );
		FileOutputStream f = new FileOutputStream ( PROPERTIES_FILE );
		BufferedOutputStream b = new BufferedOutputStream( f, 1024 );
		// Properties.save writes key=value lines under the given header comment and does not throw
		// on write errors.
		m_Properties.save( b, "WebJavaCopy settings" );
		b.flush();
		f.close();
		System.out.println( "Done" );
	}
	catch ( Exception e ) {
		System.out.println( "Error saving to " + PROPERTIES_FILE + ":" );
		System.out.println( e );
	}
}

///////////////////////////////////////////////////
private void Restore()
{
	// Read property file
	// - - -
	m_Properties = new Properties();
	// A missing properties file is expected on first run; m_Properties then stays an empty
	// Properties rather than null.
	try {
		FileInputStream in = new FileInputStream( PROPERTIES_FILE );
		m_Properties.load( in );
		in.close();
	}
	catch ( Exception e ) {
		if ( e instanceof FileNotFoundException ) {
			System.out.println( "Properties file missing... starting new one." );
		}
		else {
			System.out.println( "Error reading from " + PROPERTIES_FILE + ":" );
			System.out.println( e );
		}
	}

	// Read user's saved link list and menu settings
	// - - -
	m_FoundLinkList = null;
	// Every restored value starts null so the finally block can tell which ones the data file
	// actually supplied.
	m_MenuSettings = null;
	Point loc = null;
	dim = null;

	try {
		FileInputStream fIn = new FileInputStream( DATA_FILE );
		ObjectInputStream oIn = new ObjectInputStream( fIn );
		// If a read fails midway, the objects read before the failure are kept and the rest get
		// defaults below.
		m_MenuSettings = (MenuSettings)oIn.readObject();
		m_FoundLinkList = (DupeFreeListPair)oIn.readObject();
		loc = (Point)oIn.readObject();
		dim = (Dimension)oIn.readObject();
		m_QueueHTML = (ListPair)oIn.readObject();
		m_QueueFiles = (FileList)oIn.readObject();
		oIn.close();
	}
	catch ( FileNotFoundException e ) {
		System.out.println( "Configuration file missing... starting new one." );
	}
	catch ( Exception e ) {
		System.out.println( "Error reading from " + DATA_FILE + ":" );
		System.out.println( e );
	}
	finally {
		// Runs after success, a missing file or a read error, so every field leaves Restore
		// non-null.
		if ( m_MenuSettings == null ) {
			m_MenuSettings = new MenuSettings();
		}
		if ( m_FoundLinkList == null ) {
			m_FoundLinkList = new DupeFreeListPair();
		}
		if ( loc == null ) {
			// First-run defaults: window at (1,1), 600 by 300 pixels.
			loc = new Point( 1, 1 );
		}
		if ( dim == null ) {
			dim = new Dimension( 600, 300 );
		}
		if ( m_QueueHTML == null ) {
			m_QueueHTML = new ListPair();
		}
		if ( m_QueueFiles == null ) {
			m_QueueFiles = new FileList( this );
		}
		else {
			// A deserialized FileList is given this frame as parent, just as a new one gets it
			// through its constructor.
			m_QueueFiles.setParent( this );
		}
	}

	// Applies the restored geometry; the constructor's later pack can change the size again.
	setLocation( loc );
	setSize( dim );
}

///////////////////////////////////////////////////
public void actionPerformed( ActionEvent ae )
{
	////////////////////////////////
	if ( ae.getSource() instanceof Button ) {
		////////////////////////////////
		Button b = ( Button )ae.getSource();
	
		////////////////////////////////
		if ( b == m_LoadLinkButton ) {
			// Load: each selected link is added to the HTML queue and removed from the found-links
			// list, then the HTML engine is woken.
			String[] sas = m_FoundLinkList.getSelectedItems();
			for ( int i = 0; i < sas.length; i++ ) {
				m_QueueHTML.add( sas[i] );
				removeList( m_FoundLinkList, sas[i] );
			}
			m_HTMLEngine.resume();
			// Removing items does not fire item events by itself, so DESELECTED events are posted
			// to make FoundLinkItem and QueueItem recount their lists and re-check their buttons.
			getToolkit().getSystemEventQueue().postEvent(
			   new ItemEvent( m_FoundLinkList, ItemEvent.ITEM_STATE_CHANGED, m_FoundLinkList, ItemEvent.DESELECTED ) );
			getToolkit().getSystemEventQueue().postEvent(
			   new ItemEvent( m_QueueHTML, ItemEvent.ITEM_STATE_CHANGED, m_QueueHTML, ItemEvent.DESELECTED ) );
		}
		////////////////////////////////
		else if ( b == m_SaveLinkButton ) {
			String[] sas = m_FoundLinkList.getSelectedItems();
			// The text and URL arrays are index-aligned, so entry i of each describes the same
			// selected link.
			String[] sasURL = m_FoundLinkList.getSelectedItemURLs();
			for ( int i = 0; i < sas.length; i++ ) {
				m_QueueFiles.add( sas[i], sasURL[i] );
				// If the file queue reports the add as cancelled, the method stops, and this link
				// and any later selections stay in the found-links list.
				if ( m_QueueFiles.wasCancelled() ) {
					// initilization was cancelled
					return;
				}
				removeList( m_FoundLinkList, sasURL[i] );
				// The file engine is woken after each link, so saving can start while the rest are
				// still being queued.
				m_FileEngine.resume();
				getToolkit().getSystemEventQueue().postEvent(
				   new ItemEvent( m_FoundLinkList, ItemEvent.ITEM_STATE_CHANGED, m_FoundLinkList, ItemEvent.DESELECTED ) );
				getToolkit().getSystemEventQueue().postEvent(
				   new ItemEvent( m_QueueFiles, ItemEvent.ITEM_STATE_CHANGED, m_QueueFiles, ItemEvent.SELECTED ) );
			}
		}
		////////////////////////////////
		else if ( b == m_RemoveFoundLinkButton ) {
			removeList( m_FoundLinkList );
		}
		////////////////////////////////
		else if ( b == m_RemoveQueueHTML ) {
			removeList( m_QueueHTML );
		}
		////////////////////////////////
		else if ( b == m_RemoveQueueFiles ) {
			removeList( m_QueueFiles );
		}
		////////////////////////////////
		else {
			System.out.println( "Unknown button action event" );
		}
		return;
	}
	////////////////////////////////
	else if ( ae.getSource() instanceof List ) {
		// A double-click prefers Load, which is enabled only when every selected link looks like a
		// page or directory. Otherwise it falls back to Save, and it does nothing if neither
		// button is enabled.
		if ( ae.getSource() == m_FoundLinkList ) { // double-click occurred
			// Each click of it toggled the clicked link, and only the first was reported: select
			// that link again and let FoundLinkItem set the buttons for the selection.
			for ( int i = 0; i < m_FoundLinkList.getItemCount(); i++ ) {
				if ( m_FoundLinkList.getItem( i ).equals( ae.getActionCommand() ) ) {
					m_FoundLinkList.select( i );
				}
			}
			new FoundLinkItem().itemStateChanged(
			   new ItemEvent( m_FoundLinkList, ItemEvent.ITEM_STATE_CHANGED, m_FoundLinkList, ItemEvent.SELECTED ) );
			if ( m_LoadLinkButton.isEnabled() ) {
				actionPerformed( new ActionEvent( m_LoadLinkButton, 1, null ) );
			}
			else if ( m_SaveLinkButton.isEnabled() ) {
				actionPerformed( new ActionEvent( m_SaveLinkButton, 1, null ) );
			}
		}
		return;
	}
	////////////////////////////////
	else if ( ae.getSource() instanceof TextField ) {
		////////////////////////////////
		TextField tf = ( TextField )ae.getSource();
	
		////////////////////////////////
		if ( tf == m_NewURL ) {
			String strURL = m_NewURL.getText();

			// if input was <enter>'d on blankline, then don't try to load 'nothing'
			// - - -
			if ( strURL.length() > 0 ) {
				try {
					// The URL is constructed only to validate the text; a MalformedURLException
					// drops the input without queuing it.
					new URL( strURL );
					m_QueueHTML.add( strURL );
					m_HTMLEngine.resume();
					getToolkit().getSystemEventQueue().postEvent(
					   new ItemEvent( m_QueueHTML, ItemEvent.ITEM_STATE_CHANGED, m_QueueHTML, ItemEvent.DESELECTED ) );
				}
				catch ( MalformedURLException e ) {
				}
				
				// The field is cleared whether or not the URL was accepted.
				m_NewURL.setText( "" );
			}
			return;
		}
	}
	////////////////////////////////
	else
	{
		System.out.println( "Unknown action event type" );
	}

	System.out.println( "Uncaught action event:" );
	System.out.println( "actionPerformed ae = " );
}


///////////////////////////////////////////////////
// Remove selected elements from the list, move selection
// position down (by 1) after removing items (if applicable).
// !!! DO NOT TOUCH !!!
///////////////////////////////////////////////////
private void removeList( List list )
{
	int[] i;

	// get current selected indecies
	i = list.getSelectedIndexes();
	// backwards iterate, removing selected elements
	for ( int ndx = i.length - 1; ndx >= 0; ndx-- ) {
		// Removing from the highest index down keeps lower indexes valid. With selections {2,5},
		// index 5 goes first; removing 2 first would shift the item at 5 down to 4.
		list.remove( i[ ndx ] );
	}

	// only move selection position if 1 element was removed
	if ( i.length == 1 ) {
		// if the index lies past the end of the shortened list, move it down 1
		if ( i[0] >= list.getItemCount() ) {
			i[0]--;
		}
		// only reselect when the index is past the first position
		if ( i[0] > 0 ) {
			// Example: removing index 2 of five items leaves four, and selecting index 2 moves the
			// selection onto the item that followed the removed one. Index 0 is never reselected.
			list.select( i[0] );
		}
	}

	// The event is posted with the changed list as its source, so its item listener refreshes that
	// list's buttons and count.
	getToolkit().getSystemEventQueue().postEvent(
	   new ItemEvent( list, ItemEvent.ITEM_STATE_CHANGED, list, ItemEvent.DESELECTED ) );
}

///////////////////////////////////////////////////
private void removeList( List list, String strEntry )
{
	// AWT List.remove(String) removes the first item equal to strEntry.
	list.remove( strEntry );
	getToolkit().getSystemEventQueue().postEvent(
	   new ItemEvent( m_FoundLinkList, ItemEvent.ITEM_STATE_CHANGED, m_FoundLinkList, ItemEvent.DESELECTED ) );
}

///////////////////////////////////////////////////
public static Properties Settings()
{
	// Returns the shared properties loaded by Restore; this is null before the first App is
	// constructed.
	return m_Properties;
}

///////////////////////////////////////////////////
///////////////////////////////////////////////////
// M A I N ////////////////////////////////////////
///////////////////////////////////////////////////
///////////////////////////////////////////////////
public static void main( String args[] )
{
	App app = new App();
	// The constructor's pack overrides the restored size, so the saved dimension is applied again
	// before the window is shown.
	app.setSize( app.dim );
	app.setVisible( true );
}

///////////////////////////////////////////////////
///////////////////////////////////////////////////
static class Wnd extends WindowAdapter
{
	private App app;

	///////////////////////////////////////////////////
	public void windowClosing( WindowEvent e )
	{
		// Saving comes first so lists, geometry and settings are on disk before System.exit, which
		// also ends the engine threads.
		app.Save();
		app.setVisible( false );
		app.dispose();
		System.exit( 0 );
	}

	///////////////////////////////////////////////////
	Wnd( App a )
	{
		app = a;
	}
}

/*
 * FoundLinkItem - provide item event detection for the
 *   Load / Save / Remove buttons with the found links listbox
 */
///////////////////////////////////////////////////
class FoundLinkItem implements ItemListener
{
	public FoundLinkItem( )
	{
	}

	///////////////////////////////////////////////////
	// itemStateChanged -
	// - enable/disable buttons if no valid links are selected
	// - update number of links found
	///////////////////////////////////////////////////
	public void itemStateChanged( ItemEvent ie )
	{
		// test if event is from a listbox
		if ( ie.getSource() instanceof List ) {
			List list = ( List )ie.getSource();

			// get a string array of the selected items (could be null if nothing is selected)
			String s[] = list.getSelectedItems();

			// if nothing is selected, then disable buttons
			if ( s == null || s.length == 0 ) {
				// With nothing selected every action button is off, so no action can run on an
				// empty selection.
				m_LoadLinkButton.setEnabled( false );
				m_SaveLinkButton.setEnabled( false );
				m_RemoveFoundLinkButton.setEnabled( false );
			}
			// if some valid links are selected then enable buttons
			else {
				m_SaveLinkButton.setEnabled( true );
				m_RemoveFoundLinkButton.setEnabled( true );

				// if any of the selected items are non-HTML files, then disable load button
				// if all of files are either a directory or known HTML extension, then allow load
				boolean bAllHTML = true;
				// The loop stops at the first link that fails the test, since bAllHTML can then
				// only stay false.
				for ( int i = 0; i < s.length && bAllHTML; i++ ) {
					s[i] = s[i].toUpperCase();

					int iPeriodPos = s[i].lastIndexOf( '.' );
					// if the last period occured in a directory name
					// - that is, if the last period occured before the last '/' in the string
					// - then ignore it; otherwise, check if string contains a known HTML postfix.
					bAllHTML &= s[i].endsWith( ".HTML" ) ||  s[i].endsWith( ".HTM" ) || s[i].endsWith( ".TXT" ) ||
					            s[i].endsWith( ".SHTML" ) || s[i].endsWith( "/" ) || iPeriodPos <= s[i].lastIndexOf( '/' );
				}

				// enable the Load button if all of the selected links are HTML
				m_LoadLinkButton.setEnabled( bAllHTML );
			}

			// update List Box title
			m_lLinks.setText( LINKS_TITLE_BASE + "(" + list.getItemCount() + "):" );
			return;
		}
		else {
			// Item events from anything other than a List fall through to the diagnostic prints
			// below.
			System.out.println( "Unknown item event type" );
		}

		System.out.println( "Uncaught item event:" );
		System.out.println( "itemstateChanged ie = " + ie.toString() );
	}
}

/*
 * QueueItem - update the remove button and title of a queue list
 *   when its items change
 */
///////////////////////////////////////////////////
class QueueItem implements ItemListener
{
	/**
	 * The Remove button, title label and title prefix of one queue column.
	 */
	private Button	m_bRemove;
	private Label	m_lText;
	private String	m_strBaseText;

	///////////////////////////////////////////////////
	public QueueItem( Button bBind, Label lText, String strBaseText )
	{
		m_bRemove = bBind;
		m_lText = lText;
		m_strBaseText = strBaseText;
	}

	///////////////////////////////////////////////////
	public void itemStateChanged( ItemEvent ie )
	{
		// test if event is from a listbox
		if ( ie.getSource() instanceof List ) {
			// Each item event, whether real or posted by App, recomputes the state from the list
			// itself, so the button and title follow the list's current contents.
			List list = ( List )ie.getSource();

			// get a string array of the selected items (empty if nothing is selected)
			String it[] = list.getSelectedItems();

			// enable remove button only while something is selected
			m_bRemove.setEnabled( it != null && it.length != 0 );

			// update List Box title
			m_lText.setText( m_strBaseText + "(" + list.getItemCount() + "):" );
			return;
		}
		else {
			System.out.println( "Unknown item event type" );
		}

		System.out.println( "Uncaught item event:" );
		System.out.println( "itemstateChanged ie = " + ie );
	}
}

/*
 * FocAdapter - color a component by its focus state
 */
///////////////////////////////////////////////////
static class FocAdapter extends FocusAdapter
{
	private App app;

	public void focusGained( FocusEvent e )
	{
		// White marks the focused field and gray the unfocused one, showing whether typing will
		// reach it.
		e.getComponent().setBackground( Color.white );
	}

	public void focusLost( FocusEvent e )
	{
		e.getComponent().setBackground( Color.gray );
	}

	FocAdapter( App a )
	{
		app = a;
	}
}
}

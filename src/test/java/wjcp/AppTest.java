/*
 * Drives the program as a user would: App.main opens the main window, a URL is typed into its
 * field, list entries are selected and buttons pressed, and a loopback HTTP server serves the
 * pages and files. The data files are written as Save and Restore write them, in the working
 * directory that Surefire sets under target/.
 */
package wjcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each test starts the program fresh through its main method and drives it only through AWT events
 * and the loopback server. Components are found by their position in the window's component tree,
 * so the helpers below depend on the order in which the window adds its labels, lists and buttons.
 */
public class AppTest
{
	/**
	 * Shared by every test and started once, so each test registers its pages in the map instead
	 * of starting a server.
	 */
	private static HttpServer server;
	/**
	 * Always ends with a slash, so tests build URLs as base plus a path without a leading slash.
	 */
	private static String base;
	/** Bodies served by path; a path under /slow/ sends its first 1024 bytes, then waits for gate. */
	private static final Map<String, byte[]> pages = new ConcurrentHashMap<>();
	/**
	 * Volatile because a test replaces the latch (a second slow transfer needs a fresh gate) while
	 * server threads read it.
	 */
	private static volatile CountDownLatch gate;

	private App app;

@BeforeClass
public static void startServer() throws Exception
{
	// Port 0 lets the system pick a free port, so runs never clash with a port in use; the real
	// port is read back for base.
	server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
	server.createContext( "/", ex -> {
		byte[] body = pages.get( ex.getRequestURI().getPath() );
		if ( body == null ) {
			// A length of -1 sends the 404 with no body.
			ex.sendResponseHeaders( 404, -1 );
			return;
		}
		// The full length is declared even for a slow page, so the client knows the total size
		// while only half has arrived; for a 2048-byte body that is what makes progress read as 1
		// of 2 kB, 50%.
		ex.sendResponseHeaders( 200, body.length );
		try ( OutputStream os = ex.getResponseBody() ) {
			// For /slow/ paths only the first 1024 bytes go out before the wait; with a 2048-byte
			// body the remaining 1024 follow once the gate opens.
			int first = ex.getRequestURI().getPath().startsWith( "/slow/" ) ? 1024 : body.length;
			os.write( body, 0, first );
			os.flush();
			if ( first < body.length ) {
				try {
					// If no test opens the gate, the rest is sent after 20 seconds anyway, so a
					// handler thread is never stuck for good; an interrupt is ignored and the rest
					// is written at once.
					gate.await( 20, TimeUnit.SECONDS );
				}
				catch ( InterruptedException e ) {
				}
				os.write( body, first, body.length - first );
			}
		}
	} );
	// Each request runs on a pool thread, so a response held at the gate does not stop other pages
	// from being served in the meantime.
	server.setExecutor( Executors.newCachedThreadPool() );
	server.start();
	base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
}

@AfterClass
public static void stopServer()
{
	server.stop( 0 );
}

@Before
public void freshStart()
{
	// Removing both data files makes every start behave as a first run, with no state carried over
	// from an earlier test.
	new File( "wjcp.dat" ).delete();
	new File( "wjcp.cfg" ).delete();
	pages.clear();
	// A fresh closed latch per test, since a latch that an earlier test counted down would let
	// slow pages through at once.
	gate = new CountDownLatch( 1 );
}

@After
public void close() throws Exception
{
	// Opens the gate first, so a response still held for this test is finished instead of waiting
	// out its 20 seconds.
	gate.countDown();
	if ( app != null ) {
		EventQueue.invokeAndWait( app::dispose );
	}
}

/** Starts the program as its jar does. */
private void start() throws Exception
{
	App.main( new String[0] );
	// Frames disposed by earlier tests are no longer displayable and are skipped; if several
	// match, the last one listed is kept.
	for ( Frame f : Frame.getFrames() ) {
		if ( f instanceof App && f.isDisplayable() ) {
			app = ( App )f;
		}
	}
}

/** Waits until both engines have drained their queues and sleep. */
private static void waitIdle() throws Exception
{
	// An engine thread counts as idle when it is parked and the frame two below the top is Engine
	// code, so a thread blocked in a socket read or on a monitor does not count; with no engine
	// thread at all the check holds at once.
	waitFor( "engines idle", () -> Thread.getAllStackTraces().values().stream()
	   .filter( st -> Arrays.stream( st ).anyMatch( e -> e.getClassName().equals( "wjcp.Engine" ) ) )
	   .allMatch( st -> st[0].getMethodName().equals( "park" ) && st[2].getClassName().equals( "wjcp.Engine" ) ) );
}

private static void waitFor( String what, BooleanSupplier done ) throws Exception
{
	// The sleep sits in the loop's update step, so the first check runs without delay; the whole
	// wait is capped at 15 seconds.
	for ( long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep( 20 ) ) {
		// Running an empty task on the event thread first lets every event queued before it be
		// handled, so the check sees the window as those events left it.
		EventQueue.invokeAndWait( () -> {} );
		if ( done.getAsBoolean() ) {
			return;
		}
	}
	throw new AssertionError( "timed out waiting for " + what );
}

private static <T> java.util.List<T> all( Container c, Class<T> type )
{
	java.util.List<T> found = new ArrayList<>();
	for ( Component k : c.getComponents() ) {
		if ( type.isInstance( k ) ) {
			found.add( type.cast( k ) );
		}
		if ( k instanceof Container ) {
			found.addAll( all( ( Container )k, type ) );
		}
	}
	return found;
}

/** 0 found links, 1 HTML queue, 2 file queue */
private List list( int which )
{
	return all( app, List.class ).get( which );
}

/** The title above list 0, 1 or 2. */
private String title( int which )
{
	// Offset by one because one other label comes before the three list titles in tree order.
	return all( app, Label.class ).get( 1 + which ).getText();
}

/** 0 Load, 1 Save, 2 Remove found links, 3 Remove from HTML queue, 4 Remove from file queue */
private Button button( int which )
{
	return all( app, Button.class ).get( which );
}

private static void press( Button b ) throws Exception
{
	// Asserting first makes a press on a disabled button fail the test instead of sending an event
	// the button would never get from a user.
	assertTrue( b.getLabel() + " enabled", b.isEnabled() );
	EventQueue.invokeAndWait( () -> b.dispatchEvent( new ActionEvent( b, ActionEvent.ACTION_PERFORMED, b.getLabel() ) ) );
}

private void enter( String text ) throws Exception
{
	TextField field = all( app, TextField.class ).get( 0 );
	// Setting the text and firing the action in one task keeps other events from running between
	// the two steps.
	EventQueue.invokeAndWait( () -> {
		field.setText( text );
		field.dispatchEvent( new ActionEvent( field, ActionEvent.ACTION_PERFORMED, text ) );
	} );
}

/** Selects entries as a click does, ending with the item event that the toolkit reports. */
private static void select( List l, int... indexes ) throws Exception
{
	EventQueue.invokeAndWait( () -> {
		for ( int i = 0; i < l.getItemCount(); i++ ) {
			l.deselect( i );
		}
		for ( int i : indexes ) {
			l.select( i );
		}
		// Only one item event is sent, for the first index, as a toolkit reports one change; at
		// least one index must be given, or indexes[0] throws.
		l.dispatchEvent( new ItemEvent( l, ItemEvent.ITEM_STATE_CHANGED, l.getItem( indexes[0] ), ItemEvent.SELECTED ) );
	} );
}

private static java.util.List<String> items( List l )
{
	return Arrays.asList( l.getItems() );
}

private Engine engine( int queue )
{
	for ( Frame f : Frame.getFrames() ) {
		// Matched by the list the engine draws from, so queue 1 gives the HTML engine and queue 2
		// the file engine; null if neither window is open yet.
		if ( f instanceof Engine && ( ( Engine )f ).getSourceList() == list( queue ) ) {
			return ( Engine )f;
		}
	}
	return null;
}

private static java.util.List<String> labels( Engine e )
{
	java.util.List<String> texts = new ArrayList<>();
	for ( Label l : all( e, Label.class ) ) {
		texts.add( l.getText() );
	}
	return texts;
}

private static void page( String path, String html )
{
	pages.put( path, html.getBytes() );
}

/** A 2048-byte page: the given HTML in the first 1024 bytes, then spaces and the tail. */
private static void slowPage( String path, String head, String tail )
{
	StringBuilder sb = new StringBuilder( head );
	// The padding stops at 2048 minus the tail's length, so the page is exactly 2048 bytes for
	// ASCII text: a 21-character head and 20-character tail get 2007 spaces, the head lands in the
	// first 1024 bytes sent and the tail in the held half.
	while ( sb.length() < 2048 - tail.length() ) {
		sb.append( ' ' );
	}
	page( path, sb.append( tail ).toString() );
}

private void writeSavedFileQueue( String... urlsAndPaths ) throws Exception
{
	FileList files = new FileList();
	// Arguments come in URL, path pairs, and an odd count throws on the path lookup; each URL goes
	// into both the shown list and the hidden URL vector, and each path into the file-name vector,
	// so all three stay the same length.
	for ( int i = 0; i < urlsAndPaths.length; i += 2 ) {
		files.addItem( urlsAndPaths[i] );
		( ( Vector<String> )field( ListPair.class, "m_URLs" ).get( files ) ).add( urlsAndPaths[i] );
		( ( Vector<String> )field( FileList.class, "m_vFileNames" ).get( files ) ).add( urlsAndPaths[i + 1] );
	}
	try ( ObjectOutputStream out = new ObjectOutputStream( new FileOutputStream( "wjcp.dat" ) ) ) {
		// Six objects in the order the program reads them back: menu settings, two list pairs with
		// the point and size between them, then the file queue; only the last one holds entries.
		for ( Object o : new Object[] { new MenuSettings(), new DupeFreeListPair(), new Point( 1, 1 ),
		   new Dimension( 600, 300 ), new ListPair(), files } ) {
			out.writeObject( o );
		}
	}
}

private static Field field( Class<?> c, String name ) throws Exception
{
	Field f = c.getDeclaredField( name );
	// Needed because the fields read through this helper are not public.
	f.setAccessible( true );
	return f;
}

///////////////////////////////////////////////////
@Test
public void startOpensMainWindowAndReportsMissingFiles() throws Exception
{
	PrintStream out = System.out;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	// Output printed while the program starts is captured to check its messages about missing
	// files; the old stream is put back in finally even if start throws.
	System.setOut( new PrintStream( printed, true ) );
	try {
		start();
	}
	finally {
		System.setOut( out );
	}
	assertTrue( printed.toString().contains( "Properties file missing" ) );
	assertTrue( printed.toString().contains( "Configuration file missing" ) );

	assertTrue( app.isShowing() );
	assertEquals( "WJCV - WebJava Copy", app.getTitle() );
	assertEquals( 1, all( app, TextField.class ).size() );
	assertEquals( Arrays.asList( "Links Found (0):", "HTML Queue (0):", "File Save Queue (0):" ),
	   Arrays.asList( title( 0 ), title( 1 ), title( 2 ) ) );
	assertEquals( 3, all( app, List.class ).size() );
	java.util.List<String> buttons = new ArrayList<>();
	for ( Button b : all( app, Button.class ) ) {
		assertFalse( b.getLabel(), b.isEnabled() );
		buttons.add( b.getLabel() );
	}
	assertEquals( Arrays.asList( "Load", "Save", "Remove", "Remove", "Remove" ), buttons );
	assertEquals( "Settings", app.getMenuBar().getMenu( 0 ).getLabel() );
	CheckboxMenuItem crawl = ( CheckboxMenuItem )app.getMenuBar().getMenu( 0 ).getItem( 0 );
	assertEquals( "Crawl Other Sites", crawl.getLabel() );
	assertTrue( crawl.getState() );
}

@Test
public void enteredUrlCollectsEveryLinkOnce() throws Exception
{
	// Six links are on the page, but one repeats one.html with only a fragment added and another
	// sits inside an HTML comment; the five expected below leave both out.
	page( "/dir/index.html", "<html><BODY><a href=\"one.html\">1</a> <A HREF='two.htm'>2</A>\n"
	   + "<a href=three.txt>3</a> <img src=\"/pic.gif\"> <a href=\"one.html#top\">again</a>\n"
	   + "<!-- <a href=\"hidden.html\">no</a> --> <a href=\"http://127.0.0.1:9/far/\">far</a></BODY></html>" );
	start();
	waitIdle();
	// An empty entry and an entry that is not a URL come first; only the collected links and the
	// cleared field are checked afterwards.
	enter( "" );
	enter( "not a url" );
	enter( base + "dir/index.html" );
	assertEquals( "", all( app, TextField.class ).get( 0 ).getText() );

	String dir = base + "dir/";
	waitFor( "links", () -> title( 0 ).equals( "Links Found (5):" ) );
	assertEquals( Arrays.asList( dir + "one.html", dir + "two.htm", dir + "three.txt", base + "pic.gif",
	   "http://127.0.0.1:9/far/" ), items( list( 0 ) ) );
	assertTrue( labels( engine( 1 ) ).contains( base + "dir/index.html" ) );

	// a URL entered after the engine found its queue empty, but before it sleeps, is fetched too:
	// the engine is held in SaveStats, and the field is used from this thread meanwhile
	waitIdle();
	page( "/late.html", "<a href=\"late1.html\">" );
	// The engine's worker thread, read from a private field so its state and stack can be watched.
	Thread worker = ( Thread )field( Engine.class, "m_This" ).get( engine( 1 ) );
	TextField field = all( app, TextField.class ).get( 0 );
	// Holding this monitor keeps the worker from entering SaveStats, so the second URL is entered
	// while the engine is held between finding its queue empty and going to sleep.
	synchronized ( App.Settings() ) {
		field.setText( base + "dir/index.html" );
		field.dispatchEvent( new ActionEvent( field, ActionEvent.ACTION_PERFORMED, "" ) );
		// This loop has no time limit of its own; it ends once the worker is blocked inside
		// SaveStats.
		while ( worker.getState() != Thread.State.BLOCKED
		   || Arrays.stream( worker.getStackTrace() ).noneMatch( e -> e.getMethodName().equals( "SaveStats" ) ) ) {
			Thread.sleep( 10 );
		}
		field.setText( base + "late.html" );
		field.dispatchEvent( new ActionEvent( field, ActionEvent.ACTION_PERFORMED, "" ) );
	}
	waitFor( "late link", () -> items( list( 0 ) ).contains( base + "late1.html" ) );
}

@Test
public void loadMovesPageLinksToHtmlQueueAndFetchesThem() throws Exception
{
	page( "/a.html", "<a href=\"b.html\"> <a href=\"c.txt\"> <a href=\"d.gif\"> <a href=\"sub/\">" );
	page( "/b.html", "<a href=\"b.html\"> <a href=\"d.gif\"> <a href=\"new.html\">" );
	page( "/c.txt", "<a href=\"fromtext.html\">" );
	start();
	waitIdle();
	enter( base + "a.html" );
	waitFor( "links", () -> list( 0 ).getItemCount() == 4 );
	waitIdle();

	// Entries 0 and 2 are b.html and d.gif; with the image picked, Load stays disabled while Save
	// is enabled.
	select( list( 0 ), 0, 2 );
	assertFalse( button( 0 ).isEnabled() );
	assertTrue( button( 1 ).isEnabled() );
	// b.html, c.txt and sub/ are all loadable, so Load becomes enabled for this selection.
	select( list( 0 ), 0, 1, 3 );
	press( button( 0 ) );

	waitFor( "fetched", () -> items( list( 0 ) ).contains( base + "fromtext.html" ) );
	waitFor( "fetched", () -> !engine( 1 ).isVisible() );
	// The loaded entries are gone from the found list, d.gif appears once although two pages link
	// to it, and the link b.html makes to itself is not added back.
	assertEquals( Arrays.asList( base + "d.gif", base + "new.html", base + "fromtext.html" ), items( list( 0 ) ) );
	assertEquals( "HTML Queue (0):", title( 1 ) );
	assertFalse( button( 0 ).isEnabled() );
}

@Test
public void doubleClickLoadsTheClickedLink() throws Exception
{
	page( "/a.html", "<a href=\"b.html\"> <a href=\"c.gif\">" );
	page( "/b.html", "<a href=\"new.html\">" );
	start();
	waitIdle();
	enter( base + "a.html" );
	waitFor( "links", () -> list( 0 ).getItemCount() == 2 );
	waitIdle();

	// the toolkit's double-click on an unselected entry: the first click selects it and is
	// reported, the second deselects it silently, then the action event comes
	List found = list( 0 );
	select( found, 0 );
	EventQueue.invokeAndWait( () -> {
		found.deselect( 0 );
		found.dispatchEvent( new ActionEvent( found, ActionEvent.ACTION_PERFORMED, base + "b.html" ) );
	} );

	waitFor( "fetched", () -> items( found ).contains( base + "new.html" ) );
	assertEquals( Arrays.asList( base + "c.gif", base + "new.html" ), items( found ) );
}

@Test
public void restoredFileQueueIsDownloadedIntoItsFiles() throws Exception
{
	byte[] data = new byte[3000];
	// A fixed seed gives the same 3000 bytes on every run, so a failure can be repeated.
	new java.util.Random( 7 ).nextBytes( data );
	pages.put( "/files/data.bin", data );
	File target = new File( "saved-data.bin" ).getAbsoluteFile();
	target.delete();
	writeSavedFileQueue( base + "files/data.bin", target.getPath() );

	start();
	// Waiting for both the full length and the hidden window means the transfer is done and the
	// engine has finished with the entry.
	waitFor( "download", () -> target.length() == data.length && !engine( 2 ).isVisible() );
	assertTrue( Arrays.equals( data, Files.readAllBytes( target.toPath() ) ) );
	assertEquals( "File Save Queue (0):", title( 2 ) );
	assertTrue( labels( engine( 2 ) ).contains( target.getPath() ) );
}

@Test
public void removeTakesSelectedEntriesAndTitlesFollow() throws Exception
{
	StringBuilder html = new StringBuilder();
	for ( int i = 1; i <= 7; i++ ) {
		html.append( "<a href=\"l" + i + ".html\">" );
	}
	page( "/seven.html", html.toString() );
	slowPage( "/slow/wait.html", "", "" );
	start();
	waitIdle();
	enter( base + "seven.html" );
	waitFor( "links", () -> list( 0 ).getItemCount() == 7 );
	waitIdle();

	// Entry 6 is l7.html, the last one; after removal the selection moves to l6.html, the entry
	// before it.
	select( list( 0 ), 6 );
	press( button( 2 ) );
	waitFor( "title", () -> title( 0 ).equals( "Links Found (6):" ) );
	assertEquals( base + "l6.html", list( 0 ).getSelectedItem() );
	assertTrue( button( 2 ).isEnabled() );

	// while the engine waits on a slow page, entered URLs stay in the HTML queue
	enter( base + "slow/wait.html" );
	waitFor( "engine busy", () -> labels( engine( 1 ) ).contains( "1 of 2kB (50%)" ) );
	enter( base + "seven.html" );
	enter( base + "l1.html" );
	waitFor( "title", () -> title( 1 ).equals( "HTML Queue (2):" ) );
	// Entry 1 is l1.html; removing it leaves seven.html, and with nothing selected the queue's
	// Remove button is disabled again.
	select( list( 1 ), 1 );
	assertTrue( button( 3 ).isEnabled() );
	press( button( 3 ) );
	waitFor( "title", () -> title( 1 ).equals( "HTML Queue (1):" ) );
	assertEquals( Arrays.asList( base + "seven.html" ), items( list( 1 ) ) );
	assertFalse( button( 3 ).isEnabled() );
}

@Test
public void cancelStopsTheTransferAndTheNextEntryIsDone() throws Exception
{
	byte[] data = new byte[2048];
	Arrays.fill( data, ( byte )'x' );
	pages.put( "/slow/big.bin", data );
	pages.put( "/small.bin", "whole".getBytes() );
	File cancelled = new File( "cancelled.bin" ).getAbsoluteFile();
	File next = new File( "next.bin" ).getAbsoluteFile();
	cancelled.delete();
	next.delete();
	writeSavedFileQueue( base + "slow/big.bin", cancelled.getPath(), base + "small.bin", next.getPath() );
	start();
	waitFor( "half", () -> labels( engine( 2 ) ).contains( "1 of 2kB (50%)" ) );
	// Button 0 of the engine window is pressed as the cancel; the gate opens only after it, so the
	// cancel lands while half the file has arrived.
	press( all( engine( 2 ), Button.class ).get( 0 ) );
	gate.countDown();
	waitFor( "next entry", () -> next.length() == 5 && !engine( 2 ).isVisible() );
	assertFalse( cancelled.exists() );
	waitIdle();

	// the HTML engine: links past the cancel point are not collected, the next page is read whole
	gate = new CountDownLatch( 1 );
	// early.html sits in the half sent at once and late.html in the held half, so only early.html
	// should be collected after the cancel.
	slowPage( "/slow/page.html", "<a href=\"early.html\">", "<a href=\"late.html\">" );
	page( "/after.html", "<a href=\"after1.html\"> <a href=\"after2.html\">" );
	enter( base + "slow/page.html" );
	waitFor( "half", () -> labels( engine( 1 ) ).contains( "1 of 2kB (50%)" ) );
	enter( base + "after.html" );
	press( all( engine( 1 ), Button.class ).get( 0 ) );
	gate.countDown();
	waitFor( "next page", () -> items( list( 0 ) ).contains( base + "after2.html" ) );
	assertEquals( Arrays.asList( base + "slow/early.html", base + "after1.html", base + "after2.html" ), items( list( 0 ) ) );
}

@Test
public void crawlOtherSitesDecidesWhetherOtherHostsAreCollected() throws Exception
{
	// Names under .invalid never resolve; with crawling off the link to another host is left out
	// and only near.html is collected.
	page( "/mixed.html", "<a href=\"http://elsewhere.invalid/far.html\"> <a href=\"/near.html\">" );
	start();
	waitIdle();
	CheckboxMenuItem crawl = ( CheckboxMenuItem )app.getMenuBar().getMenu( 0 ).getItem( 0 );
	crawl.setState( false );
	enter( base + "mixed.html" );
	waitFor( "near link", () -> list( 0 ).getItemCount() == 1 );
	assertEquals( Arrays.asList( base + "near.html" ), items( list( 0 ) ) );
	waitIdle();

	crawl.setState( true );
	enter( base + "mixed.html" );
	waitFor( "far link", () -> list( 0 ).getItemCount() == 2 );
	assertEquals( "http://elsewhere.invalid/far.html", list( 0 ).getItem( 1 ) );
}

@Test
public void closingSavesStateThatTheNextStartRestores() throws Exception
{
	page( "/a.html", "<a href=\"b.html\"> <a href=\"c.gif\">" );
	start();
	waitIdle();
	// Moves the HTML engine window so the later check can tell restored bounds from defaults.
	EventQueue.invokeAndWait( () -> engine( 1 ).setBounds( 300, 200, 260, 170 ) );
	enter( base + "a.html" );
	waitFor( "links", () -> list( 0 ).getItemCount() == 2 );
	waitIdle();
	( ( CheckboxMenuItem )app.getMenuBar().getMenu( 0 ).getItem( 0 ) ).setState( false );
	EventQueue.invokeAndWait( () -> app.setBounds( 40, 50, 500, 280 ) );
	// what Wnd.windowClosing does before it ends the process
	Method save = App.class.getDeclaredMethod( "Save" );
	save.setAccessible( true );
	save.invoke( app );
	App first = app;
	EventQueue.invokeAndWait( first::dispose );

	start();
	// A new instance proves the values below came from the data files and not from the disposed
	// window.
	assertTrue( app != first );
	assertFalse( ( ( CheckboxMenuItem )app.getMenuBar().getMenu( 0 ).getItem( 0 ) ).getState() );
	assertEquals( Arrays.asList( base + "b.html", base + "c.gif" ), items( list( 0 ) ) );
	assertEquals( "Links Found (2):", title( 0 ) );
	// The main window's bounds are waited for because they may settle after start returns; the
	// engine's bounds are checked directly.
	waitFor( "restored bounds", () -> app.getBounds().equals( new Rectangle( 40, 50, 500, 280 ) ) );
	assertEquals( new Rectangle( 300, 200, 260, 170 ), engine( 1 ).getBounds() );
}

@Test
public void progressFollowsTheTransferAndTheWindowHidesWhenDone() throws Exception
{
	slowPage( "/slow/progress.html", "", "" );
	start();
	waitIdle();
	enter( base + "slow/progress.html" );
	Engine html = engine( 1 );
	waitFor( "half", () -> labels( html ).contains( "1 of 2kB (50%)" ) );
	assertTrue( html.isVisible() );
	PieProgress pie = all( html, PieProgress.class ).get( 0 );
	// The pie's percent is read straight from its field and should match the 50% label while half
	// the page is held.
	assertEquals( 50f, pie.m_percent, 0.01f );

	gate.countDown();
	waitFor( "done", () -> !html.isVisible() );
	assertTrue( labels( html ).contains( "2 of 2kB (100%)" ) );
	// After the gate opens, the label, the pie and the hidden window all show the transfer
	// finished at 100%.
	assertEquals( 100f, pie.m_percent, 0.01f );
}
}

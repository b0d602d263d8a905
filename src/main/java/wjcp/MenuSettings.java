/*
 * A menu bar with a single Settings menu that holds a "Crawl Other Sites" checkbox, checked by
 * default with shortcut 'S'. getCrawlOtherSites reads the checkbox's current state.
 * Externalization stores only that one boolean, so a saved bar restores just the checkbox state.
 */
package wjcp;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class MenuSettings extends MenuBar implements Externalizable
{
	public MenuSettings()
	{
		add( m_SettingsMenu );

		m_cbmiCrawlOtherSites = new CheckboxMenuItem( "Crawl Other Sites", true );
		m_cbmiCrawlOtherSites.setShortcut( new MenuShortcut( 'S' ) );
		m_SettingsMenu.add( m_cbmiCrawlOtherSites );
	}
	public void actionPerformed( ActionEvent pAe )
	{
	}
	public final boolean getCrawlOtherSites()
		{ return m_cbmiCrawlOtherSites.getState(); }
	private final void setCrawlOtherSites( boolean bVal )
		{ m_cbmiCrawlOtherSites.setState( bVal ); }

	public void writeExternal( ObjectOutput oOut ) throws IOException
	{
		oOut.writeBoolean( getCrawlOtherSites() );
	}
	/**
	 * Reads the boolean written by writeExternal and sets the checkbox without firing any item
	 * event.
	 */
	public void readExternal( ObjectInput oIn ) throws IOException, ClassNotFoundException
	{
		setCrawlOtherSites( oIn.readBoolean() );
	}
	private Menu m_SettingsMenu = new Menu( "Settings" );
	private CheckboxMenuItem m_cbmiCrawlOtherSites;
}

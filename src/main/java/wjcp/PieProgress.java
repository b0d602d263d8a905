/*
 * A Progress that draws a pie chart into an offscreen image and rebuilds it whenever forceRepaint
 * runs, that is, on each percent change and each resize. paint only copies the image, and update
 * skips clearing the background, which avoids flicker. The percent is on a 0–100 scale; NaN shows
 * "??%" with a small circle.
 */
package wjcp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public class PieProgress extends Progress
{
	public PieProgress()
		{ super(); m_oldPercent = 1.0F; }
	public void update( Graphics g ) { paint( g ); }

	public void paint( Graphics pG )
	{
		if( im == null )
			buildImage();

		pG.drawImage( im, 0, 0, this );
	}
	private static final int MIN_DIAMETER = 50;
	/**
	 * Gives a square with the smaller side of the current size but never less than 50; a 80x30
	 * component prefers 50x50.
	 */
	public Dimension getPreferredSize()
	{
		Dimension pSize = getSize();
		int iDiameter = pSize.width;

		if( iDiameter > pSize.height )
			iDiameter = pSize.height;

		if( iDiameter < PieProgress.MIN_DIAMETER )
			iDiameter = PieProgress.MIN_DIAMETER;

		return new Dimension( iDiameter, iDiameter );
	}
	public Dimension getMinimumSize()
		{ return new Dimension( MIN_DIAMETER, MIN_DIAMETER ); }

	private void buildImage()
	{
		boolean bNew = false;

		Dimension	pSize = getPreferredSize();
		// The image is recreated when the size changes or the percent has gone down.
		if( 	im != null &&
				(im.getHeight( this ) != pSize.height ||
					im.getWidth( this ) != pSize.width ||
					m_percent < m_oldPercent) )
		{
			// we need to redo it
			im.flush();
			im = null;
		}
		if( im == null )
		{
			im = createImage( pSize.width, pSize.height );
			bNew = true;
		}

		Graphics pG = im.getGraphics();


		if( bNew )
		{
			// The pie is the smaller dimension minus 3, centred; for 60x50 that gives side 47 at
			// (6,1).
			side = pSize.width;
			if( side > pSize.height )
				side = pSize.height;
			side -= 3;

			xpos = (pSize.width - side) / 2;
			ypos = (pSize.height - side) / 2;
		}


		pG.setColor( Color.black );
		pG.fillOval( xpos, ypos, side, side );

		pG.setColor( Color.blue );
		if( !Float.isNaN( m_percent ) )
		{
			pG.drawLine( xpos + side/2 + 1, ypos + side/2 + 1, xpos + side/2 + 1, ypos );
			// The arc starts at 12 o'clock (90°) and runs clockwise; 100 percent gives -360° for a
			// full circle and 25 percent gives -90°.
			pG.fillArc( xpos + 1, ypos + 1, side - 2, side - 2, 90, (int)(m_percent * -3.6) );
		}
		else
		{
			// unknown progress: a small filled circle
			int iArc = side / 2;
			pG.fillOval( xpos, ypos, iArc, iArc );
		}

		pG.setColor( Color.yellow );

		// now for the text
		FontMetrics fm = pG.getFontMetrics();
		String msg = "";
		if( Float.isNaN( m_percent ) )
			msg += "??";
		else
			msg += (int)(m_percent + 0.5);
		msg += "%";
		pG.drawString( msg,
			(pSize.width - fm.stringWidth( msg )) / 2,
			(pSize.height 	+ fm.getAscent() - fm.getDescent()) / 2 );

		m_oldPercent = m_percent;
		pG.dispose();
	}
	protected void forceRepaint()
	{
		buildImage();
		repaint();
	}
	float m_oldPercent;
	Image im;
	int side, xpos, ypos;
}

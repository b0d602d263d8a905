/*
 * An abstract canvas holding a percent value. The percent setters and a resize listener all call
 * forceRepaint, which subclasses use to redraw. setUnknownPercent stores NaN without redrawing, so
 * the change appears only at the next forceRepaint.
 */
package wjcp;

import java.awt.Canvas;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

abstract class Progress extends Canvas
{
	/**
	 * A static nested listener that keeps its own reference to the progress and calls forceRepaint
	 * on each resize.
	 */
	private static class Resize extends ComponentAdapter
	{
		public void componentResized( ComponentEvent pEvent )
			{ m_pProgress.forceRepaint(); }
		Resize( Progress pProgress )
			{ super(); m_pProgress = pProgress;}
		private Progress m_pProgress;
	};
	public Progress()
	{
		addComponentListener( new Resize( this ) );
	}

	protected abstract void forceRepaint();

	public final void setPercent( float percent ) { m_percent = percent; forceRepaint(); }
	public final void resetPercent() { m_percent = 0; forceRepaint(); }
	public final void setUnknownPercent() { m_percent = Float.NaN; }

	protected float m_percent;
}

package com.elravia.coolify.flat.chart;

import android.view.MotionEvent;

import java.lang.reflect.Method;

/**
 * Allows to dispatch custom touch events
 *
 */
public final class TouchEventDispatcher
{
	
	/**
	 * Reflective handles; every invocation failure is swallowed.
	 */
	private Method dispatchMethod;
	
	private Method probeMethod;
	
	private Method queryMethod;
	
	private Object target;
	
	/**
	 * Invokes the query method on the target.
	 * @return the query result, false if it is unavailable or fails
	 */
	public final boolean isTouchBlocked()
	{
		
		boolean touchBlocked = false;
		
		if (this.probeMethod != null)
		{
		
			try
			{
				// Any exception, including a null result failing to unbox, leaves the result
				// false.
				touchBlocked = (Boolean) this.queryMethod.invoke(this.target);
			}
			catch (Exception e) 
			{
			}
		
		 }
		
		return touchBlocked;
	
	}

	/**
	 * Passes a touch event to the target through the dispatch method
	 * @param event touch event
	 */
	public final void dispatchTouch(MotionEvent event) 
	{
		
		// Does nothing when no dispatch method is set; on failure the event is silently dropped.
		if (this.dispatchMethod != null)
		{
			
			try 
			{
				this.dispatchMethod.invoke(this.target, event);
			}
			catch(Exception e1) 
			{
			}
			
		}
		
	}
	
}

package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.Designer;

import javax.swing.JWindow;

/**
 * This is class is used by the designer to place a "splash" dialog on the screen 
 * when starting up. The dialog will remain up until the main user interface dialog
 * of the designer is active.
 * 
 * 
 */
public class SplashThread extends Thread
{
	private JWindow window;
	/**
	 * This flag is not volatile, so another thread calling stopNow has no guarantee the loop will
	 * see the change.
	 */
	private boolean isFinished = false;
	
	public SplashThread()
	{
		super("SplashThread");
	}
	
	/**
	 * The window is what gets hidden and disposed. The no-argument constructor leaves it null, so
	 * run would then fail once the main frame is showing.
	 */
	public SplashThread(String threadName, JWindow window)
	{
		super(threadName);
		this.window = window;
	}
	
	public void stopNow()
	{
		isFinished = true;
	}
	
	public void run()
	{
		try
		{
			// The main frame is checked every 3 seconds, so the splash can stay up for up to 3
			// seconds after the frame appears. stopNow ends the loop without hiding the window.
			while (!isFinished)
			{
				Thread.sleep(3000);				
				if (Designer.isMainFrameShowing())
				{
					window.setVisible(false);
					window.dispose();
					isFinished = true;
				}
			}							
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}	
}

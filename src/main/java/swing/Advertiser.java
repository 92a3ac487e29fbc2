/*
 * Rotates a label's text through an array of messages on a background thread, each shown for the
 * interval; setMsgs swaps the array and interrupts the sleep, which restarts the cycle at the
 * first message.
 */
package swing;

public class Advertiser extends PanelLabel
{
	private volatile String[] iMsgs = null;				// Messages to display
	private volatile Thread iUpdater = null;      // thread for updater
	private int iInterval = 5000;        // msec until updated
	private class Updater extends Thread
	{
		public void run()
		{
			int i = 0;
			// Once startup installs another updater, this thread leaves the loop at its next
			// check.
			while (iUpdater == this) // until another updater starts
			{
				String[] msgs = iMsgs;
				if (i < msgs.length)
				{
					setText(msgs[i]);
					try {Thread.sleep(iInterval); i++;}
					catch(InterruptedException xcp) {i = 0;}
				}
				else
					i = 0;
			}
		}
	};
	
	public void startup(String[] msgs, int interval)
	{
		iMsgs = msgs;
		iInterval = interval;

		if (iUpdater != null) iUpdater.interrupt();
		iUpdater = new Updater();				
		iUpdater.start();	
	}

	public void setMsgs(String[] msgs)
	{
		iMsgs = msgs;
		if (iUpdater != null) iUpdater.interrupt();
	}
}

package swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Digit label of a DigitLongCounter; clicks and the wheel change the counter by this digit's place
 * value times the counter step.
 */
public class AdjustableDigit extends JLabel
{
	private boolean               iAdjustable = true;      // true if adjustable
	private DigitLongCounter	                iCounter = null;                   // Counter that I am a part of
	private int				    iDigitPos = 0;											// digit position (least significant = 0)
	private long                  iFactor = 0;             // factor used by counter
	private boolean				    iLocked = false;									// true if locked by a accessor
	private MouseHandler	        iMouseHandler = new MouseHandler();				// mouse handler 

	/**
	 * Weak set, so registration never keeps a digit alive; the static setters restyle every digit
	 * still reachable.
	 */
	private static Set<AdjustableDigit> Instances = Collections.newSetFromMap(new WeakHashMap<AdjustableDigit, Boolean>());	// adjustable digit instances		
	private static Color	    AllFore = SystemColor.controlText;		// foreground color for all
	private static Color	    AllBack = SystemColor.control;		// background color for all
	/**
	 * Only read on mouse entry, so changing it restyles no digit at once.
	 */
	private static Color	    AllSelection = SystemColor.control;		// selected color for all
	private static Font         AllFont = new Font("SansSerif", Font.BOLD, 40);	// font for all
	private static Border	EmptyBorder  = BorderFactory.createEmptyBorder(2, 2, 2, 2);
	private static Border	EtchedBorder = BorderFactory.createEtchedBorder();
	
	public static void  putBackColorAll(Color back) { AllBack= back; for (AdjustableDigit digit : Instances) digit.setBackground(AllBack); }
	public static void  putFontAll(Font font)	    { AllFont = font; for (AdjustableDigit digit : Instances) digit.setFont(AllFont); }
	public static Font  fontAll()					{ return AllFont; }
	public static void  putForeColorAll(Color fore) { AllFore = fore; for (AdjustableDigit digit : Instances) digit.setForeground(AllFore); }
	/**
	 * Existing digits pick up the new selection colour on their next mouse entry.
	 */
	public static void  putSelectionColorAll(Color selection) { AllSelection = selection; }
	
	private class MouseHandler extends MouseAdapter
	{
		/**
		 * Ctrl-click zeroes this digit; otherwise the left button lowers and the right button
		 * raises the counter by one place-value step.
		 */
		public void mouseClicked(MouseEvent event)
		{
			if (!iLocked)
			{
				boolean ctrlDown = ((event.getModifiers() & MouseEvent.CTRL_MASK) > 0);
				if (ctrlDown)	// control pressed
					iCounter.zero(iDigitPos);
				else
				{
					long factor = (iFactor*iCounter.getStep());
					if ((event.getModifiers() & MouseEvent.BUTTON1_MASK ) > 0) // left mouse button
						iCounter.change(-1*factor);
					else if ((event.getModifiers() & MouseEvent.BUTTON3_MASK) > 0) // right mouse button
						iCounter.change(factor);
				}
			}
		}  
		/**
		 * Wheel up (negative rotation) raises the value: digit 2, step 1 and rotation -1 give
		 * +100.
		 */
		public void mouseWheelMoved(MouseWheelEvent event)
		{
			if (!iLocked)
			{
				long factor = (iFactor*iCounter.getStep());
				
				long value = -1*factor*event.getWheelRotation();
				if (value == 0)
					value = -1*event.getWheelRotation();	// fall back to a single unit when the factor is zero
				iCounter.change(value);
			}
		}
		/**
		 * Blank digit positions get no highlight.
		 */
		public void mouseEntered(MouseEvent event)
		{
			if (!iLocked && iCounter.digitChar(iDigitPos) != ' ') 
			{
				setBackground(AllSelection);
				setBorder(EtchedBorder);
			}
		}
		/**
		 * While locked, a highlight already shown stays until an exit after unlocking.
		 */
		public void mouseExited(MouseEvent event)
		{
			if (!iLocked)
			{
				setBackground(AllBack);
				setBorder(EmptyBorder);
			}
		}	
	};
	
	public AdjustableDigit(DigitLongCounter counter, int digitPos, boolean adjustable) 
	{
		iCounter = counter;									// actual counter of which I am a part
		iDigitPos = digitPos;								// digit position (least significant = 0)
		iAdjustable = adjustable;							// true if adjustable
		// Adding 0.5 before the cast rounds the double result of pow to the exact power of ten,
		// e.g. position 3 gives 1000.
		iFactor = (long)(Math.pow(10,iDigitPos)+0.5);       // factor used by counter

		initialize();
		
		// Registers with the counter only after the label is fully set up.
		counter.addDigit(this);
	}
	
	public void putText(DigitLongCounter counter) 
	{
		
		String digit = String.valueOf(counter.digitChar(iDigitPos));
		setText(digit);
	}
	
	private void initialize()
	{
		setOpaque(true);
		setText("0");
		setHorizontalAlignment(SwingConstants.CENTER);
		
		// Non-adjustable digits get no listeners, so they never change the counter or highlight.
		if (iAdjustable) addMouseListener(iMouseHandler);
		if (iAdjustable) addMouseWheelListener(iMouseHandler);

		setBackground(AllBack);
		setForeground(AllFore);
		setFont(AllFont);
		setBorder(EmptyBorder);
		Instances.add(this);
	}
	public void setLocked(boolean lock) 
	{
		iLocked = lock;
	}
}

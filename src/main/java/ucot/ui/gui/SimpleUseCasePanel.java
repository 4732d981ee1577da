package ucot.ui.gui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import ucot.input.UseCase;
import ucot.ui.UseCasePanelInterface;

/**
 * A simple panel for showing use cases on a dialog window.
 * 
 *
 */
public class SimpleUseCasePanel extends JPanel implements UseCasePanelInterface
{
	/**
	 * Holds information about the wished use case
	 */
	private UseCase usecase;
	
	
	public SimpleUseCasePanel()
	{
		super();
	}
	
	public void showUseCase(UseCase usecase)
	{
		this.usecase = usecase;
		this.repaint();
	}
	
	public void Clear()
	{
		this.usecase = null;
		this.repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{	
		super.paintComponent(g);
		if(usecase != null)
		{
			// Vertical layout uses y, the first baseline, as the unit. With a line height of 15, y
			// is 20, step 1 is drawn at 45 and step 2 at 65.
			int
				x = 5,
				y = g.getFontMetrics().getHeight() + 5,
				w = 0,
				h = 10;

			g.drawString(usecase.getName(), x, y);
			h += g.getFontMetrics().getHeight() + 5;
			
			int dx = (int) (g.getFontMetrics().getStringBounds(usecase.getName(), g).getWidth());
			// Underlines the name 5 pixels below its baseline across the text width.
			g.drawLine(x-3, y + 5, dx + 6, y + 5);
			w = dx + 10;
			int i;
			for(i=0;i<usecase.getStepCount();i++)
			{
				h += g.getFontMetrics().getHeight() + 5;
				g.drawString((i+1) + ". " + usecase.getStep(i).getStep(), x, y * (i + 2) + 5);
				dx = (int)g.getFontMetrics().getStringBounds((i+1) + ". " + usecase.getStep(i).getStep(), g).getWidth();
				if(dx + 10 > w)
					w = dx + 10;

			}
			
			if(usecase.isUseCaseAnalyzed())
			{
				// The analysis lines are placed one unit below the last step. With y of 20 and 2
				// steps, they start at 105.
				y = y * ( usecase.getStepCount() + 3) + 5;
				g.drawString("Parser: " + usecase.getParserName(), x, y);
				g.drawString("Heuristic: " + usecase.getHeuristicName(), x, y + g.getFontMetrics().getHeight() + 5);
				h = y + g.getFontMetrics().getHeight() + 10;
			}
			//make this panel scrollable if necessary
			this.setPreferredSize(new Dimension(w,h));
		}
		else	//no input, just display nothing
			this.setPreferredSize(new Dimension(0,0));	//get rid of whole drawable area

		//refresh the scroll pane
		revalidate();	//from JComponent
	}
}

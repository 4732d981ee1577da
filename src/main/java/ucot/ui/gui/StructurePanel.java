/*
 * Draws the selected entity of an AnalyzeModel as a box on the left and, on the right, one box for
 * each entity that one of its methods influences, joined by a bent line labelled with the method
 * name. updateModel stores the model and entity and repaints. paintComponent queries the model's
 * editor twice: once to count method–target pairs for the vertical layout, and once to draw them.
 * The entityboxes set is rebuilt on every paint and is what the mouse listener tests clicks
 * against.
 */
package ucot.ui.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

import ucot.model.AnalyzeModel;

/**
 * Panel to display how one entity interacts with others
 * 
 *
 */
public class StructurePanel extends JComponent
{
	/**
	 * The box size in pixels, used for every box and in the vertical spacing arithmetic.
	 */
	public static final int ENTITYSIZE_X = 90;
	public static final int ENTITYSIZE_Y = 50;
	
	/**
	 * model whose structure is drawn
	 */
	private AnalyzeModel model;
	
	/**
	 * Currently selected entity for which to show structure
	 */
	private String selectedEntityName;
	
	/**
	 * rectangular box representing an entity
	 */
	private class EntityBox
	{
		private Point location;
		private Dimension size;
		private String name;
		public String getName()
		{
			return name;
		}

		
		public EntityBox(Point location, String name)
		{
			this.location = location;
			this.size = new Dimension( StructurePanel.ENTITYSIZE_X, StructurePanel.ENTITYSIZE_Y);
			this.name = name;
		}
		
		/**
		 * Draws only the outline and the name; the name is not clipped to the box width.
		 */
		public void paintTo(Graphics g)
		{
			
			g.setColor(Color.BLACK);

			g.drawRect(location.x, location.y, size.width, size.height);
			int margy = g.getFontMetrics().getHeight() + 5;
			int margx = 10;
			g.drawString(name, location.x + margx, location.y + margy);
		}
		
		/**
		 * The comparisons are strict, so a point exactly on the border counts as outside.
		 */
		public boolean isPointInsideBox(Point p)
		{
			if( this.location.x < p.x && p.x < this.location.x + this.size.width)
			{
				if( this.location.y < p.y && p.y < this.location.y + this.size.height)
					return true;
			}
			return false;
		}
	}
	
	/**
	 * Boxes of the entities drawn on the panel
	 */
	private Set<EntityBox> entityboxes;
	
	public StructurePanel()
	{
		// EntityBox does not override equals, so the set keeps one box for each instance, even
		// when names repeat.
		entityboxes = new HashSet<EntityBox>();
		model = null;
		this.addMouseListener( new MouseListener()
		{
			public void mouseClicked(MouseEvent e)
			{
				Point p = e.getPoint();
				EntityBox target = null;
				// If several boxes contain the point, the last one iterated wins.
				for(EntityBox eb : entityboxes)
				{
					if(eb.isPointInsideBox(p))
						target = eb;
				}
			}
			public void mouseEntered(MouseEvent event)
			{
			}
			public void mouseExited(MouseEvent event)
			{
			}
			public void mouseReleased(MouseEvent event)
			{
			}
			public void mousePressed(MouseEvent event)
			{
			}
		});
	}
	
	
	
	public void updateModel(AnalyzeModel am, String selectedEntity)
	{
		// A null argument keeps the previous value, so neither field can be cleared through this
		// method.
		if(am != null)
			model = am;
		
		if(selectedEntity != null)
			selectedEntityName = selectedEntity;
		
		this.repaint();
	}
	
	
	@Override
	protected void paintComponent(Graphics g)
	{
		// Until both a model and an entity are set, nothing is drawn.
		if(model == null || selectedEntityName == null)
			return;
		
		// Cleared first so hit tests only see boxes from the latest paint.
		entityboxes.clear();
		
		//draw the selected entity vertically centered against its relations
		//left limit
		int
			x = 20,
			y = 20,
			count = 0;
		
		// First pass: count the method–target pairs so the left box can be centered against all
		// rows.
		Set<String> methods = model.getEditor().getMethodNames(selectedEntityName);
		for(String method : methods)
		{
			Set<String> targets = model.getEditor().getEntitiesInfluencedByMethod(selectedEntityName, method);
			for(String target : targets)
			{
				count++;
			}
		}

		
		// Each row takes ENTITYSIZE_Y + 15 = 65 px. With count 2, dy = 15 + 130 = 145, the
		// selected box's top is 20 + 95/2 = 67, and relationY starts at 35.
		int
			dy = 15 + (ENTITYSIZE_Y + 15)* count,
			relationY = y + 15;	//y position for the next entity-entity-relation
		
		entityboxes.add( new EntityBox(new Point( x, y + (dy - ENTITYSIZE_Y)/2), selectedEntityName));
		
		for(String method : methods)
		{
			Set<String> targets = model.getEditor().getEntitiesInfluencedByMethod(selectedEntityName, method);
			for(String target : targets)
			{
				entityboxes.add( new EntityBox(new Point( x + 300, relationY), target));
				// Runs from the selected box's right edge at y + dy/2 (92 in the example, equal to
				// its mid-height 67 + 25) to an elbow 80 px further right, level with the target's
				// mid-height relationY + 25.
				g.drawLine(x + ENTITYSIZE_X, y + dy / 2, x + ENTITYSIZE_X + 80, relationY + 25);
				g.drawLine(x + ENTITYSIZE_X + 80, relationY + 25, x + 300, relationY + 25 );
				g.drawString(method, x + ENTITYSIZE_X + 100, relationY + 25 - 2);
				// Advances one row, the same 65 px step used for dy, so the rows span exactly the
				// height the selected box is centered on.
				relationY += 15 + ENTITYSIZE_Y;
			}
		}
		
		// Boxes are drawn after all connecting lines.
		for(EntityBox eb : entityboxes)
			eb.paintTo(g);
		
		
	}
}

package ucot.ui.gui;

/**
 * Handled the various 'color theme' for dot graph (like, what color to highlight Entities with, what colors to use for background etc)
 */
public class DotColorTheme {
	private String highlightFillColor;
	private String highlightFontColor;
	private String highlightEdgeColor;
	/**
	 * These names are written as-is into dot attributes, so they must be color names dot accepts.
	 */
	private String normalFillColor;  // All the color strings are assumed to be 'names' of color to pass to dot.exe file
	private String normalFontColor;
	private String normalEdgeColor;
	private String backgroundColor;
	
	/**
	 * Identifiers of the supported color themes.
	 */
	public static final int BLACK_ON_WHITE_WITH_BLUE_HIGHLIGHTS		=	1;
	public static final int BLACK_ON_WHITE_WITH_GREEN_HIGHLIGHTS 	= 	2;
	private static final int DEFAULT_COLOR_THEME					=	BLACK_ON_WHITE_WITH_BLUE_HIGHLIGHTS;
	
	/**
	 * Callback that switches to the default 'color theme'
	 */
	private final CallBack defaultColorTheme = new CallBack()
	{
		public void changeToDefaultColorTheme()
		{
			DotColorTheme.this.changeToBlackOnWhiteWithBlueHighlights();
		}
	};
	private interface CallBack
	{
		void changeToDefaultColorTheme();
	}
	
	/**
	 * Fields are set only by changeToColorTheme, so every constructor leaves all seven colors
	 * non-null.
	 */
	public DotColorTheme(int theme)
	{
		changeToColorTheme(theme);
	}
	public DotColorTheme()
	{
		this(DEFAULT_COLOR_THEME);
	}
	private void changeToBlackOnWhiteWithBlueHighlights()
	{
		highlightFillColor = "lightblue";
		highlightFontColor = "dodgerblue";
		highlightEdgeColor = "dodgerblue";
		normalFillColor = "white";
		normalFontColor = "black";
		normalEdgeColor = "black";
		backgroundColor = "white";
	}
	private void changeToBlackOnWhiteWithGreenHighlights()
	{
		highlightFillColor = "chartreuse";
		highlightFontColor = "forestgreen";
		highlightEdgeColor = "forestgreen";
		normalFillColor = "white";
		normalFontColor = "black";
		normalEdgeColor = "black";
		backgroundColor = "white";	
	}
	/**
	 * To add a theme, add a constant, a setter method and a case here; otherwise the default
	 * applies.
	 */
	public void changeToColorTheme(int newTheme)
	{
		// TODO when additional color themes are added, change the code here
		switch (newTheme)
		{
		case BLACK_ON_WHITE_WITH_BLUE_HIGHLIGHTS:
			changeToBlackOnWhiteWithBlueHighlights();
			break;
		case BLACK_ON_WHITE_WITH_GREEN_HIGHLIGHTS:
			changeToBlackOnWhiteWithGreenHighlights();
			break;
		default:
			defaultColorTheme.changeToDefaultColorTheme();
			break;
		}
	}
	
	/////// Public inspector methods (the interface that allow knowing the currently set color strings) //////////
	public String getHighlightedColorString()
	{
		// For example, the blue theme gives: style="filled", color="dodgerblue",
		// fillcolor="lightblue", fontcolor="dodgerblue".
		return new StringBuilder("style=\"filled\", color=\"").append(highlightEdgeColor).append("\", fillcolor=\"")
		.append(highlightFillColor).append("\", fontcolor=\"").append(highlightFontColor).append("\"")
		.toString();
	}
	public String getBackgroundColorString()
	{
		return new StringBuilder("bgcolor=\"").append(backgroundColor).append("\"").toString();
	}
	public String getNormalColorString()
	{
		return new StringBuilder("style=\"filled\", color=\"").append(normalEdgeColor).append("\", fillcolor=\"")
		.append(normalFillColor).append("\", fontcolor=\"").append(normalFontColor).append("\"")
		.toString();
	}
	
	/**
	 * Based on the parameter returns either Highlighted or Normal color string
	 * @param isHighlighted if true, returns highlighted color string, else normal color string
	 * @return the dot attribute string for the requested coloring
	 */
	public String getColorString(boolean isHighlighted)
	{
		if (isHighlighted)
			return getHighlightedColorString();
		else
			return getNormalColorString();
	}
	/**
	 * Returns the java AWT object corresponding to the backgroundcolor string. For example, 
	 * if backgroundColor is "red", then java.awt.Color for Red color is constructed
	 * @return the background color, white if the name is not recognized
	 */
	public java.awt.Color getBackgroundColorAsJavaObject()
	{
		// Only five names map to AWT colors; any other dot color name shows as white behind the
		// image.
		if (backgroundColor.equalsIgnoreCase("white"))
			return java.awt.Color.WHITE;
		else if (backgroundColor.equalsIgnoreCase("black"))
			return java.awt.Color.BLACK;
		else if (backgroundColor.equalsIgnoreCase("red"))
			return java.awt.Color.RED;
		else if (backgroundColor.equalsIgnoreCase("green"))
			return java.awt.Color.GREEN;
		else if (backgroundColor.equalsIgnoreCase("blue"))
			return java.awt.Color.BLUE;
		else
			return java.awt.Color.WHITE;	// default color code to return. Just in case
	}
}

package app.thematic;

/**
 * A screen that gives the title its toolbar shows.
 */
public interface ToolbarProvider {
    String getToolbarTitle();
}

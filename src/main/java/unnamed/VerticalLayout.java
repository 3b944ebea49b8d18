package unnamed;

/**
 * Stacks a container's children top to bottom, as the base layout does.
 */
public class VerticalLayout extends Layout {
}

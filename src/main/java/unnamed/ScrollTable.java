package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A table-like widget that renders rows with multi-column
 * text wrapping, header cells, and row highlighting.
 *
 * Text is word-wrapped to fit the column width. Either the first row or
 * the first column is drawn with the header font. The currently selected
 * row is highlighted when row highlighting is enabled.
 */
public final class ScrollTable extends Widget {

    /**
     * Row 0 is treated as the header, so selection starts at and wraps back to 1.
     */
    private int selectedRow = 1;
    private int rowCount = 0;
    private int columnCount = 0;
    private int[] columnWidths = null;
    private int[] rowHeights = null;
    private String[][][] cellLines = null;
    private int gap;
    private int margin;
    private int alignment;
    private int maxWidth = 0;
    private int tableWidth = 0;
    private int tableHeight = 0;
    private int lineSpacing = 6;
    private boolean highlightRow;
    private TextFont headerFont;
    private boolean headerOnFirstRow;

    /**
     * Create a table from string cell data with default selectedRow=1
     * and default highlight off.
     *
     * @param cells         cell text, indexed [row][column]
     * @param maxWidth      maximum widget width
     * @param headerFont    font used for the header cells
     * @param headerOnFirstRow if true, first row uses headerFont; otherwise first column does
     */
    public ScrollTable(String[][] cells, int maxWidth, TextFont headerFont, boolean headerOnFirstRow) {
        this(cells, maxWidth, 1, 3, 3, false, headerFont, headerOnFirstRow, 1);
    }

    /**
     * Create a fully-configured table.
     *
     * @param cells           cell text grid
     * @param maxWidth        maximum widget width
     * @param requestedGap    unused; the gap between rows/columns is always 1
     * @param margin          padding inside each cell
     * @param requestedAlignment unused; text is always centered
     * @param highlightRow    whether to highlight the selected row
     * @param headerFont      font for header cells
     * @param headerOnFirstRow whether row 0 uses header font
     * @param selectedRow     initially selected row
     */
    public ScrollTable(String[][] cells, int maxWidth, int requestedGap, int margin, int requestedAlignment,
                       boolean highlightRow, TextFont headerFont, boolean headerOnFirstRow,
                       int selectedRow) {
        // Gap and alignment are fixed here, whatever the caller passes.
        gap = 1;
        this.margin = margin;
        // 1 = left, 2 = right, anything else = centered
        alignment = 3;
        this.maxWidth = maxWidth;
        this.highlightRow = highlightRow;
        this.headerFont = headerFont;
        this.headerOnFirstRow = headerOnFirstRow;
        this.selectedRow = selectedRow;
        setSelectable(highlightRow);

        rowCount = cells.length;
        // cells needs at least one row, and every row at least columnCount entries.
        columnCount = cells[0].length;
        columnWidths = new int[columnCount];
        cellLines = new String[rowCount][][];
        // Width left for text after two margins and one gap per column, plus the closing gap;
        // maxWidth 100, 3 columns, margin 3 gives 100 - 21 - 1 = 78.
        int availableWidth = maxWidth - columnCount * (margin + margin + gap) - gap;
        int totalContentWidth = 0;

        for (int col = 0; col < columnCount; col++) {
            int maxColW = 0;
            for (int row = 0; row < rowCount; row++) {
                maxColW = Math.max(maxColW, getCellFont(row, col).stringWidth(cells[row][col]));
            }
            columnWidths[col] = maxColW;
            totalContentWidth += maxColW;
        }

        if (totalContentWidth > availableWidth) {
            // Columns under the equal share keep their width, and their unused space is split
            // among the capped ones; 78 over 3 gives 26 each.
            int equalColW = availableWidth / columnCount;
            int shortfall = 0;
            int capped = 0;
            for (int col = 0; col < columnCount; col++) {
                if (columnWidths[col] < equalColW) {
                    shortfall += equalColW - columnWidths[col];
                } else {
                    columnWidths[col] = equalColW;
                    capped++;
                }
            }

            tableWidth = gap;
            for (int col = 0; col < columnCount; col++) {
                if (capped > 0 && shortfall > 0 && columnWidths[col] == equalColW) {
                    // Integer division can leave a few pixels of the shortfall unassigned.
                    columnWidths[col] += shortfall / capped;
                }
                columnWidths[col] = columnWidths[col] + margin + margin;
                tableWidth += columnWidths[col] + gap;
            }
        } else {
            tableWidth = gap;
            for (int col = 0; col < columnCount; col++) {
                columnWidths[col] = columnWidths[col] + margin + margin;
                tableWidth += columnWidths[col] + gap;
            }
        }

        rowHeights = new int[rowCount];
        tableHeight = gap;
        for (int row = 0; row < rowCount; row++) {
            cellLines[row] = new String[columnCount][];
            for (int col = 0; col < columnCount; col++) {
                cellLines[row][col] = wrapCellText(cells[row][col], getCellFont(row, col), columnWidths[col]);
                // Line heights include spacing between lines but not after the last; 2 lines of
                // height 10 give 26.
                rowHeights[row] = Math.max(rowHeights[row],
                    (getCellFont(row, col).getHeight() + lineSpacing) * cellLines[row][col].length
                    - (cellLines[row][col].length > 0 ? lineSpacing : 0));
            }
            rowHeights[row] += margin + margin;
            tableHeight += rowHeights[row] + gap;
        }
    }

    /** Return the currently selected row index. */
    public final int getSelectedRow() {
        return selectedRow;
    }

    /**
     * Wrap cell text into lines that fit within the column width.
     * Words are split on spaces and accumulated until exceeding width.
     */
    private String[] wrapCellText(String text, TextFont font, int maxWidth) {
        int start = 0;
        int spacePos = text.indexOf(' ');
        Vector lines = new Vector();
        StringBuffer lineBuffer = new StringBuffer();
        String completedLines = "";

        while (start != -1) {
            // Past the first word, start points at the space itself, so the word begins one
            // character later.
            int beginPos = (start == 0) ? start : start + 1;
            String word;
            if (spacePos != -1) {
                word = text.substring(beginPos, spacePos);
            } else {
                word = text.substring(beginPos);
            }
            start = spacePos;
            spacePos = text.indexOf(' ', start + 1);
            if (word.length() != 0) {
                if (lineBuffer.length() > 0) {
                    lineBuffer.append(' ');
                }
                lineBuffer.append(word);
                // A word that overflows starts a new line, and a single word wider than the column
                // stays whole on its own line.
                if (font.stringWidth(lineBuffer.toString()) > maxWidth) {
                    if (completedLines.length() > 0) {
                        lines.addElement(completedLines);
                    }
                    lineBuffer.setLength(0);
                    lineBuffer.append(word);
                }
                completedLines = lineBuffer.toString();
            }
        }
        if (completedLines.length() > 0) {
            lines.addElement(completedLines);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Get the appropriate font for a cell — header font or body font. */
    private TextFont getCellFont(int row, int col) {
        if ((headerOnFirstRow && row == 0) || (!headerOnFirstRow && col == 0)) {
            return headerFont;
        }
        return getStyle().getFont();
    }

    public final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        switch (Input.getInstance().getGameAction(keyCode)) {
            case Canvas.UP:
                selectedRow--;
                // Moving up from row 1 wraps to the last row, skipping the header row.
                if (selectedRow <= 0) {
                    selectedRow = rowCount - 1;
                }
                invalidate();
                break;
            case Canvas.DOWN:
                selectedRow++;
                if (selectedRow >= rowCount) {
                    selectedRow = 1;
                }
                invalidate();
                break;
        }
    }

    public final void onPaint(OffsetGraphics g) {
        int startX = getX();
        int top = getY();
        g.setColor(getStyle().getBackgroundColor());
        g.fillRect(startX, top, tableWidth, tableHeight);
        int y = top;

        for (int row = 0; row < rowCount; row++) {
            int currentX = startX;
            g.setColor(getStyle().getForegroundColor());
            g.fillRect(startX, y, tableWidth, gap);
            y += gap;

            for (int col = 0; col < columnCount; col++) {
                // Vertical separators are drawn once, full table height, while painting the first
                // row.
                if (row == 0) {
                    g.setColor(getStyle().getForegroundColor());
                    g.fillRect(currentX, top, gap, tableHeight);
                }
                if (highlightRow && row == selectedRow) {
                    g.setColor(getStyle().getHighlightColor());
                    g.fillRect(currentX + gap, y, columnWidths[col], rowHeights[row]);
                    g.setColor(getStyle().getHighlightTextColor());
                } else {
                    g.setColor(getStyle().getForegroundColor());
                }

                currentX += gap;
                g.setTextFont(getCellFont(row, col));

                for (int line = 0; line < cellLines[row][col].length; line++) {
                    int textW = getCellFont(row, col).stringWidth(cellLines[row][col][line]);
                    int drawX;
                    if (alignment == 1) {
                        drawX = currentX + margin;
                    } else if (alignment == 2) {
                        drawX = currentX + columnWidths[col] - margin - textW;
                    } else {
                        // Centered text may start left of the cell when it is wider than the
                        // column.
                        drawX = currentX + columnWidths[col] / 2 - textW / 2;
                    }
                    g.drawString(cellLines[row][col][line], drawX, y + margin + line * (getCellFont(row, col).getHeight() + lineSpacing));
                }
                currentX += columnWidths[col];
            }

            if (row == 0) {
                g.setColor(getStyle().getForegroundColor());
                g.fillRect(currentX, top, gap, tableHeight);
            }
            y += rowHeights[row];
        }

        g.setColor(getStyle().getForegroundColor());
        g.fillRect(startX, y, tableWidth, gap);
    }

    public final int getRowCount() {
        return rowCount;
    }

    protected final String getStyleName() {
        return "ScrollTable";
    }

    protected final Layout createContentSize() {
        return new Layout(tableWidth, tableHeight);
    }
}

package lorrafen.PhoneWizard;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Grid layout with SpringLayout, for containers whose children are added row by row.
 */
public class SpringUtilities {

    /**
     * Places the first rows x cols children of parent, which must use a SpringLayout, in a grid:
     * each column is as wide as its widest cell and each row as tall as its tallest. The grid
     * starts at initialX, initialY with xPad and yPad between the cells, and the parent is sized
     * to fit it.
     */
    public static void makeCompactGrid(Container parent, int rows, int cols,
            int initialX, int initialY, int xPad, int yPad) {
        // Throws ClassCastException when parent does not use a SpringLayout.
        SpringLayout layout = (SpringLayout) parent.getLayout();

        Spring x = Spring.constant(initialX);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                // The widest cell is found before any cell is set. Setting widths inside this loop
                // would feed changed widths into the max.
                width = Spring.max(width, cell(layout, parent, r, c, cols).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints cell = cell(layout, parent, r, c, cols);
                cell.setX(x);
                cell.setWidth(width);
            }
            // A column starts at initialX plus the earlier widths and pads. With initialX 6,
            // widths 50 and 80 and xPad 4, the columns start at 6 and 60, and x ends at 144,
            // including a trailing pad.
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }

        Spring y = Spring.constant(initialY);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                height = Spring.max(height, cell(layout, parent, r, c, cols).getHeight());
            }
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints cell = cell(layout, parent, r, c, cols);
                cell.setY(y);
                cell.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }

        // Tying the parent's east and south edges to the final x and y sizes it to the grid plus
        // one trailing pad.
        SpringLayout.Constraints size = layout.getConstraints(parent);
        size.setConstraint(SpringLayout.EAST, x);
        size.setConstraint(SpringLayout.SOUTH, y);
    }

    private static SpringLayout.Constraints cell(SpringLayout layout, Container parent, int row, int col, int cols) {
        // Children are taken row by row. Fewer than rows * cols children makes getComponent throw
        // ArrayIndexOutOfBoundsException.
        Component c = parent.getComponent(row * cols + col);
        return layout.getConstraints(c);
    }
}

package com.xj.anylogic.actions;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.StatusLineLayoutData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Status line item that shows text in a CLabel, next to a separator label that fixes the line
 * height. It stays hidden until setText is called.
 */
public class GEStatusLineContributionItem extends ContributionItem {

    /**
     * The default width in characters.
     */
    public static final int DEFAULT_CHAR_WIDTH = 40;

    /**
     * The separator label used to force height of the status line.
     */
    private Label spacerLabel;

    /**
     * The label used to display message.
     */
    protected CLabel label;

    /**
     * The parent composite or <code>null</code> if the item
     * has not been filled yet.
     */
    private Composite parent = null;

    /**
     * The text value to be displayed by this
     * contribution item. Default value is "".
     */
    private String text = ""; //$NON-NLS-1$

    /**
     * Cached width in pixels. -1 means not set.
     */
    private int charWidthPx = -1;

    /**
     * Cached height in pixels. -1 means not set.
     */
    private int heightPx = -1;

    /** Desired number of characters for label */
    private int charWidth;

    /** The foreground color */
    private Color foregroundColor = null;

    /**
     * Returns this status line item's label.
     *
     * @return the label
     */
    public CLabel getLabel() {
        return label;
    }

    /**
     * Create a new GEStatusLineContributionItem with default width of 40 characters.
     *
     * @param id the Contribution Item id
     */
    public GEStatusLineContributionItem(String id) {
        this(id, DEFAULT_CHAR_WIDTH);
    }

    /**
     * Create a new GEStatusLineContributionItem of the specified width (in characters)
     *
     * @param id        the Contribution Item id
     * @param charWidth the desired number of characters
     */
    public GEStatusLineContributionItem(String id, int charWidth) {
        super(id);
        this.charWidth = charWidth;
        // assume that it will not be visible until text is assigned.
        setVisible(false);
    }

    /**
     * Fills the status line.
     *
     * @see org.eclipse.jface.action.ContributionItem#fill(Composite)
     */
    public void fill(Composite parent) {
        this.parent = parent;
        computeFontMetrics();
        createLabels(parent);
        // Text set before the first fill is applied here.
        label.setText(text);
        if (foregroundColor != null) {
            label.setForeground(foregroundColor);
        }
    }

    /**
     * Figure out what the height and character width is for the current font.
     * (only compute if we don't already have values for width and height)
     */
    private void computeFontMetrics() {
        // Metrics are computed once, on the first fill, using the parent's font at that time.
        // Later fills reuse them. Example: 40 characters at an average width of 7 px gives a width
        // hint of 280 px.
        if (charWidthPx < 0 || heightPx < 0) {
            GC gc = new GC(parent);
            gc.setFont(parent.getFont());
            FontMetrics fm = gc.getFontMetrics();
            charWidthPx = charWidth * (fm.getAverageCharWidth());
            heightPx = fm.getHeight();
            // The GC holds a native resource and must be disposed once the metrics are read.
            gc.dispose();
        }
    }

    private void createLabels(Composite parent) {
        // Labels are created only when missing or disposed, so filling again does not add
        // duplicates.
        if (spacerLabel == null || spacerLabel.isDisposed()) {
            spacerLabel = new Label(parent, SWT.SEPARATOR);
            StatusLineLayoutData statusLineData = new StatusLineLayoutData();
            statusLineData.heightHint = heightPx;
            spacerLabel.setLayoutData(statusLineData);
        }
        if (label == null || label.isDisposed()) {
            // Uses this.parent, which fill assigns before calling this method.
            label = new CLabel(this.parent, SWT.SHADOW_NONE);
            StatusLineLayoutData statusLineData = new StatusLineLayoutData();
            statusLineData.widthHint = charWidthPx;
            label.setLayoutData(statusLineData);
        }
    }

    /**
     * Get the location of this status line item
     * @return the location in display coordinates.
     */

    public Point getDisplayLocation() {
        // Returns null before the first fill.
        if (label == null || parent == null)
            return null;
        return parent.toDisplay(label.getLocation());
    }

    /**
     * Returns the text to display in this status line
     * contribution item.
     *
     * @return the current text value
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the text to display in this status line
     * contribution item. The text must not be <code>null</code>.
     *
     * @param text the text to display
     * @exception IllegalArgumentException if the argument is <code>null</code>
     */
    public void setText(String text) {
        if (text == null) {
            throw new IllegalArgumentException("Text should be not null"); //$NON-NLS-1$
        }
        this.text = text;
        // Before fill, the text is only stored; fill applies it to the label.
        if (label != null && !label.isDisposed()) {
            label.setText(this.text);
            label.update();
        }
        // Any setText makes the item visible, even with empty text.
        setVisible(true);
        IContributionManager parent = getParent();
        if (parent != null) {
            // Lets the owning manager pick up the new visibility and text.
            parent.update(false);
        }
    }

    /**
     * Sets the foreground color of the text
     *
     * @param c to use
     */
    public void setForegroundColor(Color c) {
        // Only read in fill, so a color set after filling reaches the label on the next fill.
        this.foregroundColor = c;
    }

    /**
     * Removes itself from the status line.
     * Tries to dispose as many resources as it can.
     */
    @Override
    public void dispose() {
        System.out.println("GEStatusLineContributionItem.dispose()");
        super.dispose();
        // Errors during disposal are swallowed, so dispose does not throw.
        try {
            if (label != null && !label.isDisposed())
                label.dispose();
            if (spacerLabel != null && !spacerLabel.isDisposed())
                spacerLabel.dispose();

        } catch (Throwable t) {
            // try to dispose as many as possible
        }
    }
}

/*
 * Draws a GIS map element by rendering its readable shape files through an OpenMap Mercator
 * projection into an offscreen image, which is reused on later paints. update compares the map's
 * size, scale, centre and shape files with a snapshot taken by saveState and re-renders only when
 * they differ, while it recomputes the bounds on every call. paintFigure shows the image, or a
 * crossed placeholder box when no shape file could be read. containsPoint tests the map rectangle
 * in group-relative coordinates.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.bbn.openmap.layer.shape.SpatialIndex;
import com.bbn.openmap.layer.shape.areas.AreaShapeLayer;
import com.bbn.openmap.proj.Mercator;
import com.bbn.openmap.proj.Projection;
import com.bbn.openmap.proj.ProjectionFactory;
import com.xj.anylogic.engine.internal.presentation.SharedUtils;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphics3d.Graphics2DRenderer;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.GISMap;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.GISShapeFile;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.util.ColorTools;

import java.awt.Graphics2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;

public class GISMapFigure extends AbstractShapeFigure {
    private static final Class<?> projectionClass = Mercator.class;
    private final Graphics2DRenderer renderer = new Graphics2DRenderer();
    private final Set<String> relevantProperties = Utilities.createHashSet(new String[] {"x", "y", "Width", "Height", "Scale", "Latitude", "Longitude", "Fill Color", "Line Color", "Border Color", "Shape File Name", "Shape File Added", "Shape File Removed"});
    private int pixelWidth;
    private int pixelHeight;
    private long scale;
    private double latitude;
    private double longitude;
    /**
     * Snapshot of the readable shape files with resolved paths, taken by saveState; it is empty
     * before the first render and whenever no file resolves.
     */
    private List<GISShapeFile> savedShapeFiles = Collections.emptyList();
    private GISMap map;

    public GISMapFigure(GISMap map) {
        super(map);
        this.map = map;
    }


    /**
     * Re-renders only when equalsSavedState reports a difference, and takes the snapshot first, so
     * the projection and the image size use the saved values.
     */
    public void update() {
        if (!equalsSavedState()) {
            saveState();

            this.renderer.prepareRendering(this.pixelWidth, this.pixelHeight);

            Graphics2D graphics2D = this.renderer.getGraphics2D();
            if (!this.savedShapeFiles.isEmpty()) {

                // The projection is centred on the saved latitude and longitude at the saved scale
                // and is sized to the pixel dimensions of the image.
                Projection projection = ProjectionFactory.makeProjection(projectionClass, (float)this.latitude, (float)this.longitude, this.scale, this.pixelWidth, this.pixelHeight);
                for (GISShapeFile savedFile : this.savedShapeFiles) {
                    String pathname = savedFile.getShapeFileName();
                    int extIndex = pathname.length() - ".shp".length();
                    // Only names ending in .shp, in any case, are drawn; the extIndex >= 0 test
                    // skips names shorter than the extension. For roads.shp, extIndex is 5 and the
                    // spatial index is looked up as roads.ssx.
                    if (extIndex >= 0 && ".shp".equalsIgnoreCase(pathname.substring(extIndex))) {
                        AreaShapeLayer areaLayer = new AreaShapeLayer();
                        Properties props = new Properties();
                        props.setProperty("shapeFile", pathname);

                        String basename = pathname.substring(0, pathname.length() - ".shp".length());
                        props.setProperty("spatialIndex", basename + ".ssx");

                        String dbfName = savedFile.getDbfFileName();
                        if (dbfName != null) props.setProperty("dbfFile", dbfName);

                        // The same column serves as both the name index and the key index.
                        String nameColumnNumber = String.valueOf(savedFile.getNameColumnIndex());
                        props.setProperty("nameIndex", nameColumnNumber);
                        props.setProperty("keyIndex", nameColumnNumber);

                        props.setProperty("lineColor", toHexColor(savedFile.getLineColor()));
                        props.setProperty("fillColor", toHexColor(savedFile.getFillColor()));
                        areaLayer.setProperties(props);
                        areaLayer.renderDataForProjection(projection, graphics2D);
                        // A fresh layer is built for each render, and its spatial index is closed
                        // right after drawing.
                        SpatialIndex si = areaLayer.getSpatialIndex();
                        if (si != null) {
                            si.close(true);
                        }
                    }
                }
                SharedUtils.drawGISRuler(graphics2D, projection, this.pixelWidth, this.pixelHeight, 1.0D);
            }

            this.renderer.renderImage(ModelUtilities.isIgnored(this.map));
        }
        // Bounds come from the position and the saved pixel size mapped through the group, and
        // they are recomputed even when nothing was re-rendered.
        double left = this.map.getX();
        double right = this.map.getX() + this.pixelWidth;
        double top = this.map.getY();
        double bottom = this.map.getY() + this.pixelHeight;
        double[] points = {left, top, right, top, right, bottom, left, bottom};
        Utilities.convertToAbsolute(points, this.map.getGroup());
        Utilities.findBoundsOfPoints(this.bounds, points);
    }


    /**
     * Null becomes eight zeros; otherwise no padding is added, so 0xFF0000FF gives ff0000ff and
     * 255 gives ff.
     */
    private static String toHexColor(Integer color) {
        return (color == null) ? "00000000" : Integer.toHexString(color.intValue());
    }


    /**
     * Pixel size is the map size rounded up, so a width of 100.2 becomes 101. Shape files whose
     * path does not resolve are left out, and the kept ones are copied with resolved shape and dbf
     * paths, so the snapshot does not follow later edits to the map's own entries.
     */
    protected void saveState() {
        this.pixelWidth = Utilities.doubleToInteger(Math.ceil(this.map.getWidth()));
        this.pixelHeight = Utilities.doubleToInteger(Math.ceil(this.map.getHeight()));
        this.scale = this.map.getScale();
        this.latitude = this.map.getLatitude();
        this.longitude = this.map.getLongitude();


        List<GISShapeFile> mapShapeFiles = this.map.getShapeFiles();
        List<GISShapeFile> goodShapeFiles = new ArrayList<GISShapeFile>(mapShapeFiles.size());
        for (GISShapeFile shapeFile : mapShapeFiles) {
            String shape = resolveShapeFile(shapeFile.getShapeFileName());
            if (shape != null) {

                GISShapeFile savedFile = new GISShapeFile();
                savedFile.setShapeFileName(shape);
                savedFile.setDbfFileName(resolveShapeFile(shapeFile.getDbfFileName()));
                savedFile.setLineColor(shapeFile.getLineColor());
                savedFile.setFillColor(shapeFile.getFillColor());
                savedFile.setNameColumnIndex(shapeFile.getNameColumnIndex());
                goodShapeFiles.add(savedFile);
            }
        }
        this.savedShapeFiles = goodShapeFiles;
    }


    /**
     * Returns a name that is readable as given unchanged; otherwise tries it relative to the model
     * folder and returns that absolute path, or null if that is unreadable too. Null input, or a
     * map without a model, returns the name unchanged.
     */
    private String resolveShapeFile(String shapeFileName) {
        if (shapeFileName != null && !(new File(shapeFileName)).canRead() && this.map.getModel() != null) {
            File resolved = new File(this.map.getModel().getModelFolder(), shapeFileName);
            if (resolved.canRead()) {
                shapeFileName = resolved.getAbsolutePath();
            } else {
                shapeFileName = null;
            }
        }
        return shapeFileName;
    }


    /**
     * The integer pixel sizes are compared with the raw map sizes, so they match only when those
     * sizes are whole numbers. Shape files are matched in order, skipping unresolvable ones as
     * saveState does; an extra resolvable file, a leftover saved file, or any differing path, dbf
     * path, colour or column index gives false. Paths are resolved again on each call, so a file
     * becoming readable or unreadable on disk also counts as a change.
     */
    protected boolean equalsSavedState() {
        if (this.pixelWidth == this.map.getWidth() && this.pixelHeight == this.map.getHeight() && this.scale == this.map.getScale() && this.latitude == this.map.getLatitude() && this.longitude == this.map.getLongitude()) {
            List<GISShapeFile> mapShapeFiles = this.map.getShapeFiles();
            int savedFileIdx = 0;
            for (GISShapeFile shapeFile : mapShapeFiles) {
                String shapeFileName = resolveShapeFile(shapeFile.getShapeFileName());
                if (shapeFileName != null) {
                    if (savedFileIdx >= this.savedShapeFiles.size())
                        return false;
                    GISShapeFile savedFile = this.savedShapeFiles.get(savedFileIdx++);
                    if (!savedFile.getShapeFileName().equals(shapeFileName) || !equalsNullSafe(savedFile
                            .getDbfFileName(), resolveShapeFile(shapeFile.getDbfFileName())) || !
                            equalsNullSafe(savedFile.getLineColor(), shapeFile
                            .getLineColor()) || !equalsNullSafe(savedFile
                            .getFillColor(), shapeFile
                            .getFillColor()) || !equalsNullSafe(savedFile
                            .getNameColumnIndex(), shapeFile
                            .getNameColumnIndex())) return false;
                }
            }
            if (savedFileIdx != this.savedShapeFiles.size())
                return false;
            return true;
        }
        return false;
    }


    private static boolean equalsNullSafe(Object a, Object b) {
        return (a != null) ? a.equals(b) : ((b == null));
    }


    /**
     * The fill is drawn first, then the cached image or, without shape files, a box crossed by its
     * centre lines, and the border last, on top.
     */
    public void paintFigure(Graphics graphics) {
        graphics.translate((float)this.map.getX(), (float)this.map.getY());
        graphics.setAntialias(1);

        if (this.map.getFillColor() != null) {
            graphics.setBackgroundColor(ColorTools.getColor(this.map.getFillColor()));
            graphics.fillRectangle(0, 0, this.pixelWidth, this.pixelHeight);
        }

        if (!this.savedShapeFiles.isEmpty()) {
            this.renderer.paintRenderedImage(graphics);
        } else {
            graphics.setForegroundColor(ColorConstants.black);
            graphics.drawRectangle(0, 0, this.pixelWidth, this.pixelHeight);
            graphics.drawLine(this.pixelWidth / 2, 0, this.pixelWidth / 2, this.pixelHeight);
            graphics.drawLine(0, this.pixelHeight / 2, this.pixelWidth, this.pixelHeight / 2);
        }

        if (this.map.getBorderColor() != null) {
            graphics.setForegroundColor(ColorTools.getColor(this.map.getBorderColor()));
            graphics.drawRectangle(0, 0, this.pixelWidth, this.pixelHeight);
        }
    }


    /**
     * Moves the point out of the group and to the map origin, then accepts it within tolerance
     * outside the map rectangle. For a map at (10, 10) sized 100 by 50 with tolerance 2, and a
     * group that leaves points as they are, (8, 10) becomes (-2, 0) and hits, while (7, 10)
     * misses.
     */
    public boolean containsPoint(double x, double y, int tolerance) {
        double[] pt = {x, y};
        Utilities.convertToRelative(pt, this.map.getGroup());
        Utilities.translatePoints(pt, -this.map.getX(), -this.map.getY());
        return !(pt[0] < -tolerance || pt[0] >= this.map.getWidth() + tolerance ||
                pt[1] < -tolerance || pt[1] >= this.map.getHeight() + tolerance);
    }


    public Set<String> getRelevantProperties() {
        return this.relevantProperties;
    }


    /**
     * Releases the renderer's resources after the base class has disposed.
     */
    public void dispose() {
        super.dispose();
        this.renderer.dispose();
    }
}

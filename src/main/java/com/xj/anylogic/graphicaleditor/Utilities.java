/*
 * Static helpers for the graphical editor: geometry on interleaved x,y double arrays and on draw2d
 * points, vectors and rectangles, color and dash setup on draw2d Graphics, SWT material fill
 * patterns, and small lookups on model elements. The point-array routines work together:
 * convertToAbsolute and convertToRelative walk the Group or markup chain, calling rotatePoints and
 * translatePoints in opposite orders, and findBoundsOfPoints then takes the bounding box. The
 * shared mutable state is the material image array and the per-material pattern caches, filled
 * when the class loads and grown lazily by getPatternForMaterial, plus the public formatter and
 * the non-final autoconnect fields.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.IRotatable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractAreaMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PathTypeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.AbstractServiceUnit;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.AbstractServicesElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServiceWithLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.Services;
import com.xj.anylogic.objectmodel.elements.graphical.ports.Port;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.MaterialEnum;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.EnumLineStyle;
import com.xj.anylogic.objectmodel.elements.graphical.variables.IShadowable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.ui.PortGeometry;
import com.xj.anylogic.util.ColorTools;

import java.awt.Component;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Straight;
import org.eclipse.draw2d.geometry.Vector;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class Utilities {

    /**
     * English symbols make the decimal separator always '.', and the pattern keeps at most two
     * fraction digits and drops trailing zeros. DecimalFormat is not synchronized, so this shared
     * instance should not be used from several threads at once.
     */
    public final static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));

    /**
     * Equals sqrt(2)/2, about 0.7071.
     */
    public final static double SQRT2DIV2 = 1 / Math.sqrt(2);

    public static final Vector ORT_X = new Vector(1, 0);
    public static final Vector MINUS_OR_Y = new Vector(0, -1);

    /**
     * Not final, so any code can change these values for the whole editor.
     */
    public static double EO_AUTOCONNECT_DISTANCE = 80;
    public static double PORT_AUTOCONNECT_TOLERANCE = 5;

    @Deprecated
    public static int getScaled(double value, double scale) {
        // Truncates toward zero, so 2.6 at scale 1 gives 2 and -2.6 gives -2; getRoundScaled gives
        // 3 and -3.
        return (int) (value * scale);
    }

    @Deprecated
    public static int getRoundScaled(double value, double scale) {
        return (int) Math.round(value * scale);
    }

    public static Rectangle getCeilBounds(Rectangle rect) {
        // Floors the origin and ceils the far edge, so the integer box always covers the precise
        // one: x 1.5 with width 2.2 ends at 3.7, giving x 1 and width ceil(2.7) = 3.
        Rectangle result = new Rectangle((int) Math.floor(rect.preciseX()), (int) Math.floor(rect.preciseY()), 0, 0);
        result.setSize((int) Math.ceil(rect.preciseX() + rect.preciseWidth() - result.x()), (int) Math.ceil(rect.preciseY() + rect.preciseHeight() - result.y()));
        return result;
    }

    public static void findBoundsOfPoints(PrecisionRectangle result, double ... points) {
        findBoundsOfPoints(result, points.length, points);
    }

    public static RGB getGray(RGB rgb) {
        // The weights sum to 1, so the result stays in 0..255; the cast truncates, so pure red
        // (255,0,0) gives gray 76.
        int color = (int) (0.3 * rgb.red + 0.59 * rgb.green + 0.11 * rgb.blue);
        return new RGB(color, color, color);
    }

    /**
     * Reads the first length doubles as x,y pairs; length must be even and at least 2. The else-if
     * is enough because min and max both start at the first point, so no value can raise the max
     * and lower the min at once.
     */
    public static void findBoundsOfPoints(PrecisionRectangle result, int length, double ... points) {
        double minX = points[0];
        double minY = points[1];
        double maxX = points[0];
        double maxY = points[1];
        for (int i = 2; i < length; i += 2) {
            if (maxX < points[i]) {
                maxX = points[i];
            } else if (minX > points[i]) {
                minX = points[i];
            }
            if (maxY < points[i + 1]) {
                maxY = points[i + 1];
            } else if (minY > points[i + 1]) {
                minY = points[i + 1];
            }
        }
        // Writes into the caller's rectangle rather than allocating one.
        result.setPreciseBounds(minX, minY, maxX - minX, maxY - minY);
    }

    public static void translatePoints(double[] points, double dx, double dy) {
        for (int i = 0; i < points.length; i += 2) {
            points[i] += dx;
            points[i + 1] += dy;
        }
    }

    /**
     * Rotation is in degrees and adds to each point's polar angle about (cx,cy), keeping its
     * distance: point (1,0) about the origin at 90 becomes about (0,1). Zero rotation skips the
     * trigonometry.
     */
    public static void rotatePoints(double[] points, float rotation, double cx, double cy) {
        if (rotation != 0) {
            for (int i = 0; i < points.length; i += 2) {
                double x = points[i] - cx;
                double y = points[i + 1] - cy;
                double angle = Math.atan2(y, x) + Math.toRadians(rotation);
                double length = Math.sqrt(x * x + y * y);
                points[i] = cx + length * Math.cos(angle);
                points[i + 1] = cy + length * Math.sin(angle);
            }
        }
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not, and otherwise
     * a.equals(b) decides.
     */
    public static <T> boolean equals(T a, T b) {
        if (a == null) {
            if (b == null) {
                return true;
            } else {
                return false;
            }
        } else {
            return a.equals(b);
        }
    }

    public static <T> HashSet<T> createHashSet(T ... elements){
        // A load factor of 1 with capacity equal to the element count means the set never rehashes
        // while it is filled; duplicate elements collapse to one entry.
        HashSet<T> set = new HashSet<T>(elements.length, 1);
        for (T element : elements) {
            set.add(element);
        }
        return set;
    }

    public static void convertToAbsolute(double[] points, Group element) {
        // Walks from the innermost group outward, so points given in the group's local frame end
        // up in top-level coordinates. Each level rotates about the origin before translating,
        // because the group's rotation is about its own origin.
        while (element != null) {
            rotatePoints(points, element.getRotation(), 0, 0);
            translatePoints(points, element.getX(), element.getY());
            element = element.getGroup();
        }
    }

    public static void convertToAbsolute(PrecisionRectangle rectangle, Group element) {
        if (element != null) {
            // All four corners are transformed, because under rotation the top-left and
            // bottom-right corners alone do not give the new extent; a 45 degree turn makes a
            // square's bounding box about 1.41 times wider.
            double[] points = new double[]{
                    rectangle.preciseX(), rectangle.preciseY(),
                    rectangle.preciseX() + rectangle.preciseWidth(), rectangle.preciseY(),
                    rectangle.preciseX() + rectangle.preciseWidth(), rectangle.preciseY() + rectangle.preciseHeight(),
                    rectangle.preciseX(), rectangle.preciseY() + rectangle.preciseHeight()
            };
            convertToAbsolute(points, element);
            findBoundsOfPoints(rectangle, points);
        }
    }

    /**
     * Recursing to the outermost group first and then undoing translation before rotation applies
     * the exact inverse of convertToAbsolute; a null group leaves the points unchanged.
     */
    public static void convertToRelative(double[] points, Group element) {
        if (element != null) {
            if (element.getGroup() != null) {
                convertToRelative(points, element.getGroup());
            }
            translatePoints(points, -element.getX(), -element.getY());
            rotatePoints(points, -element.getRotation(), 0, 0);
            element = element.getGroup();
        }
    }

    public static void rotateVectorByDegrees(Vector vector, float angleInDegrees) {
        if (angleInDegrees != 0) {
            double angleInRad = Math.toRadians(angleInDegrees);
            double sin = Math.sin(angleInRad);
            double cos = Math.cos(angleInRad);
            // Standard rotation matrix, changing the vector in place; (1,0) turned by 90 becomes
            // about (0,1).
            double x = (vector.x * cos - vector.y * sin);
            double y = (vector.y * cos + vector.x * sin);
            vector.x = x;
            vector.y = y;
        }
    }

    public static void rotatePointByDegrees(PrecisionPoint point, float angleInDegrees) {
        if (angleInDegrees != 0) {
            double angleInRad = Math.toRadians(angleInDegrees);
            rotatePointByDegrees(point, Math.sin(angleInRad), Math.cos(angleInRad));
        }
    }

    /**
     * Takes a precomputed sine and cosine so that rotating many points by one angle computes the
     * trigonometry once; rotation is about the origin.
     */
    public static void rotatePointByDegrees(PrecisionPoint point, double sin, double cos) {
        point.setPreciseLocation(point.preciseX() * cos - point.preciseY() * sin, point.preciseY() * cos + point.preciseX() * sin);
    }

    /**
     * @return opaque color, the alpha of the argument is ignored
     */
    public static Color createSWTColor(int argb) {
        // Display.getCurrent is non-null only on an SWT UI thread, so this is meant to be called
        // there.
        return new Color(Display.getCurrent(), (argb & 0x00FF0000) >> 16, (argb & 0x0000FF00) >> 8, (argb) & 0x000000FF);
    }

    public static java.awt.Color createAWTColor(Integer color) {
        // Maps a null color to null instead of failing on unboxing.
        return color == null ? null : createAWTColor(color.intValue());
    }

    /**
     * @return color with alpha
     */
    public static java.awt.Color createAWTColor(int argb) {
        // The true flag makes bits 24 to 31 the alpha channel.
        return new java.awt.Color(argb, true);
    }

    public static int getAlphaOfColor(int color) {
        // The shift is arithmetic, so alpha of 128 or more comes out negative (0x80FF0000 gives
        // -128); adding 256 brings it back to 128.
        int alpha = (color >> 24);
        if (alpha < 0) alpha += 256;
        return alpha;
    }

    /**
     * Dash lengths grow with scale only above 1, otherwise the base pattern is used as is; scaled
     * lengths are truncated to int. Solid or null styles leave the current line style untouched,
     * while the miter join and its limit of 4 are set for every style.
     */
    public static void applyLineStyle(Graphics graphics, EnumLineStyle lineStyle, double scale) {
        if (EnumLineStyle.DASHED.equals(lineStyle)) {
            graphics.setLineStyle(Graphics.LINE_CUSTOM);
            graphics.setLineDash(scale > 1 ? new int[]{(int) (FigureConstants.LINE_DASHED_PATTERN[0]*scale), (int) (FigureConstants.LINE_DASHED_PATTERN[1]*scale)} : FigureConstants.LINE_DASHED_PATTERN);
        }
        if (EnumLineStyle.DOTTED.equals(lineStyle)) {
            graphics.setLineStyle(Graphics.LINE_CUSTOM);
            graphics.setLineDash(scale > 1 ? new int[]{(int) (FigureConstants.LINE_DOTTED_PATTERN[0]*scale), (int) (FigureConstants.LINE_DOTTED_PATTERN[1]*scale)} : FigureConstants.LINE_DOTTED_PATTERN);
        }
        graphics.setLineJoin(Graphics.JOIN_MITER);
        graphics.setLineMiterLimit(4.0f);
    }

    public static void applyPathLineStyle(Graphics graphics, PathTypeEnum pathType, double scale) {
        if (PathTypeEnum.dashedLine.equals(pathType)) {
            graphics.setLineStyle(Graphics.LINE_CUSTOM);
            // Paths start scaling their dash only above scale 2, unlike applyLineStyle which
            // starts above 1.
            graphics.setLineDash(scale > 2 ? new int[]{(int) (FigureConstants.PATH_DASHED_PATTERN[0]*scale), (int) (FigureConstants.PATH_DASHED_PATTERN[1]*scale)} : FigureConstants.PATH_DASHED_PATTERN);
        }
    }

    public static void dropLineStyle(Graphics graphics) {
        // Clears only the dash array; the line style set earlier is not reset here.
        graphics.setLineDash((int[]) null);
    }

    /**
     * Finds shadows of both elements with closest points with each other and writes their coordinates to result array
     */
    public static void findClosestPoints(AbstractGraphicalElement graphicalElement1, AbstractGraphicalElement graphicalElement2, double[] result) {
        AbstractGraphicalElement closestElement1 = graphicalElement1;
        AbstractGraphicalElement closestElement2 = graphicalElement2;
        double minDistance = Math.hypot(graphicalElement1.getX() - graphicalElement2.getX(), graphicalElement1.getY() - graphicalElement2.getY());
        if (graphicalElement1 instanceof IShadowable) {
            if (graphicalElement2 instanceof IShadowable) {
                for (Shadow shadow2 : ((IShadowable) graphicalElement2).getShadows()) {
                    double distance = Math.hypot(graphicalElement1.getX() - shadow2.getX(), graphicalElement1.getY() - shadow2.getY());
                    if (distance < minDistance) {
                        minDistance = distance;
                        closestElement1 = graphicalElement1;
                        closestElement2 = shadow2;
                    }
                }
            }
            for (Shadow shadow1 : ((IShadowable) graphicalElement1).getShadows()) {
                double distance = Math.hypot(shadow1.getX() - graphicalElement2.getX(), shadow1.getY() - graphicalElement2.getY());
                if (distance < minDistance) {
                    minDistance = distance;
                    closestElement1 = shadow1;
                    closestElement2 = graphicalElement2;
                }
                if (graphicalElement2 instanceof IShadowable) {
                    for (Shadow shadow2 : ((IShadowable) graphicalElement2).getShadows()) {
                        distance = Math.hypot(shadow1.getX() - shadow2.getX(), shadow1.getY() - shadow2.getY());
                        if (distance < minDistance) {
                            minDistance = distance;
                            closestElement1 = shadow1;
                            closestElement2 = shadow2;
                        }
                    }
                }
            }
        } else {
            if (graphicalElement2 instanceof IShadowable) {
                for (Shadow shadow2 : ((IShadowable) graphicalElement2).getShadows()) {
                    double distance = Math.hypot(graphicalElement1.getX() - shadow2.getX(), graphicalElement1.getY() - shadow2.getY());
                    if (distance < minDistance) {
                        minDistance = distance;
                        closestElement1 = graphicalElement1;
                        closestElement2 = shadow2;
                    }
                }
            }
        }
        result[0] = closestElement1.getX();
        result[1] = closestElement1.getY();
        result[2] = closestElement2.getX();
        result[3] = closestElement2.getY();
    }

    public static void clearDoubleBuffering(JComponent component) {
        // Recurses through the Swing tree; children that are not JComponents are skipped along
        // with their subtrees.
        component.setDoubleBuffered(false);
        for (Component subComponent : component.getComponents()) {
            if (subComponent instanceof JComponent) {
                clearDoubleBuffering((JComponent) subComponent);
            }
        }
    }

    /**
     * Indexed by MaterialEnum ordinal; each slot holds one image, plus an alpha-to-Pattern cache
     * per material.
     */
    static Image[] materialImages = new Image[MaterialEnum.values().length];
    static HashMap<Integer, Pattern>[] materialPatterns = new HashMap[MaterialEnum.values().length];

    static {
        // Runs once at class load, needs the plugin to be active, and creates one image per
        // material.
        ImageManager imageManager = ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle());
        for (MaterialEnum material : MaterialEnum.values()) {
            materialImages[material.ordinal()] = imageManager.findImage("resources/materials/" + material.getImageName() + ".png").createImage();
            materialPatterns[material.ordinal()] = new HashMap<Integer, Pattern>();
        }
    }

    /**
     * Builds each material and alpha pair's pattern once, then serves it from the cache. Alpha 255
     * reuses the stored image; any other alpha works on a copy, which is also turned gray when
     * alpha is exactly 120.
     */
    public static Pattern getPatternForMaterial(MaterialEnum material, int alpha) {
        HashMap<Integer, Pattern> patterns = materialPatterns[material.ordinal()];
        Pattern pattern = patterns.get(alpha);
        if (pattern == null) {
            Image image = materialImages[material.ordinal()];
            if (alpha != 255) {
                if (alpha == 120) {
                    image = createALphaImage(image, alpha, true);
                } else {
                    image = createALphaImage(image, alpha, false);
                }
            }
            pattern = new Pattern(null, image);
            patterns.put(alpha, pattern);
        }
        return pattern;
    }

    public static Image createALphaImage(Image image, int alpha, boolean grayScale) {
        // Works on a copy of the pixel data and returns a new Image, so the source image is
        // unchanged. Every pixel gets the same alpha, and grayscale conversion happens before the
        // alpha is set.
        ImageData imageData = image.getImageData();
        for (int i = 0; i < imageData.width; i++) {
            for (int j = 0; j < imageData.height; j++) {
                if (grayScale) imageData.setPixel(i, j, com.xj.anylogic.graphics3d.Utilities.rgb2grayscale(imageData.getPixel(i, j)));
                imageData.setAlpha(i, j, alpha);
            }
        }
        return new Image(null, imageData);
    }

    public static int doubleToInteger(double value) {
        // The tiny bias lets values just below an integer from rounding error floor to that
        // integer: 2.9999999999 gives 3, while 2.5 gives 2 and -0.5 gives -1.
        return (int) Math.floor(value + 0.000000001);
    }

    /**
     * Returns the angle from v1 to v2 in [0, 360): (1,0) to (0,1) gives 90, and (1,0) to (0,-1)
     * gives -90, which becomes 270. The cosine is clamped to [-1, 1] so rounding cannot make acos
     * return NaN. Zero-length vectors give 0, and a near-zero cross product leaves the angle
     * unsigned, so opposite vectors give 180.
     */
    public static double getRealAngle(Vector v1, Vector v2) {
        double length1 = v1.getLength();
        double length2 = v2.getLength();
        if (PortGeometry.isZero(length1 * length2)) return 0;
        double sign = Math.signum(v1.getCrossProduct(v2));
        double angle = Math.toDegrees(Math.acos(Math.max(Math.min(v1.getDotProduct(v2) / (length1 * length2), 1), -1)));
        if (!PortGeometry.isZero(v1.getCrossProduct(v2))) {
            angle *= sign;
        }
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }


    public static double getNormalAngle(double angle) {
        // Java's % keeps the sign of the dividend, so -90 gives -90 and then 270. A nonzero
        // multiple of 360 such as 720, 360 or -360 maps to 360 instead of 0, while 0 itself stays
        // 0.
        double alpha = angle % 360;
        if (alpha < 0) {
            alpha += 360;
        }
        if ((Math.abs(angle) > 180) && (alpha < 0.000001)) {
            alpha = 360;
        }
        return alpha;
    }

    public static Vector getNormalVector(Vector vector) {
        double length = vector.getLength();
        // A zero-length vector yields (0,0) instead of dividing by zero.
        if (!PortGeometry.isZero(length)) {
            return vector.getDivided(length);
        } else {
            return new Vector(0, 0);
        }
    }

    public static void findBoundsOfPoints(PrecisionRectangle result, PointList points) {
        // For an empty list the extremes are never updated, so the resulting width and height come
        // out negative.
        double minX = Integer.MAX_VALUE;
        double minY = Integer.MAX_VALUE;
        double maxX = Integer.MIN_VALUE;
        double maxY = Integer.MIN_VALUE;
        // One point object is reused for every read to avoid allocation.
        PrecisionPoint point = new PrecisionPoint();
        for (int i = 0; i < points.size(); i++) {
            points.getPoint(point, i);
            if (point.preciseX() < minX) {
                minX = point.preciseX();
            }
            if (point.preciseY() < minY) {
                minY = point.preciseY();
            }
            if (point.preciseX() > maxX) {
                maxX = point.preciseX();
            }
            if (point.preciseY() > maxY) {
                maxY = point.preciseY();
            }
        }
        result.setPreciseBounds(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * @param point     point that lies distance between point1 and point2 which parallel to edge. Distance <=tolerance
     * @param point1    edge start
     * @param point2    edge end
     * @param tolerance max acceptable distance
     * @return true if point lies between point1-point2  distance <=tolerance
     */
    public static boolean segmentContainsPoint(PrecisionPoint point, PrecisionPoint point1, PrecisionPoint point2, double tolerance) {
        Vector pointVector2 = new Vector(point2, point1);
        Vector point1Vector1 = new Vector(point, point1);
        double startPointToEnd = pointVector2.getLength();
        // The cross product divided by the edge length is the perpendicular distance, and the dot
        // product divided by it is the position along the edge from point1. The allowed area is a
        // rectangle grown by tolerance on every side. For an edge from (0,0) to (10,0), point
        // (5,3) and tolerance 5: distance 3 and position 5 give true.
        double distance = Math.abs(pointVector2.getCrossProduct(point1Vector1) / startPointToEnd);
        double dot2 = pointVector2.getDotProduct(point1Vector1) / startPointToEnd;
        return distance <= tolerance && dot2 >= -tolerance && dot2 < startPointToEnd + tolerance;
    }

    public static String formatDoulbe(double num) {
        // Values above 0.01 get at most two decimals. Smaller values, including zero and
        // negatives, keep about three significant digits: 0.00123 has log10 of -2.91, so n is 2,
        // scale is 5, and the result is "0.00123"; -5 gives n 0, scale 3 and "-5".
        if (num > 0.01) {
            return DECIMAL_FORMAT.format(num);
        } else {
            BigDecimal dec = new BigDecimal(num);
            int n = (int) Math.abs(Math.log(Math.abs(num)) / Math.log(10));
            dec = dec.setScale(n + 3, RoundingMode.HALF_UP).stripTrailingZeros();
            return dec.toPlainString();
        }
    }

    /**
     * Tests whether the point lies within tolerance of the polygon's outline, not its interior;
     * the modulo adds the closing edge from the last point back to the first. The point is shifted
     * by minus the offset into the list's frame, and an empty list returns false.
     */
    public static boolean polygonContains(Point point, PointList points, PrecisionPoint coordinatesOffset, double tolerance) {
        int pointCount = points.size();
        PrecisionPoint relativePoint = new PrecisionPoint(point);
        relativePoint.translate(-coordinatesOffset.preciseX(), -coordinatesOffset.preciseY());
        PrecisionPoint point1 = new PrecisionPoint();
        PrecisionPoint point2 = new PrecisionPoint();
        for (int i = 0; i < pointCount; i++) {
            points.getPoint(point1, i);
            points.getPoint(point2, (i + 1) % pointCount);
            if (Utilities.segmentContainsPoint(relativePoint, point1, point2, tolerance)) {
                return true;
            }
        }
        return false;
    }

    public static void convertToRelative(double[] points, AbstractAreaMarkup areaMarkup) {
        if (areaMarkup != null) {
            // Undoes position first and rotation second, the reverse of convertToAbsolute; markup
            // that is not IRotatable is treated as unrotated.
            translatePoints(points, -areaMarkup.getX(), -areaMarkup.getY());
            float rotation = 0;
            if (areaMarkup instanceof IRotatable) {
                rotation = ((IRotatable) areaMarkup).getRotation();
            }
            rotatePoints(points, -rotation, 0, 0);
        }
    }

    public static void convertToAbsolute(double[] points, AbstractAreaMarkup areaMarkup) {
        if (areaMarkup != null) {
            if (areaMarkup instanceof IRotatable) {
                float rotation = 0;
                rotatePoints(points, ((IRotatable) areaMarkup).getRotation(), 0, 0);
            }
            double pointX = 0;
            double pointY = 0;
            // For pointable markup, the first point's coordinates are added to the markup position
            // in the final translation.
            if (areaMarkup instanceof IPointable) {
                Point point = ((IPointable) areaMarkup).getPoint(0);
                pointX = point.preciseX();
                pointY = point.preciseY();
            }
            translatePoints(points, areaMarkup.getX() + pointX, areaMarkup.getY() + pointY);
        }
    }

    public static Integer getReverseQueueCololr(AbstractServicesElement element) {
        // A null services object is also not a ServiceWithLine, so it gets the magenta default as
        // well.
        if (element.getServices() instanceof ServiceWithLine) {
            return ((ServiceWithLine)element.getServices()).getReverseQueueColor();
        } else {
            return ColorTools.getIntegerArgb(UtilitiesColor.magenta);
        }
    }

    public static Integer getQueueCololr(AbstractServicesElement element) {
        if (element.getServices() instanceof ServiceWithLine) {
            return ((ServiceWithLine)element.getServices()).getQueueColor();
        } else {
            return ColorTools.getIntegerArgb(UtilitiesColor.green);
        }
    }

    public static PrecisionPoint getIntersection(final PrecisionPoint line1Point1, final PrecisionPoint line1Point2, final PrecisionPoint line2Point1, final PrecisionPoint line2Point2) {
        final Vector line1Start = new Vector(line1Point1);
        final Vector line1End = new Vector(line1Point2);
        final Vector line2Start = new Vector(line2Point1);
        final Vector line2End = new Vector(line2Point2);
        final Straight line1 = new Straight(line1Point1, line1Point2);
        final Straight line2 = new Straight(line2Point1, line2Point2);
        // Endpoints lying on the other segment are returned first, in a fixed order, so touching
        // or collinear overlapping segments still yield a point.
        if (line1.containsWithinSegment(line1Start, line1End, line2Start)) {
            return line2Start.toPoint();
        }
        if (line1.containsWithinSegment(line1Start, line1End, line2End)) {
            return line2End.toPoint();
        }
        if (line2.containsWithinSegment(line2Start, line2End, line1Start)) {
            return line1Start.toPoint();
        }
        if (line2.containsWithinSegment(line2Start, line2End, line1End)) {
            return line1End.toPoint();
        }
        final Vector intersection = line1.getIntersection(line2);
        // The intersection of the infinite lines must fall within both segments; parallel lines,
        // or a crossing outside either segment, return null.
        if (intersection == null || !line1.containsWithinSegment(line1Start, line1End, intersection) || !line2.containsWithinSegment(line2Start, line2End, intersection)) {
            return null;
        }
        return intersection.toPoint();
    }

    public static PrecisionRectangle getEoBounds(EmbeddedObject embeddedObject) {
        // Returns null for a missing or unresolved class reference, and also when the class has no
        // public ports. A single public port gives a zero-size rectangle at that port.
        if (embeddedObject.getAocReference() == null || !embeddedObject.getAocReference().isResolved()) return null;
        PrecisionPoint portPoint = new PrecisionPoint();
        ActiveObjectClass rootAgent = embeddedObject.getAocReference().getClassElement();
        PrecisionRectangle bounds = null;
        for (Port port : rootAgent.getPorts()) {
            if (port.isPublicFlag()) {
                PortGeometry.getPortLocation(embeddedObject, port, portPoint);
                if (bounds == null) {
                    bounds = new PrecisionRectangle();
                    bounds.setLocation(portPoint);
                } else {
                    bounds.union(portPoint);
                }
            }
        }
        return bounds;
    }

    public static double getPathWith(Path path) {
        double w;

        // Line and dashed-line paths are measured by line width; every other path type uses its
        // width.
        if (path.getPathType() == PathTypeEnum.line || path.getPathType() == PathTypeEnum.dashedLine) {
            w = path.getLineWidth();
        } else {
            w = path.getWidth();
        }
        return w;
    }

    public static Integer getLineColor(AbstractServiceUnit serviceUnit) {
         Services services = serviceUnit.getServices();
        // Without a services object, the default green ARGB is returned.
        if (services == null) {
            return ColorTools.getIntegerArgb(UtilitiesColor.green);
        }
        return services.getServiceColor();
    }


    public static float getFixed45Angle(float angle) {
        // Also catches the negative forms: -135 + 45 = -90, and -90 % 90 is zero, so -135 becomes
        // -134.99.
        if (PortGeometry.isZero((angle + 45) % 90)) {
            angle += 0.01f; // move the angle a little to avoid exactly 45, 135, 225 and 315 degrees
        }
        return angle;
    }
}

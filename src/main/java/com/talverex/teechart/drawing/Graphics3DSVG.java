/*
 * Turns chart drawing calls into SVG text passed to addToStream. The constructor writes the XML
 * declaration, initWindow writes the doctype and an opening svg element sized from the chart
 * bounds, each drawing call appends one element, and showImage closes the svg element. Shapes take
 * their fill and stroke attributes from the current brush and pen through string-building helpers
 * that share the m_String field. Lines run from a current point kept by moveTo and lineTo. Each
 * clip call opens a group that refers to a newly numbered clipPath, and unClip closes one open
 * group per call.
 */
package com.talverex.teechart.drawing;

import com.talverex.teechart.Aspect;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.PointDouble;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.misc.Utils;

import java.io.OutputStream;

public class Graphics3DSVG extends Graphics3DVectorial
{

    /**
     * Shared scratch string that most helpers overwrite before returning it. Lines like "m_String
     * = m_String + SVGPen(false)" work because Java reads the left operand before the call
     * overwrites the field, so moving a helper call ahead of m_String in a concatenation would
     * lose the text built so far.
     */
    private String m_String;
    /**
     * Current pen position. moveTo sets it without writing anything, and lineTo draws from it and
     * then advances it.
     */
    private int fx, fy;
    /**
     * iClipCount only grows, so every clipPath id in one document is unique. iClipStack counts
     * groups that are still open, so unClip never writes more closing tags than SVGClip opened.
     */
    private int iClipCount, iClipStack;
    /**
     * The constructor sets this to the SVG 1.1 doctype, and initWindow writes whatever value it
     * holds at that moment.
     */
    public String docType;
    public boolean antiAliasing;

    private int iGradientCount;

    /**
     * Callers pass an unterminated start tag with its attributes, and this closes it as an empty
     * element.
     */
    private void addEnd(String segment)
    {
        addToStream(segment + "/>");
    }

    @Override
    public void resetState()
    {
        reset();
    }

    @Override
    public void rotateTransform(Point p, double angle)
    {
    }

    @Override
    public void resetTransform()
    {
    }

    @Override
    public void fillRectangle(ChartBrush b, int x0, int y0, int x1, int y1)
    {
    }

    /**
     * Builds the font attributes with the size in points. Underline and strikeout share one
     * text-decoration attribute, so a font with both writes "underline line-through".
     */
    private String fontProperties(ChartFont iFont)
    {
        m_String = "font-family=\"" + iFont.getName()
                .toString() + "\" font-size=\"" + Integer.toString(iFont.getSize()) + "pt\" ";
        if (iFont.getBold())
        {
            m_String = m_String + " font-weight=\"bold\"";
        }
        if (iFont.getItalic())
        {
            m_String = m_String + " font-style=\"italic\"";
        }
        if (iFont.getUnderline())
        {
            m_String = m_String + " text-decoration=\"underline" + (iFont.getStrikeout() ? " line-through" : "") + "\"";
        }
        else if (iFont.getStrikeout())
        {
            m_String = m_String + " text-decoration=\"line-through\"";
        }
        return m_String;
    }

    // Opens a clipped group; the clip shape follows, then SVGEndClip closes the definition.
    private void SVGClip()
    {
        // Both counters rise together. The third clip in a document gets the id "Clip3", and its
        // group stays open for all later drawing until unClip closes it.
        iClipStack++;
        iClipCount++;
        String clipName = "Clip" + Integer.toString(iClipCount);
        addToStream("<g clip-path=\"url(#" + clipName + ")\">");
        addToStream("<defs>");
        addToStream("<clipPath id=\"" + clipName + "\" style=\"clip-rule:nonzero\">");
    }

    /**
     * Closes only the clip definition. The clip-path group is left open on purpose so that the
     * drawing which follows is clipped.
     */
    private void SVGEndClip()
    {
        addToStream("</clipPath>");
        addToStream("</defs>");
    }

    /**
     * When noBrush is true the element also gets fill="none", which lines, arcs and polylines use
     * so they are never filled. A width of 1 or less writes no stroke-width and leaves SVG's
     * default of 1. Only BEVEL and MITER end caps write a linecap attribute.
     */
    private String SVGPen(boolean noBrush)
    {
        if (getPen().getVisible())
        {
            m_String = noBrush ? " fill=\"none\"" : "";
            m_String = m_String + " stroke=" + SVGColor(getPen().getColor());
            if (getPen().getWidth() > 1)
            {
                m_String = m_String + " stroke-width=\"" + Integer.toString(getPen().getWidth()) + "\"";
            }
            if (getPen().getStyle() != DashStyle.SOLID)
            {
                m_String = m_String + " stroke-dasharray=\"" + penStyle(getPen()) + "\" ";
            }
            if (getPen().getEndCap() == LineCap.BEVEL)
            {
                m_String = m_String + " stroke-linecap=\"square\"";
            }
            else if (getPen().getEndCap() == LineCap.MITER)
            {
                m_String = m_String + " stroke-linecap=\"flat\"";
            }
        }
        else
        {
            // A hidden pen still writes stroke="none" so that the element shows no outline.
            m_String = noBrush ? " fill=\"none\" stroke=\"none\"" : " stroke=\"none\"";
        }
        return m_String;
    }

    /**
     * Compares by reference with ==, so only the exact constant instances map to colour names. Any
     * other instance, even one with the same components, falls through to the rgb form. The
     * returned value already carries its quotes, and alpha is not written.
     */
    private String SVGColor(Color color)
    {
        m_String = "";
        if (color == Color.black)
        {
            m_String = "\"black\"";
        }
        else if (color == Color.SILVER)
        {
            m_String = "\"silver\"";
        }
        else if (color == Color.GRAY)
        {
            m_String = "\"gray\"";
        }
        else if (color == Color.white)
        {
            m_String = "\"white\"";
        }
        else if (color == Color.MAROON)
        {
            m_String = "\"maroon\"";
        }
        else if (color == Color.red)
        {
            m_String = "\"red\"";
        }
        else if (color == Color.PURPLE)
        {
            m_String = "\"purple\"";
        }
        else if (color == Color.FUCHSIA)
        {
            m_String = "\"fuchsia\"";
        }
        else if (color == Color.green)
        {
            m_String = "\"green\"";
        }
        else if (color == Color.LIME)
        {
            m_String = "\"lime\"";
        }
        else if (color == Color.OLIVE)
        {
            m_String = "\"olive\"";
        }
        else if (color == Color.yellow)
        {
            m_String = "\"yellow\"";
        }
        else if (color == Color.NAVY)
        {
            m_String = "\"navy\"";
        }
        else if (color == Color.BLUE)
        {
            m_String = "\"blue\"";
        }
        else if (color == Color.TEAL)
        {
            m_String = "\"teal\"";
        }
        else if (color == Color.AQUA)
        {
            m_String = "\"aqua\"";
        }
        else
        {
            // A colour with red 255, green 128 and blue 0 writes "rgb(255,128,0)" with the quotes
            // included.
            m_String = m_String + "\"rgb(" + Integer.toString(color.getRed()) + ",";
            m_String = m_String + Integer.toString(color.getGreen()) + ",";
            m_String = m_String + Integer.toString(color.getBlue()) + ")\"";
        }
        return m_String;
    }

    /**
     * Returns the stroke-dasharray lengths in user units. SOLID and any unlisted style return an
     * empty string, but SVGPen calls this only when the style is not SOLID.
     */
    private String penStyle(ChartPen pen)
    {
        m_String = "";
        if (pen.getStyle() == DashStyle.DOT)
        {
            m_String = "2, 2";
        }
        else if (pen.getStyle() == DashStyle.DASH)
        {
            m_String = "4, 2";
        }
        else if (pen.getStyle() == DashStyle.DASHDOT)
        {
            m_String = "4, 2, 2, 2";
        }
        else if (pen.getStyle() == DashStyle.DASHDOTDOT)
        {
            m_String = "4, 2, 2, 2, 2, 2";
        }
        return m_String;
    }

    /**
     * Points 10 and 20 produce "10,20", the comma-separated pair that SVG points and path data
     * expect.
     */
    private String pointToStr(int x, int y)
    {
        m_String = Integer.toString(x) + "," + Integer.toString(y);
        return m_String;
    }

    /**
     * The svg element's width and height come from the chart bounds in pixels, for example
     * width="400px" height="300px".
     */
    private String theBounds()
    {
        m_String = "width=\"" + Integer.toString(chart.getChartBounds().width) + "px\" ";
        m_String = m_String + "height=\"" + Integer.toString(chart.getChartBounds().height) + "px\"";
        return m_String;
    }

    /**
     * A hidden brush writes fill="none" instead of leaving fill out, because an absent fill would
     * default to black in SVG. When doPen is true the pen attributes are appended to the fill
     * attributes.
     */
    private String SVGBrushPen(boolean doPen)
    {
        if (getBrush().getVisible())
        {
            m_String = " fill=" + SVGColor(getBrush().getColor());
            // Transparency is scaled by 0.01 and written as its complement. A value of 30 writes
            // fill-opacity "0.7", and 0 writes no opacity attribute, so SVG's full opacity applies.
            float tr = getBrush().getTransparency() * (float) 0.01;
            if (tr > 0)
            {
                String d = Float.toString(1 - tr).replace(',', '.');
                m_String = m_String + " fill-opacity=\"" + d + "\"";
            }
        }
        else
        {
            m_String = " fill=\"none\"";
        }
        if (doPen)
        {
            m_String = m_String + SVGPen(false);
        }
        return m_String;
    }

    /**
     * Writes only the start of a polygon element with its fill and stroke. The caller must follow
     * it with addEnd and the points attribute to complete the element.
     */
    private void prepareShape()
    {
        addToStream("<polygon" + SVGBrushPen(true));
    }

    /**
     * Positions the rectangle from its left and top edges, then gives its size as width and
     * height.
     */
    private String SVGRect(Rectangle r)
    {
        int w = r.width;
        int h = r.height;
        m_String = "x=\"" + Integer.toString(r.getLeft()) + "\" y=\"" + Integer.toString(r.getTop()) + "\" ";
        m_String = m_String + " width=\"" + Integer.toString(w) + "\" height=\"" + Integer.toString(h) + "\"";
        return m_String;
    }

    /**
     * Every point is followed by a space, so (1,2) and (3,4) give points="1,2 3,4 ". An empty
     * array gives points="".
     */
    private String SVGPoints(Point[] aPoints)
    {
        m_String = "points=\"";
        for (int t = 0; t < aPoints.length; t++)
        {
            m_String = m_String + pointToStr(aPoints[t].x, aPoints[t].y) + " ";
        }
        m_String = m_String + "\"";
        return m_String;
    }

    private String SVGPoints(PointDouble[] aPoints)
    {
        m_String = "points=\"";
        for (int t = 0; t < aPoints.length; t++)
        {
            m_String = m_String + pointToStr(aPoints[t].x, aPoints[t].y) + " ";
        }
        m_String = m_String + "\"";
        return m_String;
    }

    /**
     * Converts a bounding box to a centre and radii with integer division. The box 0,0 to 11,7
     * gives cx 5, cy 3, rx 5 and ry 3, so an odd extent loses half a pixel.
     */
    private String SVGEllipse(int x0, int y0, int x1, int y1)
    {
        int x = (x0 + x1) / 2;
        int y = (y0 + y1) / 2;
        int rx = (x1 - x0) / 2;
        int ry = (y1 - y0) / 2;
        m_String = "cx=\"" + Integer.toString(x) + "\" cy=\"" + Integer.toString(y) + "\"";
        m_String = m_String + " rx=\"" + Integer.toString(rx) + "\" ry=\"" + Integer.toString(ry) + "\"";
        return m_String;
    }

    /**
     * The y argument is treated as the top of the text and moved down by 1.25 times the font size
     * to reach the SVG baseline. A size of 8 at y 40 puts the baseline at 50.
     */
    private void doText(int x, int y, String text, double angle, Color color)
    {
        int top = Utils.round(1.25 * font.getSize()) + y;
        // For rotated text the group is translated to the anchor point and the text is drawn at
        // 0,0, so the rotation pivots on the text position. The angle is negated, so a 90 degree
        // label writes rotate(-90).
        if (angle != 0)
        {
            angle = -1 * angle;
            int angInt = Utils.round(angle);
            m_String = "<g transform=\"translate(" + Integer.toString(x) + "," + Integer.toString(top) + ") ";
            m_String = m_String + "rotate(" + Integer.toString(angInt) + ")\">";
            addToStream(m_String);
            m_String = "<text x=\"" + Integer.toString(0) + "\" y=\"" + Integer.toString(0) + "\" ";
        }
        else
        {
            m_String = "<text x=\"" + Integer.toString(x) + "\" y=\"" + Integer.toString(top) + "\" ";
        }

        m_String = m_String + fontProperties(font);

        // CENTER maps to middle and FAR maps to end. Every other alignment anchors at the start.
        if (getTextAlign() == StringAlignment.CENTER)
        {
            m_String = m_String + " text-anchor=\"middle\"";
        }
        else
        {
            if (getTextAlign() == StringAlignment.FAR)
            {
                m_String = m_String + " text-anchor=\"end\"";
            }
            else
            {
                m_String = m_String + " text-anchor=\"start\"";
            }
        }
        m_String = m_String + " fill=" + SVGColor(color) + ">";
        addToStream(m_String);
        addToStream(SVGText(text));
        addToStream("</text>");
        // The rotation group opened above is closed only for rotated text, which keeps the opening
        // and closing tags paired.
        if (angle != 0)
        {
            addToStream("</g>");
        }
    }

    // Escapes every character that is not a letter or digit as an XML entity.
    private String SVGText(String text)
    {
        // Spaces and punctuation are escaped too, so "a b" becomes "a&#32;b". Only the five XML
        // special characters get named entities.
        char[] chars = text.toCharArray();
        String res = "";
        for (char ch : chars)
        {
            // Letters and digits from any script pass through unchanged, and everything else
            // becomes an entity.
            if (Character.isLetterOrDigit(ch))
            {
                res = res + ch;
            }
            else
            {
                int c = ch;
                switch (c)
                {
                    case 60:
                        res = res + "&lt;";
                        break;
                    case 62:
                        res = res + "&gt;";
                        break;
                    case 38:
                        res = res + "&amp;";
                        break;
                    case 34:
                        res = res + "&quot;";
                        break;
                    case 39:
                        res = res + "&apos;";
                        break;
                    default:
                        res = res + "&#" + Integer.toString(c) + ";";
                        break;
                }
            }
        }
        return res;
    }

    /**
     * Writes the rectangle when the given brush is visible, or when noBrush is set and the pen is
     * visible. noBrush is also passed on as the doPen flag, so stroke attributes are added. A
     * rounded rectangle always uses a corner radius of 5.
     */
    private void internalRect(ChartBrush brush, Rectangle r, boolean noBrush, boolean useRoundRect)
    {
        if (brush.getVisible() || noBrush && getPen().getVisible())
        {
            m_String = "<rect " + SVGRect(r) + SVGBrushPen(noBrush);
            if (useRoundRect)
            {
                m_String = m_String + " rx=\"5\"";
            }
            addEnd(m_String);
        }
    }

    /**
     * Writes the XML declaration at once, so construction must come before initWindow. The docType
     * and antiAliasing fields can still be changed between the two calls.
     */
    public Graphics3DSVG(OutputStream os, IBaseChart chart)
    {
        super(os, chart);
        addToStream("<?xml version=\"1.0\" standalone=\"no\"?>");
        docType = "<!DOCTYPE svg PUBLIC \" -//W3C//DTD SVG 1.1//EN\" " + "\"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">";
        antiAliasing = true;
    }

    @Override
    public void initWindow(Aspect aSpect, Rectangle bounds, int backColor)
    {
        // The base setup runs first, and the doctype and the opening svg element are then written
        // after the declaration.
        super.initWindow(aSpect, bounds, backColor);
        addToStream(docType);
        m_String = "<svg xmlns=\"http://www.w3.org/2000/svg\" " + theBounds();
        if (antiAliasing)
        {
            m_String = m_String + " style=\"text-antialiasing:true\"";
        }
        addToStream(m_String + ">");
    }

    @Override
    public void arc(int x1, int y1, int x2, int y2, double startAngle, double angle)
    {
        // An arc is stroke-only, so a hidden pen writes nothing even when the brush is visible.
        if (getPen().getVisible())
        {
            Rectangle r = Utils.fromLTRB(x1, y1, x2, y2);
            PointDouble iniPoint = pointFromEllipse(r, startAngle, 0);
            // Start 30 and angle 90 give an end angle of 300. The path uses half the box width and
            // height as radii, no axis rotation, a large-arc flag set above 180 degrees and sweep
            // flag 1.
            double endAngle = 360 - angle + startAngle;
            PointDouble endPoint = pointFromEllipse(r, endAngle, 0);
            m_String = "<path" + SVGPen(true);
            m_String = m_String + " d=\"M" + pointToStr(iniPoint) + " ";
            // The path radii are half the bounding box width and height, kept as doubles.
            PointDouble pd = new PointDouble();
            pd.x = (double) r.width / (double) 2;
            pd.y = (double) r.height / (double) 2;
            m_String = m_String + "A" + pointToStr(pd.x, pd.y) + " 0 " + (angle > 180 ? "1" : "0") + ", 1 ";
            m_String = m_String + pointToStr(endPoint) + "\"";
            addEnd(m_String);
        }
    }

    @Override
    public void arc(int aLeft, int aTop, int aRight, int aBottom, int X1, int Y1, int X2, int Y2)
    {
        if (getPen().getVisible())
        {
            // The two boundary points are turned into a start angle and a sweep, and then the
            // angle-based overload draws the arc.
            double[] angles = calcArcAngles(aLeft, aTop, aRight, aBottom, X1, Y1, X2, Y2);
            arc(aLeft, aTop, aRight, aBottom, angles[0], angles[1]);
        }
    }

    @Override
    public void ellipse(int x0, int y0, int x1, int y1)
    {
        // SVGBrushPen(true) adds both fill and stroke, so either a visible brush or a visible pen
        // is enough to emit the ellipse.
        if (getBrush().getVisible() || getPen().getVisible())
        {
            m_String = "<ellipse " + SVGEllipse(x0, y0, x1, y1);
            m_String = m_String + SVGBrushPen(true);
            addEnd(m_String);
        }
    }

    @Override
    protected void transparentEllipse(int left, int top, int right, int bottom)
    {
    }

    @Override
    protected void drawString(int x, int y, String text, ChartBrush brush)
    {
        // Unrotated text takes its fill colour from the brush.
        doText(x, y, text, 0, brush.getColor());
    }

    @Override
    public void clipRectangle(Rectangle r)
    {
        // The clip shape is written inside clipPath with no fill or stroke attributes, because
        // only its geometry is used. Each clip call needs a matching unClip.
        SVGClip();
        addEnd("<rect " + SVGRect(r));
        SVGEndClip();
    }

    @Override
    public void clipPolygon(Point[] points)
    {
        SVGClip();
        addEnd("<polygon " + SVGPoints(points));
        SVGEndClip();
    }

    @Override
    public void unClip()
    {
        // Calls made when no clip group is open are ignored, so extra unClip calls cannot close
        // the svg element or other markup.
        if (iClipStack > 0)
        {
            iClipStack--;
            addToStream("</g>");
        }
    }

    @Override
    public void clipEllipse(Rectangle r)
    {
        SVGClip();
        addEnd("<ellipse " + SVGEllipse(r.x, r.y, r.getRight(), r.getBottom()));
        SVGEndClip();
    }

    @Override
    public void rotateLabel(int x, int y, String text, double angle)
    {
        ChartFont theFont = getFont();
        // The shadow copy is written first, offset by the shadow's width and height, so that the
        // main text written afterwards paints over it.
        if (theFont.shouldDrawShadow())
        {
            doText(x + theFont.getShadow()
                    .getWidth(), y + theFont.getShadow()
                            .getHeight(),
                    text, angle, theFont.getShadow()
                            .getColor());
        }
        doText(x, y, text, angle, theFont.getColor());
    }

    @Override
    public void pie(int x0, int y0, int x1, int y1, double beginAngle, double endAngle)
    {
        if (getBrush().getVisible() || getPen().getVisible())
        {
            // The centre is the box midpoint and a and b are the half-extents. The boundary points
            // subtract the sine term because screen y grows downward.
            int x = (x1 + x0) / 2;
            int y = (y1 + y0) / 2;
            int a = (x1 - x0) / 2;
            int b = (y1 - y0) / 2;
            double alfa, beta;
            int x2, y2, x3, y3;

            alfa = Math.PI * beginAngle / 180;
            beta = Math.PI * endAngle / 180;
            x2 = Utils.round(a * Math.cos(alfa)) + x;
            y2 = y - Utils.round(Math.sin(alfa) * b);
            x3 = Utils.round(a * Math.cos(beta)) + x;
            y3 = y - Utils.round(Math.sin(beta) * b);
            // The path start tag and its fill and stroke are written here, and the d attribute
            // goes in the next write.
            addToStream("<path" + SVGBrushPen(true));
            // A 0,0 to 100,100 box from 0 to 90 degrees gives "M50,50 L100,50 A50,50 0 0,0 50,0
            // Z". Sweep flag 0 runs counterclockwise on screen, and the large-arc flag is set only
            // for spans over 180 degrees.
            m_String = " d=\"M" + pointToStr(x, y) + " L" + pointToStr(x2, y2) + " A" + pointToStr(a, b);
            m_String = m_String + " 0 " + (endAngle - beginAngle > 180 ? "1" : "0") + ",0 " + pointToStr(x3, y3) + " Z\"";
            addEnd(m_String);
        }
    }

    @Override
    public void eraseBackground(int x0, int y0, int x1, int y1)
    {
    }

    public void gradientFill(int x0, int y0, int x1, int y1, Color startColor, Color endColor, GradientDirection direction)
    {
    }

    @Override
    public void pixel(int x, int y, int z, Color value)
    {
    }

    @Override
    public boolean fillPieSegment(int x0, int y0, int x1, int y1, int StartAngle, int EndAngle, int Step)
    {
        return false;
    }

    @Override
    public void polyLine(Point[] aPoints)
    {
        if (getBrush().getVisible() || getPen().getVisible())
        {
            // SVGPen(true) writes fill="none", so the polyline is never filled even when the brush
            // is visible.
            addToStream("<polyline " + SVGPen(true));
            addEnd(SVGPoints(aPoints));
        }
    }

    @Override
    public void polygon(PointDouble[] aPoints)
    {
        if (getBrush().getVisible() || getPen().getVisible())
        {
            // prepareShape writes the polygon start with its fill and stroke, and the points
            // attribute then completes the element.
            prepareShape();
            addEnd(SVGPoints(aPoints));
        }
    }

    @Override
    public void polygon(ChartBrush brush, Point[] points)
    {
    }

    @Override
    public void polygon(Point[] aPoints)
    {
        if (getBrush().getVisible() || getPen().getVisible())
        {
            prepareShape();
            addEnd(SVGPoints(aPoints));
        }
    }

    @Override
    public void draw(Rectangle r, Image image, boolean stretchOption)
    {
    }

    @Override
    public void draw(int p, int y, Image image)
    {
    }

    @Override
    public void drawBeziers(Point[] points)
    {

    }

    @Override
    public void horizontalLine(int x0, int x1, int y)
    {
        // Leaves the current point at x1,y.
        moveTo(x0, y);
        lineTo(x1, y);
    }

    @Override
    protected void line(ChartPen pen, Point p0, Point p1)
    {
        moveTo(p0);
        lineTo(p1);
    }

    @Override
    public void moveTo(int x, int y)
    {
        fx = x;
        fy = y;
    }

    /**
     * Each call writes one separate line element and then moves the current point to the end of
     * that line, so repeated calls draw connected segments.
     */
    @Override
    public void lineTo(int x, int y)
    {
        m_String = "<line x1=\"" + Integer.toString(fx) + "\" y1=\"" + Integer.toString(fy) + "\" ";
        m_String = m_String + "x2=\"" + Integer.toString(x) + "\" y2=\"" + Integer.toString(y) + "\"";
        m_String = m_String + SVGPen(true);
        addEnd(m_String);
        fx = x;
        fy = y;
    }

    @Override
    public void line(int x0, int y0, int x1, int y1)
    {
        moveTo(x0, y0);
        lineTo(x1, y1);
    }

    @Override
    public void prepareDrawImage()
    {
    }

    @Override
    public void rectangle(ChartBrush brush, Rectangle r)
    {
        // The brush argument decides only whether the rectangle is written. The fill colour and
        // opacity come from the current brush through SVGBrushPen.
        internalRect(brush, r, true, false);
    }

    private void drawBrushImage(Rectangle r)
    {
    }

    @Override
    public void rectangle(Rectangle aRectangle)
    {
        internalRect(getBrush(), aRectangle, true, false);
    }

    @Override
    public void showImage()
    {
        // Closes the root element, so it must be the last write. Any clip groups still open should
        // be closed with unClip first to keep the nesting valid.
        addToStream("</svg>");
    }

    @Override
    public void roundRectangle(Rectangle r, int width, int height)
    {
        internalRect(getBrush(), r, true, true);
    }

    @Override
    public void verticalLine(int x, int y0, int y1)
    {
        // Draws from y1 to y0, which leaves the current point at x,y0.
        moveTo(x, y1);
        lineTo(x, y0);
    }

    @Override
    public void donut(int arg1, int arg2, int arg3, int arg4, double arg5, double arg6, int arg7)
    {

    }

    @Override
    public void cone(boolean arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, boolean arg8, int arg9)
    {

    }

    @Override
    public void setPixel(int arg1, int arg2, int arg3, Color arg4)
    {
    }

    @Override
    public void sphere(int arg1, int arg2, int arg3, int arg4, boolean arg5)
    {
    }

    @Override
    public void sphere(int arg1, int arg2, int arg3, int arg4)
    {
    }

    @Override
    public void ellipse(int arg1, int arg2, int arg3, int arg4, boolean arg5)
    {
        // The boolean argument is not passed on, so this draws the same ellipse as the
        // four-argument overload.
        ellipse(arg1, arg2, arg3, arg4);
    }
}

/*
 * Extends the series pointer with gauge shapes: a hand polygon, a center ellipse, ticks and a
 * colored arc band. Shapes that PointerStyle also has (values below 14) go to the base class,
 * while HAND and CENTER are built here from a box that setValues computes around a point. The
 * hand, center and color-line paths save the pen color, brush color and gradient, call
 * prepareCanvas, draw, then restore them. The shadow is created on first use; for the hand it is
 * offset in proportion to how far the value angle is past an angle derived from the shadow size.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.PointDouble;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.Shadow;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Gradient;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;

public class GaugeSeriesPointer extends SeriesPointer {
    /**
     * Inset corners of the hand polygon, refreshed by each setValues call.
     */
    private int xMinusSmall, xPlusSmall, yMinusSmall, yPlusSmall;
    private Shadow shadow;
    private double iStartAngle;
    /**
     * Cached gauge style, needed because styles from 14 up are held in the base as NOTHING and
     * cannot be read back from it.
     */
    private GaugePointerStyles style;
    
    private PointerStyle tmpStyle;

    public GaugeSeriesPointer(IBaseChart c, Series iOwner) {
    super(c, iOwner);
    }
    
    public GaugePointerStyles getGaugePointerStyle(){
        // A base style other than NOTHING is mapped back by value and cached; otherwise the cached
        // gauge style is returned, which is how HAND, CENTER and the other styles past 13 are
        // kept.
        tmpStyle=super.getStyle();
        if (tmpStyle != PointerStyle.NOTHING)
            style=GaugePointerStyles.fromInt(tmpStyle.getValue());
        return style;
    }
    
    public void setGaugePointerStyle(GaugePointerStyles value){
        style = value;
        super.setStyle(getPointerStyle(style));
        getSeries().invalidate();
    }
    
    public Shadow getShadow(){
        if (shadow == null){
            shadow = new Shadow(chart, 3);
            shadow.setDefaultVisible(true);
            shadow.setVisible(true);
        }
        return shadow;
    }
    
    public void setShadow(Shadow value){
        shadow = value;
    }
    
    public void drawShadow(IGraphics3D g, float valueAngle, int x, int y, int HorizSize, int VertSize, GaugePointerStyles shadowStyle)
    {
        if(getShadow().getVisible()){
            setValues(x,y,HorizSize,VertSize);
            if (getGaugePointerStyle() == GaugePointerStyles.HAND){
                
                // Same five corners as the hand in draw: a flat top edge, two inset corners, and
                // the tip at the bottom center.
                Point[] hand = { new Point(xMinus,yMinus), new Point(xPlus, yMinus), new Point(xPlusSmall,yPlusSmall), new Point(x,yPlus), new Point(xMinusSmall,yPlusSmall) };
                double startShadowAngle = iStartAngle + 180;
                double yStep = getShadow().getHeight() * 2 / 180.0;
                double xStep = getShadow().getWidth() * 2 / 180.0;
                
                // A shadow height of 3 gives yStep 6/180, so 45 degrees past iStartAngle gives
                // round(1.5) = 2; the checks below clamp each offset to plus or minus the shadow
                // size.
                int hs = (int) Math.round(yStep * (valueAngle - iStartAngle));
                int ws = (int) Math.round(xStep * (valueAngle - iStartAngle));

                if (hs > getShadow().getHeight()) hs = getShadow().getHeight(); else
                if (hs < -1 * getShadow().getHeight()) hs = -1 * getShadow().getHeight();
                
                if (ws > getShadow().getWidth()) ws = getShadow().getWidth(); else
                if (ws < -1 * getShadow().getWidth()) ws = -1 * getShadow().getWidth();

                getShadow().draw(g, -ws, -hs, hand);
            } else
            if (getGaugePointerStyle() == GaugePointerStyles.CENTER){
                getShadow().draw(g, xMinus, yMinus, xPlus, yPlus);
            }
        }
    }

    private void setValues(int x, int y, int HorizSize, int VertSize)
    {
         // Both shadow sizes are integers, so the height is widened to double before dividing,
         // which keeps the fraction and lets a zero width give an infinite ratio. The constant
         // turns radians into degrees.
         iStartAngle = (Math.atan((double) getShadow().getHeight() / getShadow().getWidth()))*57.295779513082320876798154814105;
         // A 3 by 3 shadow gives atan(1) = 45 degrees, so 135 after this shift.
         iStartAngle += 90;
         xMinus = x - HorizSize;
         xPlus = x + HorizSize;
         yMinus = y - VertSize;
         yPlus = y + VertSize;
         // The hand narrows from the full-width top to corners two pixels in on each side,
         // 2*HorizSize above the tip.
         xMinusSmall = xMinus + 2;
         xPlusSmall = xPlus - 2;
         yMinusSmall = yMinus + HorizSize*2;
         yPlusSmall = yPlus - HorizSize*2;
    }

    public void drawColorLine(IGraphics3D g, int StartAngle, int EndAngle, Rectangle r)
    {
         drawColorLine(g, StartAngle, EndAngle, r, true);
    }

    public void drawColorLine(IGraphics3D g, int StartAngle, int EndAngle, Rectangle r, boolean ColorWidthOrHeight)
    {
        if (getVisible()){
        
            Color oldPenColor = getPen().getColor();
            Color oldBrushColor = getBrush().getColor();
            Gradient oldBrushGradient = getBrush().getGradient();
            
            prepareCanvas(g, getColor());
    
    
            // The sweep ignores direction, so swapped angles give the same band starting at
            // StartAngle: 30 and 120 give 90 degrees, traced from 120 to 210 after the 90-degree
            // shift.
            int iAngle = Math.abs(EndAngle - StartAngle);
            int StartAngleFirst = Math.round(StartAngle) + 90;
            int StartAngleLast = StartAngleFirst + iAngle;
    
            // One point per degree on each edge, 91 each and 182 in all for the example above.
            Point[]  ap = new Point[(StartAngleLast - StartAngleFirst+1)*2];
            int tp=0;
    
            Rectangle rr = r.copy();
            double v = 0;
    
            for(int i=StartAngleFirst; i<=StartAngleLast; i++){
                 ap[tp]=PointDouble.round(g.pointFromCircle(rr,i,0, true));
                 tp++;
            }
    
            if (ColorWidthOrHeight){
                v = getVertSize()/-100.0;
                // The return edge runs in reverse so the polygon closes around the band; here it
                // follows a spiral with factor vertical size divided by -100.
                for (int i=StartAngleLast;i>=StartAngleFirst;i--){
                    ap[tp]=PointDouble.round(g.pointFromSpiral(rr, i*1.0, v));
                    tp++;
                }
            }
            else{
                    rr.inflate(getHorizSize()*2,getHorizSize()*2);
                for (int i=StartAngleLast;i>=StartAngleFirst;i--){
                    ap[tp]=PointDouble.round(g.pointFromCircle(rr,i,0, true));
                    tp++;
                }
            }
    
            if (ap.length > 0){
                if (getGradient()!= null && getGradient().getVisible())
                    getGradient().setAngle(StartAngle - 90);
                    g.polygon(ap);
            }

            getBrush().setColor(oldBrushColor);
            getBrush().setGradient(oldBrushGradient);
            getPen().setColor( oldPenColor);
        }
    }

    public void draw(IGraphics3D g, Point DialCenter, Point Left, Point StartAngle, Point Center, Point EndAngle, Point Right)
    {
        // getGaugePointerStyle refreshes the style field, so the later tests and the draw call
        // read the current value; other shapes are centered on Center, raised by half the vertical
        // size, and a vertical size of 7 gives 3 by integer division.
        if (getGaugePointerStyle() != GaugePointerStyles.TICK && style != GaugePointerStyles.MINORTICK)
            draw(g, false, Center.x, Center.y - Math.round(getVertSize()/2), Math.round(getHorizSize()/2), Math.round(getVertSize()/2), getColor(), style);
        else
        if (getGaugePointerStyle() == GaugePointerStyles.TICK){
            if (getVisible()){
                  Color oldPenColor = getPen().getColor();
                  Color oldBrushColor = getBrush().getColor();
                  Gradient oldBrushGradient = getBrush().getGradient();
      
                  // The tick fills the quadrilateral between the four given points with the
                  // pointer color made transparent by the brush transparency.
                  g.getBrush().setTransparency(getBrush().getTransparency());
                  g.getBrush().setColor(getColor().transparentColor(g.getBrush().getTransparency()));

                  g.polygon(new Point[]{ EndAngle, Right, StartAngle, Left});

                  getBrush().setColor(oldBrushColor);
                  getBrush().setGradient(oldBrushGradient);
                  getPen().setColor(oldPenColor);
            }
        }
        else
        if (getGaugePointerStyle() == GaugePointerStyles.MINORTICK){
           if (getVisible())
            draw(g, false, Center.x, Center.y, getHorizSize(), getVertSize(), getColor(), GaugePointerStyles.CIRCLE);
        }
    }
    
    private PointerStyle getPointerStyle(GaugePointerStyles p){
         return p.getValue() < 14 ? PointerStyle.fromInt(p.getValue()) : PointerStyle.NOTHING;
    }
    
    public void draw(IGraphics3D g, boolean vertical, int x, int y, int HorizSize, int VertSize, Color c, GaugePointerStyles aStyle)
    {
        // For HAND and CENTER the shape drawn is chosen by the pointer's own style, not by aStyle.
        if (aStyle != GaugePointerStyles.HAND && aStyle != GaugePointerStyles.CENTER)
            super.draw(g, vertical, x, y, HorizSize, VertSize, c, getPointerStyle(aStyle));
        else if (getVisible()) {
            Color oldPenColor = getPen().getColor();
            Color oldBrushColor = getBrush().getColor();
            Gradient oldBrushGradient = getBrush().getGradient();
            prepareCanvas(g, getColor());
            
            setValues(x,y, HorizSize, VertSize);
            if (getGaugePointerStyle() == GaugePointerStyles.HAND)
                g.polygon(new Point[]{ new Point(xMinus,yMinus), new Point(xPlus, yMinus), new Point(xPlusSmall,yPlusSmall), new Point(x,yPlus), new Point(xMinusSmall,yPlusSmall)});
            else
            if (getGaugePointerStyle() == GaugePointerStyles.CENTER)
                g.ellipse(xMinus, yMinus, xPlus, yPlus);
            getBrush().setColor( oldBrushColor);
            getBrush().setGradient(oldBrushGradient);
            getPen().setColor(oldPenColor);
        }
    }
}

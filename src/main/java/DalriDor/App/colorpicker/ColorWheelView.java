/*
 * Draws a color ring from a sweep gradient, with a filled center circle showing the current color.
 * A touch that is not part of a center-circle press sets the current color from its angle around
 * the center. A press that starts in the center circle draws a highlight ring instead. Releasing
 * that press inside the circle reports the color to the listener. setGeometry must supply the
 * sizes before the view is measured and drawn.
 */
package DalriDor.App.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

class ColorWheelView extends View {
	
    /**
     * These are the gradient stops swept around the ring and sampled again by colorAt. The first
     * and last entries are equal, so the ring has no seam at angle 0.
     */
    private final int[] hueColors;
    
    private Paint huePaint;
    private Paint colorPaint;
    /**
     * touching is true only during a press that began in the center circle. startedInside is reset
     * on each move to whether the pointer is still inside, and it sets the highlight's opacity.
     */
    private boolean touching;
    private boolean startedInside;
    private int radius;
    private int width;
    private int height;
    private ColorSelectListener listener;
    
    ColorWheelView(Context ctx, ColorSelectListener listener, int initialColor, int strokeWidth) {
    	super(ctx);
    	this.listener = listener;
        hueColors = new int[] {
            0xFFFF0000,0xFF000000,0xFF000000,0xFFFFFFFF,0xFFFFFFFF,0xFFFF00FF,0xFF0000FF,
            0xFF00FFFF,0xFF00FF00,0xFFFFFF00,0xFFFF0000
        };
        // The gradient is centered at the origin, which onDraw moves to the wheel's center with
        // translate.
        Shader hueShader = new SweepGradient(0, 0, hueColors, null);
        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        huePaint.setShader(hueShader);
        huePaint.setStyle(Paint.Style.STROKE);
        
        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setColor(initialColor);
        // This stroke width is used only for the highlight ring drawn around the center circle.
        colorPaint.setStrokeWidth(strokeWidth);
    }
    
    /**
     * Linear blend of two channel values, rounded. For v1 = 0, v2 = 255 and u = 0.5, it returns
     * round(127.5) = 128.
     */
    private int interpolate(int v1, int v2, float u) {
    	return Math.round((v2 - v1) * u) + v1;
    }

    private int colorAt(int[] colors, float unit) {
    	if (unit <= 0) {
    		return colors[0];
    	} else if(unit >= 1) {
    		return colors[colors.length - 1];
    	} else {
    		// unit is scaled across the length-1 gaps between stops. With 11 stops, unit 0.25
    		// gives v = 2.5, so colors[2] and colors[3] are blended at 0.5. The clamps above keep
    		// i + 1 within the array.
    		float v = (colors.length - 1) * unit;
    		int i = (int) v;
    		v = v - i;
    		int c1 = colors[i];
    		int c2 = colors[i+1];
    		
    		return Color.argb(interpolate(Color.alpha(c1), Color.alpha(c2), v), interpolate(Color.red(c1), Color.red(c2), v),
    				interpolate(Color.green(c1), Color.green(c2), v), interpolate(Color.blue(c1), Color.blue(c2), v));
    	}
    }
    
    public void setGeometry(int w, int h, int r) {
    	width = w;
    	height = h;
    	radius = r;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // The ring's stroke is a third of width, and r centers that stroke so its outer edge lies
        // at width. With width 300, the stroke is 100, r is 250, and the ring spans 200 to 300
        // from the center.
        huePaint.setStrokeWidth(width/3);
        
        float r = width - huePaint.getStrokeWidth()*0.5f;
        
        // Moves the origin to the wheel center, so the oval, the circles and the gradient share
        // one center.
        canvas.translate(width, width);
        canvas.drawOval(new RectF(-r, -r, r, r), huePaint);
        
        canvas.drawCircle(0, 0, radius, colorPaint);
        
        if (touching) {
	        // setAlpha rewrites the paint color's alpha, so the color is saved first and restored
	        // after the highlight is drawn.
	        int color = colorPaint.getColor();
	        colorPaint.setStyle(Paint.Style.STROKE);
	        if (startedInside) {
	        	colorPaint.setAlpha(0xFF);
	        } else {
	        	colorPaint.setAlpha(0x80);
	        }
	        canvas.drawCircle(0, 0, radius + colorPaint.getStrokeWidth(), colorPaint);
	        colorPaint.setStyle(Paint.Style.FILL);
	        colorPaint.setColor(color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view asks for twice the geometry values, so width and height act as half-sizes.
        setMeasuredDimension(width*2, height*2);
    }
    
    public boolean onTouchEvent(MotionEvent event) {
        
    	// Touch coordinates are taken relative to (width, height) before the distance test against
    	// radius.
    	float x = event.getX() - width;
    	float y = event.getY() - height;
    	
    	double d = Math.sqrt(x*x + y*y);
    	
    	boolean inside = d <= radius;
        
    	switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	touching = inside;
        	if (inside) {
	        	startedInside = true;
	        	invalidate();
	        	break;
        	}
        	// a touch down on the wheel picks a color right away, like a move
        case MotionEvent.ACTION_MOVE:
        	// During a center-circle press, moves only switch the highlight's opacity, and only
        	// when crossing the circle's edge. Any other touch picks a color by its angle alone,
        	// whatever its distance from the center.
        	if (touching) {
        		if (startedInside != inside) {
        			startedInside = inside;
        			invalidate();
        		}
        	} else {
	        	float angle = (float) Math.atan2(y, x);
	
	            // need to turn angle [-PI ... PI] into unit [0....1]
	            float unit = angle / 6.283185F;
	            // atan2 returns radians in -π..π, so dividing by 2π gives -0.5..0.5, and shifting
	            // negatives by 1 maps the result onto 0..1. For example, an angle of -π/2 gives
	            // -0.25, which becomes 0.75.
	            if (unit < 0) {
	                unit += 1;
	            }
	            
	            colorPaint.setColor(colorAt(hueColors, unit));
	            invalidate();
        	}
        	break;
        case MotionEvent.ACTION_UP:
        	// Only a press that began in the circle and is released inside it reports the color.
        	// Releasing outside just clears the highlight.
        	if (touching) {
        		if (inside) {
	            	listener.onColorSelected(colorPaint.getColor());
        		}
        		touching = false;
    			invalidate();
        	}
            break;
        }
        // Returning true consumes every event, so the view keeps getting the move and up events of
        // the gesture.
        return true;
    }
}

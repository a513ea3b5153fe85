package com.landenor.projecttriangle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class DrawOverlay extends View {
    static Brush brush;   // for drawing style and size
    static Paint paint; // for drawing style and color

    public DrawOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawOverlay(Context context, AttributeSet attrs, int intDefStyle) {
        super(context, attrs, intDefStyle);
    }

    /**
     * paint is created here too, since a brush may be chosen before the first draw.
     */
    public void setBrush(Brush brush){
        DrawOverlay.brush = brush;
        if(paint==null) initPaint();
        if(brush.isAdditive) {paint.setColor(Color.BLUE); }
        else {paint.setColor(Color.RED); }
        // Half alpha keeps the picture visible under the brush.
        paint.setAlpha(127);
    }

    private void initPaint(){
        paint = new Paint();
        paint.setColor(Color.RED);

    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(paint==null) initPaint();
        if(MainActivity.isDrawing)
        {
        Resources r = getResources();
        // Brush radius from dp to pixels, e.g. 10 dp at density 2 gives 20 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                brush.rdp,
                r.getDisplayMetrics());
                canvas.drawCircle(MainActivity.drawX,MainActivity.drawY,px,paint);
        }
    }
}

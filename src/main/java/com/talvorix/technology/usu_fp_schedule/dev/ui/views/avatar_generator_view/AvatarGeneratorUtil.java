/*
 * Builds circular avatars showing initials as bitmaps and caches them by name. Every overload ends
 * in the full generateAvatar, which returns the cached drawable if the name was seen before.
 * Otherwise it draws a black disc, then a colored disc 1 px smaller on top so a black ring
 * remains, then the upper-cased initials at a size shrunk to fit, and stores the result. The disc
 * color comes from the caller or from the name's hash.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.views.avatar_generator_view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.widget.ImageView;

import java.util.HashMap;

public class AvatarGeneratorUtil {

    /**
     * Shared by all calls and keyed only by the name, so a later request for the same name with
     * another size or color gets the first bitmap back.
     */
    public static HashMap<String,BitmapDrawable> FIO_DRAWABLE_CONTAINER = new HashMap<>();


    public static BitmapDrawable generateAvatar (ImageView viewForAvatar, String nameInput, int textSize, int textColor) {

        int width = viewForAvatar.getWidth();
        if(width <= 0)
            width = viewForAvatar.getMinimumWidth();
        width = width > 0 ? width:40;

        int height = viewForAvatar.getHeight();
        if(height <= 0)
            height = viewForAvatar.getMinimumHeight();
        height = height > 0 ? height:40;

        return generateAvatar(viewForAvatar.getContext(), width, height, nameInput, null, textSize,
               textColor);
    }


    public static BitmapDrawable generateAvatar (ImageView viewForAvatar, String nameInput, Integer nameColor, int textSize, int textColor) {

        // Like the form above, an unlaid view with no minimum falls back to 40 x 40.
        int width = viewForAvatar.getWidth();
        if(width <= 0)
            width = viewForAvatar.getMinimumWidth();
        width = width > 0 ? width:40;
        int height = viewForAvatar.getHeight();
        if(height <= 0)
            height = viewForAvatar.getMinimumHeight();
        height = height > 0 ? height:40;
        return generateAvatar(viewForAvatar.getContext(), width, height, nameInput, nameColor, textSize, textColor);

    }


    public static BitmapDrawable generateAvatar (Context context, int dpWidth, int dpHeight, String nameInput, int textSize, Integer fontColor) {
        return generateAvatar(context, dpWidth, dpHeight, nameInput, null, textSize, fontColor);
    }

    /**
     * The dp-named sizes are used directly as bitmap pixel dimensions, and every circle's radius
     * is taken from the width alone.
     */
    public static BitmapDrawable generateAvatar (Context context, int dpWidth, int dpHeight, String nameInput, Integer nameColor, int textSize, Integer fontColor) {
        BitmapDrawable fioDrawable = FIO_DRAWABLE_CONTAINER.get(nameInput);

        if(fioDrawable != null)
            return fioDrawable;

        Bitmap bmpAva = Bitmap.createBitmap(dpWidth, dpHeight, Bitmap.Config.ARGB_8888);
        Canvas avaCanvas = new Canvas(bmpAva);

        drawBorders(avaCanvas, dpWidth, dpHeight);

        drawBackground(avaCanvas, nameColor, nameInput, dpWidth, dpHeight);

        // At most two initials, one per space-separated word.
        String shName = firstCharacter(nameInput, 2);

        int fontSize = validateTextSize(shName, textSize, dpWidth);
        drawNameText(avaCanvas, context, shName, fontSize, fontColor);

        fioDrawable = new BitmapDrawable(context.getResources(), bmpAva);
        FIO_DRAWABLE_CONTAINER.put(nameInput, fioDrawable);
        return fioDrawable;
    }

    /**
     * Returns the largest size, counting down from the requested one, whose scaled text bounds fit
     * within the width less 2 px; an empty name has zero bounds and keeps the requested size.
     */
    protected static int validateTextSize(String name, int textSize, int dpWidth) {
        int validateSize = textSize;

        final TextPaint textPainter = new TextPaint();
        textPainter.setAntiAlias(true);

        Rect textBounds = new Rect();
        float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
        // Measures against the system display metrics, while drawNameText scales by the context's
        // metrics.
        textPainter.setTextSize(textSize * scaledDensity);
        textPainter.getTextBounds(name,0,name.length(),textBounds);

        // Shrinks the size one step at a time until the text clears the 1 px border on each side.
        // Both checks use the width, so a circle is assumed. The loop measures with
        // scaledDensity, as the text is drawn scaled.
        while ((textBounds.width() > dpWidth-2) || (textBounds.height() > dpWidth-2)) { //touch border
            textPainter.setTextSize(--validateSize * scaledDensity);
            textPainter.getTextBounds(name,0,name.length(),textBounds);
        }

        return validateSize;
    }

    protected static void drawBorders(Canvas canvas, int dpWidth, int dpHeight) {
        Paint painter = painter();
        painter.setAntiAlias(true);
        painter.setColor(Color.BLACK);

        canvas.drawCircle(dpWidth/2.0f, dpHeight/2.0f, dpWidth / 2.0f, painter);
    }

    protected static void drawBackground(Canvas canvas, Integer nameColor, String nameInput, int dpWidth, int dpHeight) {
        Paint painter = painter();
        painter.setAntiAlias(true);

        int paintColor = Color.BLACK;

        // A null nameColor means the color is derived from the name; an exception here leaves the
        // black default.
        try {
            if (nameColor == null) {
                paintColor = stringToColor(nameInput);
            } else {
                paintColor = nameColor;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        painter.setColor(paintColor);
        // The radius is one pixel less than the black disc from drawBorders, leaving a 1 px black
        // ring, so drawBorders must run first.
        canvas.drawCircle(dpWidth/2.0f, dpHeight/2.0f, dpWidth / 2.0f - 1.0f, painter);
    }

    protected static void drawNameText(Canvas canvas, Context context, String name, int textSize, Integer fontColor) {
        final TextPaint textPainter = textPainter(context, textSize, fontColor);
        textPainter.setTextAlign(Paint.Align.CENTER);

        int centerX = canvas.getWidth() / 2;
        // Ascent is negative, so this lowers the baseline to centre the glyphs: with ascent -30
        // and descent 8 the baseline sits 11 px below the middle.
        int centerY = (int)(canvas.getHeight() / 2 - (textPainter.descent() + textPainter.ascent()) / 2.0f);

        canvas.drawText(name, centerX, centerY, textPainter);
    }

    protected static int stringToColor(String nameInput) {

        // Takes the low 24 bits of the hash as red, green and blue with full alpha; a hash of
        // 0x12345678 gives r 0x34, g 0x56, b 0x78. Equal names always get equal colors.
        int hash = nameInput.hashCode();
        int r = (hash & 0xFF0000) >> 16;
        int g = (hash & 0x00FF00) >> 8;
        int b = (hash & 0x0000FF);

        return Color.rgb(r, g, b);
    }

    protected static String firstCharacter(String nameInput, int maxSignCount) {
        // split keeps the empty parts between repeated spaces; such a part throws on signs[0],
        // which is caught, yet still counts toward the limit, so "ab  cd" yields only "A".
        String[] nameUnits = nameInput.split(" ");
        StringBuilder FIO = new StringBuilder();

        int i = 0;
        for (String str:nameUnits) {
            if (i > maxSignCount-1) break;
            try {
                char[] signs = str.toCharArray();
                FIO.append(signs[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
        return FIO.toString().toUpperCase();
    }

    protected static TextPaint textPainter(Context context, int textSize, Integer fontColor) {
        final TextPaint painter = new TextPaint();
        painter.setAntiAlias(true);
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        painter.setTextSize(textSize * scaledDensity);

        // Without a fontColor the text is black.
        int color = Color.BLACK;

        try {
            if(fontColor != null) {
                color = fontColor;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        painter.setColor(color);

        return painter;
    }

    protected static Paint painter() {
        return new Paint();
    }

}

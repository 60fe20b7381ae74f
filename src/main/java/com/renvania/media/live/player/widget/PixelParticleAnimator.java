/*
 * Drives a particle burst built from a bitmap. Each grid cell of the bitmap gives the colour of
 * one particle, and every particle starts near the centre of the given bounds, then flies along a
 * parabola while fading. The animator runs a value from 0 to 1 over 1200 ms. The host view must
 * call draw from its own drawing; each call paints every particle for the current value and
 * invalidates the view again, which keeps frames coming while the animator is started. Particle
 * state is updated in place on each frame.
 */
package com.renvania.media.live.player.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.renvania.framework.util.DensityUtil;

import java.lang.reflect.Array;
import java.util.Random;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class PixelParticleAnimator extends ValueAnimator {

    /**
     * Radius limits in pixels, taken from 5, 2 and 1 dp for maxRadius, minRadius and tinyRadius.
     */
    private final float maxRadius;
    /**
     * Side of the 20 dp square around the bounds centre where particles start.
     */
    private final float spread;
    private final float minRadius;
    private final float tinyRadius;
    private Paint paint = new Paint();
    private View view;
    private Rect bounds;

    private PixelParticleAnimator.Particle[][] particles;
    /**
     * Cell edge in pixels of the bounds, used to count the grid's columns and rows.
     */
    private static final int CELL_COUNT = 18;
    private static final int DURATION = 1200;
    /**
     * Progress is divided by this, so the particle timeline only reaches about 0.83 by the end of
     * the animation.
     */
    private static final float PHASE_SCALE = 1.2f;

    public PixelParticleAnimator(Context context, View view, Bitmap bitmap, Rect bounds) {
        maxRadius = DensityUtil.dpToPx(context, 5);
        spread = DensityUtil.dpToPx(context, 20);
        minRadius = DensityUtil.dpToPx(context, 2);
        tinyRadius = DensityUtil.dpToPx(context, 1);
        this.view = view;
        // createParticles also stores a copy of bounds, which createParticle reads, so it must run
        // before any particle is made.
        particles = createParticles(bitmap, bounds);
        setFloatValues(0, 1);
        setDuration(DURATION);
    }

    @Override
    public void start() {
        super.start();
        // Starts the redraw loop, which each draw call then keeps going.
        view.invalidate();
    }

    public void draw(Canvas canvas) {
        // Before start and after the end, nothing is drawn and no invalidate is requested, which
        // ends the loop.
        if (!isStarted()) return;
        for (PixelParticleAnimator.Particle[] row : particles)
            for (PixelParticleAnimator.Particle particle : row)
                particle.drawFrame(canvas, paint, (float) getAnimatedValue());
        view.invalidate();
    }

    public PixelParticleAnimator.Particle[][] createParticles(Bitmap bitmap, Rect bounds) {
        this.bounds = new Rect(bounds);

        final int boundsWidth = bounds.width();
        final int boundsHeight = bounds.height();
        Random random = new Random();

        // For example, 200 by 90 px bounds give 11 columns and 5 rows, or 55 particles; a side
        // shorter than 18 px falls back to 10 cells.
        int cellCountX = boundsWidth / CELL_COUNT;
        int cellCountY = boundsHeight / CELL_COUNT;

        if (cellCountX == 0) cellCountX = 10;
        if (cellCountY == 0) cellCountY = 10;

        int columns = cellCountX;
        int rows = cellCountY;

        // Colour is sampled at the top-left pixel of each cell in the bitmap, so cell size comes
        // from the bitmap rather than the bounds. A 220 by 100 px bitmap on that 11 by 5 grid
        // gives 20 by 20 px cells.
        int cellWidth = bitmap.getWidth() / columns;
        int cellHeight = bitmap.getHeight() / rows;
        PixelParticleAnimator.Particle[][] mParticles = (PixelParticleAnimator.Particle[][])Array.newInstance(PixelParticleAnimator.Particle.class, rows, columns);
        for (int yIndex = 0; yIndex < rows; ++yIndex) {
            for (int xIndex = 0; xIndex < columns; ++xIndex) {
                int color = bitmap.getPixel(xIndex * cellWidth, yIndex * cellHeight);
                mParticles[yIndex][xIndex] = createParticle(color, random);
            }
        }
        return mParticles;
    }

    private PixelParticleAnimator.Particle createParticle(int color, Random random) {
        PixelParticleAnimator.Particle particle = new PixelParticleAnimator.Particle(color, 0, 0);
        particle.color = color;
        particle.radius = minRadius;
        // About one particle in five starts with a radius between minRadius and maxRadius; the
        // rest start between tinyRadius and minRadius.
        if (random.nextFloat() < 0.2f) {
            particle.startRadius = minRadius + (maxRadius - minRadius) * random.nextFloat();
        } else {
            particle.startRadius = tinyRadius + (minRadius - tinyRadius) * random.nextFloat();
        }

        float factor = random.nextFloat();

        // Rise is 20% to 38% of the bounds height, and when factor is 0.2 or more it grows by up
        // to another 20%.
        particle.riseHeight = bounds.height() * (0.2f + 0.18f * random.nextFloat());
        if (factor < 0.2f) {
            particle.riseHeight = particle.riseHeight;
        } else {
            particle.riseHeight = particle.riseHeight + particle.riseHeight * 0.2f * random.nextFloat();
        }


        // Horizontal travel is up to 0.9 times the bounds height in either direction. It is then
        // scaled by 1, 0.6 or 0.3 for factor below 0.2, below 0.8, or higher.
        particle.spreadX = bounds.height() * (random.nextFloat() - 0.5f) * 1.8f;
        if (factor < 0.2f) {
            particle.spreadX = particle.spreadX;
        } else if (factor < 0.8f) {
            particle.spreadX = 0.6f * particle.spreadX;
        } else {
            particle.spreadX = 0.3f * particle.spreadX;
        }

        // Parabolic path that peaks riseHeight above the origin at half the horizontal spread.
        particle.curveFactor = particle.riseHeight * 4 / particle.spreadX;
        // With y = originY - c·dx² - f·dx, f = 4h/s and c = -f/s, the particle also comes back
        // down to originY when dx reaches s.
        particle.curveCoefficient = -particle.curveFactor / particle.spreadX;
        particle.x = particle.originX = bounds.centerX() + spread * (random.nextFloat() - 0.5f);
        particle.y = particle.originY = bounds.centerY() + spread * (random.nextFloat() - 0.5f);
        // Start delay of up to 0.12 and early cut-off of up to 0.4 of the timeline, so particles
        // appear and vanish at different moments.
        particle.delay = random.nextFloat() * 0.120000005f;
        particle.tail = random.nextFloat() * 0.4f;
        particle.alpha = 1.0f;
        return particle;
    }

    public class Particle {
        int color;
        float x;
        float y;
        public float radius = 18;
        float originX;
        float originY;
        float startRadius;
        float riseHeight;
        float spreadX;
        float curveFactor;
        float curveCoefficient;
        float delay;
        float tail;
        float alpha;

        public Particle(int color, float x, float y) {
            this.color = color;
            this.x = x;
            this.y = y;
        }

        private void draw(Canvas canvas, Paint paint) {
            paint.setColor(color);
            // Scales the colour's own alpha, so transparent pixels stay transparent.
            paint.setAlpha((int) (alpha * Color.alpha(color)));
            canvas.drawCircle(x, y, radius, paint);
        }

        private void advance(float progress) {
            float normalizedTime = progress / PHASE_SCALE;
            // Outside the range from delay to 1 - tail the particle is invisible and keeps its
            // last position.
            if (normalizedTime < delay || normalizedTime > 1- tail) {
                alpha = 0;
                return;
            }

            // tp rescales the visible range to 0..1. With delay 0.1, tail 0.2 and progress 0.6,
            // normalizedTime is 0.5, tp is 0.4 / 0.7 ≈ 0.57, and time ≈ 0.69.
            float tp = (normalizedTime - delay) / (1 - delay - tail);

            float time = PHASE_SCALE * tp;

            // Fully opaque until tp reaches 0.7, then fading linearly to zero at tp 1; tp 0.85
            // gives alpha 0.5.
            alpha = 1 - (tp >= 0.7f ? (tp - 0.7f) / 0.3f : 0);
            float dx = spreadX * time;
            this.x = originX + dx;
            this.y = (float) (originY - curveCoefficient * Math.pow(dx, 2)) - curveFactor * dx;
            // Radius moves linearly from minRadius towards startRadius as time grows, and can go
            // past it because time can reach 1.2.
            radius = minRadius + (startRadius - minRadius) * time;
        }

        public void drawFrame(Canvas canvas, Paint paint, float progress) {
            advance(progress);
            draw(canvas, paint);
        }
    }
}

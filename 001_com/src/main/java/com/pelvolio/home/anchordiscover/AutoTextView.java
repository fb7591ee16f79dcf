/*
 * A TextSwitcher that changes text with a vertical 3D flip. The incoming view turns about the X
 * axis from -90 to 0 degrees while sliding into place, and the outgoing view turns from 0 to 90
 * degrees while sliding away by half its height. Each animation lasts 800 ms with an accelerating
 * interpolator. FlipAnimation computes each frame's matrix with a Camera, pivoting on the centre
 * of the enclosing view.
 */
package com.pelvolio.home.anchordiscover;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;

public class AutoTextView extends TextSwitcher {

    @SuppressWarnings("unused")
    private float textSize = 12;
    private FlipAnimation inAnimation;
    private FlipAnimation outAnimation;
    private FlipAnimation reverseInAnimation;
    private FlipAnimation reverseOutAnimation;
    private Context context;

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAnimations();
    }

    private void initAnimations() {
        inAnimation = createRotation(-90, 0, true, true);
        outAnimation = createRotation(0, 90, false, true);
        reverseInAnimation = createRotation(90, 0, true, false);
        reverseOutAnimation = createRotation(0, -90, false, false);
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }

    /**
     * turnIn picks the translation formula and turnUp sets its sign. fillAfter is false, so the
     * last frame's transform isn't kept after the animation ends.
     */
    private FlipAnimation createRotation(float start, float end, boolean turnIn, boolean turnUp) {
        FlipAnimation rotation = new FlipAnimation(start, end, turnIn, turnUp);
        rotation.setDuration(800);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        return rotation;
    }

    class FlipAnimation extends Animation {
        private Camera camera;
        private float centerX;
        private float centerY;
        private final float fromDegrees;
        private final float toDegrees;
        private final boolean turnIn;
        private final boolean turnUp;

        public FlipAnimation(float fromDegrees, float toDegrees, boolean turnIn, boolean turnUp) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.turnIn = turnIn;
            this.turnUp = turnUp;
        }

        /**
         * Initialize this animation; the rotation center is taken from the
         * size of the enclosing view.
         *
         * @param width passed on to the superclass
         * @param height passed on to the superclass
         * @param parentWidth passed on to the superclass
         * @param parentHeight passed on to the superclass
         */
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // This is integer division on the enclosing view's size, so a height of 35 gives a
            // centre of 17.
            centerY = getHeight() / 2;
            centerX = getWidth() / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear in interpolated time: the in animation at 0.5 gives -90 + 90 * 0.5 = -45
            // degrees.
            final float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
            final float centerX = this.centerX;
            final float centerY = this.centerY;
            final Camera camera = this.camera;
            // 1 for turnUp and -1 otherwise; it flips the sign of the vertical slide.
            int derection = (turnUp ? 1 : -1);
            final Matrix matrix = t.getMatrix();
            // save and restore let each frame start from an untransformed camera, so translations
            // don't build up across frames.
            camera.save();

            if (turnIn) {
                // An incoming view starts offset by -centerY * direction and ends at 0. An
                // outgoing view moves from 0 to centerY * direction.
                camera.translate(0.0f, derection * centerY * (interpolatedTime - 1.0f), 0.0f);
            } else {
                camera.translate(0.0f, derection * centerY * (interpolatedTime), 0.0f);
            }

            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            // Shifting to the origin before the camera matrix and back after it makes the rotation
            // pivot on the view's centre instead of its top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }

    }
}

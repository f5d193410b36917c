/*
 * Holds the drawing state for a tree of elements and turns it into OpenGL ES 1.0 calls. The state
 * includes the current color, corner colors, frame, image, image frame and scissor, and each has a
 * stack so elements can push, change, draw and pop it. The context keeps a copy of the GL state it
 * last set (blending, texturing, scissor, bound texture) and only calls GL, after flushing the
 * batching renderer, when a value really changes. Images are tracked in an active list, which is
 * rebuilt in onCreate, and a dirty queue, which willDrawFrame drains. The expected order is
 * onCreate, then onResize, then willDrawFrame, the element draws and didDrawFrame for each frame,
 * and finally onDestroy.
 */
package com.bq.tv.libraries.qingyu.impl.gl;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

import com.bq.tv.libraries.qingyu.common.Size;
import com.bq.tv.libraries.qingyu.impl.collect.BooleanStack;
import com.bq.tv.libraries.qingyu.impl.collect.ObjectStack;
import com.bq.tv.libraries.qingyu.impl.collect.ReferenceStack;
import com.bq.tv.libraries.qingyu.impl.common.Format;
import com.bq.tv.libraries.qingyu.impl.gl.util.GLBuffers;
import com.bq.tv.libraries.qingyu.impl.gl.util.GLRenderer;
import com.bq.tv.libraries.qingyu.impl.gl.util.RectUtil;
import com.bq.tv.libraries.qingyu.impl.util.DoublyLinkedListUtil;
import com.bq.tv.libraries.qingyu.impl.util.SinglyLinkedQueueUtil;
import com.google.common.base.Preconditions;

import java.nio.IntBuffer;

import static android.opengl.GLES10.GL_BLEND;
import static android.opengl.GLES10.GL_DITHER;
import static android.opengl.GLES10.GL_MODELVIEW;
import static android.opengl.GLES10.GL_ONE;
import static android.opengl.GLES10.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES10.GL_PROJECTION;
import static android.opengl.GLES10.GL_SCISSOR_TEST;
import static android.opengl.GLES10.GL_TEXTURE_2D;
import static android.opengl.GLES10.GL_UNPACK_ALIGNMENT;
import static android.opengl.GLES10.glBindTexture;
import static android.opengl.GLES10.glBlendFunc;
import static android.opengl.GLES10.glDeleteTextures;
import static android.opengl.GLES10.glDisable;
import static android.opengl.GLES10.glEnable;
import static android.opengl.GLES10.glGenTextures;
import static android.opengl.GLES10.glGetIntegerv;
import static android.opengl.GLES10.glLoadIdentity;
import static android.opengl.GLES10.glMatrixMode;
import static android.opengl.GLES10.glOrthof;
import static android.opengl.GLES10.glPixelStorei;
import static android.opengl.GLES10.glPopMatrix;
import static android.opengl.GLES10.glPushMatrix;
import static android.opengl.GLES10.glRotatef;
import static android.opengl.GLES10.glScalef;
import static android.opengl.GLES10.glScissor;
import static android.opengl.GLES10.glTranslatef;
import static android.opengl.GLES10.glViewport;

public class GLQingyuContext {
    /**
     * Scratch buffer for the GL calls that take an IntBuffer. Only element 0 is written or read
     * back here, and the large capacity leaves room for queries that return several values.
     */
    private final IntBuffer tmpIntBuffer1024 = GLBuffers.newIntBuffer(1024);
    /**
     * Stateless accessor shared by all contexts: the list links live in each image's next/previous
     * fields and in this context's first/last fields, so no list object is allocated.
     */
    static final DoublyLinkedListUtil<GLQingyuContext, GLImage> activeImagesUtil = new DoublyLinkedListUtil<GLQingyuContext, GLImage>() {
        protected GLImage loadFirst(GLQingyuContext glQingyuContext) {
            return glQingyuContext.firstActiveImage;
        }

        protected GLImage loadLast(GLQingyuContext glQingyuContext) {
            return glQingyuContext.lastActiveImage;
        }

        protected GLImage loadNext(GLQingyuContext glQingyuContext, GLImage image) {
            return image.nextActiveImage;
        }

        protected GLImage loadPrevious(GLQingyuContext glQingyuContext, GLImage image) {
            return image.previousActiveImage;
        }

        protected void storeFirst(GLQingyuContext glQingyuContext, GLImage image) {
            glQingyuContext.firstActiveImage = image;
        }

        protected void storeLast(GLQingyuContext glQingyuContext, GLImage image) {
            glQingyuContext.lastActiveImage = image;
        }

        protected void storeNext(GLQingyuContext glQingyuContext, GLImage image, GLImage nextImage) {
            image.nextActiveImage = nextImage;
        }

        protected void storePrevious(GLQingyuContext glQingyuContext, GLImage image, GLImage previousImage) {
            image.previousActiveImage = previousImage;
        }
    };
    /**
     * Color that drawCurrent uses for the next rect. Elements change it with mult between a
     * colorStack push and pop.
     */
    final GLColor currentColor = new GLColor(1.0f, 1.0f, 1.0f, 1.0f);
    /**
     * Batches rects. Every GL state change in this class flushes it first, so queued rects are
     * drawn with the state they were queued under.
     */
    private final GLRenderer renderer = new GLRenderer() {
        protected void didFlush() {
        }
    };
    /**
     * Copies values with setFrom into GLColor objects from newItem, so saved entries never share
     * an object with the live currentColor.
     */
    final ObjectStack<GLColor> colorStack = new ObjectStack<GLColor>(1024, currentColor) {
        protected void copyItem(GLColor from, GLColor to) {
            to.setFrom(from);
        }

        protected GLColor newItem() {
            return new GLColor();
        }
    };
    /**
     * Set by didLoad and willUnload whenever the loaded-image totals change; this class never
     * clears it.
     */
    boolean didUpdate;
    /**
     * Corner colors multiplied into each rect's colors while frameColorsEnabled is true.
     */
    final GLFrameColors frameColors = new GLFrameColors(1.0f, 1.0f, 1.0f, 1.0f);
    boolean frameColorsEnabled = false;
    /**
     * Reads and writes the frameColorsEnabled field directly through top and setTop.
     */
    final BooleanStack frameColorsEnabledStack = new BooleanStack(1024) {
        protected void setTop(boolean frameColorsEnabled) {
            GLQingyuContext.this.frameColorsEnabled = frameColorsEnabled;
        }

        protected boolean top() {
            return frameColorsEnabled;
        }
    };
    final ObjectStack<GLFrameColors> frameColorsStack = new ObjectStack<GLFrameColors>(1024, frameColors) {
        protected void copyItem(GLFrameColors from, GLFrameColors to) {
            to.setFrom(from);
        }

        protected GLFrameColors newItem() {
            return new GLFrameColors();
        }
    };
    /**
     * Rect the next drawCurrent fills, in current modelview coordinates; beginTransform moves its
     * origin to 0,0.
     */
    final RectF frame = new RectF();
    final ObjectStack<RectF> frameStack = new ObjectStack<RectF>(1024, frame) {
        protected void copyItem(RectF from, RectF to) {
            to.set(from);
        }

        protected RectF newItem() {
            return new RectF();
        }
    };
    /**
     * Scissor rect last sent to GL, compared with scissorFrame to skip redundant glScissor calls.
     */
    private final Rect glScissorFrame = new Rect();
    /**
     * Image for the next rect; null draws an untextured color rect.
     */
    GLImage image;
    /**
     * Source rect in image pixels, used in place of image.drawRect when imageFrameEnabled is true.
     */
    final RectF imageFrame = new RectF();
    boolean imageFrameEnabled;
    final BooleanStack imageFrameEnabledStack = new BooleanStack(1024) {
        protected boolean top() {
            return imageFrameEnabled;
        }

        protected void setTop(boolean imageFrameEnabled) {
            GLQingyuContext.this.imageFrameEnabled = imageFrameEnabled;
        }
    };
    final ObjectStack<RectF> imageFrameStack = new ObjectStack<RectF>(1024, imageFrame) {
        protected void copyItem(RectF from, RectF to) {
            to.set(from);
        }

        protected RectF newItem() {
            return new RectF();
        }
    };
    /**
     * Saves and restores the image reference itself, not a copy of the image.
     */
    final ReferenceStack<GLImage> imageStack = new ReferenceStack<GLImage>(1024) {
        protected void setTopItem(GLImage image) {
            GLQingyuContext.this.image = image;
        }

        protected GLImage topItem() {
            return image;
        }
    };
    /**
     * FIFO queue of images waiting for cleanFromDirty, linked through each image's nextDirtyImage.
     */
    final static SinglyLinkedQueueUtil<GLQingyuContext, GLImage> dirtyImagesUtil = new SinglyLinkedQueueUtil<GLQingyuContext, GLImage>() {
        protected GLImage loadFirst(GLQingyuContext glQingyuContext) {
            return glQingyuContext.firstDirtyImage;
        }

        protected GLImage loadLast(GLQingyuContext glQingyuContext) {
            return glQingyuContext.lastDirtyImage;
        }

        protected GLImage loadNext(GLQingyuContext glQingyuContext, GLImage image) {
            return image.nextDirtyImage;
        }

        protected void storeFirst(GLQingyuContext glQingyuContext, GLImage image) {
            glQingyuContext.firstDirtyImage = image;
        }

        protected void storeLast(GLQingyuContext glQingyuContext, GLImage image) {
            glQingyuContext.lastDirtyImage = image;
        }

        protected void storeNext(GLQingyuContext glQingyuContext, GLImage image, GLImage nextImage) {
            image.nextDirtyImage = nextImage;
        }
    };
    /**
     * The gl* flags and glBoundTexture mirror the real GL state; onCreate resets them because a
     * new GL context starts with these defaults.
     */
    private boolean glBlendingEnabled;
    private int glBoundTexture = 0;
    private boolean glScissorEnabled;
    private boolean glTexturingEnabled;
    GLImage firstActiveImage;
    GLImage firstDirtyImage;
    private int drawnRectCount;
    private int flushCount;
    /**
     * Current number and byte total of loaded images; the peak fields below keep the highest
     * values seen.
     */
    int loadedImageCount;
    int loadedImagesByteCount;
    private boolean isCreated;
    public boolean isDrawLogEnabled;
    GLImage lastActiveImage;
    GLImage lastDirtyImage;
    int peakLoadedImageCount;
    int peakLoadedImagesByteCount;
    /**
     * Set when dirty images are still queued after a frame, asking for another frame.
     */
    boolean needsDraw;
    public boolean scissorEnabled;
    public final BooleanStack scissorEnabledStack = new BooleanStack(1024) {
        protected void setTop(boolean scissorEnabled) {
            GLQingyuContext.this.scissorEnabled = scissorEnabled;
        }

        protected boolean top() {
            return scissorEnabled;
        }
    };
    /**
     * Scissor rect in surface pixels with a top-left origin.
     */
    public final Rect scissorFrame = new Rect();
    public final ObjectStack<Rect> scissorFrameStack = new ObjectStack<Rect>(1024, scissorFrame) {
        protected void copyItem(Rect from, Rect to) {
            to.set(from);
        }

        protected Rect newItem() {
            return new Rect();
        }
    };
    public boolean skipsOffscreenElements;

    /**
     * Flushes before toggling GL_BLEND so rects already batched keep the blend mode they were
     * queued with.
     */
    private void setBlendingEnabled(boolean value) {
        if (glBlendingEnabled != value) {
            renderer.flush();
            if (value) {
                glEnable(GL_BLEND);
            } else {
                glDisable(GL_BLEND);
            }
        }
        glBlendingEnabled = value;
    }

    /**
     * Per-frame statistics, reset in willDrawFrame and written to the draw log in didDrawFrame.
     */
    private long drawnImagePixelCount = 0, drawnPixelCount = 0, drawnBlendedPixelCount = 0, frameStartTimeMillis;
    float drawTimeDelta;
    private int frameCounter = 0;

    private int drawTimeMillis;

    /**
     * GL scissor boxes have a bottom-left origin, so y is height minus bottom. For example, with a
     * surface height of 720 and a scissor from top 100 to bottom 300, the call is glScissor(left,
     * 420, width, 200).
     */
    final void applyGLScissor() {
        if (!RectUtil.equal(glScissorFrame, scissorFrame)) {
            renderer.flush();
            glScissor(scissorFrame.left, surfaceSize.height - scissorFrame.bottom, scissorFrame.width(), scissorFrame.height());
            glScissorFrame.set(scissorFrame);
        }
    }

    final void applyGLScissorEnabled() {
        if (glScissorEnabled != scissorEnabled) {
            renderer.flush();
            if (scissorEnabled) {
                glEnable(GL_SCISSOR_TEST);
            } else {
                glDisable(GL_SCISSOR_TEST);
            }
        }
        glScissorEnabled = scissorEnabled;
    }

    /**
     * Flushes because the matrix is about to change. It then translates to the frame's top-left so
     * later rotate or scale calls pivot there, and rebases the frame. For example, frame
     * (100,50,300,150) becomes a translation of 100,50 and frame (0,0,200,100). Each call must be
     * paired with endTransform.
     */
    final void beginTransform() {
        renderer.flush();
        glPushMatrix();
        glTranslatef(frame.left, frame.top, 0.0f);
        frameStack.push();
        frame.set(0.0f, 0.0f, frame.width(), frame.height());
    }

    /**
     * Name 0 unbinds. Flushing first keeps batched rects on the texture they were queued with.
     */
    final void bindTexture(int texture_name) {
        if (texture_name != glBoundTexture) {
            renderer.flush();
            glBindTexture(GL_TEXTURE_2D, texture_name);
            glBoundTexture = texture_name;
        }
    }

    final void deleteTexture(int texture_name) {
        if (texture_name != 0) {
            // Rects batched with the bound texture are drawn before it is deleted.
            if (texture_name == glBoundTexture) {
                renderer.flush();
                // Clears the cached name so that a later texture reusing this name is bound again
                // rather than skipped.
                glBoundTexture = 0;
            }
            tmpIntBuffer1024.put(0, texture_name);
            glDeleteTextures(1, tmpIntBuffer1024);
        }
    }

    private long previousFrameStartTimeMillis;
    
    /**
     * Flushes the last batched rects and then measures the frame. After onCreate,
     * previousFrameStartTimeMillis is -1, so the first logged delta is the start time plus one.
     */
    final void didDrawFrame() {
        renderer.flush();//刷新
        frameCounter++;
        
        drawTimeMillis = (int) (SystemClock.uptimeMillis() - frameStartTimeMillis);
        
        int delta = (int) (frameStartTimeMillis - previousFrameStartTimeMillis);
        

        if (isDrawLogEnabled) {
            System.out.println("Frame: " + frameCounter + ", drawTime: " + Format.millis(drawTimeMillis) + " (delta: " + Format.millis(delta) + "), rects: " + drawnRectCount + " (flushCount: " + flushCount + "), pixelCoverage: " + Format.percent(drawnPixelCount, surfaceSize.width * surfaceSize.height) + " (images: " + Format.percent(drawnImagePixelCount, drawnPixelCount) + ", blended: " + Format.percent(drawnBlendedPixelCount, drawnPixelCount) + ")");
        }
        // Images dirtied during drawing were queued after willDrawFrame drained the queue, so
        // another frame is requested to clean them.
        if (!dirtyImagesUtil.isEmpty(this)) {
            needsDraw = true;
        }
        previousFrameStartTimeMillis = frameStartTimeMillis;
    }

    /**
     * Adds the image's bytes to the loaded totals and raises the peaks if needed; willUnload
     * subtracts them again.
     */
    final void didLoad(GLImage glImage) {
        loadedImageCount++;
        loadedImagesByteCount += glImage.byteCount;
        peakLoadedImageCount = Math.max(peakLoadedImageCount, loadedImageCount);
        peakLoadedImagesByteCount = Math.max(peakLoadedImagesByteCount, loadedImagesByteCount);
        didUpdate = true;
    }

    /**
     * Queues one rect for the current frame with the current color, corner colors and image.
     * A current color with alpha 0 draws nothing, and colors with alpha above 1 are not passed to
     * the renderer. An image whose texture is still 0 draws nothing; a null image draws an
     * untextured rect, blended when its color is translucent.
     */
    final void drawCurrent() {
        if (currentColor.alpha <= 0.0f) {
            return;
        }
        renderer.frame.set(frame);
        // Width and height are truncated to int before multiplying. For example, 100.7 by 50.2
        // counts as 5000 pixels.
        long pixelCount = ((int) renderer.frame.width()) * ((int) renderer.frame.height());
        if (currentColor.alpha <= 1.0f) {
            renderer.frameColors.setFrom(currentColor);
        }
        // Corner colors apply only when enabled and at least one corner's alpha is in (0, 1].
        if (frameColorsEnabled && ((frameColors.topLeftColor.alpha > 0.0f && frameColors.topLeftColor.alpha <= 1.0f) || ((frameColors.topRightColor.alpha > 0.0f && frameColors.topRightColor.alpha <= 1.0f) || ((frameColors.bottomLeftColor.alpha > 0.0f && frameColors.bottomLeftColor.alpha <= 1.0f) || (frameColors.bottomRightColor.alpha > 0.0f && frameColors.bottomRightColor.alpha <= 1.0f))))) {
            renderer.frameColors.mult(frameColors);
        }
        if (image != null && image.texture != 0) {
            setTexturingEnabled(true);
            if (imageFrameEnabled) {
                // Pixel coordinates are scaled by invPotSize into texture coordinates. For
                // example, with invPotSize.width of 1/256, a left of 64 becomes 0.25.
                renderer.texFrame.set(imageFrame.left * image.invPotSize.width, imageFrame.top * image.invPotSize.height, imageFrame.right * image.invPotSize.width, imageFrame.bottom * image.invPotSize.height);
            } else {
                renderer.texFrame.set(image.drawRect.left * image.invPotSize.width, image.drawRect.top * image.invPotSize.height, image.drawRect.right * image.invPotSize.width, image.drawRect.bottom * image.invPotSize.height);
            }
            bindTexture(image.texture);
            // Opaque images switch blending off; all other images are drawn blended and counted as
            // blended pixels.
            if (image.isOpaque()) {
                setBlendingEnabled(false);
                renderer.draw();
                drawnRectCount++;
                drawnPixelCount += pixelCount;
                drawnImagePixelCount += pixelCount;
                if (glBlendingEnabled) {
                    drawnBlendedPixelCount += pixelCount;
                }
            } else {
                drawnBlendedPixelCount += pixelCount;
                setBlendingEnabled(true);
                renderer.draw();
                drawnRectCount++;
                drawnPixelCount += pixelCount;
            }
        } else if (image == null) {
            setTexturingEnabled(false);
            setBlendingEnabled(currentColor.alpha < 1.0f);
            renderer.draw();
        }
    }

    /**
     * Flushes while the transformed matrix is still in place, then restores the frame saved by
     * beginTransform and the matrix.
     */
    final void endTransform() {
        renderer.flush();
        frameStack.pop();
        glPopMatrix();
    }

    /**
     * Uses the shared scratch buffer and returns only its first value.
     */
    public final int glGetInteger(int pname) {
        glGetIntegerv(pname, tmpIntBuffer1024);
        return tmpIntBuffer1024.get(0);
    }

    final boolean isActive(GLImage glImage) {
        return glImage.isActive;
    }

    /**
     * Generates one texture name through the scratch buffer; deleteTexture releases it.
     */
    final int newTexture() {
        glGenTextures(1, tmpIntBuffer1024);
        return tmpIntBuffer1024.get(0);
    }

    /**
     * Runs only once per created state, so a repeated call does nothing until onDestroy.
     */
    final void onCreate() {
        if (!isCreated) {
            isCreated = true;
            glTexturingEnabled = false;
            glBlendingEnabled = false;
            glScissorEnabled = false;
            glBoundTexture = 0;
            glDisable(GL_DITHER);
            // ONE and ONE_MINUS_SRC_ALPHA blend source colors as premultiplied by alpha.
            glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
            // Byte alignment lets pixel rows of any width upload without padding.
            glPixelStorei(GL_UNPACK_ALIGNMENT, 1);
            renderer.init();
            loadedImageCount = 0;
            loadedImagesByteCount = 0;
            previousFrameStartTimeMillis = -1;
            // Active images rebuild their GL objects and are queued dirty, so the next
            // willDrawFrame calls cleanFromDirty on each of them.
            for (GLImage glImage = activeImagesUtil.first(this); glImage != null; glImage = activeImagesUtil.next(this, glImage)) {
                glImage.glCreate();
                setDirty(glImage);
            }
        }
    }

    final void onDestroy() {
        // Throws IllegalStateException if called without a matching onCreate.
        Preconditions.checkState(isCreated);
        isCreated = false;
        for (GLImage glImage = activeImagesUtil.first(this); glImage != null; glImage = activeImagesUtil.next(this, glImage)) {
            glImage.glDestroy();
        }
        // Clears each isDirty flag while draining, so a later setDirty queues the image again.
        while (!dirtyImagesUtil.isEmpty(this)) {
            dirtyImagesUtil.dequeue(this).isDirty = false;
        }
    }

    final Size surfaceSize = new Size();

    /**
     * Resets the frame, scissor and cached scissor to the full surface.
     */
    final void onResize(int width, int height) {
        surfaceSize.set(width, height);
        frame.set(0.0f, 0.0f, width, height);
        scissorFrame.set(0, 0, width, height);
        glScissorFrame.set(0, 0, width, height);
        glViewport(0, 0, width, height);//设置窗口的大小
        glScissor(0, 0, width, height);//设置裁剪矩形
        // Sets a projection in surface pixels; later matrix calls apply to the modelview matrix.
        glMatrixMode(GL_PROJECTION);
        glLoadIdentity();
        // top-left origin with the y axis pointing down
        glOrthof(0.0f, width, height, 0.0f, 1.0f, -1.0f);
        glMatrixMode(GL_MODELVIEW);
    }

    /**
     * Rotates about the z axis, in degrees, around the current origin.
     */
    final void rotate(float degrees) {
        glRotatef(degrees, 0.0f, 0.0f, 1.0f);
    }

    final void scale(float scale) {
        glScalef(scale, scale, 1.0f);
    }

    /**
     * Links or unlinks the image only when its flag changes, so repeated calls never add it twice.
     */
    final void setActive(GLImage glImage, boolean active) {
        if (active != glImage.isActive) {
            glImage.isActive = active;
            if (active) {
                activeImagesUtil.insertLast(this, glImage);
            } else {
                activeImagesUtil.remove(this, glImage);
            }
        }
    }

    /**
     * The isDirty flag keeps an image from being queued twice. Throws IllegalStateException before
     * onCreate.
     */
    final void setDirty(GLImage glImage) {
        Preconditions.checkState(this.isCreated);
        if (!glImage.isDirty) {
            glImage.isDirty = true;
            dirtyImagesUtil.enqueue(this, glImage);
        }
    }

    /**
     * Use this where the image may change while no GL context exists; onCreate will queue it
     * anyway.
     */
    final void setDirtyIfCreated(GLImage glImage) {
        if (this.isCreated) {
            setDirty(glImage);
        }
    }

    /**
     * Flushes before toggling GL_TEXTURE_2D for the same reason as setBlendingEnabled.
     */
    final void setTexturingEnabled(boolean textureEnabled) {
        if (this.glTexturingEnabled != textureEnabled) {
            this.renderer.flush();
            if (textureEnabled) {
                glEnable(GL_TEXTURE_2D);
            } else {
                glDisable(GL_TEXTURE_2D);
            }
        }
        this.glTexturingEnabled = textureEnabled;
    }

    final void translate(float x, float y) {
        glTranslatef(x, y, 0.0f);
    }

    /**
     * Cleans every image dirtied since the last frame before drawing starts, then clears the
     * statistics.
     */
    final void willDrawFrame() {
        frameStartTimeMillis = SystemClock.uptimeMillis();
        while (!dirtyImagesUtil.isEmpty(this)) {
            GLImage glImage = dirtyImagesUtil.dequeue(this);
            glImage.isDirty = false;
            glImage.cleanFromDirty();
        }
        drawnPixelCount = 0;
        drawnImagePixelCount = 0;
        drawnBlendedPixelCount = 0;
        drawnRectCount = 0;
        flushCount = 0;
    }

    /**
     * Reverses didLoad's totals; the peak values are left unchanged.
     */
    final void willUnload(GLImage img) {
        loadedImageCount--;
        loadedImagesByteCount -= img.byteCount;
        didUpdate = true;
    }
}

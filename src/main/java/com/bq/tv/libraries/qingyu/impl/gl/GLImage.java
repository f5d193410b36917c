package com.bq.tv.libraries.qingyu.impl.gl;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES11;
import android.opengl.GLUtils;

import com.bq.tv.libraries.qingyu.common.Size;
import com.bq.tv.libraries.qingyu.common.SizeF;
import com.bq.tv.libraries.qingyu.impl.gl.util.NinePatchData;
import com.bq.tv.libraries.qingyu.impl.gl.util.Pot;
import com.google.common.base.Preconditions;

/**
 * An image that is loaded from a bitmap into an OpenGL texture.
 */
public abstract class GLImage extends GLObject {
	
	/**
	 * Lifecycle: NOT_LOADED goes to LOADING in internalStartLoadingBitmap, then to LOADED in
	 * bitmapLoaded. Cancelling or unloading returns it to NOT_LOADED so a later activation can
	 * start over.
	 */
	public enum BitmapState {
		NOT_LOADED,
		LOADING,
		LOADED,
		LOAD_ERROR,
	}
	
	public enum Filter {
		NEAREST,		// Nearest neighbor with no mipmapping
		BILINEAR,		// Linear interpolation with no mipmapping
		TRILINEAR,		// Linear interpolation with mipmapping
	}
	
	public GLImage(GLQingyuContext c) { super(c); }
	
	/**
	 * Links of the dirty and active image lists kept by the context.
	 */
	// pkg protected for access by GLQingyuContext
	GLImage nextDirtyImage;
	GLImage nextActiveImage;
	GLImage previousActiveImage;
	boolean isDirty;
	boolean isActive;
	
	// The OpenGL texture ID. Image is unloaded if 0.
	int texture = 0;	
	
	// Estimated size of the texture in memory on the GPU in bytes, based on
	// the power of two size and including the mipmap levels.
	int byteCount;
	
	BitmapState bitmapState = BitmapState.NOT_LOADED;
	Bitmap loadedBitmap;
	
	/** 
	 * The power of two size of the texture. Set when the image is loaded and
	 * reset to 0x0 when it is unloaded.
	 */
	final Size potSize = new Size();
	
	/**
	 * Cached value of <code>inverse(potSize)</code> set whenever the image is
	 * loaded.
	 */
	final SizeF invPotSize = new SizeF(); 
	
	/**
	 * Whether the image is repeated horizontally / vertically to fill the
	 * frame it is drawn in.
	 */
	public boolean potRepeatX;
	public boolean potRepeatY;
	
	/**
	 * The rect of the image to draw, in pixels.
	 */
	public final Rect drawRect = new Rect();
	
	/**
	 * Whether the image's bitmap contains any translucent colors. This property
	 * is only correct after the bitmap has been successfully loaded.
	 */
	boolean hasAlpha;
	
	/**
	 * Whether the opaqueness of the image is determined by the alpha channel of
	 * the bitmap alone or whether to mark the image as completely opaque.
	 * Setting this to <code>false</code> when {@link #hasAlpha} is 
	 * false has no effect.
	 */
	public boolean isOpaque;
	
	/**
	 * Texture scale filter. Default {@link Filter#NEAREST}.
	 */
	public Filter filter = Filter.NEAREST;
	
	/**
	 * Nine patch data for this image. If set, the image is drawn scaled using
	 * the nine slice grid.
	 */
	public NinePatchData ninePatchData;

	/**
	 * Returns if texture has been loaded.
	 */
	public final boolean isLoaded() {
		return texture != 0;
	}
	
	/**
	 * Returns the state of the bitmap load.
	 */
	public final BitmapState bitmapState() {
		return bitmapState;
	}
	
	/**
	 * Sets if the image should be loaded.
	 */
	public final void setActive(boolean active) {
		// Acts only on a real change, so repeated calls with the same value do not mark the image
		// dirty again.
		if(active != context.isActive(this)) {
			context.setActive(this, active);
			context.setDirtyIfCreated(this);
		}
	}

	/**
	 * Must be called by subclass when the bitmap has successfully loaded.
	 */
	protected final void bitmapLoaded(Bitmap bitmap) {
		// A bitmap that arrives after the load was cancelled finds the state back at NOT_LOADED
		// and is ignored. A late result therefore cannot revive an inactive image.
		if(bitmapState == BitmapState.LOADING) {
			bitmapState = BitmapState.LOADED;
			loadedBitmap = bitmap;
			context.setDirtyIfCreated(this);
		}
	}

	/**
	 * Callback when this image is loaded into the GPU.
	 */
	protected void onLoad() {}
	
	/**
	 * Callback when this image is removed from the GPU.
	 */
	protected void onUnload() {}
	
	/**
	 * Must start loading this image's bitmap in a platform dependent way.
	 * If loading synchronously, {@link #bitmapLoaded(Bitmap)} must be called 
	 * before this method returns.
	 */
	protected abstract void startLoadingBitmap();
	
	
	/**
	 * Must cancel load of this image's bitmap in a platform dependent way.
	 */
	protected abstract void cancelLoadingBitmap();
	
	
	/**
	 * Must unload from memory this image's bitmap in a platform dependent way.
	 */
	protected abstract void unloadBitmap(Bitmap bitmap);
	
	/**
	 * Loads the texture from the loaded bitmap if there is no texture yet.
	 */
	final void loadTexture() {
		if(texture == 0 && loadedBitmap != null && bitmapState == BitmapState.LOADED) {
			// A recycled bitmap cannot be uploaded, so the image stays without a texture.
			if(!loadedBitmap.isRecycled()){
				load(loadedBitmap);
			}
		}
	}
	
	/**
	 * Deletes the texture if there is one.
	 */
	final void unloadTexture() {
		// The context is told before the texture id and byteCount are cleared, while they still
		// describe the loaded texture.
		if(texture != 0) {
			context.willUnload(this);
			context.deleteTexture(texture);
			texture = 0;
			potSize.set(0, 0);
			byteCount = 0;
			onUnload();
		}
	}
	
	/**
	 * Called when removed from the dirty list. An active image is loaded onto
	 * the GPU, an inactive one is unloaded.
	 */
	final void cleanFromDirty() {
		if(isActive) {
			if(bitmapState == BitmapState.NOT_LOADED) {
				// A synchronous load reaches LOADED before this returns, so loadTexture below can
				// upload in the same pass. An asynchronous load is uploaded on the dirty pass that
				// bitmapLoaded triggers.
				internalStartLoadingBitmap();
			}
			loadTexture();
		}
		
		else {
			// An inactive image releases its bitmap, whether still loading or loaded, and then its
			// texture.
			if(bitmapState == BitmapState.LOADING) {
				internalCancelLoadingBitmap();
			} else if(bitmapState == BitmapState.LOADED) {
				internalUnloadBitmap();
			}	
	
			if(texture != 0) {
				unloadTexture();
			}
		}
	}
	
	/**
	 * Called when the GL resources have been created for this image.
	 */
	final void glCreate() {
		// Do nothing
	}
	
	/**
	 * Called when the GL resources have been destroyed for this image.
	 */
	final void glDestroy() {
		// If there's a texture, it was deleted when the GL context was
		// destroyed. Mark the image unloaded.
		if(texture != 0) {
			// No willUnload or deleteTexture here: the texture went away with the destroyed GL
			// context.
			texture = 0;
			potSize.set(0, 0);
			byteCount = 0;
			onUnload();
		}
		
		if(bitmapState == BitmapState.LOADING) {
			internalCancelLoadingBitmap();
		}
		// Acts only when LOADED, so after the cancel above this does nothing.
		internalUnloadBitmap();
	}
		
	final void internalCancelLoadingBitmap() {
		if(bitmapState == BitmapState.LOADING) {
			cancelLoadingBitmap();
			bitmapState = BitmapState.NOT_LOADED;
		}
	}
	
	final void internalStartLoadingBitmap() {
		if(bitmapState == BitmapState.NOT_LOADED) {
			// The state is set first because a synchronous startLoadingBitmap calls bitmapLoaded,
			// which only accepts LOADING.
			bitmapState = BitmapState.LOADING;
			startLoadingBitmap();
		}
	}
	
	final void internalUnloadBitmap() {
		if(bitmapState == BitmapState.LOADED) {
			unloadBitmap(loadedBitmap);
			bitmapState = BitmapState.NOT_LOADED;
			loadedBitmap = null;
		}
	}
	
	final boolean isOpaque() {
		// Opaque if forced by isOpaque or if the bitmap has no alpha at all.
		return isOpaque || !hasAlpha;
	}
	
	/**
	 * Creates a texture for the specified bitmap if needed and loads the bitmap
	 * data into it.
	 */
	private void load(Bitmap bitmap) {
		int texType = -1;
		
		// GLUtils.getType throws for a bitmap config it cannot map. No texture is created then,
		// and the image stays unloaded.
		try {
			texType = GLUtils.getType(bitmap);
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}
		 
		
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
					
		potSize.width = Pot.nearestPot(bitmapWidth);
		potSize.height = Pot.nearestPot(bitmapHeight);
		hasAlpha = bitmap.hasAlpha();		

		// Texture memory estimate
		int bytesPerPixel = bitmap.getByteCount() / bitmapWidth / bitmapHeight;
		byteCount = bytesPerPixel * potSize.width * potSize.height;
		
		// Filter and mipmap parameters are applied only when the texture is created. Changing
		// filter later does not affect a texture that is already loaded.
		if(texture == 0) {
			texture = context.newTexture();
			Preconditions.checkState(texture != 0);
			context.bindTexture(texture);
			
			if (filter == Filter.NEAREST) {
				GLES11.glTexParameterx(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
				GLES11.glTexParameterx(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_FALSE);
				
			} else if (filter == Filter.BILINEAR) {
				GLES11.glTexParameterx(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
				GLES11.glTexParameterx(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_FALSE);
			}
			else if (filter == Filter.TRILINEAR) {
				GLES11.glTexParameterx(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
				GLES11.glTexParameterx(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
			}
			
			// Calculate mipmap texture memory usage
			// Bit shifts instead of calling pow
			int width = potSize.width;
			int height = potSize.height;
			
			// Adds each smaller level down to 1x1. For example, 4x2 at 4 bytes gives 32 + 8 (2x1)
			// + 4 (1x1) = 44. These levels are counted for every filter.
			while (width > 1 || height > 1) {
				width = Math.max(1, width >>> 1);
				height = Math.max(1, height >>> 1);
				byteCount += height * (bytesPerPixel * width);
			}
			
			// For example, a width of 512 gives 1/512 = 0.001953125. Multiplying pixels by it maps
			// them into the 0..1 texture range.
			invPotSize.width = 1f / potSize.width;
			invPotSize.height = 1f / potSize.height;
			
			// Allocate the power of two texture, then upload the bitmap into
			// its top left corner.
			GLES11.glTexImage2D(GLES11.GL_TEXTURE_2D, 
					0,
					GLUtils.getInternalFormat(bitmap),  
					potSize.width,	// width
					potSize.height,	// height
					0,
					GLUtils.getInternalFormat(bitmap),
					texType, 
					null);
			
			GLUtils.texSubImage2D(GLES11.GL_TEXTURE_2D, 
					0,	// level of detail n, base image is zero
					0,	// in texture offset
					0,	// in texture offset
					bitmap);
			
			// The context is notified only after the pixels are uploaded, and onLoad runs last.
			context.didLoad(this);
			onLoad();
		}
	}

	/**
	 * Returns the string representation of this image.
	 */
	@Override
	public String toString() {
		return new StringBuilder()
		.append(GLImage.class.getSimpleName())
		.append("(")
		.append("size: ")
		.append(potSize.width)
		.append("x")
		.append(potSize.height)
		.append(", ")
		.append("bitmapState: ")
		.append(bitmapState)
		.append(", ")
		.append("texture: ")
		.append(texture)
		.append(", ")
		.append("byteCount: ")
		.append(byteCount)
		.append(")")
		.toString();
	}
}

/*
 * Shows an image cropped to fill a set width and height without distortion, with an optional
 * animated inset. The image sits in an ImageElement, inside an ImageFrameElement that picks the
 * visible source rectangle, inside a FrameElement that places it. All geometry is recomputed in
 * update, which every setter and the image's load listener request through setNeedsUpdate. zoomIn
 * and restore only change the inset and mark the element for update.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.common.Size;

public class ImageFillElement extends CustomElement {
	

	private final FrameElement frameElement;
	private Image image;
	
	private final ImageElement imageElement;
	private final ImageFrameElement imageFrameElement;
	
	private Image.Listener mImageListener;
	
	private final Size size = new Size();
	
	/**
	 * Inset in pixels that update applies on each side. Zero means no zoom, and any non-zero value
	 * makes zoomIn ignore further calls.
	 */
	private int scaleLessXSize;
	private int scaleLessYSize;
	
	private boolean isAnimation = false;
	
	private Transition mFrameLeftAnimation;
	private Transition mFrameRightAnimation;
	private Transition mFrameBottomAnimation;
	private Transition mFrameTopAnimation;
	
	public ImageFillElement(QingyuContext context)
	{
		super(context);
		
		imageElement = new ImageElement(this.context);
		imageFrameElement = new ImageFrameElement(this.imageElement);
		imageFrameElement.setFloatsEnabled(true);
		
		frameElement = new FrameElement(imageFrameElement);
		frameElement.setFloatsEnabled(true);

		setCustomChild(frameElement);
	}
	
	public static class OnZoomFinishListener
	{
		protected void onZoomFinish()
		{
			
		}
	}
	
	/**
	 * Example: scale 100 gives insets 100 and (int)56.2 = 56, so a 1920x1080 area gets the frame
	 * 100,56,1820,1024. Later calls are ignored until restore sets the inset back to 0.
	 */
	public void zoomIn(int scale)
	{
		if (scaleLessXSize != 0)
		{
			return;
		}

		scaleLessXSize = scale;
		scaleLessYSize = (int)(0.562F * scale);
		
		// The four transitions are built once, 0.3 s and linear, and reused by every later zoom.
		if (!isAnimation)
		{
			isAnimation = true;
			
			mFrameLeftAnimation = newFrameTransition();
			mFrameTopAnimation = newFrameTransition();
			mFrameRightAnimation = newFrameTransition();
			mFrameBottomAnimation = newFrameTransition();			
		}

		// Attaches the transitions to the frame edges before requesting the update that moves
		// those edges.
		frameElement.setFrameLeftAnimation(mFrameLeftAnimation);
		frameElement.setFrameBottomAnimation(mFrameBottomAnimation);
		frameElement.setFrameTopAnimation(mFrameTopAnimation);
		frameElement.setFrameRightAnimation(mFrameRightAnimation);

		setNeedsUpdate();
	}
	
	//获取放大动画的持续时间
	public float getZoomAnimationDuration()
	{
		// Returns 0 until zoomIn has created the transitions.
		if (mFrameBottomAnimation != null)
		{
			return mFrameBottomAnimation.duration();	
		}
		
		return 0;
	}
	
	/**
	 * Only the inset goes back to 0; the transitions stay attached to frameElement.
	 */
	public void restore()
	{
		this.scaleLessXSize = 0;
		this.scaleLessYSize = 0;		

		setNeedsUpdate();
	}
	
	public final void setHeight(int height) {
		this.size.height = height;
		setNeedsUpdate();
	}

	public final void setImage(Image img) {
		if (img == this.image) {
			return;
		}

		// Cancels the old listener so a load of the replaced image no longer schedules updates
		// here.
		if (this.mImageListener != null) {
			this.mImageListener.cancel();
			this.mImageListener = null;
		}

		this.image = img;

		if (this.image != null) {
			this.mImageListener = new Image.Listener(this.image) {
				@Override
				protected void onLoad() {
					ImageFillElement.this.setNeedsUpdate();
				}
			};
		}

		setNeedsUpdate();
	}

	public final void setWidth(int width) {
		this.size.width = width;
		setNeedsUpdate();
	}

	@Override
	protected final void update() {
		
		// The image is handed to the inner element on every update, even before it loads; the
		// geometry only changes once it is LOADED.
		imageElement.setImage(image);
		
		if (this.image != null && (this.image.state() == Image.State.LOADED)) {
			int left, top, right, bottom;
			float textureRatio = (float) size.width / size.height;
			float imageRatio = (float) image.width() / image.height();
			
			// Crop the image so that it fills the target area with the same aspect ratio
			if (imageRatio < textureRatio) {
				int heightFit = (int) ((imageRatio * image.height()) / textureRatio);
				int padding = (image.height() - heightFit) / 2;
				
				top  = padding;
				bottom = padding + heightFit;
				left = 0;
				right  = image.width();
			} else {
				int widthFit = (int)((textureRatio * image.width()) / imageRatio);
				int padding = (image.width() - widthFit) / 2;
		
				left = padding;
				right = padding + widthFit;
				bottom = image.height();
				top = 0;
			}

			// The frame is the target area shrunk by the zoom insets; with insets of 0 it fills
			// width x height.
			frameElement.setFrameLeftTopRightBottom(scaleLessXSize, scaleLessYSize,
					size.width - scaleLessXSize, size.height - scaleLessYSize);
			imageFrameElement.setImageFrameLeftTopRightBottom(left, top, right,
					bottom);
		}		
	}
	
	private Transition newFrameTransition()
	{
		Transition animation = new Transition(context()){
			@Override
			protected void onFinish()
			{
			}			
		};

		animation.setDuration(0.3F);
		animation.setTiming(Transition.Timing.LINEAR);
		
		return animation;
	}
}

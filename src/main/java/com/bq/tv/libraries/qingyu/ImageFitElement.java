/*
 * Shows a whole image inside a set width and height, keeping its aspect ratio by padding the
 * unused space. Setters and the image's load listener call setNeedsUpdate. update then passes the
 * image to the inner ImageElement and, once the image is LOADED, sizes the padding of the
 * PaddingElement around it. Every update also sets the outer FrameElement to 0,0,width,height.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.common.Size;

public class ImageFitElement extends CustomElement {
	private final FrameElement frameElement;
	private Image image;
	private final ImageElement imageElement;
	private Image.Listener mImageListener;
	private final PaddingElement paddingElement;
	private final Size size = new Size();

	public ImageFitElement(QingyuContext context)
	{
		super(context);
		this.imageElement = new ImageElement(context);
		this.paddingElement = new PaddingElement(this.imageElement);
		this.paddingElement.setFloatsEnabled(true);
		this.frameElement = new FrameElement(this.paddingElement);
		this.frameElement.setFloatsEnabled(true);
		
		setCustomChild(this.frameElement);
	}

	public final void setHeight(int height) {
		this.size.height = height;

		setNeedsUpdate();
	}

	public final void setImage(Image img) {
		if (img == this.image) {
			return;
		}

		if (this.mImageListener != null) {
			this.mImageListener.cancel();
			this.mImageListener = null;
		}

		this.image = img;

		// Requests an update once the image loads, since the padding depends on the image size.
		if (this.image != null) {
			this.mImageListener = new Image.Listener(this.image) {
				@Override
				protected void onLoad() {
					ImageFitElement.this.setNeedsUpdate();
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
		imageElement.setImage(image);

		if ((this.image != null) && (this.image.state() == com.bq.tv.libraries.qingyu.Image.State.LOADED)) {
			float textureRatio = (float) this.size.width / this.size.height;
			float imageRatio = (float) this.image.width() / this.image.height();

			// Letterbox the image with padding so it keeps its aspect ratio
			if (imageRatio < textureRatio) {
				int widthFit = (int) (imageRatio * this.size.height);
				int paddingLeft = (this.size.width - widthFit) / 2;
				// Right and bottom padding take the remainder, so padding plus image adds up to
				// the size even when the gap is odd; for example 101 splits as 50 and 51.
				int paddingRight = this.size.width - widthFit - paddingLeft;

				this.paddingElement.setPaddingLeftTopRightBottom(paddingLeft,
						0, paddingRight, 0);

			} else {
				int heightFit = (int) (this.size.width / imageRatio);
				int paddingTop = (this.size.height - heightFit) / 2;
				int paddingBottom = this.size.height - heightFit - paddingTop;

				this.paddingElement.setPaddingLeftTopRightBottom(0, paddingTop,
						0, paddingBottom);
			}
		}

		// Runs even before the image loads, so the frame always matches the set size.
		this.frameElement.setFrameLeftTopRightBottom(0, 0, this.size.width,
				this.size.height);
	}
}

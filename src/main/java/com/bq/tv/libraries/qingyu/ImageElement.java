/*
 * Draws one Image with a nine-patch edge mode through a GL image element. The image and edge mode
 * are kept in fields reached through Property objects, and glElementSync copies both onto the GL
 * element. While this element is referenced it holds one retain on its image. setImage moves that
 * retain when the image changes, and retainChildren and releaseChildren add or drop it when the
 * element itself gains or loses references.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLImageElement;

public class ImageElement extends Element {

	public static enum NinePatchEdges {
		INSET, OUTSET
	}

	/**
	 * Routes reads and writes of the image field through Property; image() and setImage both go
	 * through it.
	 */
	private static final Property<ImageElement, Image> imageProperty = new Property<ImageElement, Image>() {
		@Override
		protected Image loadValue(ImageElement element) {
			return element.image;
		}

		@Override
		protected void saveValue(ImageElement element, Image value) {
			element.image = value;
		}
	};

	private static final Property<ImageElement, NinePatchEdges> ninePatchEdgesProperty = new Property<ImageElement, NinePatchEdges>() {
		@Override
		protected NinePatchEdges loadValue(ImageElement element) {
			return element.ninePatchEdges;
		}

		@Override
		protected void saveValue(ImageElement element, NinePatchEdges value) {
			element.ninePatchEdges = value;
		}
	};

	Image image;
	NinePatchEdges ninePatchEdges;

	/**
	 * img must be non-null, because its context is read before setImage runs.
	 */
	public ImageElement(Image img) 
	{
		this(img.context);
		setImage(img);
	}

	public ImageElement(QingyuContext context) {
		super(context);
		// New elements start with INSET edges until ninePatchEdges is changed.
		this.ninePatchEdges = ImageElement.NinePatchEdges.INSET;
	}

	@Override
	final GLElement createGLElement() {
		return new GLImageElement(context.glContext());
	}

	@Override
	final void glElementSync() 
	{
		GLImageElement glImageElement = glImageElement();
		// Image.glImageOrNull is passed this.image even when no image is set, so the GL side gets
		// whatever that call returns for null.
		glImageElement.image = Image.glImageOrNull(this.image);
		glImageElement.ninePatchEdges = this.ninePatchEdges;
	}

	final GLImageElement glImageElement() {
		return (GLImageElement) glElement();
	}

	public final Image image() {
		return imageProperty.value(this);
	}

	@Override
	final void releaseChildren() 
	{
		// Drops the one retain this element holds on its image; it pairs with retainChildren and
		// with the retain taken in setImage.
		if (image != null)
		{
			image.release();
		}
			
	}

	@Override
	final void retainChildren() 
	{
		if (image != null)
		{
			image.retain();
		}
	}

	public final void setImage(Image img) 
	{
		this.context.checkThread();
		checkSameContextIfNotNull(img);

		Image currentImage = imageProperty.value(this);

		// Setting the same image again is a no-op, so its reference count is not changed twice.
		// The old image is released before the new one is stored and retained, both only while
		// this element is referenced; retainChildren() covers the case where that happens later.
		if (img != currentImage) {
			if (currentImage != null && isReferenced())
			{
				currentImage.release();
			}
			imageProperty.setValue(this, img);

			if (img != null && isReferenced())
			{
				img.retain();
			}
		}
	}
}

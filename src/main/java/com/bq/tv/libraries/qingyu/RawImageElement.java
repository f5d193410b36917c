/*
 * Element that shows one Image. It holds a retain on the image while the element itself is
 * referenced, and on sync it copies the image's GL counterpart, or null, into its GL element.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLRawImageElement;

public class RawImageElement extends Element
{
	private static final Property<RawImageElement, Image> imageProperty = new Property<RawImageElement, Image>()
	{
		@Override
		protected Image loadValue(RawImageElement object)
		{
			return object.image;
		}

		@Override
		protected void saveValue(RawImageElement object, Image value)
		{
			object.image = value;
		}
	};;
	Image image;

	public RawImageElement(Image image)
	{
		this(image.context);
		setImage(image);
	}

	public RawImageElement(QingyuContext context)
	{
		super(context);
	}

	private GLRawImageElement glRawImageElement()
	{
		return (GLRawImageElement) glElement();
	}

	@Override
	final GLElement createGLElement()
	{
		return new GLRawImageElement(context.glContext());
	}

	@Override
	final void glElementSync()
	{
		glRawImageElement().image = Image.glImageOrNull(image);
	}

	public final Image image()
	{
		return imageProperty.value(this);
	}

	@Override
	final void releaseChildren()
	{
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

	public final void setImage(Image value)
	{
		context.checkThread();
		// An image from another context throws IllegalStateException before anything changes.
		checkSameContextIfNotNull(value);
		Image oldValue = imageProperty.value(this);
		// The referenced state is read once, so the release of the old image and the retain of the
		// new one agree. An unreferenced element only swaps the field, and retainChildren retains
		// the image on the element's first retain.
		boolean propertyActive = isReferenced();
		if (value == oldValue)
		{
			return;
		}
		if (oldValue != null && propertyActive)
		{
			oldValue.release();
		}
		imageProperty.setValue(this, value);
		if (value != null && propertyActive)
		{
			value.retain();
		}
	}
}

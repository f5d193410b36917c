package com.bq.tv.libraries.qingyu.impl.gl;

/**
 * Base class for objects bound to a GL context.
 */
public class GLObject {
	/**
	 * Fixed at construction; all GL state work goes through this shared context.
	 */
	public final GLQingyuContext context;
	
	GLObject(GLQingyuContext context) {
		this.context = context;
	}
}

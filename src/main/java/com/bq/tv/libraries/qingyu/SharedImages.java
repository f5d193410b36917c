/*
 * Caches one Image per bitmap resource id for each QingyuContext, so repeated requests for the
 * same resource share one object while it is still referenced elsewhere. The cache lives in a
 * private CustomContext that the context builds through FACTORY. That CustomContext creates the
 * SharedImages instance. forBitmapResource looks up this instance and asks it for the image.
 */
package com.bq.tv.libraries.qingyu;

import com.google.common.collect.MapMaker;

import java.util.Map;

public final class SharedImages {

  private static class Context extends CustomContext {

    private static final Factory<Context> FACTORY = new Factory<Context>() {
      @Override
      protected Context newCustomContext(QingyuContext _cycleContext) {
        return new Context(_cycleContext);
      }
    };

    private final SharedImages sharedImages = new SharedImages(this);

    public Context(QingyuContext _cycleContext) {
      super(_cycleContext);
    }

  }

  public static Image forBitmapResource(QingyuContext _context, int _resourceId) {
    return get(_context).forResourceId(_resourceId);
  }

  private static SharedImages get(QingyuContext _context) {
    Context sharedContext = _context.customContext(Context.FACTORY);
    return sharedContext.sharedImages;
  }

  private final Context context;

  // Images are held weakly so unused ones can be collected
  private final Map<Object, Image> cachedImagesMap;

  /**
   * concurrencyLevel(1) matches the thread check made on every lookup.
   */
  private SharedImages(Context _context) {
    cachedImagesMap =
        new MapMaker().weakValues().concurrencyLevel(1).makeMap();
    context = _context;
  }

  private void checkThread() {
    context.context().checkThread();
  }

  /**
   * The int id is boxed to an Integer key, so equal ids hit the same entry. On a miss, or when the
   * cached image has been collected, a new image marked WEAK is built and stored.
   */
  private final Image forResourceId(int _resourceId) {
    checkThread();
    Image image = cachedImagesMap.get(_resourceId);
    if (image == null) {
      image = new Images.FromBitmapResource(context.context(), _resourceId);
      image.setReferenceType(QingyuObject.ReferenceType.WEAK);
      cachedImagesMap.put(_resourceId, image);
    }
    return image;
  }

}

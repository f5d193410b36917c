/*
 * Tracks a group of images and reports one combined load state. The state is LOADED when every
 * image is loaded, LOAD_ERROR when not all are loaded and at least one failed, and NOT_LOADED
 * otherwise. Each added image gets a listener that moves its cached state between two counters and
 * recomputes the combined state. Subclasses hear of changes through onStateChange, followed by
 * onLoad, onError or onUnload.
 */
package com.bq.tv.libraries.qingyu;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.Map;

public class ImageSet implements Iterable<Image>
{
  private final QingyuContext context;
  private final Map<Image, Entry> imageEntries = Maps.newHashMap();

  /**
   * These count the entries cached as LOAD_ERROR and as LOADED; entries in any other state count
   * in neither.
   */
  private int loadErrorImageCount;
  private int loadedImageCount;
  /**
   * Starts as NOT_LOADED and stays so until the first add or clear, even though an empty set
   * otherwise evaluates to LOADED.
   */
  private Image.State state = Image.State.NOT_LOADED;

  public ImageSet(QingyuContext context)
  {
    this.context = context;
  }

  /**
   * Uses the entry's cached state, so it must run before that state is overwritten;
   * incrementCounters runs after.
   */
  private void decrementCounters(Entry entry)
  {
    if (entry.imageState == Image.State.LOADED)
    {
      this.loadedImageCount--;
    }
    else if (entry.imageState == Image.State.LOAD_ERROR)
    {
      this.loadErrorImageCount--;
    }
  }

  private void incrementCounters(Entry entry)
  {
    if (entry.imageState == Image.State.LOADED)
    {
      this.loadedImageCount++;
    }
    else if (entry.imageState == Image.State.LOAD_ERROR)
    {
      this.loadErrorImageCount++;
    }
  }

  private void updateState()
  {
    Image.State newState;

    // An empty set counts as LOADED, since 0 equals size 0. With 3 images, 2 loaded and 1 failed,
    // the state is LOAD_ERROR.
    if (this.loadedImageCount == this.imageEntries.size())
    {
        newState = Image.State.LOADED;
    }
    else if (this.loadErrorImageCount != 0)
    {
    	newState = Image.State.LOAD_ERROR;
    }
    else
    {
    	newState = Image.State.NOT_LOADED;
    }
    
    // The hooks fire only on an actual change, with onStateChange first.
    if (newState != this.state)
    {
      this.state = newState;
      onStateChange();

      if (this.state == Image.State.NOT_LOADED)
      {
        onUnload();
      }
      else if (this.state == Image.State.LOADED)
      {
        onLoad();
      }
      else if (this.state == Image.State.LOAD_ERROR)
      {
        onError();
      }
    }
  }

  public final void add(final Image image)
  {
    this.context.checkThread();

    if (!contains(image))
    {
      Entry entry = new Entry();
      entry.imageState = image.state();
      entry.imageListener = new Image.Listener(image)
      {
        @Override
        protected void onStateChange()
        {
          // The old state leaves the counters before the new one is counted, which keeps the
          // totals matching the entries.
          ImageSet.this.decrementCounters(entry);
          entry.imageState = image().state();
          ImageSet.this.incrementCounters(entry);
          ImageSet.this.updateState();
        }
      };
      this.imageEntries.put(image, entry);
      incrementCounters(entry);
      updateState();
    }
    else
    {
      // A duplicate image throws IllegalStateException through Preconditions instead of being
      // added twice.
      Preconditions.checkState(false, "Image already added.");
    }
  }

  public final void clear()
  {
	this.context.checkThread();

    for (Entry entry : this.imageEntries.values())
    {
      // Cancelling the listeners stops removed images from changing the counters; after the loop
      // both counters are back to 0.
      entry.imageListener.cancel();
      decrementCounters(entry);
    }

    this.imageEntries.clear();

    // With no entries left, the state becomes LOADED by the empty-set rule.
    updateState();
  }

  public final boolean contains(Image image) {
    this.context.checkThread();

    return this.imageEntries.containsKey(image);
  }

  @Override
  public final Iterator<Image> iterator()
  {
    return this.imageEntries.keySet().iterator();
  }

  protected void onError()
  {
  }

  protected void onLoad()
  {
  }

  protected void onStateChange()
  {
  }

  protected void onUnload()
  {
  }

  public final Image.State state() {
    this.context.checkThread();

    return this.state;
  }

  /**
   * Caches each image's last seen state so its counter can be undone when that state changes.
   */
  private static class Entry
  {
    Image.Listener imageListener;
    Image.State imageState;
  }
}

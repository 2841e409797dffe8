/*
 * Lets other objects follow this activity's lifecycle by registering listeners that are told of
 * create, start, stop and destroy. Each lifecycle override calls the superclass first and then
 * notifies listeners in the order they were added. A listener added after onCreate never sees that
 * create event.
 */
package com.torvovex.helper.crop;

import android.os.Bundle;

import com.torvovex.helper.activity.BaseActivity;

import java.util.ArrayList;

public abstract class MonitoredActivity extends BaseActivity {

  /**
   * The callbacks iterate this list directly, so a listener must not add or remove listeners from
   * inside a callback; the for-each loop would throw ConcurrentModificationException.
   */
  private final ArrayList<ActivityListener> listeners = new ArrayList<ActivityListener>();

  public static interface ActivityListener {
    public void onActivityCreate(MonitoredActivity activity);

    public void onActivityDestroy(MonitoredActivity activity);

    public void onActivityStart(MonitoredActivity activity);

    public void onActivityStop(MonitoredActivity activity);
  }

  /**
   * No-op implementation, so a subclass overrides only the events it needs.
   */
  public static class SimpleActivityListener implements ActivityListener {
    @Override
    public void onActivityCreate(MonitoredActivity activity) { }

    @Override
    public void onActivityDestroy(MonitoredActivity activity) { }

    @Override
    public void onActivityStart(MonitoredActivity activity) { }

    @Override
    public void onActivityStop(MonitoredActivity activity) { }
  }

  public void addListener(ActivityListener listener) {
    // Duplicates, judged by equals, are ignored, so one listener gets each event once.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(ActivityListener listener) {
    listeners.remove(listener);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    for (ActivityListener listener : listeners) {
      listener.onActivityCreate(this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    for (ActivityListener listener : listeners) {
      listener.onActivityDestroy(this);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    for (ActivityListener listener : listeners) {
      listener.onActivityStart(this);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    for (ActivityListener listener : listeners) {
      listener.onActivityStop(this);
    }
  }
}
